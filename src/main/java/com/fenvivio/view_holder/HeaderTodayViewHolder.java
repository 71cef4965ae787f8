/*
 * Holds the single title TextView of a header row, looked up once when the holder is created.
 */
package com.fenvivio.view_holder;

import android.view.View;
import android.widget.TextView;

import com.fenvivio.asian_cup.R;

public class HeaderTodayViewHolder extends BaseViewHolder {

    public TextView header;

    public HeaderTodayViewHolder(View itemView) {
        super(itemView);

        header = (TextView) itemView.findViewById(R.id.header_item_title);
    }
}
