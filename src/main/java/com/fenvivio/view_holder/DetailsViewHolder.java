/*
 * Caches the card, the header and a nested vertical list for a details card; the child adapter
 * field is left null here.
 */
package com.fenvivio.view_holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvivio.asian_cup.R;
import com.fenvivio.modules.competiton.details.DetailsChildAdapter;

public class DetailsViewHolder extends BaseViewHolder {

    public CardView cardView;
    public TextView header;
    public RecyclerView detailsRecyclerView;
    public DetailsChildAdapter detailsChildAdapter;

    public DetailsViewHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        header = (TextView) itemView.findViewById(R.id.match_detail_header);
        detailsRecyclerView = (RecyclerView) itemView.findViewById(R.id.details_recycler_view);
        // Each holder gets its own vertical, non-reversed layout manager, because one manager
        // instance cannot be attached to two RecyclerViews.
        LinearLayoutManager llm = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        // Not fixed size, so the nested list's height can follow the number of child rows it is
        // given.
        detailsRecyclerView.setHasFixedSize(false);
        detailsRecyclerView.setLayoutManager(llm);
    }
}
