/*
 * Binds one PromotionAd to a banner card. The constructor looks up the title, hint, button, icon,
 * backdrop and card views once. bind() then chooses a click listener (the caller's, or a default
 * that opens the ad's CTA URL and logs an analytics event) and attaches it to both the card and
 * the button. It then styles the views by the ad's style: "modern" gives white text over a visible
 * backdrop image, and any other value gives dark text, a forced-visible button and a hidden
 * backdrop.
 */
package com.fenvivio.view_holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvivio.Interfaces.FirebaseAnalyticsHandler;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.PromotionAd;
import com.fenvivio.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.annotations.Nullable;

import me.grantland.widget.AutofitTextView;

public class PromotionAdBannerViewHolder extends BaseViewHolder {

    public AutofitTextView adTitle;

    public Button adButton;

    public AutofitTextView adHint;

    public SimpleDraweeView adIcon;

    public SimpleDraweeView adBackdrop;

    /**
     * Used only in bind(), so that a tap anywhere on the card runs the same listener as the
     * button.
     */
    private final CardView adCardView;

    public PromotionAdBannerViewHolder(View v) {
        super(v);
        adTitle = (AutofitTextView) v.findViewById(R.id.promotion_title);
        adButton = (Button) v.findViewById(R.id.promotion_banner_button);
        adHint = (AutofitTextView) v.findViewById(R.id.promotion_text);
        adIcon = (SimpleDraweeView) v.findViewById(R.id.promotion_banner_icon);
        adBackdrop = (SimpleDraweeView) v.findViewById(R.id.backdrop);
        adCardView = (CardView) v.findViewById(R.id.card_view);
    }

    /**
     * item.getStyle() must not be null, since equals is called on it. onClickListener may be null,
     * in which case the default listener below is used.
     */
    public void bind(final PromotionAd item, final Context context, final FirebaseAnalyticsHandler firebaseAnalyticsHandler, @Nullable View.OnClickListener onClickListener) {
        // Default action: open the promoted link and track the click
        if (onClickListener == null) {
            // The anonymous listener captures item and firebaseAnalyticsHandler, so the click logs
            // the data of the ad bound here. ITEM_ID and ITEM_NAME both carry the track ID.
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.openExternalUrl(item.getCtaUrl());
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item.getTrackID());
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item.getTrackID());
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, item.getTrackContentType());
                    firebaseAnalyticsHandler.logEvent(bundle);
                }
            };
        }

        final String adTitle = item.getTitle();
        String adTitleGraphic = item.getImage();
        String adButtonText = item.getCtaTitle();
        String adHint = item.getText();
        String adIconURL = item.getIcon();
        // Both the card and the button get the same listener instance, so tapping either one opens
        // the same link and logs the same event.
        adCardView.setOnClickListener(onClickListener);
        adButton.setOnClickListener(onClickListener);
        // The comparison is exact and case-sensitive: "Modern" or any other value takes the
        // standard branch.
        if (item.getStyle().equals("modern")) {
            this.adTitle.setText(adTitle);
            this.adTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
            this.adHint.setText(adHint);
            this.adHint.setTextColor(ContextCompat.getColor(context, R.color.white));
            this.adIcon.setImageURI(adIconURL);
            // Context.getDrawable exists only from API 21 (Lollipop). Older devices get a flat
            // background colour and no icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                adButton.setBackground(context.getDrawable(R.drawable.modern_promo_button));
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_download_modern);
                // setCompoundDrawables draws with the drawable's own bounds, unlike the
                // WithIntrinsicBounds variant. Without this call the icon would have zero size.
                // The values are 60×60 pixels with 16 pixels of padding, not dp.
                drawable.setBounds(0, 0, 60, 60);
                adButton.setCompoundDrawablePadding(16);
                adButton.setCompoundDrawables(drawable, null, null, null);
            } else {
                adButton.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
            adButton.setTextColor(ContextCompat.getColor(context, R.color.fb_green));
            adButton.setText(adButtonText);

            // Set explicitly because the standard branch makes the backdrop INVISIBLE, and a
            // recycled holder would otherwise keep that state.
            adBackdrop.setVisibility(View.VISIBLE);
            adBackdrop.setImageURI(adTitleGraphic);
        } else {
            this.adTitle.setText(adTitle);
            this.adTitle.setTextColor(ContextCompat.getColor(context, R.color.text_dark));
            // Forced visible here; the modern branch leaves the button's visibility unchanged.
            adButton.setVisibility(View.VISIBLE);
            adButton.setText(adButtonText);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                adButton.setBackground(context.getDrawable(R.drawable.standard_promo_button));
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_download);
                drawable.setBounds(0, 0, 60, 60);
                adButton.setCompoundDrawablePadding(16);
                adButton.setCompoundDrawables(drawable, null, null, null);
            } else {
                adButton.setBackgroundColor(ContextCompat.getColor(context, R.color.md_material_blue_800));
            }
            adButton.setTextColor(ContextCompat.getColor(context, R.color.white));
            this.adHint.setText(adHint);
            this.adHint.setTextColor(ContextCompat.getColor(context, R.color.text_dark));
            this.adIcon.setImageURI(adIconURL);
            // INVISIBLE, unlike GONE, keeps the backdrop's layout space while hiding it.
            this.adBackdrop.setVisibility(View.INVISIBLE);
        }
    }

}
