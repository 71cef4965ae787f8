/*
 * Feeds a RecyclerView with a mixed list of match-related objects and picks each row's card from
 * the runtime class of its item. For odds, ads and promotions, the choice also depends on item
 * fields and app state. setData replaces the list, getItemViewType maps each item to a Config card
 * constant, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills
 * it. Binding the match card stores the match, its position and both team ids in fields that later
 * details-card binds and refreshMinute calls read. Odds and native-ad cards keep their selection
 * in the injected handlers, so a rebound card shows the same provider, page and ad.
 */
package com.fenvivio.modules.competiton.details;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenvivio.BaseApplication;
import com.fenvivio.Config;
import com.fenvivio.Interfaces.FirebaseAnalyticsHandler;
import com.fenvivio.Interfaces.NativeAdHandler;
import com.fenvivio.Interfaces.OddProviderHandler;
import com.fenvivio.Interfaces.UpdateMatchDataHandler;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.Article;
import com.fenvivio.data.Match;
import com.fenvivio.data.MatchDetails;
import com.fenvivio.data.MatchInfo;
import com.fenvivio.data.NativeAd;
import com.fenvivio.data.OddProvider;
import com.fenvivio.data.OddProviders;
import com.fenvivio.data.PromotionAd;
import com.fenvivio.modules.competiton.details.odds.oddsSliderPagerAdapter;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.AdsManager;
import com.fenvivio.view_holder.BaseViewHolder;
import com.fenvivio.view_holder.DetailsViewHolder;
import com.fenvivio.view_holder.MatchInfoViewHolder;
import com.fenvivio.view_holder.MatchViewHolder;
import com.fenvivio.view_holder.NativeAdLargeViewHolder;
import com.fenvivio.view_holder.NewsViewHolder;
import com.fenvivio.view_holder.OddsCarouselViewHolder;
import com.fenvivio.view_holder.PromotionAdBannerViewHolder;
import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.AdNetwork;
import com.intentsoftware.addapptr.ad.NativeAdData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Callers push lists with setData, inject the native-ad handler and an optional click listener
 * through setters, and call refreshMinute to advance the live minute on the match card.
 */
