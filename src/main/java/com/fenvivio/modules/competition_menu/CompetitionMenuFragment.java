/*
 * Shows all competitions grouped by pushgroup, placing CompetitionMenuAdapter in a vertical
 * RecyclerView and acting as its click listener. On tablets, onCreateView narrows the list to a
 * share of the display, and onConfigurationChanged works that width out again for the new
 * orientation. A tap passes the competition id to MainActivity, which must be the host activity
 * because it is cast without a check.
 */
package com.fenvivio.modules.competition_menu;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvivio.BaseFragment;
import com.fenvivio.MainActivity;
import com.fenvivio.asian_cup.R;
import com.fenvivio.utils.Utils;

public class CompetitionMenuFragment extends BaseFragment implements CompetitionMenuAdapter.OnClickListener {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private CompetitionMenuAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.competition_menu_layout, null);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.competition_menu_recycler_view);

        // The width is a share of the display. For example, on a 1280x800 display, landscape gives
        // (int)(1280*0.75)=960 and portrait gives (int)(800*0.8)=640.
        if(getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams lp = mRecyclerView.getLayoutParams();
            if(Utils.isLandscape(getActivity()))
                lp.width  = (int) (Utils.getDisplaysLargerMetric(getActivity()) * 0.75);
            else
                lp.width  = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);
            mRecyclerView.setLayoutParams(lp);
        }
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(view.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter reads DataManager at construction, so the list reflects the data present
        // when this view is created.
        mAdapter = new CompetitionMenuAdapter();
        mAdapter.setOnClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Unlike onCreateView, this width change is not limited to tablets.
        ViewGroup.LayoutParams lp = mRecyclerView.getLayoutParams();
        // An orientation that is neither landscape nor portrait leaves the width as it was, but
        // the params are still applied again.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width  = (int) (Utils.getDisplaysLargerMetric(getActivity()) * 0.75);
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.width  = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);
        }
        mRecyclerView.setLayoutParams(lp);
    }

    @Override
    public void onResume() {
        // The title is set on every resume, so coming back to this screen restores it.
        super.onResume();

        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.menu_item_all_competitions));
    }
    @Override
    public void onClick(int competition, boolean select) {
        Log.d("SettingsMenuFragment", "SettingsMenuFragment: select competition " + competition);
        ((MainActivity) getActivity()).showCompetitonFragment(competition, -1, -1);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public String getScreenName() {
        return "competitions-overview";
    }
}
