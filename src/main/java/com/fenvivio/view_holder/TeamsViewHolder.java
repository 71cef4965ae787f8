/*
 * Holds the views of a teams card: a header, the card and a nested RecyclerView. The constructor
 * finds them once and gives the list a vertical LinearLayoutManager. teamsChildAdapter is not set
 * here and starts as null.
 */
package com.fenvivio.view_holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvivio.asian_cup.R;
import com.fenvivio.modules.teams.TeamsChildAdapter;

public class TeamsViewHolder extends BaseViewHolder {

    public TextView teamsHeader;

    public RecyclerView teamsChildRecyclerView;

    public CardView cardView;

    public TeamsChildAdapter teamsChildAdapter;

    public TeamsViewHolder(View itemView) {
        super(itemView);
        // Uses the same ids that TeamViewHolder looks up.
        teamsHeader = (TextView) itemView.findViewById(R.id.teams_parent_header);
        cardView = (CardView) itemView.findViewById(R.id.card_view);
        teamsChildRecyclerView = (RecyclerView) itemView.findViewById(R.id.teams_child_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        // Not fixed size, so the nested list measures again as its rows change.
        teamsChildRecyclerView.setHasFixedSize(false);
        teamsChildRecyclerView.setLayoutManager(linearLayoutManager);
    }

}
