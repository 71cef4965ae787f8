/*
 * Feeds a RecyclerView with a mixed list of items: match-statistics cards, a compact match card,
 * native ad slots and promotion ads. The row type comes from each item's runtime class and a few
 * of its fields. getItemViewType is the one place that maps an item to a type; onCreateViewHolder
 * inflates a layout per type, and onBindViewHolder recomputes the type to cast the item and fill
 * the holder. Native ad rows fetch their ad through the NativeAdHandler, keyed by how many large
 * ad rows come before them, and fall back to AdsManager for a fresh ad. Items that should not show
 * are mapped to an empty card rather than removed, so positions stay aligned with the data list.
 */
package com.fenvivio.modules.competiton.details;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvivio.BaseApplication;
import com.fenvivio.Config;
import com.fenvivio.Interfaces.FirebaseAnalyticsHandler;
import com.fenvivio.Interfaces.NativeAdHandler;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.Match;
import com.fenvivio.data.MatchStats;
import com.fenvivio.data.NativeAd;
import com.fenvivio.data.PromotionAd;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.AdsManager;
import com.fenvivio.view_holder.BaseViewHolder;
import com.fenvivio.view_holder.MatchSmallViewHolder;
import com.fenvivio.view_holder.NativeAdLargeViewHolder;
import com.fenvivio.view_holder.PromotionAdBannerViewHolder;
import com.fenvivio.view_holder.StatsViewHolder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.ad.NativeAdData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StatsAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final Context context;
    /**
     * Heterogeneous items; the list object is created once in the constructor and only refilled by
     * setData, never replaced.
     */
    private List<Object> mDataset;
    private String style = "";
    /**
     * Must be set through setNativeAdHandler before any large native ad row is bound, because
     * binding calls it directly.
     */
    NativeAdHandler nativeAdHandler;
    /**
     * Receives analytics bundles from promotion clicks, both in this adapter and in the banner
     * holder.
     */
    private final FirebaseAnalyticsHandler firebaseAnalyticsHandler;

    public StatsAdapter(Context context, FirebaseAnalyticsHandler handler) {
        super();
        this.context = context;
        this.firebaseAnalyticsHandler = handler;
        mDataset = new ArrayList<>();
    }

    /**
     * Copies the given items into the existing list and redraws every row; an empty list clears
     * the adapter.
     */
    public void setData(List<Object> data) {
        mDataset.clear();
        mDataset.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Types are matched by exact class name, so a subclass of any of these data classes falls
        // through to the invisible card.
        String classname = mDataset.get(position).getClass().getName();
        if(classname.equals(MatchStats.class.getName())) {
            return Config.CARD_STATS;
        } else if(classname.equals(Match.class.getName())) {
            return Config.CARD_MATCH;
        } else if(classname.equals(NativeAd.class.getName())) {
            String layoutStyle = ((NativeAd)mDataset.get(position)).getLayout();
            // Only the "large" layout is rendered; any other NativeAd layout value becomes an
            // empty placeholder row.
            if(layoutStyle.equals("large"))
                return Config.CARD_AD_LARGE;
            else
                return Config.CARD_INVISIBLE;
        } else if(classname.equals(PromotionAd.class.getName())) {
            String layoutStyle = ((PromotionAd)mDataset.get(position)).getSize();
            String packageName = ((PromotionAd)mDataset.get(position)).getPackageName();
            // Promotions for apps already installed on the device are hidden, whatever their size.
            if(!Utils.isAppInstalled(context, packageName)) {
                if(layoutStyle.equals("large"))
                    return Config.CARD_PROMO_LARGE;
                else if(layoutStyle.equals("small"))
                    return Config.CARD_PROMO_BANNER;
                else
                    return Config.CARD_INVISIBLE;
            } else{
                return Config.CARD_INVISIBLE;
            }
        }
        // Unknown item classes still occupy a position but render as the empty card.
        return Config.CARD_INVISIBLE;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        BaseViewHolder holder;

        if(viewType == Config.CARD_STATS) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_match_stats, parent, false);
            holder = new StatsViewHolder(view);
        } else if(viewType == Config.CARD_MATCH) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_match_small, parent, false);
            holder = new MatchSmallViewHolder(view);
        } else if(viewType == Config.CARD_AD_LARGE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large, parent, false);
            holder = new NativeAdLargeViewHolder(view);
        } else if(viewType == Config.CARD_PROMO_LARGE) {
            // Large promotions reuse the native ad layout and holder; binding fills its default
            // title, text, button and image views instead of attaching an ad network view.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large, parent, false);
            holder = new NativeAdLargeViewHolder(view);
        } else if(viewType == Config.CARD_PROMO_BANNER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_promotion_ad_banner, parent, false);
            holder = new PromotionAdBannerViewHolder(view);
        } else {
            // CARD_INVISIBLE and any unrecognized type get the empty card with a plain
            // BaseViewHolder, which onBindViewHolder leaves untouched.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_empty, parent, false);
            holder = new BaseViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Each branch recomputes the type from the item, so the casts below rely on
        // getItemViewType giving the same type that onCreateViewHolder used to build this holder.
        if(getItemViewType(position) == Config.CARD_STATS) {
            final MatchStats matchStats = (MatchStats) mDataset.get(position);
            final StatsViewHolder statsViewHolder = (StatsViewHolder) holder;

            statsViewHolder.header.setText(R.string.stats_header);
            // A fresh child adapter is built on every bind, so a recycled holder never shows the
            // previous match's statistics.
            statsViewHolder.statsChildAdapter = new StatsChildAdapter(matchStats);
            statsViewHolder.statsRecyclerView.setAdapter(statsViewHolder.statsChildAdapter);
        } else if(getItemViewType(position) == Config.CARD_MATCH) {
            final Match match = (Match) mDataset.get(position);
            final MatchSmallViewHolder matchSmallViewHolder = (MatchSmallViewHolder) holder;

            matchSmallViewHolder.team1.setText(match.getTeam1Name());
            matchSmallViewHolder.team2.setText(match.getTeam2Name());

            // Holders are recycled, so every branch sets both teams' style explicitly. The winner
            // gets bold and the underline bit; the other team is reset to normal and its underline
            // bit is cleared. With winner 1, team1 is bold and underlined and team2 plain; any
            // other value, such as 0, resets both.
            if (match.getWinner() == 1) {
                matchSmallViewHolder.team1.setTypeface(matchSmallViewHolder.team1.getTypeface(), Typeface.BOLD);
                matchSmallViewHolder.team2.setTypeface(Typeface.create(matchSmallViewHolder.team2.getTypeface(), Typeface.NORMAL));

                matchSmallViewHolder.team1.setPaintFlags(matchSmallViewHolder.team1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                matchSmallViewHolder.team2.setPaintFlags(matchSmallViewHolder.team2.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            } else if (match.getWinner() == 2) {
                matchSmallViewHolder.team2.setTypeface(matchSmallViewHolder.team2.getTypeface(), Typeface.BOLD);
                matchSmallViewHolder.team1.setTypeface(Typeface.create(matchSmallViewHolder.team1.getTypeface(), Typeface.NORMAL));

                matchSmallViewHolder.team2.setPaintFlags(matchSmallViewHolder.team2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                matchSmallViewHolder.team1.setPaintFlags(matchSmallViewHolder.team1.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            } else {
                matchSmallViewHolder.team1.setPaintFlags(matchSmallViewHolder.team1.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                matchSmallViewHolder.team2.setPaintFlags(matchSmallViewHolder.team2.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);

                matchSmallViewHolder.team1.setTypeface(Typeface.create(matchSmallViewHolder.team1.getTypeface(), Typeface.NORMAL));
                matchSmallViewHolder.team2.setTypeface(Typeface.create(matchSmallViewHolder.team2.getTypeface(), Typeface.NORMAL));
            }

            matchSmallViewHolder.score.setText(match.getScore());
            // Live matches get the score_live color; the else branch restores the normal score
            // color on recycled holders.
            if(match.isRunning()) {
                matchSmallViewHolder.score.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.score_live));
            } else {
                matchSmallViewHolder.score.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.score));
            }

            matchSmallViewHolder.header.setText(R.string.details_header_match_card_small);

            // Both team icons are requested from Config at size 64 for the respective team id.
            String team1IconUrl = Config.getTeamIconUrl(match.getTeam1Id(), 64);
            String team2IconUrl = Config.getTeamIconUrl(match.getTeam2Id(), 64);

            matchSmallViewHolder.team1Icon.setImageURI(team1IconUrl);
            matchSmallViewHolder.team2Icon.setImageURI(team2IconUrl);


        } else if(getItemViewType(position) == Config.CARD_AD_LARGE) {
            final NativeAdLargeViewHolder nativeAdLargeViewHolder = (NativeAdLargeViewHolder) holder;
            // The slot index is the count of large ad rows before this position; with rows [stats,
            // ad, match, ad], the ad at position 3 gets index 1.
            final int index = getNumberOfNativeAd(position);
            final NativeAd item = (NativeAd) mDataset.get(position);
            NativeAdData nativeAdData = nativeAdHandler.getNativeAd(index);


            // No ad is cached for this slot, so the slot is cleared and the next ad is taken from
            // AdsManager, which may itself be absent or not ready.
            if (nativeAdData == null) {
                nativeAdHandler.setNativeAd(null, index);
                nativeAdData = AdsManager.getInstance().getNextNativeAd();
            }

            // Only a ready ad is stored back into the slot and attached, so the same ad is reused
            // when this row is bound again.
            if (AdsManager.getInstance().nativeAdIsReady(nativeAdData)) {
                nativeAdHandler.setNativeAd(nativeAdData, index);
                AdsManager.getInstance().attachNativeAdToLayout(nativeAdData, (ViewGroup) nativeAdLargeViewHolder.itemView);

                // Visibility and height are restored explicitly, since a recycled holder may have
                // been collapsed by an earlier bind.
                nativeAdLargeViewHolder.itemView.setVisibility(View.VISIBLE);
                nativeAdLargeViewHolder.itemView.getLayoutParams().height =ViewGroup.LayoutParams.WRAP_CONTENT;


                String title = AATKit.getNativeAdTitle(nativeAdData);
                String description = AATKit.getNativeAdDescription(nativeAdData);
                String ctaTitle = AATKit.getNativeAdCallToAction(nativeAdData);
                String imageUrl = AATKit.getNativeAdImageUrl(nativeAdData);

                boolean isLocalFile = imageUrl.contains("file://");
                String imagePath = imageUrl.replace("file://", "");

                File imageFile = new File(imagePath);
                // When the ad's local image file no longer exists, the row is collapsed; remote
                // URLs skip this check because isLocalFile is false.
                if (!imageFile.exists() && isLocalFile) {
                    nativeAdLargeViewHolder.itemView.setVisibility(View.GONE);
                    nativeAdLargeViewHolder.itemView.getLayoutParams().height = 0;
                }


            } else {
                // Without a ready ad the row is hidden and given zero height but stays in the
                // list, so later rows keep their positions and ad slot indices.
                nativeAdLargeViewHolder.itemView.setVisibility(View.GONE);
                nativeAdLargeViewHolder.itemView.getLayoutParams().height = 0;
            }

        } else if(getItemViewType(position) == Config.CARD_PROMO_LARGE) {
            final NativeAdLargeViewHolder nativeAdLargeViewHolder = (NativeAdLargeViewHolder) holder;
            final PromotionAd item = (PromotionAd) mDataset.get(position);

            // Shown explicitly because this holder type is shared with native ad rows that may
            // have been collapsed to zero height.
            nativeAdLargeViewHolder.itemView.setVisibility(View.VISIBLE);
            nativeAdLargeViewHolder.itemView.getLayoutParams().height =ViewGroup.LayoutParams.WRAP_CONTENT;

            String title = item.getTitle();
            String description = item.getText();
            String ctaTitle = item.getCtaTitle();
            String imageUrl = item.getImage();


            // One listener serves both the card and its button. It opens the promotion's CTA URL,
            // then logs an event whose item id and item name are both the promotion's track id.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openExternalUrl(item.getCtaUrl());

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item.getTrackID());
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item.getTrackID());
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, item.getTrackContentType());
                    firebaseAnalyticsHandler.logEvent(bundle);
                }
            };
            nativeAdLargeViewHolder.nativeAdDefaultTitle.setText(title);
            nativeAdLargeViewHolder.nativeAdDefaultText.setText(description);
            nativeAdLargeViewHolder.nativeAdDefaultButton.setText(ctaTitle);
            nativeAdLargeViewHolder.nativeAdDefaultImage.setImageURI(imageUrl);
            nativeAdLargeViewHolder.cardView.setOnClickListener(onClickListener);
            nativeAdLargeViewHolder.nativeAdDefaultButton.setOnClickListener(onClickListener);

        } else if(getItemViewType(position) == Config.CARD_PROMO_BANNER) {
            final PromotionAdBannerViewHolder promotionAdBannerViewHolder = (PromotionAdBannerViewHolder) holder;
            final PromotionAd item = (PromotionAd) mDataset.get(position);

            // Made visible again before all content and click handling is delegated to the banner
            // holder's bind, which also receives the analytics handler.
            promotionAdBannerViewHolder.itemView.setVisibility(View.VISIBLE);
            promotionAdBannerViewHolder.itemView.getLayoutParams().height =ViewGroup.LayoutParams.WRAP_CONTENT;

            promotionAdBannerViewHolder.bind(item, context, firebaseAnalyticsHandler, null);
        }
    }

    /**
     * Call before the first bind of a large ad row; the handler supplies and keeps ads per slot
     * index.
     */
    public void setNativeAdHandler(NativeAdHandler handler) {
        this.nativeAdHandler = handler;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Scans every earlier position through getItemViewType, so the cost grows linearly with
     * position; position 0 always yields 0.
     */
    public int getNumberOfNativeAd(int position) {
        int result = 0;

        for (int i=0; i < position; i++) {
            if(getItemViewType(i) == Config.CARD_AD_LARGE) {
                result++;
            }
        }

        return result;
    }
}
