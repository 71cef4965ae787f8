/*
 * Shows the competition overview as a grid in which group cards share a row and the knockout card
 * and ad cards span the full width. onCreateView inflates the layout, then builds a
 * GridLayoutManager whose column count depends on device type, orientation and the classic-layout
 * setting. It then creates the parent adapter with this fragment as analytics handler and as both
 * click listeners. A tap on a group or on a round shows an interstitial, tracks a page view and
 * asks MainActivity to open the competition view for that group or round. On tablets, rotation
 * changes the column count in place without rebuilding the list.
 */
package com.fenvivio.modules.competition_schedule;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvivio.BaseApplication;
import com.fenvivio.BaseDataFragment;
import com.fenvivio.Config;
import com.fenvivio.Interfaces.FirebaseAnalyticsHandler;
import com.fenvivio.MainActivity;
import com.fenvivio.asian_cup.R;
import com.fenvivio.utils.manager.AdsManager;
import com.fenvivio.utils.manager.SettingsManager;

import de.infonline.lib.IOLViewEvent;

public class CompetitionScheduleFragment extends BaseDataFragment implements CompetitionScheduleParentAdapter.OnClickListener, CompetitionScheduleChildAdapter.OnChildClickListener, FirebaseAnalyticsHandler {

    private final static String TAG = "CompetitionSchedule";
    private int spanCount;
    private CompetitionScheduleParentAdapter mAdapter;
    public RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private View rootView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null root means the root's layout_ attributes are not applied against
        // the container.
        rootView = inflater.inflate(R.layout.competition_schedule_layout, null);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.competition_menu_recycler_view);
        // Only phones mark the list as fixed size; tablets leave it off.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            mRecyclerView.setHasFixedSize(true);
        }

        setUpLayoutManagers(rootView);

        return rootView;

    }

    private void setUpLayoutManagers(View view) {
        // 2 is the phone default. getSpanCount changes the field only on tablets and then builds
        // on its current value, so this assignment must come first.
        spanCount = 2;

        spanCount = getSpanCount();

        mLayoutManager = new GridLayoutManager(view.getContext(), spanCount);
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        // Full-width kinds take every column and group cards take one, so with 3 columns three
        // groups fill a row. The count is read from the manager, which keeps full-width cards
        // correct after setSpanCount on rotation.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mAdapter != null)
                    switch (mAdapter.getItemViewType(position)) {
                        case Config.CARD_AD_BANNER: // promotion banner
                        case Config.CARD_AD_LARGE: // large native ad
                        case Config.CARD_ROUND: // knockout rounds card
                            return mLayoutManager.getSpanCount();
                        case Config.CARD_GROUP: // group card
                            return 1;
                        default:
                            return -1;
                    }
                else
                    return -1;
            }
        });
        mLayoutManager.requestLayout();
        mRecyclerView.setLayoutManager(mLayoutManager);

        // mAdapter is assigned only here, after the lookup already exists, which is why the lookup
        // checks it for null.
        mAdapter = new CompetitionScheduleParentAdapter(getContext(), this);
        mAdapter.setOnChildClickListener(this);
        mAdapter.setOnClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

    }


    /**
     * Writes to the field as well as returning it. Integer division gives the classic layout an
     * extra half: phone 2 becomes 3, tablet portrait 3 becomes 4, tablet landscape 4 becomes 6.
     */
    private int getSpanCount() {
        if (getResources().getBoolean(R.bool.isTablet)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                spanCount = 3;
            } else {
                spanCount = 4;
            }
        }

        if (SettingsManager.getInstance().isClassicLayoutEnabled()) {
            spanCount += spanCount / 2;
        }
        return spanCount;
    }

    @Override
    public void initToolbar() {
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(int groupNumber, int tabToShow, Boolean forFinalRounds, String title) {
        Log.d(TAG, "CompetitionSchedule:  open group with id " + groupNumber);
        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT, "Competition matches view appeared.");
        AdsManager.getInstance().showInterstitial();
        // The null check skips taps that arrive after the fragment is detached; the cast expects
        // MainActivity as host.
        if (getActivity() != null)
            ((MainActivity) getActivity()).showCompetitonFragment(Config.COMPETITION_ID, groupNumber, -1, tabToShow, forFinalRounds, title);

    }

    @Override
    public void onChildClick(int roundNumber, String roundName) {
        Log.d(TAG, "CompetitionSchedule:  open round with id: " + roundNumber);
        AdsManager.getInstance().showInterstitial();
        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT, "Competition matches view appeared.");
        if (getActivity() != null)
            ((MainActivity) getActivity()).showCompetitonFragment(Config.COMPETITION_ID, -1, roundNumber, 1, true, roundName);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only tablets change their column count on rotation. Phones keep the count from setup.
        // The classic layout keeps its extra half, as in getSpanCount: 4 or 6 columns.
        if (getResources().getBoolean(R.bool.isTablet)) {
            boolean classic = SettingsManager.getInstance().isClassicLayoutEnabled();
            // Orientations other than portrait and landscape leave the column count as it was.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mLayoutManager.setSpanCount(classic ? 4 : 3);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mLayoutManager.setSpanCount(classic ? 6 : 4);
            }
        }
    }

    /**
     * Calls the host without a null check, so it works only while the fragment is attached to a
     * MainActivity.
     */
    @Override
    public void logEvent(Bundle bundle) {
        ((MainActivity) getActivity()).logFirebaseEvent(bundle);
    }

    @Override
    public String getScreenName() {
        return "competitions-overview";
    }

}
