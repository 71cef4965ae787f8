/*
 * Hosts the favourites settings list. It builds a FavoritesSettingsAdapter, registers itself as
 * the adapter's listener, and saves each checkbox change through SettingsManager before asking
 * MainActivity to send the favourites to the wearable. On tablets the list is narrowed to a share
 * of the display, at creation and again on rotation.
 */
package com.fenvivio.modules.settings;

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
import com.fenvivio.utils.manager.SettingsManager;

public class FavoritesSettingsFragment extends BaseFragment implements FavoritesSettingsAdapter.OnClickListener {

    private RecyclerView mRecyclerView;
    private FavoritesSettingsAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_menu_layout, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.settings_menu_recycler_view);
        // On tablets, landscape uses 75% of the larger display dimension and portrait 80% of the
        // smaller. A 1280 by 800 display gives 960 in landscape and 640 in portrait; the int cast
        // drops any fraction.
        if (getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
            if (Utils.isLandscape(getActivity())) {
                params.width = (int) (Utils.getDisplaysLargerMetric(getActivity()) * 0.75);
            } else {
                params.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);
            }
            mRecyclerView.setLayoutParams(params);
        }

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(view.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new FavoritesSettingsAdapter();
        mAdapter.setOnClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        return view;
    }

    /**
     * Reapplies the tablet widths on rotation, on tablets only. Phones and an undefined
     * orientation keep the previous width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = (int) (Utils.getDisplaysLargerMetric(getActivity()) * 0.75);
        } else if (isTablet && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);
        }
        mRecyclerView.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        // Resets the activity title on every resume, so it is back whenever this screen returns to
        // the front.
        super.onResume();
        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.settings_favorites_header));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(int competitionId, boolean isSet) {
        Log.d("SettingsFavFragment", "SettingsFavFragment: select competition with id : " + competitionId + " [" + isSet + "]");
        SettingsManager.getInstance().setFavoriteCompetition(competitionId, isSet);
        ((MainActivity) getActivity()).sendFavoritesToWear();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Returns the screen name for the current fragment instance.
     */
    @Override
    public String getScreenName() {
        return " settings-favorites_customize";
    }

    @Override
    public boolean isLowLevelFragment() {
        return true;
    }

}
