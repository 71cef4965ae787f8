/*
 * Holds the views of one odds card so list code can set them without looking them up again. The
 * constructor finds every view once from the inflated row and gives each of the two WebViews its
 * own CustomWebViewClient. It holds no other logic or state.
 */
package com.fenvivio.view_holder;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvivio.asian_cup.R;
import com.fenvivio.utils.CustomWebViewClient;

@Deprecated
public class OddsViewHolder extends BaseViewHolder {

    public CardView cardView;

    public LinearLayout oddHome;

    public LinearLayout oddDraw;

    public LinearLayout oddAway;

    public TextView oddHomeText;

    public TextView oddDrawText;

    public TextView oddAwayText;

    public SimpleDraweeView oddsProviderImage;

    public AppCompatButton oddsButtonDefault;

    public WebView internalTrackingPixel;

    public WebView externalTrackingPixel;

    public OddsViewHolder(View v) {
        super(v);
        cardView = (CardView) v.findViewById(R.id.card_view);
        oddHome = (LinearLayout) v.findViewById(R.id.odd_home);
        oddDraw = (LinearLayout) v.findViewById(R.id.odd_draw);
        oddAway = (LinearLayout) v.findViewById(R.id.odd_away);
        oddHomeText = (TextView) v.findViewById(R.id.odd_home_text);
        oddDrawText = (TextView) v.findViewById(R.id.odd_draw_text);
        oddAwayText = (TextView) v.findViewById(R.id.odd_away_text);
        oddsProviderImage = (SimpleDraweeView) v.findViewById(R.id.odds_provider_image);
        oddsButtonDefault = (AppCompatButton) v.findViewById(R.id.odds_button_default);
        internalTrackingPixel = (WebView) v.findViewById(R.id.odds_internal_tracking_pixel);
        externalTrackingPixel = (WebView) v.findViewById(R.id.odds_external_tracking_pixel);

        // Each WebView gets its own CustomWebViewClient, so pages later loaded into it go through
        // that client. The calls rely on the layout having both ids, since a missing id makes
        // findViewById return null and this line throw.
        internalTrackingPixel.setWebViewClient(new CustomWebViewClient());
        externalTrackingPixel.setWebViewClient(new CustomWebViewClient());
    }

}