public class DetailsAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private static String TAG = "DetailsAdapter";

    /**
     * Heterogeneous items (Match, MatchDetails, MatchInfo, OddProviders, NativeAd, PromotionAd,
     * Article); getItemViewType decides each card from the exact class of the element.
     */
    private List<Object> mDataset;
    /**
     * Last Match bound; refreshMinute reads it and does nothing while it is null.
     */
    private Match match;
    /**
     * Minute text shown on the match card. It is seeded from the match on the first bind and
     * afterwards replaced only by refreshMinute.
     */
    private String minuteText;
    /**
     * Stops refreshMinute from running again before a previous call has finished.
     */
    private boolean isRefreshingMinute;

    private OddProviderHandler oddProviderHandler;
    private FirebaseAnalyticsHandler firebaseAnalyticsHandler;
    private UpdateMatchDataHandler updateMatchDataHandler;

    /**
     * When true, every match card bound afterwards shows its score at half opacity.
     */
    private boolean isFromCache;

    private Activity mContext;
    /**
     * Adapter position of the match card, used by refreshMinute to rebind only that row.
     */
    private int matchPosition;
    /**
     * Last odds page selected by the user, written by the pager listener.
     */
    int page = 0;

    /**
     * Holds native ads per ad slot. It must be set through setNativeAdHandler before a large
     * native-ad card is bound, because that branch uses it without a null check.
     */
    NativeAdHandler nativeAdHandler;

    /**
     * Team ids copied from the last bound match and passed to each details card; they stay 0 until
     * a match card has been bound.
     */
    private int homeTeamId;
    private int awayTeamId;

    private OnCardClickListener onCardClickListener;

    /**
     * Implemented by the host to handle card taps; news cards report with Config.CARD_NEWS and
     * their adapter position.
     */
    public interface OnCardClickListener {
        void onCardClick(int cardType, int position);
    }

    public DetailsAdapter(
            OddProviderHandler oddProviderHandler,
            FirebaseAnalyticsHandler firebaseAnalyticsHandler,
            UpdateMatchDataHandler updateMatchDataHandler,
            Activity context) {
        this.oddProviderHandler = oddProviderHandler;
        this.firebaseAnalyticsHandler = firebaseAnalyticsHandler;
        this.updateMatchDataHandler = updateMatchDataHandler;
        // The adapter owns this list; setData copies elements into it rather than keeping the
        // caller's list.
        mDataset = new ArrayList<>();
        mContext = context;
    }

    /**
     * Swaps in a new item list and redraws every row. The flag applies to the whole list, so
     * passing true dims the match card's score on its next bind.
     */
    public void setData(List<Object> list, boolean isFromCache) {
        this.isFromCache = isFromCache;
        mDataset.clear();
        mDataset.addAll(list);
        // Every row is rebound, since the new list may differ in length and in item type at any
        // position.
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh;

        // Each branch pairs a layout with the holder class that onBindViewHolder later casts to
        // for the same view type.
        if (viewType == Config.CARD_MATCH) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_match, parent, false);
            vh = new MatchViewHolder(v);
        } else if (viewType == Config.CARD_DETAILS) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_match_detail, parent, false);
            vh = new DetailsViewHolder(v);
        } else if (viewType == Config.CARD_ODDS) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_odds_carousel, parent, false);
            vh = new OddsCarouselViewHolder(v);
        } else if (viewType == Config.CARD_NEWS_SMALL) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_news_article_small, parent, false);
            vh = new NewsViewHolder(v);
        }  else if (viewType == Config.CARD_MATCH_INFO) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_match_information, parent, false);
            vh = new MatchInfoViewHolder(v);
        } else if (viewType == Config.CARD_PROMO_BANNER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_promotion_ad_banner, parent, false);
            vh = new PromotionAdBannerViewHolder(v);
        } else if (viewType == Config.CARD_AD_LARGE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_native_ad_large, parent, false);
            vh = new NativeAdLargeViewHolder(v);
        } else if (viewType == Config.CARD_PROMO_LARGE) {
            // Large promotions reuse the native-ad large layout and holder, which has its own bind
            // for PromotionAd.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_native_ad_large, parent, false);
            vh = new NativeAdLargeViewHolder(v);
        } else {
            // Unmatched view types get a plain holder over an empty card; onBindViewHolder has no
            // branch for them, so nothing is bound.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_empty, parent, false);
            vh = new BaseViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {

        // Each branch reads the item at this position and casts it, and the holder, to the types
        // that getItemViewType and onCreateViewHolder paired for this view type.
        if (getItemViewType(position) == Config.CARD_MATCH) {
            // Storing the match and its position lets refreshMinute later compare the minute text
            // and rebind just this row.
            match = (Match) mDataset.get(position);
            matchPosition = position;
            MatchViewHolder viewHolder = (MatchViewHolder) holder;
            // Set titles
            viewHolder.team1.setText(match.getTeam1Name());
            viewHolder.team2.setText(match.getTeam2Name());
            // Winner 1 bolds and underlines team1 and resets team2; winner 2 does the reverse; any
            // other value resets both. Each branch resets the other name because holders are
            // recycled and would otherwise keep styles from an earlier bind. OR with the flag sets
            // the underline, and AND with its complement clears it.
            if (match.getWinner() == 1) {
                viewHolder.team1.setTypeface(viewHolder.team1.getTypeface(), Typeface.BOLD);
                viewHolder.team2.setTypeface(Typeface.create(viewHolder.team2.getTypeface(), Typeface.NORMAL));
                viewHolder.team1.setPaintFlags(viewHolder.team1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                viewHolder.team2.setPaintFlags(viewHolder.team2.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            } else if (match.getWinner() == 2) {
                viewHolder.team2.setTypeface(viewHolder.team2.getTypeface(), Typeface.BOLD);
                viewHolder.team1.setTypeface(Typeface.create(viewHolder.team1.getTypeface(), Typeface.NORMAL));
                viewHolder.team2.setPaintFlags(viewHolder.team2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                viewHolder.team1.setPaintFlags(viewHolder.team1.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            } else {
                viewHolder.team1.setPaintFlags(viewHolder.team1.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                viewHolder.team2.setPaintFlags(viewHolder.team2.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                viewHolder.team2.setTypeface(Typeface.create(viewHolder.team2.getTypeface(), Typeface.NORMAL));
                viewHolder.team1.setTypeface(Typeface.create(viewHolder.team1.getTypeface(), Typeface.NORMAL));


            }
            viewHolder.score.setText(match.getScore());
            // Running matches use the live score colour; all others use the normal one.
            if (match.isRunning()) {
                viewHolder.score.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.score_live));
            } else {
                viewHolder.score.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.score));
            }
            // Cached data dims the score until a list is set with isFromCache false.
            if (isFromCache) {
                viewHolder.score.setAlpha(0.5f);
            } else {
                viewHolder.score.setAlpha(1f);
            }

            viewHolder.kickoff.setText(Utils.timestampToDate(match.getKickoff(), true));
            viewHolder.roundName.setText(match.getRoundName());
            // Set icons
            String url1 = Config.getTeamIconUrl(match.getTeam1Id(), 256);
            // Saved for the details branch, which builds its child adapter from these fields
            // rather than from the match.
            homeTeamId=match.getTeam1Id();
            awayTeamId =match.getTeam2Id();
            String url2 = Config.getTeamIconUrl(match.getTeam2Id(), 256);
            viewHolder.team1Icon.setImageURI(url1);
            viewHolder.team2Icon.setImageURI(url2);
            // Set match minute
            // set default value if none exists
            if (minuteText == null) {
                minuteText = match.getMinuteText();
            }
            viewHolder.time.setText(minuteText);
            // Update match data
            updateMatchDataHandler.updateMatchData(match.getStatus(), match.getTeam1Goals(), match.getTeam2Goals());
        }
        else if(getItemViewType(position) == Config.CARD_DETAILS) {
            MatchDetails matchDetails = (MatchDetails) mDataset.get(position);
            DetailsViewHolder viewHolder = (DetailsViewHolder) holder;
            viewHolder.header.setText(R.string.details_header);

            // A new child adapter is built on every bind from the details, the activity and the
            // team ids saved by the last match bind.
            viewHolder.detailsChildAdapter= new DetailsChildAdapter(matchDetails,mContext,homeTeamId, awayTeamId);
            viewHolder.detailsRecyclerView.setAdapter(viewHolder.detailsChildAdapter);

        }
        else if (getItemViewType(position) == Config.CARD_MATCH_INFO) {
            // Each info row is hidden with GONE when its value is missing: referee and venue when
            // the name is empty, local time when the timestamp is not positive. Visibility is set
            // in both branches because a recycled holder keeps its last state.
            MatchInfo matchInfo = (MatchInfo) mDataset.get(position);
            MatchInfoViewHolder viewHolder = (MatchInfoViewHolder) holder;

            // referee information
            if (matchInfo.getReferee().length() > 0 && !matchInfo.getReferee().equals("")) {
                viewHolder.refereeContainer.setVisibility(View.VISIBLE);
                viewHolder.matchReferee.setText(matchInfo.getReferee());
                viewHolder.matchRefereeCountry.setText(matchInfo.getRefereeCountry());
            } else {
                viewHolder.refereeContainer.setVisibility(View.GONE);
            }
            // venue information
            if (matchInfo.getVenue().length() > 0 && !matchInfo.getVenue().equals("")) {
                viewHolder.venueContainer.setVisibility(View.VISIBLE);
                viewHolder.matchVenue.setText(matchInfo.getVenue());
                viewHolder.matchVenueCity.setText(matchInfo.getVenueCity());
            } else {
                viewHolder.venueContainer.setVisibility(View.GONE);
            }
            // time information
            if (matchInfo.getLocalTime() > 0) {
                viewHolder.localTimeContainer.setVisibility(View.VISIBLE);
                String localTime = Utils.timestampToLocalTime(matchInfo.getLocalTime());
                viewHolder.matchLocalTime.setText(localTime);
            } else {
                viewHolder.localTimeContainer.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == Config.CARD_ODDS) {
            final OddsCarouselViewHolder viewHolder = (OddsCarouselViewHolder) holder;
            OddProviders oddProviders = (OddProviders) mDataset.get(position);
            // The chosen provider lives in oddProviderHandler, so a rebind keeps it. Only when
            // none is stored is one selected from the list, saved, and the slider reset to page 0;
            // isNew then triggers the one-time analytics event and tracking pixels below.
            OddProvider oddProvider = oddProviderHandler.getOddProvider();
            boolean isNew = false;
            if (oddProvider == null) {
                oddProvider = oddProviders.selectOddProvider();
                oddProviderHandler.setOddProvider(oddProvider);
                isNew = true;
                oddProviderHandler.setOddSliderSelectedIndex(0);
            }
            // A null provider or an empty odds list hides the whole card.
            if (oddProvider != null && oddProvider.getOdds().size() > 0) {
                viewHolder.itemView.setVisibility(View.VISIBLE);
                final int numberOfDots = oddProvider.getOdds().size();
                // With one odd there is nothing to page to, so the dots are hidden; 3 odds, for
                // example, show 3 dots.
                if (numberOfDots < 2) {
                    viewHolder.llDots.setVisibility(View.GONE);
                } else {
                    viewHolder.llDots.setVisibility(View.VISIBLE);
                }
                oddsSliderPagerAdapter oddsCarouselAdapter = new oddsSliderPagerAdapter(mContext, oddProvider, firebaseAnalyticsHandler);

                viewHolder.oddsViewPager.setAdapter(oddsCarouselAdapter);
                // Listeners are cleared first because the holder's pager may be recycled;
                // otherwise each bind would add another listener and a page change would fire all
                // of them.
                viewHolder.oddsViewPager.clearOnPageChangeListeners();
                viewHolder.oddsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {
                    }

                    @Override
                    public void onPageSelected(int i) {
                        // Selecting a page redraws the dots and records the index in the handler,
                        // so the next bind restores it.
                        viewHolder.addBottomDots(i, viewHolder.llDots, numberOfDots, mContext);
                        page = i;
                        oddProviderHandler.setOddSliderSelectedIndex(i);
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });
                // Add dots for odds image carousel
                viewHolder.addBottomDots(oddProviderHandler.getOddSliderSelectedIndex(), viewHolder.llDots, numberOfDots, mContext);

                // Tapping the dots advances one page and wraps to the start. With 3 odds, page 0
                // goes to 1, page 1 to 2, and page 2 back to 0. The handler index is updated
                // together with the pager.
                viewHolder.llDots.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int currentItem = viewHolder.oddsViewPager.getCurrentItem();
                        if (currentItem < numberOfDots - 1) {
                            viewHolder.oddsViewPager.setCurrentItem(currentItem + 1);
                            oddProviderHandler.setOddSliderSelectedIndex(currentItem + 1);
                        } else {
                            viewHolder.oddsViewPager.setCurrentItem(0);
                            oddProviderHandler.setOddSliderSelectedIndex(0);
                        }
                    }
                });
                // Restores the page saved in the handler, which is 0 for a newly selected
                // provider.
                viewHolder.oddsViewPager.setCurrentItem(oddProviderHandler.getOddSliderSelectedIndex());
                if (isNew) {
                    // The analytics id has the form odd-<country code>-<provider name>-viewed and
                    // is used for both item id and name. The external and internal tracking pixels
                    // load only here, once per newly selected provider.
                    String id = "odd-" + oddProvider.getCountryCode() + "-" + oddProvider.getProviderName() + "-viewed";
                    Bundle bundle = new Bundle();
                    bundle.putString("item_id", id);
                    bundle.putString("item_name", id);
                    bundle.putString("content_type", "odds");
                    firebaseAnalyticsHandler.logEvent(bundle);
                    viewHolder.externalTrackingPixel.loadUrl(oddProvider.getTrackingUrlExternal());
                    viewHolder.internalTrackingPixel.loadUrl(oddProvider.getTrackingUrlInternal());
                }
            } else {
                viewHolder.itemView.setVisibility(View.GONE);
            }
        }  else if (getItemViewType(position) == Config.CARD_AD_LARGE) {
            NativeAdLargeViewHolder viewHolder = (NativeAdLargeViewHolder) holder;

            // The slot index is the number of large native-ad cards before this position, so the
            // first ad card is slot 0, the second slot 1, and so on.
            final int nativeAdPosition = getNumberOfNativeAd(position);
            NativeAdData nativeAd = nativeAdHandler.getNativeAd(nativeAdPosition);
            // An empty slot is cleared and filled from AdsManager's queue. The ad is saved back to
            // the slot only once it is ready, so later binds of this row reuse the same ad.
            if (nativeAd == null) {
                nativeAdHandler.setNativeAd(null, nativeAdPosition);
                nativeAd = AdsManager.getInstance().getNextNativeAd();
            }

            if (AdsManager.getInstance().nativeAdIsReady(nativeAd)) {
                nativeAdHandler.setNativeAd(nativeAd, nativeAdPosition);
                viewHolder.itemView.setVisibility(View.VISIBLE);
                // Height is restored to wrap content because the hidden branches set it to 0, and
                // a recycled holder would otherwise stay collapsed.
                viewHolder.itemView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                String title = AATKit.getNativeAdTitle(nativeAd);
                String description = AATKit.getNativeAdDescription(nativeAd);
                String callToAction = AATKit.getNativeAdCallToAction(nativeAd);
                String imageUrl = AATKit.getNativeAdImageUrl(nativeAd);
                boolean hasLocalImage = false;
                File file = null;
                if (imageUrl != null) {
                    hasLocalImage = imageUrl.contains("file://");
                    file = new File(imageUrl.replace("file://", ""));
                }
                // ADMOB and DFP ads go into the Google native-ad view, whose headline, body,
                // call-to-action and media views are registered before the ad is attached. All
                // other networks use the default layout.
                if (AATKit.getNativeAdNetwork(nativeAd) == AdNetwork.ADMOB || AATKit.getNativeAdNetwork(nativeAd) == AdNetwork.DFP) {
                    viewHolder.nativeAdDefault.setVisibility(View.GONE);
                    viewHolder.nativeAdGoogle.setVisibility(View.VISIBLE);
                    viewHolder.nativeAdGoogle.setHeadlineView(viewHolder.nativeAdGoogleTitle);
                    viewHolder.nativeAdGoogle.setBodyView(viewHolder.nativeAdGoogleText);
                    viewHolder.nativeAdGoogle.setCallToActionView(viewHolder.nativeAdGoogleButton);
                    viewHolder.nativeAdGoogle.setMediaView(viewHolder.nativeAdGoogleMediaView);
                    viewHolder.nativeAdGoogleTitle.setText(title);
                    viewHolder.nativeAdGoogleText.setText(description);
                    viewHolder.nativeAdGoogleButton.setText(callToAction);
                    AdsManager.getInstance().attachNativeAdToLayout(nativeAd, viewHolder.nativeAdGoogle);
                } else {
                    viewHolder.nativeAdGoogle.setVisibility(View.GONE);
                    viewHolder.nativeAdDefault.setVisibility(View.VISIBLE);
                    // The default card needs an image that is either a remote URL or a local file
                    // that still exists. Otherwise the row collapses to zero height, though the ad
                    // is still attached to the layout.
                    if (imageUrl != null && (file.exists() || !hasLocalImage)) {
                        viewHolder.nativeAdDefaultTitle.setText(title);
                        viewHolder.nativeAdDefaultButton.setText(callToAction);
                        viewHolder.nativeAdDefaultImage.setImageURI(imageUrl);
                        viewHolder.nativeAdDefaultText.setText(description);
                    } else {
                        viewHolder.itemView.setVisibility(View.GONE);
                        viewHolder.itemView.getLayoutParams().height = 0;
                    }
                    AdsManager.getInstance().attachNativeAdToLayout(nativeAd, viewHolder.nativeAdDefault);
                }
            } else {
                // An ad that is not ready collapses the row to zero height instead of leaving a
                // blank card.
                viewHolder.itemView.setVisibility(View.GONE);
                viewHolder.itemView.getLayoutParams().height = 0;
            }
        } else if (getItemViewType(position) == Config.CARD_NEWS_SMALL) {
            Article article = (Article) mDataset.get(position);
            NewsViewHolder viewHolder = (NewsViewHolder) holder;

            // The listener captures the bind position and reports Config.CARD_NEWS rather than the
            // small-card view type. With no listener set, no click handler is assigned.
            if (onCardClickListener != null) {
                View.OnClickListener cardClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCardClickListener.onCardClick(Config.CARD_NEWS, position);
                    }
                };
                viewHolder.cardView.setOnClickListener(cardClickListener);
            }

            viewHolder.newsArticleTitle.setText(article.getTitle());

            if (viewHolder.newsArticleCategory != null &&
                    getItemViewType(position) == Config.CARD_NEWS &&
                    !article.getNewsCategory().equals("")) {
                viewHolder.newsArticleCategory.setText(article.getNewsCategory());
                viewHolder.newsArticleCategory.setVisibility(View.VISIBLE);
            } else if (viewHolder.newsArticleCategory != null) {
                viewHolder.newsArticleCategory.setText("");
                viewHolder.newsArticleCategory.setVisibility(View.GONE);
            }

            String time = Utils.formatNewsDate(article.getTimestamp(), true);
            viewHolder.newsArticleTime.setText(time);

            // The focus point is set before the image URI so cropping centers on it. With no image
            // URL, the image is cleared so a recycled holder drops the one it last showed.
            if (article.getImageUrl() != null && !article.getImageUrl().isEmpty()) {
                PointF focusPoint = new PointF(
                        article.getFocusPointX(),
                        article.getFocusPointY()
                );
                viewHolder.newsArticleImage.getHierarchy().setActualImageFocusPoint(focusPoint);
                viewHolder.newsArticleImage.setImageURI(article.getImageUrl());
            } else {
                viewHolder.newsArticleImage.setImageURI((String) null);
            }
            // The provider icon is cleared the same way when missing, so a recycled holder does
            // not keep the previous icon.
            if (article.getProviderIcon() != null && !article.getProviderIcon().isEmpty()) {
                viewHolder.newsArticleTypeIcon.setImageURI(article.getProviderIcon());
            } else {
                viewHolder.newsArticleTypeIcon.setImageURI((String) null);
            }
        } else if (getItemViewType(position) == Config.CARD_PROMO_LARGE) {
            ((NativeAdLargeViewHolder) holder).bind((PromotionAd) mDataset.get(position), firebaseAnalyticsHandler);
        } else if (getItemViewType(position) == Config.CARD_PROMO_BANNER) {
            ((PromotionAdBannerViewHolder) holder).bind((PromotionAd) mDataset.get(position), mContext, firebaseAnalyticsHandler, null);
        }
    }

    /**
     * Must be called before any large native-ad card binds.
     */
    public void setNativeAdHandler(NativeAdHandler nativeAdHandler){
        this.nativeAdHandler = nativeAdHandler;
    }

    /**
     * Optional; without a listener, news binds assign no click handler.
     */
    public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
        this.onCardClickListener = onCardClickListener;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Returns the raw item; callers cast it according to its class.
     */
    public Object getItem(int index) {
        return mDataset.get(index);
    }

    @Override
    public int getItemViewType(int position) {
        // Matching on the exact class name means a subclass of any item type falls through to
        // CARD_INVISIBLE.
        String className = mDataset.get(position).getClass().getName();
        if (className.equals(Match.class.getName())) {
            return Config.CARD_MATCH;
        }
        if (className.equals(MatchDetails.class.getName())) {
            return Config.CARD_DETAILS;
        }
        else if (className.equals(MatchInfo.class.getName())) {
            return Config.CARD_MATCH_INFO;
        } else if (className.equals(OddProviders.class.getName())) {
            // Odds show only when the providers include a valid one and ads are enabled; otherwise
            // the item becomes CARD_INVISIBLE.
            if (((OddProviders) mDataset.get(position)).hasValidProvider() && AdsManager.getInstance().adsEnabled()) {
                return Config.CARD_ODDS;
            }
        }
        else if (className.equals(NativeAd.class.getName())) {
            // Only the large layout is rendered; any other layout value becomes CARD_INVISIBLE.
            String layout = ((NativeAd) mDataset.get(position)).getLayout();
            if (layout.equals("large")) {
                return Config.CARD_AD_LARGE;
            }
        } else if (className.equals(PromotionAd.class.getName())) {
            String size = ((PromotionAd) mDataset.get(position)).getSize();
            String packageName = ((PromotionAd) mDataset.get(position)).getPackageName();
            // A promotion is hidden when its app's package is already installed, and also when its
            // size is neither large nor small. Installation is checked on every call rather than
            // cached.
            if(!Utils.isAppInstalled(mContext,packageName)) {
                if (size.equals("large")) {
                    return Config.CARD_PROMO_LARGE;
                } else if (size.equals("small")) {
                    return Config.CARD_PROMO_BANNER;
                }
            }
        }
        else if(className.equals(Article.class.getName())){
            return Config.CARD_NEWS_SMALL;
        }
        // Fallback for items that no branch above accepts.
        return Config.CARD_INVISIBLE;
    }

    /**
     * Refreshes the match minute text and rebinds the match card when it changed.
     */
    public void refreshMinute() {
        // Needs a bound match card: minuteText stays null until the first match bind, so earlier
        // calls do nothing.
        if (!isRefreshingMinute && match != null && minuteText != null) {
            try {
                isRefreshingMinute = true;
                String newMinuteText = match.getMinuteText();
                // Only changed text rebinds the row. notifyItemChanged schedules the rebind and
                // minuteText is updated right after it, so the match bind that follows shows the
                // new value.
                if (!newMinuteText.equals(minuteText)) {
                    notifyItemChanged(matchPosition, false);
                }
                minuteText = newMinuteText;
                isRefreshingMinute = false;
            } catch (Exception e) {
                isRefreshingMinute = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts large native-ad cards before pos. For items [Match, NativeAd large, Article, NativeAd
     * large], pos 3 gives 1. Each call runs getItemViewType for every earlier item.
     */
    public int getNumberOfNativeAd(int pos) {
        int count = 0;
        for (int i = 0; i < pos; i++) {
            if (getItemViewType(i) == Config.CARD_AD_LARGE) {
                count++;
            }
        }
        return count;
    }
}
