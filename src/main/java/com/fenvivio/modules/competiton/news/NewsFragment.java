package com.fenvivio.modules.competiton.news;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.fenvivio.BaseApplication;
import com.fenvivio.BaseDataFragment;
import com.fenvivio.Config;
import com.fenvivio.Interfaces.FirebaseAnalyticsHandler;
import com.fenvivio.Interfaces.LoadingCompletionHandler;
import com.fenvivio.MainActivity;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.Article;
import com.fenvivio.data.NewsFilter;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.helper.EndlessRecyclerViewScrollListener;
import com.fenvivio.utils.helper.JsonDecoderHelper;
import com.fenvivio.utils.manager.DataManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.infonline.lib.IOLViewEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The `NewsFragment` class represents the news fragment from the main fragment set.
 **/
public class NewsFragment extends BaseDataFragment implements NewsAdapter.OnCardClickListener, FirebaseAnalyticsHandler {
    private static String TAG = "NewsFrg";
    List<NewsFilter> newsFilters;
    List<Integer> usersSelectedNewsFilter;
    boolean forceLoad;
    EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    private NewsAdapter mAdapter;
    public int newsId;
    /**
     * Count of consecutive loaded pages that added no news matching the user's filters.
     */
    int pagesWithoutRelevantNews = 0;
    private GridLayoutManager gridLayoutManager;

    /**
     * The overridden onCreateView create the news views.
     *
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState savedInstanceState
     * @return View
     */

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // With no arguments or no "newsId" key, newsId stays 0 and no article is opened.
        try {
            newsId = getArguments().getInt("newsId");
        } catch (Exception ignored) {

        }

        usersSelectedNewsFilter = Utils.getUsersSelectedNewsFilter(getContext());

        // section, specific for the view

        int spanCount;
        // Tablets use a grid with 2 columns in portrait and 3 in landscape. Phones use a
        // single-column list. The same count is passed to the adapter.
        if (getResources().getBoolean(R.bool.isTablet)) {
            spanCount = 2;
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                // In landscape
                spanCount = 3;
            }

