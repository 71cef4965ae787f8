/*
 * Backs the teams screen with one flat list of mixed objects: team groups, native ads and
 * promotion ads. The view type of each position is derived from the item's runtime class and
 * fields, and creation picks a layout and holder from that type, falling back to an empty card.
 * Binding fills only team cards, each with a fresh nested adapter for its group that gets the
 * current cache flag and team click listener.
 */
package com.fenvivio.modules.teams;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvivio.Config;
import com.fenvivio.Interfaces.FirebaseAnalyticsHandler;
import com.fenvivio.Interfaces.NativeAdHandler;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.NativeAd;
import com.fenvivio.data.PromotionAd;
import com.fenvivio.data.TeamsGroup;
import com.fenvivio.utils.Utils;
import com.fenvivio.view_holder.BaseViewHolder;
import com.fenvivio.view_holder.NativeAdLargeViewHolder;
import com.fenvivio.view_holder.PromotionAdBannerViewHolder;
import com.fenvivio.view_holder.TeamsViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TeamsOverviewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final FirebaseAnalyticsHandler firebaseAnalyticsHandler;
    TeamsChildAdapter.OnItemClickListener onClickListener;
    /**
     * List owned by the adapter that setData refills; the caller's list itself is not kept.
     */
    private List<Object> mDataset;
    private String style = "";
    private Context mContext;
    private boolean isFromCache;
    private NativeAdHandler nativeAdHandler;

    public TeamsOverviewAdapter(Context context, FirebaseAnalyticsHandler firebaseAnalyticsHandler) {
        this.mDataset = new ArrayList<>();
        this.mContext = context;
        this.firebaseAnalyticsHandler = firebaseAnalyticsHandler;
    }

    /**
     * Replaces all items at once and redraws every row; the cache flag is stored first so the
     * rebinding that follows already uses it.
     */
    public void setData(List<Object> mDataset, boolean isFromCache) {
        this.isFromCache = isFromCache;
        this.mDataset.clear();
        this.mDataset.addAll(mDataset);
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        BaseViewHolder viewHolder = null;

        if (viewType == Config.CARD_TEAMS) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_teams_parent, parent, false);
            viewHolder = new TeamsViewHolder(itemView);
        } else if (viewType == Config.CARD_PROMO_BANNER) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_promotion_ad_banner, parent, false);
            viewHolder = new PromotionAdBannerViewHolder(itemView);
        } else if (viewType == Config.CARD_AD_LARGE) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large, parent, false);
            viewHolder = new NativeAdLargeViewHolder(itemView);
        } else if (viewType == Config.CARD_PROMO_LARGE) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large, parent, false);
            viewHolder = new NativeAdLargeViewHolder(itemView);
        } else {
            // Every other type, including CARD_INVISIBLE, gets the empty card.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_empty, parent, false);

            viewHolder = new BaseViewHolder(itemView);
        }

        return viewHolder;


    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        int holderType = getItemViewType(position);

        if (holderType == Config.CARD_TEAMS) {
            TeamsViewHolder teamsViewHolder = (TeamsViewHolder) holder;
            TeamsGroup teamsGroup = (TeamsGroup) mDataset.get(position);
            teamsViewHolder.teamsHeader.setText(teamsGroup.getGroupName());
            // A new child adapter is made on each bind, so the nested list shows this position's
            // group with the cache flag and listener current at bind time; a listener set later
            // reaches only groups bound afterwards.
            teamsViewHolder.teamsChildAdapter = new TeamsChildAdapter(teamsGroup, isFromCache);
            teamsViewHolder.teamsChildAdapter.setOnClickListener(onClickListener);
            teamsViewHolder.teamsChildRecyclerView.setAdapter(teamsViewHolder.teamsChildAdapter);
        }


    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (mDataset != null) {
            count = mDataset.size();
        }
        return count;
    }


    @Override
    public int getItemViewType(int position) {

        // The type is chosen by exact class name, so subclasses fall through to CARD_INVISIBLE.
        // For example a PromotionAd of size "small" whose package is not installed becomes
        // CARD_PROMO_BANNER, while the same ad with its app installed, a NativeAd whose layout is
        // not "large", or any other size all become CARD_INVISIBLE.
        String classType = mDataset.get(position).getClass().getName();

        if (classType.equals(TeamsGroup.class.getName())) {
            return Config.CARD_TEAMS;
        } else if (classType.equals(NativeAd.class.getName())) {
            NativeAd nativeAd = (NativeAd) mDataset.get(position);
            if (nativeAd.getLayout().equals("large")) {
                return Config.CARD_AD_LARGE;
            }
        } else if (classType.equals(PromotionAd.class.getName())) {
            String size = ((PromotionAd) mDataset.get(position)).getSize();
            String packageName = ((PromotionAd) mDataset.get(position)).getPackageName();
            // The installed-app check runs on every call for this position, so installing or
            // removing the app changes the type at the next rebind.
            if (!Utils.isAppInstalled(mContext, packageName)) {

                if (size.equals("large")) {
                    return Config.CARD_PROMO_LARGE;
                } else if (size.equals("small")) {
                    return Config.CARD_PROMO_BANNER;
                }
            }

        }
        return Config.CARD_INVISIBLE;

    }

    public void setOnClickListener(TeamsChildAdapter.OnItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Counts large native ads at positions before index, excluding index itself; for types teams,
     * ad, teams, ad and index 3 the result is 1. Each step recomputes the view type, including the
     * installed-app check for promotions.
     */
    public int getNumberOfNativeAd(int index) {

        int result = 0;
        for (int i = 0; i < index; i++) {
            if (getItemViewType(i) == Config.CARD_AD_LARGE) {
                result++;
            }
        }

        return result;
    }

    public void setNativeAdHandler(NativeAdHandler nativeAdHandler) {
        this.nativeAdHandler = nativeAdHandler;
    }
}
