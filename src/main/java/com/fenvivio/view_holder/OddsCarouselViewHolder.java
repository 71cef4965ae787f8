/*
 * Holds an odds ViewPager, a row of page-indicator dots and two WebViews used as tracking pixels.
 * Each WebView gets a CustomWebViewClient at creation. addBottomDots rebuilds an indicator row
 * from scratch for a page count and marks the current page.
 */
package com.fenvivio.view_holder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvivio.asian_cup.R;
import com.fenvivio.utils.CustomWebViewClient;
import com.fenvivio.utils.Utils;

public class OddsCarouselViewHolder extends BaseViewHolder {

    public ViewPager oddsViewPager;
    public LinearLayout llDots;
    public WebView internalTrackingPixel;
    public WebView externalTrackingPixel;

    public OddsCarouselViewHolder(View itemView) {
        super(itemView);

        llDots = (LinearLayout) itemView.findViewById(R.id.ll_dots);
        oddsViewPager = (ViewPager) itemView.findViewById(R.id.odds_view_pager);
        internalTrackingPixel = (WebView) itemView.findViewById(R.id.odds_internal_tracking_pixel);
        externalTrackingPixel = (WebView) itemView.findViewById(R.id.odds_external_tracking_pixel);

        // Each WebView gets its own client instance.
        internalTrackingPixel.setWebViewClient(new CustomWebViewClient());
        externalTrackingPixel.setWebViewClient(new CustomWebViewClient());
    }

    /**
     * Works on the layout passed in, not necessarily llDots. It adds size dots, each 8dp square
     * with an 8dp left margin, all drawn as pager_dot_0. Example: size 3 and currentPage 1 give
     * dot 1 as pager_dot_1 and dots 0 and 2 as pager_dot_0.
     */
    public void addBottomDots(int currentPage, LinearLayout layout, int size, Context context) {
        ImageView[] dotsImage = new ImageView[size];
        // Clearing first keeps repeated calls from stacking extra dots onto the row.
        layout.removeAllViews();

        for (int i = 0; i < dotsImage.length; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.pager_dot_0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) Utils.dpToPx(8), (int) Utils.dpToPx(8));
            params.setMargins((int) Utils.dpToPx(8), 0, 0, 0);
            imageView.setLayoutParams(params);
            dotsImage[i] = imageView;
            layout.addView(imageView);
        }


        // With size 0 the row is only cleared; a currentPage at or past size leaves every dot
        // unhighlighted.
        if (dotsImage.length > 0) {
            if (currentPage < dotsImage.length) {
                dotsImage[currentPage].setImageResource(R.drawable.pager_dot_1);
            }
        }

    }
}
