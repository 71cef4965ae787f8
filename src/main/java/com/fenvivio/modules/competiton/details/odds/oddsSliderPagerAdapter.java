/*
 * Shows one ViewPager page for each entry in the provider's odds list, with every page drawn in
 * the provider's icon and colours. `instantiateItem` inflates a page and fills up to three odd
 * layouts from that entry's buttons, hiding the unused ones. It then wires clicks to listeners
 * from `createOnClickListener`. Each listener logs a Firebase analytics event built from provider,
 * market and button title, then opens that button's URL. The page view itself is the key object
 * handed back to the pager.
 */
package com.fenvivio.modules.competiton.details.odds;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvivio.Interfaces.FirebaseAnalyticsHandler;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.OddButton;
import com.fenvivio.data.OddNew;
import com.fenvivio.data.OddProvider;
import com.fenvivio.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

public class oddsSliderPagerAdapter extends PagerAdapter {

    private static String TAG = "oddsSliderPagerAdapter";

    /**
     * The odds list read here must not change size unless the pager is told. `getCount` and
     * `instantiateItem` both index it directly on every call.
     */
    OddProvider provider;

    private LayoutInflater layoutInflater;

    Activity activity;

    FirebaseAnalyticsHandler firebaseAnalyticsHandler;

    public oddsSliderPagerAdapter(Activity activity, OddProvider provider, FirebaseAnalyticsHandler firebaseAnalyticsHandler) {
        this.activity = activity;
        this.provider = provider;
        this.firebaseAnalyticsHandler = firebaseAnalyticsHandler;
    }


    @Override
    public int getCount() {
        return provider.getOdds().size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // `instantiateItem` returns the page view itself as its key, so an identity check is
        // enough to match them.
        return view == o;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Undoes the `addView` done in `instantiateItem`, so pages the pager drops are detached
        // from the container.
        container.removeView((View) object);
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // The inflater is fetched again from the activity for every page, so the field only ever
        // holds the most recent one.
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // `attachToRoot` is false because the view is added to the container by hand at the end of
        // this method.
        View view = layoutInflater.inflate(R.layout.slider_item_odd, container, false);

        LinearLayout layoutOdd1 = (LinearLayout)  view.findViewById(R.id.odd_button_layout_0);
        LinearLayout layoutOdd2 = (LinearLayout)  view.findViewById(R.id.odd_button_layout_1);
        LinearLayout layoutOdd3 = (LinearLayout)  view.findViewById(R.id.odd_button_layout_2);

        TextView oddValue1 = (TextView) view.findViewById(R.id.odd_button_text_0);
        TextView oddValue2 = (TextView) view.findViewById(R.id.odd_button_text_1);
        TextView oddValue3 = (TextView) view.findViewById(R.id.odd_button_text_2);

        TextView oddTitle1 = (TextView) view.findViewById(R.id.odd_button_title_0);
        TextView oddTitle2 = (TextView) view.findViewById(R.id.odd_button_title_1);
        TextView oddTitle3 = (TextView) view.findViewById(R.id.odd_button_title_2);


        SimpleDraweeView providerImage = (SimpleDraweeView) view.findViewById(R.id.odds_provider_image);
        AppCompatButton defaultButton = (AppCompatButton) view.findViewById(R.id.odds_button_default);


        // `position` ranges over 0 to `getCount()-1`, which is the size of this same list.
        OddNew odd = provider.getOdds().get(position);

        providerImage.setImageURI(provider.getIconUrl());
        providerImage.setScaleType(ImageView.ScaleType.FIT_XY);

        // A state list with a single empty state set matches every state. The button tint is
        // therefore the same colour when pressed, focused or disabled. `Color.parseColor` throws
        // `IllegalArgumentException` on a malformed colour string, which would fail the whole
        // page.
        ColorStateList colorOdd = new ColorStateList(
                new int[][]{new int[]{}},
                new int[]{Color.parseColor(provider.getButtonColor())}
        );

        providerImage.setBackgroundColor(Color.parseColor(provider.getButtonLogoColor()));

        defaultButton.setSupportBackgroundTintList(colorOdd);

        defaultButton.setTextColor(Color.parseColor(provider.getFontColor()));

        // Both branches set the same 44 dp height, so the button height does not depend on the SDK
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            defaultButton.getLayoutParams().height = (int) Utils.dpToPx(44);
        } else {
            defaultButton.getLayoutParams().height = (int) Utils.dpToPx(44);
        }




        // At most three buttons are shown and any beyond the third are ignored. For example, with
        // two buttons, layouts 0 and 1 are filled and layout 2 is set to `GONE`.
        if (odd.getButtons().size() > 0) {
            prepareButton(odd.getButtons().get(0), layoutOdd1, oddValue1, oddTitle1, odd.getMarket());
        } else {
            layoutOdd1.setVisibility(View.GONE);
        }

        if (odd.getButtons().size() > 1) {
            prepareButton(odd.getButtons().get(1), layoutOdd2, oddValue2, oddTitle2, odd.getMarket());
        } else {
            layoutOdd2.setVisibility(View.GONE);
        }

        if (odd.getButtons().size() > 2) {
            prepareButton(odd.getButtons().get(2), layoutOdd3, oddValue3, oddTitle3, odd.getMarket());
        } else {
            layoutOdd3.setVisibility(View.GONE);
        }

        // One listener, titled "default" and using the entry's default URL, covers the page
        // background, the default button and the provider image. Taps on the odd layouts use their
        // own listeners from `prepareButton`.
        View.OnClickListener onClickListener = createOnClickListener(odd.getMarket(), "default", odd.getDefaultUrl());

        view.setOnClickListener(onClickListener);
        defaultButton.setOnClickListener(onClickListener);

        defaultButton.setText(odd.getDefaultButtonTitle());




        providerImage.setOnClickListener(onClickListener);


        // The `PagerAdapter` contract requires the page to be attached here; the same view is
        // returned as the key.
        container.addView(view);

        return view;
    }

    /**
     * Visibility is set back to `VISIBLE` explicitly, so a layout always shows when a button
     * exists for it.
     */
    private void prepareButton(OddButton oddButton, LinearLayout oddLayout, TextView oddValue, TextView oddTitle, String market) {
       oddValue.setText(oddButton.getValue());
       oddTitle.setText(oddButton.getTitle());


       oddLayout.setOnClickListener(createOnClickListener(market, oddButton.getTitle(), oddButton.getUrl()));
       oddLayout.setVisibility(View.VISIBLE);
    }


    /**
     * The event name joins lower-cased parts. For example, country "DE", provider "ProvA", market
     * "1X2" and title "Home" give "odd-de-prova-1x2-clicked-home". The name is stored as both item
     * id and item name, with content type "odds". The event is logged before the external URL is
     * opened.
     */
    private View.OnClickListener createOnClickListener(final String market, final String title, final String url){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, TAG + ": odd " + provider.getProviderName() + " on click (" + title + ")");

                String eventName = "odd-"+provider.getCountryCode().toLowerCase()+"-"+provider.getProviderName().toLowerCase()+"-"+market.toLowerCase()+"-clicked-" + title.toLowerCase();

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, eventName);
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventName);
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "odds");
                firebaseAnalyticsHandler.logEvent(bundle);

                Utils.openExternalUrl(url);
            }
        };
    }

}
