/*
 * Renders a mixed list of items as cards, choosing each card's layout from the runtime class of
 * its item: ScorerGroup items become scorer cards with a nested child list, String items become
 * info cards, and NativeAd and PromotionAd items become ad cards. Anything that matches no rule
 * becomes an empty card. getItemViewType decides the type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it in by re-reading the same type. Each large native
 * ad slot is numbered by counting the large native ads before it, and that number keys the ads
 * stored in the NativeAdHandler, so a rebound slot can get its earlier ad back. setData replaces
 * the list and records whether it came from cache; that flag is handed to every child adapter.
 */
package com.fenvivio.modules.competiton.scorers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvivio.Config;
import com.fenvivio.Interfaces.FirebaseAnalyticsHandler;
import com.fenvivio.Interfaces.NativeAdHandler;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.NativeAd;
import com.fenvivio.data.PromotionAd;
import com.fenvivio.data.ScorerGroup;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.AdsManager;
import com.fenvivio.view_holder.BaseViewHolder;
import com.fenvivio.view_holder.InfoViewHolder;
import com.fenvivio.view_holder.NativeAdLargeViewHolder;
import com.fenvivio.view_holder.PromotionAdBannerViewHolder;
import com.fenvivio.view_holder.ScorersViewHolder;
import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.AdNetwork;
import com.intentsoftware.addapptr.ad.NativeAdData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScorersParentAdapter extends RecyclerView.Adapter<BaseViewHolder> {


    /**
     * The constructor creates this list, and setData clears and refills it, so the adapter keeps
     * its own list and not the caller's.
     */
    private List<Object> mDataset;
    private Context mContext;
    private ScorersParentAdapter.OnCardClickListener onCardClickListener;
    NativeAdHandler nativeAdHandler;
    private final FirebaseAnalyticsHandler firebaseAnalyticsHandler;
    /**
     * This flag applies to the whole dataset: it is passed to every ScorersChildAdapter created
     * while binding.
     */
    private boolean isFromCache;

    /**
     * Clearing before adding means no items from the previous call remain; notifyDataSetChanged
     * then redraws every card. A null data list makes addAll throw after the old items are already
     * cleared.
     */
    public void setData(List<Object> data, boolean isFromCache) {
        this.isFromCache = isFromCache;
        mDataset.clear();
        mDataset.addAll(data);
        notifyDataSetChanged();
    }

    public interface OnCardClickListener {
        void onCardClick(int position, int clickType);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        // The viewType comes from getItemViewType, so each branch here matches one of its return
        // values.
        BaseViewHolder vh;
        if (viewType == Config.CARD_SCORER) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_scorers_parent, parent, false);
            vh = new ScorersViewHolder(v);
        } else if (viewType == Config.CARD_INFO) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_info, parent, false);
            vh = new InfoViewHolder(v);
        } else if (viewType == Config.CARD_AD_LARGE) {
            // large native ad
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large, parent, false);
            vh = new NativeAdLargeViewHolder(v);
        }  else if (viewType == Config.CARD_PROMO_LARGE) {
            // large promotion ad
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large, parent, false);
            // Large promotion ads reuse the large native ad layout and holder, but they are filled
            // through bind() and not through the native ad path.
            vh = new NativeAdLargeViewHolder(v);
        }else if (viewType == Config.CARD_PROMO_BANNER) {
            // small promotion ad
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_promotion_ad_banner, parent, false);
            vh = new PromotionAdBannerViewHolder(v);
        } else {
            // CARD_INVISIBLE, and any other unmatched type, gets an empty card with a plain
            // BaseViewHolder that onBindViewHolder never fills.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_empty, parent, false);
            vh = new BaseViewHolder(v);
        }

        return vh;
    }


    /**
     * The nativeAdHandler given here can be replaced later through setNativeAdHandler; binding
     * uses whichever handler is current at that moment.
     */
    public ScorersParentAdapter(NativeAdHandler nativeAdHandler, Context context, final FirebaseAnalyticsHandler firebaseAnalyticsHandler) {
        this.nativeAdHandler = nativeAdHandler;
        mDataset = new ArrayList<>();
        mContext = context;
        this.firebaseAnalyticsHandler = firebaseAnalyticsHandler;

    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // Each branch calls getItemViewType again, so for a PromotionAd the installed-app check
        // runs once per comparison.
        if (getItemViewType(position) == Config.CARD_SCORER) {

            ScorersViewHolder holder1 = (ScorersViewHolder) holder;
            // This cast holds because CARD_SCORER is returned only when the class name is exactly
            // ScorerGroup; subclasses do not match.
            ScorerGroup scorerGroup = (ScorerGroup) mDataset.get(position);
            holder1.cardView.setVisibility(View.VISIBLE);
            // A new child adapter is built on every bind, so a recycled holder never shows the
            // previous group's scorers.
            holder1.scorersChildAdapter = new ScorersChildAdapter(scorerGroup, isFromCache);
            holder1.scorersChildRecyclerView.setAdapter(holder1.scorersChildAdapter);

        } else if (getItemViewType(position) == Config.CARD_INFO) {
            // A failed cast or setText is only printed, and the card keeps whatever text it had
            // before.
            try {
                InfoViewHolder infoHolder = (InfoViewHolder) holder;
                infoHolder.text.setText((String) mDataset.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (getItemViewType(position) == Config.CARD_AD_LARGE) {
            //index of this native ad among the native ads before it in the list
            NativeAdLargeViewHolder holder1 = (NativeAdLargeViewHolder) holder;
            // For example, if large native ads sit at positions 1 and 4, binding position 4 counts
            // one earlier ad, so numberOfAd is 1.
            int numberOfAd = getNumberOfNativeAd(position);

            // An ad already stored for this slot is reused; otherwise the slot is cleared and the
            // next ad is taken from AdsManager.
            NativeAdData nextNativeAd = nativeAdHandler.getNativeAd(numberOfAd);
            if (nextNativeAd == null) {
                nativeAdHandler.setNativeAd(null, numberOfAd);
                nextNativeAd = AdsManager.getInstance().getNextNativeAd();

            }

            // Only a ready ad is stored in the slot; an ad that is not ready collapses the card in
            // the else branch.
            if(AdsManager.getInstance().nativeAdIsReady(nextNativeAd)){
                nativeAdHandler.setNativeAd(nextNativeAd, numberOfAd);

                holder1.itemView.setVisibility(View.VISIBLE);
                // The height is restored because a recycled holder may have been collapsed to 0 by
                // an earlier bind.
                holder1.itemView.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;

                String headline = AATKit.getNativeAdTitle(nextNativeAd);
                String description = AATKit.getNativeAdDescription(nextNativeAd);
                String callToActionText = AATKit.getNativeAdCallToAction(nextNativeAd);
                String imageUrl = AATKit.getNativeAdImageUrl(nextNativeAd);

                // ADMOB and DFP ads use the Google native ad view, with its headline, body,
                // call-to-action and media views registered before the text is set. Every other
                // network uses the default layout.
                if (AATKit.getNativeAdNetwork(nextNativeAd) == AdNetwork.ADMOB || AATKit.getNativeAdNetwork(nextNativeAd) == AdNetwork.DFP) {
                    holder1.nativeAdDefault.setVisibility(View.GONE);
                    holder1.nativeAdGoogle.setVisibility(View.VISIBLE);
                    holder1.nativeAdGoogle.setHeadlineView(holder1.nativeAdGoogleTitle);
                    holder1.nativeAdGoogle.setBodyView(holder1.nativeAdGoogleText);
                    holder1.nativeAdGoogle.setCallToActionView(holder1.nativeAdGoogleButton);
                    holder1.nativeAdGoogle.setMediaView(holder1.nativeAdGoogleMediaView);

                    holder1.nativeAdGoogleTitle.setText(headline);
                    holder1.nativeAdGoogleText.setText(description);
                    holder1.nativeAdGoogleButton.setText(callToActionText);

                    AdsManager.getInstance().attachNativeAdToLayout(nextNativeAd, holder1.nativeAdGoogle);
                } else {
                    holder1.nativeAdGoogle.setVisibility(View.GONE);
                    holder1.nativeAdDefault.setVisibility(View.VISIBLE);

                    boolean isLocalFile = false;
                    File file = null;
                    if (imageUrl != null) {
                        isLocalFile = imageUrl.contains("file://");
                        file = new File(imageUrl.replace("file://", ""));
                    }

                    //Hide the ad if no image url is provided or a local image file does not exist
                    if (imageUrl == null || (!file.exists() && isLocalFile) ) {
                        holder1.itemView.setVisibility(View.GONE);
                        holder1.itemView.getLayoutParams().height = 0;
                    } else {
                        holder1.nativeAdDefaultTitle.setText(headline);
                        holder1.nativeAdDefaultButton.setText(callToActionText);
                        holder1.nativeAdDefaultImage.setImageURI(imageUrl);
                        holder1.nativeAdDefaultText.setText(description);
                    }
                    AdsManager.getInstance().attachNativeAdToLayout(nextNativeAd, holder1.nativeAdDefault);
                }
            }
            else{
                // Setting the card to GONE with height 0 keeps the slot from taking any space in
                // the list.
                holder1.itemView.setVisibility(View.GONE);
                holder1.itemView.getLayoutParams().height = 0;
            }

        } else if (getItemViewType(position) == Config.CARD_PROMO_LARGE) {
            ((NativeAdLargeViewHolder) holder).bind((PromotionAd) mDataset.get(position), firebaseAnalyticsHandler);
        } else if (getItemViewType(position) == Config.CARD_PROMO_BANNER) {
            ((PromotionAdBannerViewHolder) holder).bind((PromotionAd) mDataset.get(position), mContext, firebaseAnalyticsHandler, null);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
        this.onCardClickListener = onCardClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Types are matched by exact class name, checked in the order ScorerGroup, String,
        // NativeAd, PromotionAd.
        String className = mDataset.get(position).getClass().getName();
        if (className.equals(ScorerGroup.class.getName())) {
            return Config.CARD_SCORER;
        } else if (className.equals(String.class.getName())) {
            return Config.CARD_INFO;
        } else if (className.equals(NativeAd.class.getName())){
            // A NativeAd whose layout is anything but "large" falls through to CARD_INVISIBLE.
            if (((NativeAd) mDataset.get(position)).getLayout().equals("large")) {
                return Config.CARD_AD_LARGE;
            }
        } else if (className.equals(PromotionAd.class.getName())) {
            String layout = ((PromotionAd) mDataset.get(position)).getSize();
            String packageName = ((PromotionAd) mDataset.get(position)).getPackageName();
            // A promotion for an app that is already installed is not shown; it also falls through
            // to CARD_INVISIBLE, as does a size other than "large" or "small".
            if(!Utils.isAppInstalled(mContext, packageName)) {
                if (layout.equals("large")) {
                    return Config.CARD_PROMO_LARGE;
                } else if (layout.equals("small")) {
                    return Config.CARD_PROMO_BANNER;
                }
            }
        }

        return Config.CARD_INVISIBLE;
    }

    /**
     * count the large native ads placed before the given position
     * @param position current position
     * @return index of the native ad at this position.
     */
    public int getNumberOfNativeAd(int position) {
        // This scans every earlier item through getItemViewType, so each native ad bind costs time
        // proportional to its position.
        int adCounter = 0;

        for (int i = 0; i < position; i++) {
            if (getItemViewType(i) == Config.CARD_AD_LARGE) {
                adCounter++;
            }
        }

        return adCounter;
    }

    /**
     * Replacing the handler changes which stored ads are found for each slot index on the next
     * bind.
     */
    public void setNativeAdHandler(NativeAdHandler nativeAdHandler) {
        this.nativeAdHandler = nativeAdHandler;
    }
}
