/*
 * Base for fragments that show a list in a RecyclerView inside a SwipeRefreshLayout, with a load
 * status, a no-data text and timed reloads. Callers start a load with loadData, and the result
 * comes back through loadingCompletionHandler, which hides the spinner, sets status and calls
 * finishedLoading or errorLoading; finishedLoading passes the data to the updateData hook. A
 * one-second Runnable on reloadHandler is started in onResume and removed in onPause, onStop and
 * onDestroy. It calls timerTick, which reloads once refreshRate seconds have passed since the last
 * successful load. Native ads are stored by list position.
 */
package com.fenvivio;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvivio.Interfaces.LoadingCompletionHandler;
import com.fenvivio.Interfaces.NativeAdHandler;
import com.fenvivio.asian_cup.R;
import com.intentsoftware.addapptr.ad.NativeAdData;

import java.util.ArrayList;
import java.util.List;

public class BaseDataFragment extends BaseFragment implements NativeAdHandler {

    public RecyclerView mRecyclerView;
    public boolean initialDataLoaded;
    /**
     * Set after the first successful load. Later results then wait 200 ms, and errors leave the
     * no-data text hidden.
     */
    boolean hasData = false;
    /**
     * Holds IS_LOADING, FINISHED_LOADING or ERROR_LOADING. It starts at 0, so the first loadData
     * call is never rejected.
     */
    public int status;
    public TextView mTextView;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public LoadingCompletionHandler loadingCompletionHandler;
    /**
     * Auto-refresh interval in seconds, read from the "refreshTime" metadata. The default -1, or
     * any value not above zero, turns auto-refresh off.
     */
    int refreshRate = -1;
    private Handler reloadHandler;
    /**
     * Last whole second that timerTick handled, so a second tick within the same second does
     * nothing.
     */
    public long lastTick = 0;
    /**
     * Epoch seconds of the last finishedLoading call, the base for the auto-refresh interval.
     */
    private long lastRefresh;
    private boolean showCacheHint;
    private List<NativeAdData> nativeAds = new ArrayList<>();
    public static String TAG = "BaseDataFrg";
    public static int IS_LOADING = 1;
    public static int FINISHED_LOADING = 2;
    public static int ERROR_LOADING = 3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.base_data_fragment_layout, null);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.parent_recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(rootView.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mTextView = (TextView) rootView.findViewById(R.id.textview_no_data);
        mTextView.setVisibility(View.GONE);

        // Both outcomes hide the spinner and move status away from IS_LOADING; that change is what
        // lets the next loadData call go ahead.
        loadingCompletionHandler = new LoadingCompletionHandler() {
            @Override
            public void onCompletion(List<Object> data, boolean isFromCache, Bundle metaData) {
                hideRefreshIndicator();
                status = FINISHED_LOADING;
                finishedLoading(data, isFromCache, metaData);
            }

            @Override
            public void onError() {
                hideRefreshIndicator();
                status = ERROR_LOADING;
                errorLoading();
            }
        };

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });

        // Until this runs reloadHandler is null, so stopTimer and the tick Runnable skip
        // scheduling.
        reloadHandler = new Handler();

        return rootView;
    }

    public String TAG() {
        return TAG;
    }

    /**
     * Only marks a load as started and may show the spinner; the data must arrive through
     * loadingCompletionHandler. While status is IS_LOADING every call is dropped, though
     * showCacheHint is still overwritten first.
     */
    public void loadData(boolean refreshIndicator, boolean showCacheHint, final boolean withDelay) {
        this.showCacheHint = showCacheHint;
        if (status == IS_LOADING) {
            Log.d(TAG(), TAG() + ": still loading -> canceled loading data");
            return;
        }
        final int duration = withDelay ? 500 : 0;
        status = IS_LOADING;
        if (refreshIndicator && mSwipeRefreshLayout != null) {
            // The spinner shows after 0 or 500 ms, and only if the load is still running then, so
            // a load that ends within the delay never shows it.
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (status == IS_LOADING) {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                }
            }, duration);
        }
    }

    public void finishedLoading(final List<Object> data, final boolean isfromCache, final Bundle metaData) {

        // Without metaData the previous refreshRate is kept.
        if (metaData != null) {
            refreshRate = metaData.getInt("refreshTime", -1);
        }

        mTextView.setVisibility(View.GONE);
        // The first result is applied at once and later ones after 200 ms, because hasData is set
        // only after this check.
        if (hasData) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateData(data, isfromCache, metaData);
                }
            }, 200);
        } else {
            updateData(data, isfromCache, metaData);
        }
        hasData = true;
        // Restarts the refresh clock: with refreshRate 30 and a load finishing at second 1000, the
        // next auto-refresh starts on the first tick at or after 1030.
        setLastRefresh();
    }

    public void updateData(List<Object> data, boolean isfromCache, Bundle metaData) {

    }

    /**
     * The no-data text appears only if nothing was ever loaded; earlier data stays on screen.
     * lastRefresh is not updated, so a due auto-refresh stays due and the next tick tries again.
     */
    public void errorLoading() {
        if (!hasData) {
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG(), TAG() + ": ON RESUM");

        startTimer();

    }

    @Override
    public void onPause() {
        Log.d(TAG(), TAG() + ": ON PAUSE");
        stopTimer();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getArguments() != null && getArguments().getBoolean("shouldLoadInitialData")) {
            loadInitialData();
        }
    }

    @Override
    public void onStop() {
        stopTimer();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    public void stopTimer() {
        try {
            if (reloadHandler != null) {
                reloadHandler.removeCallbacks(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing pending callbacks first keeps only one tick chain. The first tick runs right away,
     * then the Runnable re-posts itself every 1000 ms.
     */
    public void startTimer() {
        try {
            stopTimer();
            runnable.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from timerTick are caught so the next tick is still posted.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
               timerTick();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (reloadHandler != null) {
                reloadHandler.postDelayed(this, 1000);
            }
        }
    };

    public void setLastRefresh() {
        lastRefresh = System.currentTimeMillis() / 1000;
    }

    public void timerTick() {
        // Ticks are ignored while the fragment is not marked visible to the user.
        if (!getUserVisibleHint()) {
            return;
        }
        // Epoch seconds; comparing them with lastTick drops repeat ticks inside one second.
        long ts = System.currentTimeMillis() / 1000;
        if (lastTick == ts) {
            return;
        }

        Log.d(TAG(), TAG() + ": tick [" + ts + "]");

        // refresh after x seconds
        if (ts >= lastRefresh + refreshRate && refreshRate > 0) {
            // loadData rejects calls while status is IS_LOADING, so a slow load is not restarted
            // on every tick.
            Log.d(TAG(), TAG() + ": autorefresh data (" + refreshRate + "s)");
            loadData(false, false, false);
        }
        lastTick = ts;
    }

    @Override
    public void setNativeAd(NativeAdData adData, int position) {
        try {
            // At size 2, position 2 appends and position 1 replaces. Position 5 makes add throw
            // IndexOutOfBoundsException, which is caught, so that ad is dropped.
            if (nativeAds.size() <= position) {
                nativeAds.add(position, adData);
            } else {
                nativeAds.set(position, adData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public NativeAdData getNativeAd(int position) {
        // Returns null for a negative position or one with no stored ad.
        if (position < 0 || nativeAds.size() <= position) {
            return null;
        }
        return nativeAds.get(position);
    }

    /**
     * Passes false for the indicator because the swipe gesture already shows SwipeRefreshLayout's
     * spinner; the toolbar variant passes true. Both then record a page view through
     * BaseApplication.
     */
    public void onSwipeRefresh() {
        loadData(false, true, false);
        BaseApplication.trackPageView();
    }

    public void onToolbarRefresh() {
        loadData(true, true, false);
        BaseApplication.trackPageView();
    }


    /**
     * Posted to the view so the change runs on its UI thread.
     */
    public void hideRefreshIndicator() {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * Only the first call loads, with the spinner and the 500 ms delay; later calls go to the
     * reloadAdapter hook.
     */
    public void loadInitialData() {
        if (!initialDataLoaded) {
            initialDataLoaded = true;
            loadData(true, true, true);
        } else {
            reloadAdapter();
        }
    }

    public void reloadAdapter() {

    }
}
