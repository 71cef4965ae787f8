/*
 * Holds one ad container layout and a public request handler field that this class never sets
 * itself.
 */
package com.fenvivio.view_holder;

import android.support.design.R;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenvivio.Interfaces.MNGAdRequestHandler;

public class ContentAdViewHolder extends BaseViewHolder {

    public RelativeLayout container;

    public MNGAdRequestHandler requestHandler;


    private int allowParallax;


    public ContentAdViewHolder(View itemView) {
        super(itemView);

        // The id comes from the design support library's R class imported above, not from the
        // app's own R.
        container = (RelativeLayout) itemView.findViewById(R.id.container);


    }
}
