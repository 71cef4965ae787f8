/*
 * Caches a card, its header and two vertical substitute lists, one per team; the two child adapter
 * fields are left null here.
 */
package com.fenvivio.view_holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvivio.asian_cup.R;
import com.fenvivio.modules.competiton.details.LineupChildAdapterSubstitution;

public class LineupSubstituteViewHolder extends BaseViewHolder {

    public CardView cardView;
    public TextView header;
    public RecyclerView team1SubstituteRecyclerView;
    public RecyclerView team2SubstituteRecyclerView;
    public LineupChildAdapterSubstitution team1SubstituteChildAdapter;
    public LineupChildAdapterSubstitution team2SubstituteChildAdapter;

    public LineupSubstituteViewHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        header = (TextView) itemView.findViewById(R.id.lineup_substitute_header);
        team1SubstituteRecyclerView = (RecyclerView) itemView.findViewById(R.id.lineup_substitute_team1_recycler_view);
        // The first list gets its own LinearLayoutManager; a second instance is built below,
        // because one manager cannot serve two RecyclerViews.
        LinearLayoutManager llm = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        // Fixed size is off, so the list's height may change with how many substitutes it shows.
        team1SubstituteRecyclerView.setHasFixedSize(false);
        team1SubstituteRecyclerView.setLayoutManager(llm);

        // The second team's list repeats the same setup with a separate manager, llm2, so the two
        // lists scroll and measure independently.
        team2SubstituteRecyclerView = (RecyclerView) itemView.findViewById(R.id.lineup_substitute_team2_recycler_view);
        LinearLayoutManager llm2 = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        team2SubstituteRecyclerView.setHasFixedSize(false);
        team2SubstituteRecyclerView.setLayoutManager(llm2);
    }
}
