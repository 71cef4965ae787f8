/*
 * Shows recommendations from DataManager in a vertical list with pull-to-refresh. onCreateView
 * inflates its own layout and sets the inherited recycler view, refresh layout and no-data text
 * itself. It then installs a completion handler that stops the spinner, records the status and
 * passes results to finishedLoading or errorLoading. loadData does nothing without that handler,
 * so it must be set before the first loadData at the end of onCreateView. On tablets the refresh
 * layout is narrowed to a fraction of the display, and this is recomputed when the orientation
 * changes.
 */
package com.fenvivio.modules.recommendations;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvivio.BaseDataFragment;
import com.fenvivio.Interfaces.FirebaseAnalyticsHandler;
import com.fenvivio.Interfaces.LoadingCompletionHandler;
import com.fenvivio.MainActivity;
import com.fenvivio.asian_cup.R;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.DataManager;

import java.util.List;

public class RecommendationsFragment extends BaseDataFragment implements FirebaseAnalyticsHandler {

    private RecommendationsAdapter mAdapter;
    private GridLayoutManager mLayoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.recommendations_layout, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.parent_recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);



        // The fragment passes itself for both handler arguments.
        this.mAdapter = new RecommendationsAdapter(this, this,getActivity());
        mRecyclerView.setAdapter(mAdapter);

        // The list's own size does not depend on its contents, so the RecyclerView can skip
        // re-measuring itself when items change.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(view.getContext());
        mRecyclerView.setLayoutManager(llm);

        mTextView = (TextView) view.findViewById(R.id.textview_no_data);
        // Hidden at first; the base class decides later whether to show it.
        mTextView.setVisibility(View.GONE);

        loadingCompletionHandler = new LoadingCompletionHandler() {
            @Override
            public void onCompletion(final List<Object> dataArray, final boolean loadedFromCache, final Bundle bundle) {
                // View.post runs the spinner change on the UI thread, whatever thread calls back.
                // The status and result handling below run right away on the calling thread.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });

                status = FINISHED_LOADING;
                finishedLoading(dataArray, loadedFromCache, bundle);
            }

            @Override
            public void onError() {
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
                status = ERROR_LOADING;
                errorLoading();
            }
        };

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A user pull reloads without an extra indicator or delay, since the
                        // refresh layout already shows its own spinner.
                        loadData(false, false, false);
                    }
                }
        );



        /** check for tablet */
        if(getResources().getBoolean(R.bool.isTablet)){
            // For example, a larger display side of 1280 gives a width of 960 in landscape, and a
            // smaller side of 800 gives 640 in portrait.
            final ViewGroup.LayoutParams params = mSwipeRefreshLayout.getLayoutParams();
            if(Utils.isLandscape(getActivity())){
                params.width = (int)(Utils.getDisplaysLargerMetric(getActivity() ) * 0.75 );
            }else{
                params.width = (int)(Utils.getDisplaysSmallerMetric(getActivity() ) * 0.80 );
            }
            mSwipeRefreshLayout.setLayoutParams(params);
        }

        // The first load shows the indicator and is delayed. It depends on
        // loadingCompletionHandler, which is set above.
        loadData(true,false,true);
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ViewGroup.LayoutParams params = mSwipeRefreshLayout.getLayoutParams();
        // Only tablets are narrowed, as in onCreateView; phones and an undefined orientation keep
        // the previous width.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if(isTablet && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            params.width = (int)(Utils.getDisplaysLargerMetric(getActivity() ) * 0.75 );
        }else if(isTablet && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            params.width = (int)(Utils.getDisplaysSmallerMetric(getActivity() ) * 0.80 );
        }
        mSwipeRefreshLayout.setLayoutParams(params);
        // Rebinds the items so they are redrawn at the new width.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadData(boolean refreshIndicator, boolean showCacheHint, boolean withDelay){

        if (loadingCompletionHandler != null) {
            // No cache hint for recommendations, whatever the caller passes.
            super.loadData(refreshIndicator, false, withDelay);
            // The result reaches loadingCompletionHandler, which passes it on to finishedLoading
            // or errorLoading.
            DataManager.getInstance().getRecommendations(loadingCompletionHandler);
        }

    }
    @Override
    public void updateData(List<Object> dataArray, boolean loadedFromCache, Bundle resultBundle) {
        super.updateData(dataArray, loadedFromCache, resultBundle);
        // The whole list is passed on; items that are not recommendations show as empty cards.
        mAdapter.setData(dataArray);
    }


    @Override
    public void onResume() {
        // The title is set on every resume, so coming back to this screen restores it.
        super.onResume();
        ((MainActivity)getActivity()).setTitle(getResources().getString(R.string.recommendations_header));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void logEvent(Bundle bundle) {
        ((MainActivity) getActivity()).logFirebaseEvent(bundle);
    }

    @Override
    public String getScreenName() {
        return "recommendations";
    }
}
