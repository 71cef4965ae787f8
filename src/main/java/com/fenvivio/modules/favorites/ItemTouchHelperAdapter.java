/*
 * Receives drag moves and dismissals by adapter position.
 */
package com.fenvivio.modules.favorites;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
