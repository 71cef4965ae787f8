/*
 * Holds the views of a league table card: a title, three column headers and a nested RecyclerView
 * for the rows. The constructor finds every view once and gives the child list a vertical
 * LinearLayoutManager. tablesChildAdapter is not set here and starts as null.
 */
package com.fenvivio.view_holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvivio.asian_cup.R;
import com.fenvivio.modules.competiton.tables.TablesChildAdapter;

public class TablesViewHolder extends BaseViewHolder {

    public TextView tableHeader;

    public TextView tableHeaderPlayed;

    public TextView tableHeaderDifference;

    public TextView tableHeaderPoints;

    public RecyclerView tableChildRecyclerView;

    public CardView cardView;

    public TablesChildAdapter tablesChildAdapter;

    public TablesViewHolder(View itemView) {
        super(itemView);
        tableHeader = (TextView) itemView.findViewById(R.id.table_parent_header);
        // These three header TextViews sit above the child rows as column labels for played,
        // difference and points.
        tableHeaderPlayed = (TextView) itemView.findViewById(R.id.table_parent_played);
        tableHeaderDifference = (TextView) itemView.findViewById(R.id.table_parent_difference);
        tableHeaderPoints = (TextView) itemView.findViewById(R.id.table_parent_points);
        cardView = (CardView) itemView.findViewById(R.id.card_view);
        tableChildRecyclerView = (RecyclerView) itemView.findViewById(R.id.table_child_recycler_view);
        // Vertical and not reversed, so the rows appear top to bottom in adapter order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        // Not fixed size, so the card grows or shrinks with the number of table rows.
        tableChildRecyclerView.setHasFixedSize(false);
        tableChildRecyclerView.setLayoutManager(linearLayoutManager);
    }

}
