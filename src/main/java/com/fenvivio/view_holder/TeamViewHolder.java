/*
 * Holds the views of a team card with a header and a nested RecyclerView. The constructor finds
 * them once and gives the child list a vertical LinearLayoutManager. teamChildAdapter is not set
 * here and starts as null.
 */
package com.fenvivio.view_holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvivio.asian_cup.R;
import com.fenvivio.modules.teams.team.TeamChildAdapter;

public class TeamViewHolder extends BaseViewHolder {

    public TextView teamHeader;

    public RecyclerView teamChildRecyclerView;

    public CardView cardView;

    public TeamChildAdapter teamChildAdapter;

    public TeamViewHolder(View itemView) {
        super(itemView);
        // Uses the same teams_parent_header and teams_child_recycler_view ids that TeamsViewHolder
        // looks up.
        teamHeader = (TextView) itemView.findViewById(R.id.teams_parent_header);
        cardView = (CardView) itemView.findViewById(R.id.card_view);
        teamChildRecyclerView = (RecyclerView) itemView.findViewById(R.id.teams_child_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        // Not fixed size, so the nested list measures again as its rows change.
        teamChildRecyclerView.setHasFixedSize(false);
        teamChildRecyclerView.setLayoutManager(linearLayoutManager);
    }

}
