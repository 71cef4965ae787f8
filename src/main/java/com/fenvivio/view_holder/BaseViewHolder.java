/*
 * Common base type for every RecyclerView holder below; it only hands the item view to the
 * framework.
 */
package com.fenvivio.view_holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
