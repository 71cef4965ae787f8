/*
 * Shows the ad-free purchase screen. It fills an IABAdapter with IABManager's items and, as the
 * adapter's click listener, turns a buy tap into an IABManager purchase for the chosen product id.
 */
package com.fenvivio.modules.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvivio.BaseFragment;
import com.fenvivio.Interfaces.OnItemClickListener;
import com.fenvivio.MainActivity;
import com.fenvivio.asian_cup.R;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.IABManager;

public class IABFragment extends BaseFragment implements OnItemClickListener {

    private static String TAG = "IABFrg";

    private RecyclerView mRecyclerView;
    private IABAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.iab_layout, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.settings_menu_recycler_view);
        // Tablets get 80% of the smaller display dimension in either orientation, so a 1280 by 800
        // display gives 640. No rotation handling recalculates it.
        if (getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
            params.width = (int) (Utils.getDisplaysSmallerMetric(getActivity()) * 0.8);
            mRecyclerView.setLayoutParams(params);
        }
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(view.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new IABAdapter(getActivity());
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // Loaded once per view creation, after the listener is registered. setData applies the
        // ad-free check, so during an active period only the status card appears.
        mAdapter.setData(IABManager.getInstance().getIabItems());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.settings_item_ad_free));
    }

    @Override
    public void onClick(int type, Bundle data) {
        String productId = data.getString("sku");
        IABManager.getInstance().buyItem(productId, getActivity());
    }

    /**
     * Returns the screen name for the current fragment instance.
     */
    @Override
    public String getScreenName() {
        return "settings-ad_free";
    }

    @Override
    public boolean isLowLevelFragment() {
        return true;
    }
}
