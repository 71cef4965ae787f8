/*
 * Binds a list of loaded objects to cards, choosing each item's view type from its exact class.
 * Recommendation items are drawn in the default native-ad views, with the Google ad view hidden,
 * and open their target link when tapped. Any other item gets an empty card and no binding.
 * setData replaces the list contents and redraws everything.
 */
package com.fenvivio.modules.recommendations;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvivio.Config;
import com.fenvivio.Interfaces.FirebaseAnalyticsHandler;
import com.fenvivio.Interfaces.NativeAdHandler;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.Recommendation;
import com.fenvivio.utils.Utils;
import com.fenvivio.view_holder.BaseViewHolder;
import com.fenvivio.view_holder.NativeAdLargeViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommendation items get the large native ad card, filled from the recommendation and opening
 * its link, and everything else gets an empty card.
 */
public class RecommendationsAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private static String TAG = "DetailsAdapter";

    /**
     * A separate list owned by the adapter; setData copies entries into it, so later changes to
     * the caller's list do not show here.
     */
    private List<Object> mDataset;
    FirebaseAnalyticsHandler firebaseAnalyticsHandler;
    NativeAdHandler nativeAdHandler;
    private Context context;

    public RecommendationsAdapter(NativeAdHandler nativeAdHandler, FirebaseAnalyticsHandler firebaseAnalyticsHandler, Context context) {
        this.firebaseAnalyticsHandler = firebaseAnalyticsHandler;
        this.nativeAdHandler = nativeAdHandler;
        this.mDataset = new ArrayList<>();
        this.context = context;
    }


    /**
     * Clears and refills the list, then notifies a full change, so every visible item is rebound
     * without per-item animations.
     */
    public void setData(List<Object> dataset) {
        mDataset.clear();
        mDataset.addAll(dataset);
        notifyDataSetChanged();
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh;

        // The view type comes from getItemViewType, which gives CARD_RECOMMENDATION only to
        // Recommendation items.
        if (viewType == Config.CARD_RECOMMENDATION) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_native_ad_large, parent, false);
            vh = new NativeAdLargeViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_empty, parent, false);
            vh = new BaseViewHolder(view);
        }

        return vh;

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder mainHolder, final int position) {
        // Any other type is left as the inflated empty card.
        if (getItemViewType(position) != Config.CARD_RECOMMENDATION) return;
        // The casts are safe here because the type check above matched the item's exact class.
        final Recommendation item = (Recommendation) getItem(position);
        NativeAdLargeViewHolder holder = (NativeAdLargeViewHolder) mainHolder;
        // Hides the Google ad view and fills the default one from the recommendation.
        holder.nativeAdGoogle.setVisibility(View.GONE);
        holder.nativeAdDefault.setVisibility(View.VISIBLE);
        holder.nativeAdDefaultTitle.setText(item.getTitle());
        holder.nativeAdDefaultText.setText(item.getInfo());
        holder.nativeAdDefaultButton.setText(item.getAction());
        // The sponsored label shows only when the item is marked as sponsored.
        holder.nativeAdDefaultSponsored.setVisibility(item.isSponsored() ? View.VISIBLE : View.GONE);
        holder.nativeAdDefaultImage.setImageURI(item.getImageUrl());
        // One listener serves both the whole card and the button, so either opens the same target
        // URL.
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openExternalUrl(item.getTargetUrl());
            }
        };
        holder.itemView.setOnClickListener(open);
        holder.nativeAdDefaultButton.setOnClickListener(open);
    }

    public Object getItem(int position) {
        return mDataset.get(position);
    }


    @Override
    public int getItemViewType(int position) {

        // Class names are compared exactly, so a subclass of Recommendation gets CARD_INVISIBLE.
        if (mDataset.get(position).getClass().getName().equals(Recommendation.class.getName())) {
            return Config.CARD_RECOMMENDATION;
        } else {
            return Config.CARD_INVISIBLE;
        }
    }


}
