/*
 * Feeds a match's lineup screen from a mixed list of plain objects given to setData.
 * getItemViewType picks a card type from each item's runtime class, and for ads and promotions
 * also from the ad layout, promo size and whether the promoted app is installed.
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder fills it, building
 * per-team child adapters for the pitch and bench cards. Large native ad cards depend on the
 * NativeAdHandler set through setNativeAdHandler and on AdsManager, while promo clicks are logged
 * through the FirebaseAnalyticsHandler given to the constructor.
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
import com.fenvivio.data.LineupField;
import com.fenvivio.data.LineupPlayer;
import com.fenvivio.data.LineupSubstitute;
import com.fenvivio.data.Match;
import com.fenvivio.data.NativeAd;
import com.fenvivio.data.PromotionAd;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.AdsManager;
import com.fenvivio.view_holder.BaseViewHolder;
import com.fenvivio.view_holder.InfoViewHolder;
import com.fenvivio.view_holder.LineupFieldViewHolder;
import com.fenvivio.view_holder.LineupSubstituteViewHolder;
import com.fenvivio.view_holder.MatchSmallViewHolder;
import com.fenvivio.view_holder.NativeAdLargeViewHolder;
import com.fenvivio.view_holder.PromotionAdBannerViewHolder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.ad.NativeAdData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineupAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * The adapter's own list of items; setData replaces its contents, never the reference, so a
     * caller's list is not held.
     */
    private List<Object> mDataset;
    private Context context;
    private String style = "";
    /**
     * Keyed by ad slot number from getNumberOfNativeAd; binding reads the slot first and asks
     * AdsManager for a new ad only when the slot is empty.
     */
    NativeAdHandler nativeAdHandler;

    private FirebaseAnalyticsHandler firebaseAnalyticsHandler;

    public LineupAdapter(LineupFragment lineupFragment, FirebaseAnalyticsHandler firebaseAnalyticsHandler) {
        // Context is taken from the fragment at construction and used later for the installed-app
        // check and banner binding, so the fragment should be attached when the adapter is built.
        this.context = lineupFragment.getContext();
        this.firebaseAnalyticsHandler = firebaseAnalyticsHandler;
        mDataset = new ArrayList<>();
    }

    /**
     * Clear then addAll swaps every row in place and notifyDataSetChanged redraws all cards; an
     * empty list leaves an empty screen.
     */
    public void setData(List<Object> data) {
        mDataset.clear();
        mDataset.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each card type maps to one layout; CARD_PROMO_LARGE reuses the native ad layout and
        // holder, and any other type, including CARD_INVISIBLE, gets the empty card with a plain
        // BaseViewHolder.
        BaseViewHolder viewHolder;

        // create a new view
        if (viewType == Config.CARD_LINEUP_FIELD) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_lineup_field, parent, false);
            viewHolder = new LineupFieldViewHolder(v);

        } else if (viewType == Config.CARD_LINEUP_SUBSTITUTE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_lineup_substitute, parent, false);
            viewHolder = new LineupSubstituteViewHolder(v);

        } else if (viewType == Config.CARD_MATCH) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_match_small, parent, false);
            viewHolder = new MatchSmallViewHolder(v);

        } else if (viewType == Config.CARD_AD_LARGE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large, parent, false);
            viewHolder = new NativeAdLargeViewHolder(v);
        } else if (viewType == Config.CARD_PROMO_LARGE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large, parent, false);
            viewHolder = new NativeAdLargeViewHolder(v);
        } else if (viewType == Config.CARD_PROMO_BANNER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_promotion_ad_banner, parent, false);
            viewHolder = new PromotionAdBannerViewHolder(v);

        } else if (viewType == Config.CARD_INFO) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_info, parent, false);
            viewHolder = new InfoViewHolder(v);

        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_empty, parent, false);
            viewHolder = new BaseViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {

        // Each branch recomputes the type with getItemViewType, which for promotions checks
        // installed apps again; the cast that follows relies on the item's class matching that
        // type.
        if (getItemViewType(position) == Config.CARD_LINEUP_FIELD) {
            final LineupField data = (LineupField) mDataset.get(position);
            LineupFieldViewHolder viewHolder = ((LineupFieldViewHolder) holder);

            viewHolder.header.setText(R.string.lineup_header);
            // A null or empty referee name clears the line, so a recycled card does not keep the
            // previous match's referee.
            if (data.getRefereeName() != null && !data.getRefereeName().equals(""))
                viewHolder.referee.setText(Utils.getStringFromResourceName("lineup_referee") + ": " + data.getRefereeName());
            else
                viewHolder.referee.setText("");
            viewHolder.team1Formation.setText(data.getTeam1FormationString());
            viewHolder.team2Formation.setText(data.getTeam2FormationString());
            viewHolder.team1Name.setText(data.getTeam1ShortName());
            viewHolder.team2Name.setText(data.getTeam2ShortName());

            // New child adapters are built on every bind so the pitch always reflects the current
            // item; setFormation receives the formation and target list before the adapter is
            // attached.
            viewHolder.team1LineupChildAdapterField = new LineupChildAdapterField(data.getTeam1FieldPlayers(), data.getTeam1Color());
            viewHolder.setFormation(data.getTeam1Formation(), viewHolder.team1LineupRecyclerView, false);
            viewHolder.team1LineupRecyclerView.setAdapter(viewHolder.team1LineupChildAdapterField);

            // The second team is reversed on a new list, so the list returned by the item is not
            // reordered; setFormation gets true for this side and false for the first.
            List<LineupPlayer> team2FieldPlayers = new ArrayList<>(data.getTeam2FieldPlayers());
            Collections.reverse(team2FieldPlayers);
            viewHolder.team2LineupChildAdapterField = new LineupChildAdapterField(team2FieldPlayers, data.getTeam2Color());
            viewHolder.setFormation(data.getTeam2Formation(), viewHolder.team2LineupRecyclerView, true);
            viewHolder.team2LineupRecyclerView.setAdapter(viewHolder.team2LineupChildAdapterField);

        } else if (getItemViewType(position) == Config.CARD_LINEUP_SUBSTITUTE) {
            final LineupSubstitute data = (LineupSubstitute) mDataset.get(position);
            LineupSubstituteViewHolder viewHolder = ((LineupSubstituteViewHolder) holder);

            viewHolder.header.setText(Utils.getStringFromResourceName("lineup_substitute_bench"));

            viewHolder.team1SubstituteChildAdapter = new LineupChildAdapterSubstitution(data.getTeam1SubstitutePlayers(), data.getTeam1Color(), false);
            viewHolder.team1SubstituteRecyclerView.setAdapter(viewHolder.team1SubstituteChildAdapter);

            viewHolder.team2SubstituteChildAdapter = new LineupChildAdapterSubstitution(data.getTeam2SubstitutePlayers(), data.getTeam2Color(), true);
            viewHolder.team2SubstituteRecyclerView.setAdapter(viewHolder.team2SubstituteChildAdapter);

        } else if (getItemViewType(position) == Config.CARD_MATCH) {
            final Match data = (Match) mDataset.get(position);
            MatchSmallViewHolder viewHolder = ((MatchSmallViewHolder) holder);

            viewHolder.team1.setText(data.getTeam1Name());
            viewHolder.team2.setText(data.getTeam2Name());

            // Winner 1 bolds and underlines team1 and clears team2, winner 2 does the reverse, and
            // any other value clears both; both names are set in each branch because a recycled
            // holder carries the previous match's styling.
            if (data.getWinner() == 1) {
                viewHolder.team1.setTypeface(viewHolder.team1.getTypeface(), Typeface.BOLD);
                viewHolder.team2.setTypeface(Typeface.create(viewHolder.team2.getTypeface(), Typeface.NORMAL));
                viewHolder.team1.setPaintFlags(viewHolder.team1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                viewHolder.team2.setPaintFlags(viewHolder.team2.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            } else if (data.getWinner() == 2) {
                viewHolder.team2.setTypeface(viewHolder.team2.getTypeface(), Typeface.BOLD);
                viewHolder.team1.setTypeface(Typeface.create(viewHolder.team1.getTypeface(), Typeface.NORMAL));
                viewHolder.team2.setPaintFlags(viewHolder.team2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                viewHolder.team1.setPaintFlags(viewHolder.team1.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            } else {
                viewHolder.team1.setPaintFlags(viewHolder.team1.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                viewHolder.team2.setPaintFlags(viewHolder.team2.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                viewHolder.team1.setTypeface(Typeface.create(viewHolder.team1.getTypeface(), Typeface.NORMAL));
                viewHolder.team2.setTypeface(Typeface.create(viewHolder.team2.getTypeface(), Typeface.NORMAL));
            }

            viewHolder.score.setText(data.getScore());
            // Score colour switches between the live and normal colour on each bind, for the same
            // recycling reason.
            if (data.isRunning()) {
                viewHolder.score.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.score_live));
            } else {
                viewHolder.score.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.score));
            }

            viewHolder.header.setText(R.string.details_header_match_card_small);

            // Team icons are requested at size 64 from the URL that Config builds for each team
            // id.
            String team1Url = com.fenvivio.Config.getTeamIconUrl(data.getTeam1Id(), 64);
            String team2Url = com.fenvivio.Config.getTeamIconUrl(data.getTeam2Id(), 64);
            viewHolder.team1Icon.setImageURI(team1Url);
            viewHolder.team2Icon.setImageURI(team2Url);

        } else if (getItemViewType(position) == Config.CARD_AD_LARGE) {
            NativeAdLargeViewHolder viewHolder = ((NativeAdLargeViewHolder) holder);

            // The slot number equals how many large native ad cards come before this position;
            // with large ads at positions 2 and 5, the card at 5 is slot 1.
            int nativeAdNumber = getNumberOfNativeAd(position);
            NativeAd item = (NativeAd) mDataset.get(position);
            NativeAdData nativeAd = nativeAdHandler.getNativeAd(nativeAdNumber);
            // An empty slot is recorded as null and refilled from AdsManager's next ad, which is
            // stored in the slot only once AdsManager reports it ready.
            if (nativeAd == null) {
                nativeAdHandler.setNativeAd(null, nativeAdNumber);
                nativeAd = AdsManager.getInstance().getNextNativeAd();
            }
            if (AdsManager.getInstance().nativeAdIsReady(nativeAd)) {
                nativeAdHandler.setNativeAd(nativeAd, nativeAdNumber);
                AdsManager.getInstance().attachNativeAdToLayout(nativeAd, (ViewGroup) viewHolder.itemView);
                viewHolder.itemView.setVisibility(View.VISIBLE);
                // Height is reset to WRAP_CONTENT because a recycled holder may have been
                // collapsed to 0 by an earlier bind.
                viewHolder.itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;

                String title = AATKit.getNativeAdTitle(nativeAd);
                String text = AATKit.getNativeAdDescription(nativeAd);
                String ctaTitle = AATKit.getNativeAdCallToAction(nativeAd);
                String image = AATKit.getNativeAdImageUrl(nativeAd);

                boolean isLocalFileUrl = image.contains("file://");
                File f = new File(image.replace("file://", ""));
                if (!f.exists() && isLocalFileUrl) {
                    viewHolder.itemView.setVisibility(View.GONE);
                    viewHolder.itemView.getLayoutParams().height = 0;
                }

            } else {
                // Invalidate Ad on Card
                viewHolder.itemView.setVisibility(View.GONE);
                // Visibility GONE together with zero height hides the card when no ready ad is
                // available.
                viewHolder.itemView.getLayoutParams().height = 0;
            }

        } else if (getItemViewType(position) == Config.CARD_PROMO_LARGE) {
            final NativeAdLargeViewHolder viewHolder = ((NativeAdLargeViewHolder) holder);

            final PromotionAd item = (PromotionAd) mDataset.get(position);
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;

            String title = item.getTitle();
            String text = item.getText();
            String ctaTitle = item.getCtaTitle();
            String image = item.getImage();

            // One listener serves both the card and its button: it opens the promo's CTA URL, then
            // logs the track ID as item id and name along with the track content type.
            View.OnClickListener pAdOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openExternalUrl(item.getCtaUrl());
                    // for tracking
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item.getTrackID());
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item.getTrackID());
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, item.getTrackContentType());
                    firebaseAnalyticsHandler.logEvent(bundle);
                }
            };
            viewHolder.nativeAdDefaultTitle.setText(title);
            viewHolder.nativeAdDefaultText.setText(text);
            viewHolder.nativeAdDefaultButton.setText(ctaTitle);
            viewHolder.nativeAdDefaultImage.setImageURI(image);
            viewHolder.cardView.setOnClickListener(pAdOnClickListener);
            viewHolder.nativeAdDefaultButton.setOnClickListener(pAdOnClickListener);

        } else if (getItemViewType(position) == Config.CARD_PROMO_BANNER) {
            PromotionAdBannerViewHolder viewHolder = ((PromotionAdBannerViewHolder) holder);

            PromotionAd item = (PromotionAd) mDataset.get(position);
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;

            // Banner promos hand all binding to the holder, passing null as its last argument.
            viewHolder.bind(item, context, firebaseAnalyticsHandler, null);

        } else if (getItemViewType(position) == Config.CARD_INFO) {
            // Info items are plain strings; if the cast or binding throws, the trace is printed
            // and the card keeps whatever text it had.
            try {
                InfoViewHolder viewHolder = ((InfoViewHolder) holder);
                viewHolder.text.setText((String) mDataset.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types are matched on the exact class name, so subclasses of these data classes fall
        // through to CARD_INVISIBLE.
        String className = mDataset.get(position).getClass().getName();

        if (className.equals(LineupField.class.getName()))
            return Config.CARD_LINEUP_FIELD;
        else if (className.equals(LineupSubstitute.class.getName()))
            return Config.CARD_LINEUP_SUBSTITUTE;
        else if (className.equals(Match.class.getName()))
            return Config.CARD_MATCH;
        else if (className.equals(NativeAd.class.getName())) {
            // Native ads with any layout other than "large" get no card of their own and end as
            // CARD_INVISIBLE.
            if (((NativeAd) mDataset.get(position)).getLayout().equals("large"))
                return Config.CARD_AD_LARGE;
        } else if (className.equals(PromotionAd.class.getName())) {
            String size = ((PromotionAd) mDataset.get(position)).getSize();
            String packageName = ((PromotionAd) mDataset.get(position)).getPackageName();
            // A promotion for an app already installed on the device is hidden; otherwise size
            // "large" or "small" picks the card, and any other size is hidden.
            if (!Utils.isAppInstalled(context, packageName)) {
                if (size.equals("large"))
                    return Config.CARD_PROMO_LARGE;
                else if (size.equals("small"))
                    return Config.CARD_PROMO_BANNER;
            }
        } else if (className.equals(String.class.getName()))
            return Config.CARD_INFO;

        return Config.CARD_INVISIBLE;
    }

    /**
     * Runs getItemViewType on every earlier position, so cost grows with position; for types
     * [field, ad, match, ad] it returns 1 at position 3 and 0 at position 1.
     */
    public int getNumberOfNativeAd(int position) {

        int nativeAdCount = 0;
        for (int i = 0; i < position; i++)
            if (getItemViewType(i) == Config.CARD_AD_LARGE)
                nativeAdCount++;
        return nativeAdCount;
    }

    /**
     * Must be called before any large native ad card binds, since that branch uses the handler
     * directly.
     */
    public void setNativeAdHandler(NativeAdHandler handler) {
        nativeAdHandler = handler;
    }
}
