/*
 * Shows the main settings menu as a RecyclerView backed by SettingsMenuAdapter, using a two-column
 * grid on tablets and a single list otherwise. It is the adapter's OnClickListener. Navigation
 * taps go to MainActivity after the item's fragment name is compared with known fragment class
 * names. Switch toggles are written to SettingsManager at once. A SettingsChangedHandler raises a
 * flag on each switch change; onPause syncs user data once when the flag is set and then clears
 * it.
 */
package com.fenvivio.modules.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvivio.BaseApplication;
import com.fenvivio.BaseFragment;
import com.fenvivio.Config;
import com.fenvivio.Interfaces.SettingsChangedHandler;
import com.fenvivio.MainActivity;
import com.fenvivio.asian_cup.R;
import com.fenvivio.modules.settings.faq.FAQFragment;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.SettingsManager;

import de.infonline.lib.IOLViewEvent;

public class SettingsMenuFragment extends BaseFragment implements SettingsMenuAdapter.OnClickListener {
    private SettingsMenuAdapter mAdapter;
    private RecyclerView        mRecyclerView;
    /**
     * onCreateView creates only one of these two, depending on the tablet flag; the other stays
     * null, and the scroll code checks for that.
     */
    private LinearLayoutManager layoutManager;
    private GridLayoutManager   mLayoutManager;
    /**
     * Raised by the adapter's handler on any switch change and cleared after the sync in onPause.
     */
    private boolean             settingsChanged = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.settings_menu_layout, null);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.settings_menu_recycler_view);




        // On tablets the list is narrowed to 75% of the larger display dimension in landscape, or
        // 80% of the smaller one in portrait. Example: a smaller metric of 1536 gives (int)(0.8 *
        // 1536) = 1228 in portrait, the cast dropping the fraction.
        if (getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams mlp = mRecyclerView.getLayoutParams();
            if (Utils.isLandscape(getActivity())) {

                mlp.width = (int)(0.75 * Utils.getDisplaysLargerMetric(getActivity()));

            } else {

                mlp.width = (int)(0.8 * Utils.getDisplaysSmallerMetric(getActivity()));

            }
            mRecyclerView.setLayoutParams(mlp);
        }

        // Tells RecyclerView that adapter content changes do not change its own size, so it need
        // not re-measure itself on updates.
        mRecyclerView.setHasFixedSize(true);


        if (getResources().getBoolean(R.bool.isTablet)) {
            mLayoutManager = new GridLayoutManager(v.getContext(), 2);
            // Rows that take both spans fill the width; a plain item takes one span, so two of
            // them share a row. The lookup reads mAdapter, which is assigned later in this method.
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // These fixed positions span both columns whatever their view type.
                    if (isFullRow(position)) {
                        return 2;
                    }
                    switch(mAdapter.getItemViewType(position)){
                        case Config.TYPE_HEADER:
                            return 2;
                        case Config.TYPE_ITEM:
                            return 1;
                        case Config.TYPE_ITEM_SWITCH:
                            return 2;
                        default:
                            return -1;
                    }
                }
            });
            mRecyclerView.setLayoutManager(mLayoutManager);
        } else {
            layoutManager = new LinearLayoutManager(v.getContext());
            mRecyclerView.setLayoutManager(layoutManager);
        }


        // Only raises the flag; the sync waits for onPause, so several toggles lead to one sync.
        SettingsChangedHandler settingsChangedHandler = new SettingsChangedHandler() {
            @Override
            public void settingsChanged() {
                settingsChanged = true;
            }
        };



        mAdapter = new SettingsMenuAdapter(SettingsManager.getInstance().getSettingsMainMenu(), settingsChangedHandler, getActivity());
        mAdapter.setOnClickListener(this);
        mRecyclerView.setAdapter(mAdapter);



        Bundle bundle = getArguments();
        //Check if the list should be scrolled down

        if (bundle != null) {
            // getBoolean returns false when the key is absent. The scroll goes to whichever layout
            // manager was created, and the null checks skip the other.
            if (bundle.getBoolean("shouldScroll")) {
                if (mLayoutManager != null) mLayoutManager.scrollToPosition(5);
                if (layoutManager != null) layoutManager.scrollToPosition(5);

            }
        }


        return v;
    }

    /**
     * Hard-coded adapter positions forced to full width in the tablet grid. They index the list
     * the adapter builds, so adding groups or push groups shifts which rows they hit.
     */
    boolean isFullRow(int position) {
        if (position == 17 || position == 18 || position == 19 || position == 22 || position == 23 ) {
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup.LayoutParams mlp = mRecyclerView.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            mlp.width = (int)(0.75 * Utils.getDisplaysLargerMetric(getActivity()));

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            mlp.width = (int)(0.8 * Utils.getDisplaysSmallerMetric(getActivity()));

        }
        mRecyclerView.setLayoutParams(mlp);


    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.settings_header));
        // Rebinds every row so switch rows reread their preference values, picking up changes made
        // while this screen was not showing.
        mAdapter.notifyDataSetChanged();
        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SETTINGS, "Settings view appeared.");
    }

    @Override
    public void onClick(String itemName, String argument) {
        Log.d("SettingsMenuFragment", "SettingsMenuFragment: select item " + itemName + " argument: " + argument);

        // Returns when the fragment is detached, since every branch casts getActivity to
        // MainActivity.
        if (getActivity() == null) return;

        // Names are compared with each fragment class's simple name, and a name that matches none
        // does nothing. For push group rows the argument is the group id as text.
        if (itemName.equals(SettingsPushgroupFragment.class.getSimpleName())) {
            ((MainActivity) getActivity()).showSettingsPushgroupFragment(Integer.parseInt(argument));
        } else if (itemName.equals(LegalNoticeFragment.class.getSimpleName())) {
            ((MainActivity) getActivity()).showLegalNoticeFragment();
        } else if (itemName.equals(FavoritesSettingsFragment.class.getSimpleName())) {
            ((MainActivity) getActivity()).showFavoritesSettingsFragment();
        } else if (itemName.equals(SoundSettingsFragment.class.getSimpleName())) {
            ((MainActivity) getActivity()).showSoundSettingsFragment();
        } else if (itemName.equals(FAQFragment.class.getSimpleName())) {
            ((MainActivity) getActivity()).showFAQFragment();
        } else if (itemName.equals(SupportFragment.class.getSimpleName())) {
            ((MainActivity) getActivity()).showSupportFragment();
        }
        else if (itemName.equals(AgofSwitchFragment.class.getSimpleName())) {
            ((MainActivity) getActivity()).showAGOFSwitchFragment();
        }
        else if (itemName.equals(IABFragment.class.getSimpleName())) {
            ((MainActivity) getActivity()).showFragment(new IABFragment(), IABFragment.class.getName(), null, true, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity) getActivity()).selectMenuItem(R.id.nav_item_settings);
    }

    @Override
    public void onClick(String key, boolean checkValue) {
        Log.d("SettingsMenuFragment", "SettingsMenuFragment: check switch " + key + "[" + checkValue + "]");
        // Written at once; the adapter calls the SettingsChangedHandler after this returns, which
        // leads to the sync in onPause.
        SettingsManager.getInstance().setPrefBoolean(key, checkValue);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Syncs only if a switch changed since the last pause, then clears the flag so a later
        // pause without changes skips the sync.
        if (settingsChanged) {
            SettingsManager.getInstance().syncUserData();
            settingsChanged = false;
        }
    }

    @Override
    public String getScreenName() {
        return "settings-main";
    }
}
