/*
 * Holds two alternative large-ad layouts inside one card: a default LinearLayout filled from a
 * PromotionAd, and a Google UnifiedNativeAdView. The constructor looks up both sets of views. bind
 * fills only the default set and wires its clicks; it leaves the Google views and the default
 * sponsored label untouched.
 */
package com.fenvivio.view_holder;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvivio.Interfaces.FirebaseAnalyticsHandler;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.PromotionAd;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.WrapContentDraweeView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class NativeAdLargeViewHolder extends BaseViewHolder {

    public CardView cardView;

    //Default
    public LinearLayout nativeAdDefault;
    public TextView nativeAdDefaultTitle;
    public TextView nativeAdDefaultSponsored;
    public Button nativeAdDefaultButton;
    public TextView nativeAdDefaultText;
    public WrapContentDraweeView nativeAdDefaultImage;


    //Google
    public UnifiedNativeAdView nativeAdGoogle;
    /**
     * MediaView is the Google Mobile Ads view that shows an ad's main image or video.
     */
    public MediaView nativeAdGoogleMediaView;
    public TextView nativeAdGoogleTitle;
    public TextView nativeAdGoogleSponsored;
    public Button nativeAdGoogleButton;
    public TextView nativeAdGoogleText;

    public NativeAdLargeViewHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);

        //DEFAULT
        nativeAdDefault = (LinearLayout) itemView.findViewById(R.id.native_ad_default);
        nativeAdDefaultTitle = (TextView) itemView.findViewById(R.id.native_ad_default_title);
        nativeAdDefaultSponsored = (TextView) itemView.findViewById(R.id.native_ad_default_sponsored);
        nativeAdDefaultButton = (Button) itemView.findViewById(R.id.native_ad_default_button);
        nativeAdDefaultText = (TextView) itemView.findViewById(R.id.native_ad_default_text);
        nativeAdDefaultImage = (WrapContentDraweeView) itemView.findViewById(R.id.native_ad_default_image);

        //GOOGLE
        nativeAdGoogle = (UnifiedNativeAdView) itemView.findViewById(R.id.native_ad_google);
        nativeAdGoogleTitle = (TextView) itemView.findViewById(R.id.native_ad_google_title);
        nativeAdGoogleSponsored = (TextView) itemView.findViewById(R.id.native_ad_google_sponsored);
        nativeAdGoogleButton = (Button) itemView.findViewById(R.id.native_ad_google_button);
        nativeAdGoogleText = (TextView) itemView.findViewById(R.id.native_ad_google_text);
        nativeAdGoogleMediaView = (MediaView) itemView.findViewById(R.id.native_ad_google_media_view);

    }

    /**
     * Fills the default layout with a large promotion. A tap on the card or its button opens the
     * promoted link and logs one analytics event.
     */
    public void bind(final PromotionAd item, final FirebaseAnalyticsHandler firebaseAnalyticsHandler) {
        // One listener is shared by the card and the button, so both taps behave the same. It
        // captures item, so it acts on the PromotionAd passed to this bind call.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is opened before the event is logged; the event is logged after the
                // open call returns.
                Utils.openExternalUrl(item.getCtaUrl());
                Bundle bundle = new Bundle();
                // ITEM_ID and ITEM_NAME both carry the track id, while CONTENT_TYPE carries the
                // track content type.
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item.getTrackID());
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item.getTrackID());
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, item.getTrackContentType());
                firebaseAnalyticsHandler.logEvent(bundle);
            }
        };
        nativeAdDefaultTitle.setText(item.getTitle());
        nativeAdDefaultText.setText(item.getText());
        nativeAdDefaultButton.setText(item.getCtaTitle());
        nativeAdDefaultImage.setImageURI(item.getImage());
        // setOnClickListener replaces any earlier listener, so a recycled holder stops acting on
        // the previously bound promotion.
        cardView.setOnClickListener(onClickListener);
        nativeAdDefaultButton.setOnClickListener(onClickListener);
    }
}
