/*
 * Screen listing FAQ groups, built on the base data fragment's loading flow. onCreateView wires
 * the recycler view and the parent adapter, installs a completion handler that records the load
 * status and passes results to the base class, then starts a load. loadData asks the data manager
 * for FAQ data with that handler, and updateData hands the results to the adapter. Taps on a
 * question and on the support card come back through the two onClick methods, which ask the main
 * activity to open the answer or the support screen.
 */
package com.fenvivio.modules.settings.faq;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvivio.BaseDataFragment;
import com.fenvivio.Interfaces.LoadingCompletionHandler;
import com.fenvivio.MainActivity;
import com.fenvivio.asian_cup.R;
import com.fenvivio.utils.manager.DataManager;

import java.util.ArrayList;
import java.util.List;

public class FAQFragment extends BaseDataFragment
        implements FAQChildAdapter.OnItemClickListener, FAQParentAdapter.OnSupportClickListener {

    private static String TAG = "FAQFrg";

    private FAQParentAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters from the container are not applied to the
        // root view.
        View viewLayout = inflater.inflate(R.layout.faq_layout, null);

        // mRecyclerView and mTextView are base class fields, set here because this override does
        // not call the base onCreateView.
        mRecyclerView = (RecyclerView) viewLayout.findViewById(R.id.parent_recycler_view);
        mAdapter = new FAQParentAdapter();
        mAdapter.setOnClickListener(this);
        mAdapter.setOnSupportClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(viewLayout.getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mTextView = (TextView) viewLayout.findViewById(R.id.textview_no_data);
        mTextView.setVisibility(View.GONE);

        // Must exist before loadData below, because loadData passes it to the data manager.
        loadingCompletionHandler = new LoadingCompletionHandler() {
            @Override
            public void onCompletion(final List<Object> dataList, final boolean fromCache, Bundle bundle) {
                status = FINISHED_LOADING;
                finishedLoading(dataList, fromCache, bundle);
            }

            @Override
            public void onError() {
                status = ERROR_LOADING;
                errorLoading();
            }
        };

        // Runs on every view creation, so coming back to this screen reloads the FAQ list.
        loadData(true, true, true);

        return viewLayout;
    }

    public void clearData() {
        // Passes an empty list, but the parent adapter still appends its support card, so one card
        // remains.
        mAdapter.setData(new ArrayList<Object>(), false);
    }

    @Override
    public void loadData(boolean refreshIndicator, boolean showCacheHint, boolean withDelay) {
        super.loadData(refreshIndicator, showCacheHint, withDelay);
        DataManager.getInstance().getFAQData(loadingCompletionHandler);
    }

    @Override
    public void updateData(List<Object> dataList, boolean fromCache, Bundle bundle) {
        super.updateData(dataList, fromCache, bundle);
        // Runs after super.updateData; the adapter then takes the groups and adds the support card
        // after them.
        mAdapter.setData(dataList, fromCache);
    }

    @Override
    public void initToolbar() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes the fragment is attached to a MainActivity; getActivity returns null
        // when the fragment is detached.
        MainActivity activity = (MainActivity)getActivity();
        activity.setTitle(getResources().getString(R.string.settings_item_faq));
    }

    @Override
    public boolean isLowLevelFragment() {
        return true;
    }

    @Override
    public void onClick(String data) {
        MainActivity activity = (MainActivity)getActivity();
        activity.showFAQAnswerFragment(data);
    }

    @Override
    public String TAG() {
        return TAG;
    }

    /**
     * Handles taps on the support card, while the other onClick handles question taps and receives
     * the answer text.
     */
    @Override
    public void onClick() {
        MainActivity activity = (MainActivity)getActivity();
        activity.showSupportFragment();
    }
}