            gridLayoutManager = new GridLayoutManager(rootView.getContext(), spanCount);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            // configure pagination and "endless" scrolling
            endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    loadNextData();
                }
            };
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext());
            mRecyclerView.setLayoutManager(layoutManager);
            // configure pagination and "endless" scrolling
            endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    loadNextData();
                }
            };
            spanCount = 1;
        }
        mRecyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);

        // Construct and assign the adapter to our List
        mAdapter = new NewsAdapter(spanCount, getContext(), this);
        mAdapter.setOnCardClickListener(this);
        mAdapter.setNativeAdHandler(this);

        mRecyclerView.setAdapter(mAdapter);
        // No item animations run when the list content changes.
        mRecyclerView.setItemAnimator(null);

        if (forceLoad) {
            loadData(true, true, true);
        }

        // end of specific section

        loadingCompletionHandler = new LoadingCompletionHandler() {
            @Override
            public void onCompletion(@Nullable List<Object> data, boolean isFromCache, @Nullable Bundle extras) {
                status = FINISHED_LOADING;
                // invoke super method for loading completed
                finishedLoading(data, isFromCache, extras);
            }

            @Override
            public void onError() {
                status = ERROR_LOADING;
                // invoke super method for loading completed with error
                errorLoading();
            }
        };

        enableNewsFilterButton();
        return rootView;
    }

    /**
     * {@inheritDoc}
     * `loadData` checks if there are single news from a news filter to be loaded or a list of them, and after that
     * starts loading news from server.
     */

    @Override
    public void loadData(boolean refreshIndicator, boolean showCacheHint, boolean withDelay) {

        // Nothing loads until loadingCompletionHandler has been assigned in onCreateView.
        if (loadingCompletionHandler != null) {

            // Exactly one selected filter uses the single-category request with that filter's id.
            // No filter or several filters load the general feed, which the adapter then narrows
            // in setData.
            if (!singleFeedActivated()) {
                super.loadData(refreshIndicator, true, withDelay);

                // start load data from server
                Log.d("EndelssScroll", "EndelssScroll *******LOADING PAGE******* (" + endlessRecyclerViewScrollListener.getCurrentPage() + ")");
                DataManager.getInstance().getNews(loadingCompletionHandler, endlessRecyclerViewScrollListener.getCurrentPage());
            } else {
                super.loadData(refreshIndicator, true, withDelay);

                // start load data from server
                Log.d("EndelssScroll", "EndelssScroll *******LOADING PAGE******* (" + endlessRecyclerViewScrollListener.getCurrentPage() + ")");
                DataManager.getInstance().getNewsForSingleCategory(loadingCompletionHandler, usersSelectedNewsFilter.get(0), endlessRecyclerViewScrollListener.getCurrentPage());
            }

            // Firebase Analytics
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "news_opened");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "news_opened");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "news");
            logEvent(bundle);
        }
    }

    public void loadNextData() {
        boolean showIndicator = false;
        // An empty list passes true as the first argument to loadData. A list that already has
        // items shows the loading footer instead.
        if (mAdapter.getNewsItemCount() == 0) {
            showIndicator = true;
        } else {
            if (mAdapter.getNewsItemCount() > 0) {
                mAdapter.setShowLoadingFooter(true);
            }
        }

        loadData(showIndicator, false, false);
    }

    /**
     * The superclass method is overridden, to add the newsfilters from the data.
     *
     * @param dataList  data
     * @param isFromCache isFromCache
     * @param extras    extras
     */

    @Override
    public void updateData(List<Object> dataList, boolean isFromCache, Bundle extras) {
        super.updateData(dataList, isFromCache, extras);
        mTextView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);

        // extras must not be null here. If the filter JSON can't be parsed, the previous
        // newsFilters are kept.
        String jsonString = extras.getString("news_filter");
        if (jsonString != null) {
            try {
                newsFilters = JsonDecoderHelper.getNewsFilterFromJsonString(jsonString);
                enableNewsFilterButton();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        // setData returns false when the page added nothing relevant for usersSelectedNewsFilter.
        // Only a true result counts as a finished page.
        if (mAdapter.setData(dataList, usersSelectedNewsFilter)) {
            pagesWithoutRelevantNews = 0;
            Log.d("EndlessScroll", "EndlessScroll pagesWithoutRelevantNews: " + pagesWithoutRelevantNews);
            hideRefreshIndicator();
            mAdapter.notifyDataSetChanged();
            endlessRecyclerViewScrollListener.finishedLoading();
        } else {
            // When a page holds nothing matching the selected filters, up to five further pages
            // are fetched in a row before giving up. The counter goes back to zero whenever a page
            // adds relevant news, the filters change or a full reload starts.
            if (pagesWithoutRelevantNews < Config.NEWS_MAX_PAGES_WITHOUT_DATA) {
                endlessRecyclerViewScrollListener.incrementCurrentPage();
                pagesWithoutRelevantNews++;
                Log.d("EndlessScroll", "EndlessScroll pagesWithoutRelevantNews: " + pagesWithoutRelevantNews);
                loadNextData();
            } else {
                // After five empty pages the hint is shown only if the list is still empty.
                // Otherwise the items already shown stay and the indicator is hidden.
                if (mAdapter.getNewsItemCount() == 0) {
                    showNothingRelevantHint();
                } else {
                    hideRefreshIndicator();
                }
                endlessRecyclerViewScrollListener.finishedLoading();
            }
        }
        try {
            // A newsId from the arguments opens that article once, after the first data update. It
            // is then set to 0 so later pages or reloads don't open it again.
            if (newsId > 0) {
                Context ctx = getActivity();
                if (ctx != null) {
                    Intent intent = new Intent(ctx, NewsArticleActivity.class);
                    intent.putExtra("newsId", newsId);
                    ctx.startActivity(intent);
                }
                newsId = 0;

            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    /**
     * Click listener for the cards in the news view.
     *
     * @param cardType - type of the clicked card
     * @param position - position of selected card click
     */

    @Override
    public void onCardClick(int cardType, int position) {
        if (cardType == Config.CARD_NEWS) {
            BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_OFFER_INFORMATION, "News article view appeared.");
            // Only CARD_NEWS cards are opened, so the item at that position is expected to be an
            // Article.
            Article articleItem = (Article) mAdapter.getItem(position);
            articleItem.setText(""); // don't need the text anymore
            Context ctx = getActivity();
            if (ctx != null) {
                Intent intent = new Intent(ctx, NewsArticleActivity.class);
                // The article screen is kept out of the back stack and may start in a separate
                // task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.putExtra("articleItem", articleItem);
                ctx.startActivity(intent);
            }
        }
    }

    @Override
    public void onBrowserItemClick(String url, int source) {
        // open url in browser
        if ((url != null) && (url.length() > 0)) {

            Context ctx = getActivity();
            if (ctx == null) {
                return;
            }

            // The analytics event is only logged after the browser intent has started. Failures,
            // such as no app able to open the URL, are reported to Crashlytics and nothing is
            // logged.
            try {
                ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url)));

                // Raise event
                String event = "news_detail_external_opend_" + source;
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, event);
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,  event);
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,  "news");
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                firebaseAnalytics.logEvent("news", bundle);
            } catch (Exception anfe) {
                Crashlytics.logException(anfe);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // gridLayoutManager is only created on tablets, so the span is only touched there.
        if (getResources().getBoolean(R.bool.isTablet)) {

            // Checks the orientation of the screen
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                gridLayoutManager.setSpanCount(2);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                gridLayoutManager.setSpanCount(3);
            }

        }

    }


    @Override
    public String TAG() {
        return TAG;
    }

    @Override
    public void loadInitialData() {
        // The page counter is reset before the base class starts loading, so loading starts again
        // from the first page.
        endlessRecyclerViewScrollListener.resetState();
        super.loadInitialData();
    }

    /**
     * The method `reloadDataFull` is used to reload all data and clear old data from adapter.
     */

    public void reloadDataFull() {
        enableRefreshButton(false);
        pagesWithoutRelevantNews = 0;
        forceLoad = true;
        initialDataLoaded = true;
        // Old items are removed and the scroll listener's page is reset before reloading, so the
        // fresh data isn't appended to the old list.
        mAdapter.clearData();
        endlessRecyclerViewScrollListener.resetState();
        loadData(true, true, true);
    }

    /**
     * Interface method that is used to return the screen name.
     *
     * @return The `getScreenName` returns to the screen name, either if the user has selected a feed or not.
     */

    @Override
    public String getScreenName() {
        // For example, a single selected filter with id 7 gives "news-filter-7".
        return singleFeedActivated()? "news-filter-" + usersSelectedNewsFilter.get(0) : "news-overview";
    }

    /**
     * Method that sets the view of the news filter.
     */

    public void showNewsFilterPopup() {
        if ((getActivity() != null) && (newsFilters != null)) {
            List<String> filterTitles = new ArrayList<>();
            List<Integer> preSelectedIndices = new ArrayList<>();
            int selectedIndex = 0;

            boolean filterSelectedBefore = false;
            if ((usersSelectedNewsFilter != null) && (usersSelectedNewsFilter.size() > 0)) {
                filterSelectedBefore = true;
            }
            // selectedIndex follows the position in newsFilters, so dialog indices map straight
            // back to newsFilters entries.
            for (int i = 0; i < newsFilters.size(); i++) {
                NewsFilter item = newsFilters.get(i);
                filterTitles.add(item.getFilterName());
                // preselect the user's filters, or all of them if none was selected before
                if (filterSelectedBefore && usersSelectedNewsFilter.contains(item.getId())) {
                    preSelectedIndices.add(selectedIndex);
                } else if (!filterSelectedBefore) {
                    preSelectedIndices.add(selectedIndex);
                }
                selectedIndex++;
            }
            Integer[] selectedIndices = new Integer[preSelectedIndices.size()];

            for (int i = 0; i < preSelectedIndices.size(); i++) {
                selectedIndices[i] = preSelectedIndices.get(i);
            }

            new MaterialDialog.Builder(getActivity())
                    .title(getResources().getString(R.string.news_filter_header))
                    .items(filterTitles)
                    .itemsCallbackMultiChoice(selectedIndices, new MaterialDialog.ListCallbackMultiChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, Integer[] indexes, CharSequence[] list) {
                            // An empty selection leaves the saved filters and the shown list
                            // unchanged.
                            if (indexes.length > 0) {
                                // remove old entries
                                usersSelectedNewsFilter.clear();
                                // iterate over all entries and assign selected filter
                                for (int i = 0; i < indexes.length; i++) {
                                    // get selected item
                                    NewsFilter item = newsFilters.get(indexes[i]);
                                    usersSelectedNewsFilter.add(item.getId());
                                }
                                // The new selection is stored, then the list is cleared and loaded
                                // again from the first page.
                                Utils.setUsersSelectedNewsFilter(usersSelectedNewsFilter);
                                pagesWithoutRelevantNews = 0;

                                mAdapter.clearData();
                                endlessRecyclerViewScrollListener.resetState();
                                loadData(true, true, true);
                            }
                            return true; // allow selection
                        }
                    })
                    .positiveText(getResources().getString(R.string.news_filter_save))
                    .show();
        }
    }

    /**
     * Method that returns if the user has selected exactly one filter.
     *
     * @return True or false
     */

    public boolean singleFeedActivated() {
        // True only for exactly one selected filter. Null or any other size gives false.
        return ((usersSelectedNewsFilter != null) && (usersSelectedNewsFilter.size() == 1));
    }

    /**
     * Method that enables and disables the news filter button.
     */

    public void enableNewsFilterButton() {
        // The filter button is only enabled once at least one filter has been received.
        if ((newsFilters != null) && (newsFilters.size() > 0)) {
            // TODO check why activity == null
            if (getActivity() != null) {
                ((MainActivity) getActivity()).enableToolbarMenuItem(0, R.id.action_filter, R.drawable.ic_filter);
            }
        } else {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).disableToolbarMenuItem(0, R.id.action_filter, R.drawable.ic_filter_disabled);
            }
        }
    }

    /**
     * Method that updates the refresh button.
     *
     * @param enable Boolean that tells whether the button should be enabled.
     */

    public void enableRefreshButton(boolean enable) {
        if (enable) {
            // TODO check why activity == null
            if (getActivity() != null) {
                ((MainActivity) getActivity()).enableToolbarMenuItem(1, R.id.action_right, R.drawable.ic_refresh);
            }
        } else {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).disableToolbarMenuItem(1, R.id.action_right, R.drawable.ic_refresh);
            }
        }
    }

    /**
     * Refresh all the data.
     */

    @Override
    public void onSwipeRefresh() {
        reloadDataFull();
        BaseApplication.trackPageView();
    }

    /**
     * Method used when right or filter button are called.
     *
     * @param id Integer that differentiates between the refresh and the news filter one.
     */

    @Override
    public void rightToolbarItemAction(int id) {
        // Both ids are checked separately, so each id triggers only its own action.
        if (id == R.id.action_right) {
            reloadDataFull();
            BaseApplication.trackPageView();
        }
        if (id == R.id.action_filter) {
            showNewsFilterPopup();
        }
    }

    /**
     * This method hides the loading indicator and footer and updates the refresh button.
     */

    @Override
    public void hideRefreshIndicator() {
        super.hideRefreshIndicator();
        // Hiding the indicator also hides the loading footer at the end of the list.
        mAdapter.setShowLoadingFooter(false);
        enableRefreshButton(true);
    }

    /**
     * Method that sets as visible the `TextView` in the News (`mTextView`), and hides the loading indicator.
     */

    public void showNothingRelevantHint() {
        // getResources fails when the fragment is not attached, so nothing is done then.
        if (!isAdded()) {
            return;
        }
        mTextView.setText(getResources().getString(R.string.news_error_nothing_relevant));
        hideRefreshIndicator();
        mTextView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Method that reloads the adapter. If the item count is higher than 0, it notifies the dataset has changed,
     * and otherwise it loads the initial data.
     */

    @Override
    public void reloadAdapter() {
        super.reloadAdapter();
        // An empty adapter triggers a fresh initial load instead of just redrawing.
        if (mAdapter.getItemCount() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            initialDataLoaded = false;
            loadInitialData();
        }
    }

    @Override
    public void logEvent(Bundle bundle) {
        ((MainActivity) getActivity()).logFirebaseEvent(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        initToolbar();
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        // Filter (index 0) and refresh (index 1), as enableNewsFilterButton and
        // enableRefreshButton expect them.
        ((MainActivity) getActivity()).inflateToolbarMenu(R.menu.toolbar_menu_news, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                rightToolbarItemAction(item.getItemId());
                return false;
            }
        });
    }
}
