/*
 * Lets a card ask its host to start a drag or open a competition.
 */
package com.fenvivio.modules.favorites;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    void onClick(int competitionId, boolean openTable);
}
