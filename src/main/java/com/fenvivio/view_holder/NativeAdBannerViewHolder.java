/*
 * Caches the card, icon, title, sponsored label, body text and call-to-action button of a
 * banner-style native ad, each looked up once by id.
 */
package com.fenvivio.view_holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvivio.asian_cup.R;

public class NativeAdBannerViewHolder extends BaseViewHolder {

    public CardView cardView;
    public SimpleDraweeView nativeAdIcon;
    public TextView nativeAdTitle;
    public TextView nativeAdSponsored;
    public Button nativeAdButton;
    public TextView nativeAdText;

    public NativeAdBannerViewHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        nativeAdTitle = (TextView) itemView.findViewById(R.id.native_ad_banner_title);
        nativeAdSponsored = (TextView) itemView.findViewById(R.id.native_ad_banner_sponsored);
        // The icon is a Fresco SimpleDraweeView, which loads its image from a URI.
        nativeAdIcon = (SimpleDraweeView) itemView.findViewById(R.id.native_ad_banner_icon);
        nativeAdButton = (Button) itemView.findViewById(R.id.native_ad_banner_button);
        nativeAdText = (TextView) itemView.findViewById(R.id.native_ad_banner_text);
    }
}
