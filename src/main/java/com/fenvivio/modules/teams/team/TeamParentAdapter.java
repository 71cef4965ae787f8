/*
 * Shows a mixed list of team group cards, native ads and promotion ads; any other item gets an
 * empty card. getItemViewType picks a card type for each item from its exact class and its size
 * string. Promotions for apps that are already installed are treated as invisible.
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder fills only team
 * cards, each with its own nested TeamChildAdapter. setData replaces the whole list and records
 * whether it came from the cache.
 */
package com.fenvivio.modules.teams.team;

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
import com.fenvivio.view_holder.TeamViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TeamParentAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Owned by the adapter. setData copies the entries in, so later changes to the caller's list
     * do not alter what is shown.
     */
    private List<Object> mDataset = new ArrayList<>();
    private final FirebaseAnalyticsHandler firebaseAnalyticsHandler;
    private final Context mContext;
    /**
     * Passed to every TeamChildAdapter so that cached rows are dimmed.
     */
    private boolean isFromCache;
    NativeAdHandler nativeAdHandler;

    public TeamParentAdapter(Context context, FirebaseAnalyticsHandler firebaseAnalyticsHandler) {
        this.mContext = context;
        this.firebaseAnalyticsHandler = firebaseAnalyticsHandler;
    }

    public void setData(List<Object> data, boolean isFromCache) {
        this.isFromCache = isFromCache;
        // Clearing before adding replaces the old items rather than appending to them.
        mDataset.clear();
        mDataset.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh = null;
        // Each type from getItemViewType maps to one layout and holder type.
        if (viewType == Config.CARD_TEAM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_teams_parent, parent, false);
            vh = new TeamViewHolder(v);
        } else if(viewType == Config.CARD_PROMO_BANNER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_promotion_ad_banner, parent, false);
            vh = new PromotionAdBannerViewHolder(v);
        } else if (viewType == Config.CARD_AD_LARGE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large, parent, false);
            vh = new NativeAdLargeViewHolder(v);
        } else if (viewType == Config.CARD_PROMO_LARGE) {
            // Large promotions reuse the large native ad layout and holder.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large, parent, false);
            vh = new NativeAdLargeViewHolder(v);
        }
        else {
            // CARD_INVISIBLE and any unknown type get an empty card, so every position still has a
            // holder.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_empty, parent, false);
            vh = new BaseViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The type is computed again from the item. Ad and promotion holders are not filled in by
        // this method.
        int viewType = getItemViewType(position);
        if (viewType == Config.CARD_TEAM) {
            final TeamViewHolder vh = (TeamViewHolder) holder;

            TeamsGroup teamsGroup = (TeamsGroup) mDataset.get(position);
            vh.teamHeader.setText(teamsGroup.getGroupName());
            // A new child adapter on every bind makes a recycled card show this group's items and
            // the current cache flag.
            vh.teamChildAdapter = new TeamChildAdapter(teamsGroup, isFromCache);
            vh.teamChildRecyclerView.setAdapter(vh.teamChildAdapter);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Compared by exact class name, so subclasses fall through to CARD_INVISIBLE.
        String className = mDataset.get(position).getClass().getName();
        int layout = Config.CARD_INVISIBLE;
        if (className.equals(TeamsGroup.class.getName())) {
            layout = Config.CARD_TEAM;
        } else if(className.equals(NativeAd.class.getName())) {
            NativeAd nativeAd = (NativeAd) mDataset.get(position);
            String layoutSize = nativeAd.getLayout();
            // Only the "large" native ad size is shown; any other size stays CARD_INVISIBLE.
            if(layoutSize.equals("large")) {
                layout = Config.CARD_AD_LARGE;
            }
        } else if(className.equals(PromotionAd.class.getName())) {
            PromotionAd promotionAd = (PromotionAd) mDataset.get(position);
            String layoutSize = promotionAd.getSize();
            String appPackage = promotionAd.getPackageName();

            // Promotions are only shown for apps that are not installed yet
            if(!Utils.isAppInstalled(mContext, appPackage)) {
               // "large" gives a large card and "small" gives a banner; any other size, or an
               // installed app, stays CARD_INVISIBLE.
               if(layoutSize.equals("large")) {
                  layout = Config.CARD_PROMO_LARGE;
               } else if(layoutSize.equals("small")) {
                  layout = Config.CARD_PROMO_BANNER;
               }
            }
        }
        return layout;
    }

    /**
     * Counts CARD_AD_LARGE items strictly before indexOfAd, ignoring large promotions. For items
     * typed team, ad, team, ad and indexOfAd 3, the result is 1.
     */
    public int getNumberOfNativeAd(int indexOfAd) {
        int numberOfAds = 0;
        for (int i=0;i < indexOfAd;i++)
        {
            int viewType = getItemViewType(i);
            if (viewType == Config.CARD_AD_LARGE)
                numberOfAds++;
        }
        return numberOfAds;
    }

    public void setNativeAdHandler(NativeAdHandler nativeAdHandler) {
        this.nativeAdHandler = nativeAdHandler;
    }
}
