/*
 * Feeds a RecyclerView with a mixed list of match groups, competition match groups, kickoff
 * headers, info text, native ads and promotion ads. getItemViewType picks a card type from each
 * item's runtime class and, for ads, from their layout or size and whether the promoted app is
 * installed. onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it,
 * handing each group's matches to a nested MatchesChildAdapter. The three-argument setData first
 * filters the list so that only kept items and the headers in front of them remain, recording
 * which row to scroll to. Click listeners should be set before rows are bound, since binding reads
 * them at that time.
 */
package com.fenvivio.modules.competiton.matches;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvivio.Config;
import com.fenvivio.Interfaces.FirebaseAnalyticsHandler;
import com.fenvivio.Interfaces.NativeAdHandler;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.Info;
import com.fenvivio.data.Match;
import com.fenvivio.data.MatchGroup;
import com.fenvivio.data.MatchGroupCompetition;
import com.fenvivio.data.MatchGroupHeader;
import com.fenvivio.data.NativeAd;
import com.fenvivio.data.PromotionAd;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.AdsManager;
import com.fenvivio.view_holder.BaseViewHolder;
import com.fenvivio.view_holder.HeaderTodayViewHolder;
import com.fenvivio.view_holder.InfoViewHolder;
import com.fenvivio.view_holder.MatchesViewHolder;
import com.fenvivio.view_holder.NativeAdLargeViewHolder;
import com.fenvivio.view_holder.PromotionAdBannerViewHolder;
import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.AdNetwork;
import com.intentsoftware.addapptr.ad.NativeAdData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MatchesParentAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Backing list of rows, holding objects of several classes whose exact class decides each
     * row's view type; setData replaces its contents in place and keeps the same list object.
     */
    private List<Object> mDataset;
    /**
     * Passed unchanged to each child adapter's setData whenever a match card is bound.
     */
    private boolean isFromCache;
    /**
     * Captured from the parent view in each onCreateViewHolder call; read by getItemViewType for
     * the installed-app check and by promotion banner binding.
     */
    Context context;
    /**
     * Stores native ads by ad slot index, so a row that is rebound after scrolling gets back the
     * ad it showed before instead of pulling a new one.
     */
    private NativeAdHandler nativeAdHandler;
    MatchesChildAdapter.OnItemClickListener onClickListener;
    OnCompetitionHeaderClickListener onCompetitionHeaderClickListener;
    /**
     * Chooses the title line of plain match group cards: the group text when true, the round text
     * when false; fixed at construction.
     */
    private boolean isForAllRounds;
    /**
     * Row index to scroll to. filterMatches sets it to the filtered position of a header flagged
     * for scrolling, and competition header clicks set it to the clicked row's position.
     */
    private int scrollToIndex = 0;
    FirebaseAnalyticsHandler firebaseAnalyticsHandler;

    int getScrollToIndex() {
        return scrollToIndex;
    }

    /**
     * The dataset starts empty, so the list shows nothing until setData is called.
     */
    public MatchesParentAdapter(boolean isForAllRounds, FirebaseAnalyticsHandler firebaseAnalyticsHandler) {
        this.firebaseAnalyticsHandler = firebaseAnalyticsHandler;
        mDataset = new ArrayList<>();
        this.isForAllRounds = isForAllRounds;
    }

    /**
     * Replaces every row and redraws the whole list; the given list's elements are copied in, so
     * later changes to that list do not reach the adapter.
     */
    public void setData(List<Object> data, boolean isFromCache) {
        this.isFromCache = isFromCache;
        mDataset.clear();
        mDataset.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Keeps only competition groups and ads, each preceded by its pending header, then stores them
     * as the two-argument overload does; the result is always true.
     */
    public boolean setData(List<Object> data, boolean isFromCache, boolean needReverses) {
        data = filterMatches(data, null);

        setData(data, isFromCache);

        return true;
    }

    public void setNativeAdHandler(NativeAdHandler nativeAdHandler) {
        this.nativeAdHandler = nativeAdHandler;
    }

    /**
     * Promotion large cards reuse the native ad layout and holder. Competition cards reuse the
     * match group holder, with their competition header set up once here rather than on every
     * bind. Any other type, including the invisible one, gets an empty card.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder;
        context = parent.getContext();
        View v;
        if (viewType == Config.CARD_MATCHES) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_match_group, parent, false);
            baseViewHolder = new MatchesViewHolder(v);
        } else if (viewType == Config.CARD_AD_LARGE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large, parent, false);
            baseViewHolder = new NativeAdLargeViewHolder(v);
        } else if (viewType == Config.CARD_PROMO_LARGE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native_ad_large, parent, false);
            baseViewHolder = new NativeAdLargeViewHolder(v);
        } else if (viewType == Config.CARD_PROMO_BANNER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_promotion_ad_banner, parent, false);
            baseViewHolder = new PromotionAdBannerViewHolder(v);
        } else if (viewType == Config.CARD_MATCHES_CMP) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_match_group_cmp, parent, false);
            baseViewHolder = new MatchesViewHolder(v);
            ((MatchesViewHolder) baseViewHolder).initCompetitionHeader();
        } else if (viewType == Config.CARD_MATCHES_HEADER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item_today, parent, false);
            baseViewHolder = new HeaderTodayViewHolder(v);
        } else if (viewType == Config.CARD_INFO) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_info, parent, false);
            baseViewHolder = new InfoViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_empty, parent, false);
            baseViewHolder = new BaseViewHolder(v);
        }

        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        if (getItemViewType(position) == Config.CARD_MATCHES) {
            MatchesViewHolder matchesViewHolder = (MatchesViewHolder) holder;
            // The kickoff text depends only on the first match's status; an empty group falls
            // through to showing the group time.
            final MatchGroup matchGroup = (MatchGroup) mDataset.get(position);

            //set kickoff time for item (70 = canceled, 60 = postponed)
            if (matchGroup.getMatches().size() > 0 && ((Match) matchGroup.getMatches().get(0)).getStatus() == 70) {
                matchesViewHolder.matchGroupKickoff.setText(Utils.getStringFromResourceName("match_status_canceled"));
            } else if (matchGroup.getMatches().size() > 0 && ((Match) matchGroup.getMatches().get(0)).getStatus() == 60) {
                matchesViewHolder.matchGroupKickoff.setText(Utils.getStringFromResourceName("match_status_postponed"));
            } else {
                matchesViewHolder.matchGroupKickoff.setText(Utils.timestampToDate(matchGroup.getTime(), true));
            }

            //set group title
            if (isForAllRounds) {
                // In the all-rounds view the "finals" group gets an empty title instead of its
                // group text.
                if (!matchGroup.getGroupText().equals("finals"))
                    matchesViewHolder.matchGroupRoundName.setText(matchGroup.getGroupText());
                else
                    matchesViewHolder.matchGroupRoundName.setText("");
            } else if (!isForAllRounds) {
                matchesViewHolder.matchGroupRoundName.setText(matchGroup.getRoundText());
            }

            //set matches recyclerview
            if (matchesViewHolder.matchesChildAdapter == null) {
                // The child adapter is created only on a holder's first bind, so it keeps the
                // click listener that was current then; later setOnClickListener calls do not
                // reach child adapters that already exist.
                matchesViewHolder.matchesChildAdapter = new MatchesChildAdapter();
                matchesViewHolder.matchesChildAdapter.setOnClickListener(onClickListener);
                matchesViewHolder.matchesRecyclerView.setAdapter(matchesViewHolder.matchesChildAdapter);
            }
            matchesViewHolder.matchesChildAdapter.setData(matchGroup.getMatches(), isFromCache);
        } else if (getItemViewType(position) == Config.CARD_AD_LARGE) {
            final NativeAdLargeViewHolder nativeAdLargeViewHolder = (NativeAdLargeViewHolder) holder;
            // The ad slot is the count of ad rows above this one. For example, rows [group, ad,
            // group, ad] give the second ad slot 1, so each ad row keeps its own stored ad across
            // rebinds.
            final int numberOfNativeAds = getNumberOfNativeAd(position);
            NativeAdData nd = nativeAdHandler.getNativeAd(numberOfNativeAds);

            // With no stored ad for this slot, the slot is cleared and a fresh ad is taken from
            // the shared AdsManager; it is stored for the slot only if it is ready.
            if (nd == null) {
                nativeAdHandler.setNativeAd(null, numberOfNativeAds);
                nd = AdsManager.getInstance().getNextNativeAd();
            }

            //Manage ads if exist
            if (AdsManager.getInstance().nativeAdIsReady(nd)) {
                nativeAdHandler.setNativeAd(nd, numberOfNativeAds);
                nativeAdLargeViewHolder.itemView.setVisibility(View.VISIBLE);
                nativeAdLargeViewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                String title = AATKit.getNativeAdTitle(nd);
                String description = AATKit.getNativeAdDescription(nd);
                String callToAction = AATKit.getNativeAdCallToAction(nd);
                String iconUrl = AATKit.getNativeAdImageUrl(nd);
                // AdMob and DFP ads go into the Google native ad view with its headline, body,
                // button and media views registered; ads from any other network use the default
                // layout.
                boolean networkGoogle = (AATKit.getNativeAdNetwork(nd) == AdNetwork.ADMOB || AATKit.getNativeAdNetwork(nd) == AdNetwork.DFP);
                if (!networkGoogle) {
                    nativeAdLargeViewHolder.nativeAdGoogle.setVisibility(View.GONE);
                    nativeAdLargeViewHolder.nativeAdDefault.setVisibility(View.VISIBLE);
                    File imgFile = null;
                    boolean isFileExisted = false;
                    if (iconUrl != null) {
                        isFileExisted = iconUrl.contains("file://");
                        imgFile = new File(iconUrl.replace("file://", ""));
                    }
                    if (iconUrl != null && (imgFile.exists() || !isFileExisted)) {
                        nativeAdLargeViewHolder.nativeAdDefaultTitle.setText(title);
                        nativeAdLargeViewHolder.nativeAdDefaultButton.setText(callToAction);
                        nativeAdLargeViewHolder.nativeAdDefaultImage.setImageURI(iconUrl);
                        nativeAdLargeViewHolder.nativeAdDefaultText.setText(description);

                    } else {
                        nativeAdLargeViewHolder.itemView.setVisibility(View.GONE);
                        nativeAdLargeViewHolder.itemView.getLayoutParams().height = 0;
                    }

                    // The ad is attached to the default layout even when the row was just
                    // collapsed for a missing image.
                    AdsManager.getInstance().attachNativeAdToLayout(nd, nativeAdLargeViewHolder.nativeAdDefault);
                } else {
                    nativeAdLargeViewHolder.nativeAdDefault.setVisibility(View.GONE);
                    nativeAdLargeViewHolder.nativeAdGoogle.setVisibility(View.VISIBLE);
                    nativeAdLargeViewHolder.nativeAdGoogle.setHeadlineView(nativeAdLargeViewHolder.nativeAdGoogleTitle);
                    nativeAdLargeViewHolder.nativeAdGoogle.setBodyView(nativeAdLargeViewHolder.nativeAdGoogleText);
                    nativeAdLargeViewHolder.nativeAdGoogle.setCallToActionView(nativeAdLargeViewHolder.nativeAdGoogleButton);
                    nativeAdLargeViewHolder.nativeAdGoogle.setMediaView(nativeAdLargeViewHolder.nativeAdGoogleMediaView);
                    nativeAdLargeViewHolder.nativeAdGoogleTitle.setText(title);
                    nativeAdLargeViewHolder.nativeAdGoogleText.setText(description);
                    nativeAdLargeViewHolder.nativeAdGoogleButton.setText(callToAction);

                    AdsManager.getInstance().attachNativeAdToLayout(nd, nativeAdLargeViewHolder.nativeAdGoogle);
                }
            } else {
                nativeAdLargeViewHolder.itemView.setVisibility(View.GONE);
                nativeAdLargeViewHolder.itemView.getLayoutParams().height = 0;
            }

        } else if (getItemViewType(position) == Config.CARD_MATCHES_CMP) { //Competition match item
            // A negative group id or the "finals" group marks a knockout round: only the round
            // name shows, on the first button, and a tap reports the round. Otherwise a tap
            // reports the group, and the round name shows on the second button.
            final MatchesViewHolder matchesViewHolder = (MatchesViewHolder) holder;
            final MatchGroupCompetition item = (MatchGroupCompetition) mDataset.get(position);

            if (item.getGroupId() < 0 || item.getGroupName().equals("finals")) {
                matchesViewHolder.matchGroupButton.setText(item.getRoundName());
                matchesViewHolder.matchRoundButton.setText("");
                matchesViewHolder.matchRoundButton.setVisibility(View.GONE);

                // Without a header listener no click handler is set, so a recycled holder keeps
                // any handler that an earlier bind attached.
                if (onCompetitionHeaderClickListener != null) {
                    matchesViewHolder.matchGroupButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onCompetitionHeaderClickListener.onRoundClick(item.getRoundId(), item.getRoundName());
                            // Records the position captured at bind time, so getScrollToIndex
                            // later returns this row.
                            scrollToIndex = position;
                        }
                    });
                }
            } else {
                matchesViewHolder.matchGroupButton.setText(item.getGroupName());
                matchesViewHolder.matchRoundButton.setVisibility(View.VISIBLE);

                if (onCompetitionHeaderClickListener != null) {
                    matchesViewHolder.matchGroupButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onCompetitionHeaderClickListener.onGroupClick(item.getGroupId(), item.getGroupName());
                            scrollToIndex = position;
                        }
                    });
                }
                matchesViewHolder.matchRoundButton.setText(item.getRoundName());
            }

            //set matches recyclerview
            if (matchesViewHolder.matchesChildAdapter == null) {
                matchesViewHolder.matchesChildAdapter = new MatchesChildAdapter();
                matchesViewHolder.matchesChildAdapter.setOnClickListener(onClickListener);
                matchesViewHolder.matchesRecyclerView.setAdapter(matchesViewHolder.matchesChildAdapter);
            }
            matchesViewHolder.matchesChildAdapter.setData(item.getMatches(), isFromCache);
        } else if (getItemViewType(position) == Config.CARD_MATCHES_HEADER) {
            final HeaderTodayViewHolder matchesHeaderHolder = (HeaderTodayViewHolder) holder;
            final MatchGroupHeader matchGroupHeader = (MatchGroupHeader) mDataset.get(position);
            // Header text uses the same status codes as the match cards and falls back to the
            // header's kickoff string.
            if (matchGroupHeader.getGroupStatus() == 70) {
                matchesHeaderHolder.header.setText(Utils.getStringFromResourceName("match_status_canceled"));
            } else if (matchGroupHeader.getGroupStatus() == 60) {
                matchesHeaderHolder.header.setText(Utils.getStringFromResourceName("match_status_postponed"));
            } else {
                matchesHeaderHolder.header.setText(matchGroupHeader.getKickOff());
            }
        } else if (getItemViewType(position) == Config.CARD_INFO) {
            Info info = (Info) mDataset.get(position);
            InfoViewHolder infoViewHolder = (InfoViewHolder) holder;
            infoViewHolder.text.setText(info.getInfo());
        } else if (getItemViewType(position) == Config.CARD_PROMO_LARGE) {
            ((NativeAdLargeViewHolder) holder).bind((PromotionAd) mDataset.get(position), firebaseAnalyticsHandler);
        } else if (getItemViewType(position) == Config.CARD_PROMO_BANNER) {
            ((PromotionAdBannerViewHolder) holder).bind((PromotionAd) mDataset.get(position), context, firebaseAnalyticsHandler, null);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setOnClickListener(MatchesChildAdapter.OnItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnCompetitionHeaderClickListener(OnCompetitionHeaderClickListener onCompetitionHeaderClickListener) {
        this.onCompetitionHeaderClickListener = onCompetitionHeaderClickListener;
    }

    /**
     * Matches on the exact class name, so subclasses of these types get the invisible card. Native
     * ads whose layout is not "large" become invisible rows, as do promotion ads whose app is
     * already installed or whose size is neither "large" nor "small".
     */
    @Override
    public int getItemViewType(int position) {
        String name = mDataset.get(position).getClass().getName();

        if (name.equals(MatchGroup.class.getName())) {
            return Config.CARD_MATCHES;
        } else if (name.equals(MatchGroupCompetition.class.getName())) {
            return Config.CARD_MATCHES_CMP;
        } else if (name.equals(MatchGroupHeader.class.getName())) {
            return Config.CARD_MATCHES_HEADER;
        } else if (name.equals(Info.class.getName())) {
            return Config.CARD_INFO;
        } else if (name.equals(NativeAd.class.getName())) {
            String typeLayout = ((NativeAd) mDataset.get(position)).getLayout();
            if (typeLayout.equals("large"))
                return Config.CARD_AD_LARGE;

        } else if (name.equals(PromotionAd.class.getName())) {
            String typeSize = ((PromotionAd) mDataset.get(position)).getSize();
            String packageName = ((PromotionAd) mDataset.get(position)).getPackageName();
            // Checked on every call, so once the promoted app is installed, this row's type
            // changes the next time it is asked for.
            boolean isAppInstalled = Utils.isAppInstalled(context, packageName);
            if (!isAppInstalled) {

                if (typeSize.equals("large")) {
                    return Config.CARD_PROMO_LARGE;
                } else if (typeSize.equals("small")) {
                    return Config.CARD_PROMO_BANNER;
                }
            }
        }

        return Config.CARD_INVISIBLE;
    }

    /**
     * Walks every row above position, checking the type of each one on every call. For example,
     * position 5 with ads at rows 1 and 3 returns 2.
     */
    public int getNumberOfNativeAd(int position) {
        int i = 0;
        int numberOfNative = 0;
        while (i < position) {
            if (getItemViewType(i) == Config.CARD_AD_LARGE || getItemViewType(i) == Config.CARD_AD_BANNER) {
                numberOfNative++;
            }
            i++;
        }
        return numberOfNative;
    }

    /**
     * Keeps only MatchGroupCompetition, PromotionAd and NativeAd objects, optionally limited to
     * the given competition ids, and drops every other class. A header is held back and emitted as
     * a copy only in front of the next kept item, so a header with no kept item after it is lost,
     * and of several headers in a row only the last survives.
     */
    private List<Object> filterMatches(List<Object> data, List<Integer> competitionList) {
        List<Object> list = new ArrayList<>();
        MatchGroupHeader header = null;
        for (int i = 0; i < data.size(); i++) {
            Object object = data.get(i);

            // Uses exact class equality, so subclasses are neither treated as headers nor kept.
            if (object.getClass().equals(MatchGroupHeader.class))
                header = (MatchGroupHeader) object;
            else {
                if (object.getClass().equals(MatchGroupCompetition.class)
                        || object.getClass().equals(PromotionAd.class)
                        || object.getClass().equals(NativeAd.class))
                    if (competitionList == null
                            || competitionList.contains(((MatchGroupCompetition) object).getCompetitionId())) {
                        // a pending header is only added in front of a kept item
                        if (header != null) {
                            // The filtered list gets a new header object built from the input
                            // header's time, scroll flag and status.
                            MatchGroupHeader matchGroupHeader = new MatchGroupHeader(header.getTime(), header.isScrollToItem(), header.getGroupStatus());
                            list.add(matchGroupHeader);
                            // scrollToIndex becomes the header's index in the filtered list; for
                            // example, it is 3 when three rows were kept before it. A later
                            // flagged header overwrites it.
                            if (matchGroupHeader.isScrollToItem())
                                scrollToIndex = (list.size() - 1);

                            header = null;
                        }
                        list.add(object);
                    }
            }
        }

        return list;
    }

    /**
     * Callbacks for taps on competition card headers; onGroupClick and onRoundClick receive the id
     * and display name of the group or round that was tapped.
     */
    public interface OnCompetitionHeaderClickListener {
        void onGroupClick(int groupId, String groupText);

        void onRoundClick(int roundId, String roundText);

        void updateGroupTitle(String title);
    }


}
