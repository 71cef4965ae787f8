/*
 * Holds the single text view of a one-line info card, looked up by its id once when the holder is
 * created.
 */
package com.fenvivio.view_holder;

import android.view.View;
import android.widget.TextView;

import com.fenvivio.asian_cup.R;

/**
 * One-line info card (card_info).
 */
public class InfoViewHolder extends BaseViewHolder {

    public TextView text;

    public InfoViewHolder(View itemView) {
        super(itemView);

        text = (TextView) itemView.findViewById(R.id.info_text);
    }
}
