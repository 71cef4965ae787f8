/*
 * Holds the views of a match stats card: its header, its card and a nested RecyclerView. The
 * constructor gives that list a vertical LinearLayoutManager. statsChildAdapter is not set here
 * and starts as null.
 */
package com.fenvivio.view_holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvivio.asian_cup.R;
import com.fenvivio.modules.competiton.details.StatsChildAdapter;

public class StatsViewHolder extends BaseViewHolder {

    public CardView cardView;

    public TextView header;

    public RecyclerView statsRecyclerView;

    public StatsChildAdapter statsChildAdapter;

    public StatsViewHolder(View itemView) {
        super(itemView);
        cardView = (CardView) itemView.findViewById(R.id.card_view);
        header = (TextView) itemView.findViewById(R.id.match_stats_header);
        statsRecyclerView = (RecyclerView) itemView.findViewById(R.id.stats_recycler_view);
        // A RecyclerView shows nothing without a layout manager, so one is attached here, before
        // any adapter can be used.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        // Not fixed size, so the nested list measures again when its number of rows changes.
        statsRecyclerView.setHasFixedSize(false);
        statsRecyclerView.setLayoutManager(linearLayoutManager);

    }

}
