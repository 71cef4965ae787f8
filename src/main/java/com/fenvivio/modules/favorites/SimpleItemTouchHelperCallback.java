/*
 * Sets up ItemTouchHelper for long-press dragging in all four directions, with swiping turned off,
 * and passes each move to an ItemTouchHelperAdapter. While a drag is active, the dragged card's
 * translationZ is raised once by 6 dp. clearView lowers it by the same amount and resets the flag,
 * so the card ends at the height it started from. The isElevated flag is shared by all items, so
 * there is one raise per drag.
 */
package com.fenvivio.modules.favorites;

import android.graphics.Canvas;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.fenvivio.utils.Utils;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    /**
     * Set on the first active frame and cleared in clearView. Without it, every onChildDraw frame
     * would raise the card again.
     */
    private boolean isElevated = false;
    private final ItemTouchHelperAdapter mAdapter;
    /**
     * 6 dp converted to pixels once for each callback instance.
     */
    private final float dTranslationZ = Utils.dpToPx(6);

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        final int swipeFlags = 0;
        // A swipe flag of 0 means no swipe direction is offered for any item.
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // true is returned whatever onItemMove reports, so ItemTouchHelper treats every move as
        // done.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        // translationZ exists from API 21 on. A holder that is not a FavoritesAdapter.ViewHolder
        // throws a ClassCastException, which is caught and printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isCurrentlyActive && !isElevated) {
            try {
                FavoritesAdapter.ViewHolder item = (FavoritesAdapter.ViewHolder) viewHolder;
                if (item.cardView != null) {
                    // The raise is relative to the current height; for example, a card at 2 dp
                    // goes to 8 dp.
                    float newZ =  dTranslationZ + item.cardView.getTranslationZ();
                    item.cardView.animate().translationZ(newZ).setDuration(200);
                    isElevated = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                FavoritesAdapter.ViewHolder item = (FavoritesAdapter.ViewHolder) viewHolder;
                if (item.cardView != null) {
                    // Subtracts the same 6 dp that onChildDraw adds.
                    float newZ = item.cardView.getTranslationZ() - dTranslationZ;
                    item.cardView.animate().translationZ(newZ).setDuration(200);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reset outside the version check, so the next drag can raise its card on any API level.
        isElevated = false;

    }
}
