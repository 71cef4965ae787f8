/*
 * Holds the views of a scorers card whose body is a nested RecyclerView. The constructor finds the
 * header, card and child list and gives the list a vertical LinearLayoutManager.
 * scorersChildAdapter is not set here and stays null until other code assigns it.
 */
package com.fenvivio.view_holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvivio.asian_cup.R;
import com.fenvivio.modules.competiton.scorers.ScorersChildAdapter;

public class ScorersViewHolder extends BaseViewHolder {

    public TextView scorersHeader;

    public RecyclerView scorersChildRecyclerView;

    public CardView cardView;

    public ScorersChildAdapter scorersChildAdapter;

    public ScorersViewHolder(View itemView) {
        super(itemView);
        scorersHeader = (TextView) itemView.findViewById(R.id.table_parent_header);
        cardView = (CardView) itemView.findViewById(R.id.card_view);
        scorersChildRecyclerView = (RecyclerView) itemView.findViewById(R.id.table_child_recycler_view);
        // The list is vertical and not reversed, so the first item is at the top.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        // false tells RecyclerView that content changes may change its size, so it measures again
        // instead of keeping its old size.
        scorersChildRecyclerView.setHasFixedSize(false);
        scorersChildRecyclerView.setLayoutManager(linearLayoutManager);
    }

}
