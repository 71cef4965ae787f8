/*
 * Shows the user's favorite competitions as a reorderable grid, and swaps in a separate
 * empty-state list when there are none. onCreateView builds the grid with a column count based on
 * device type, orientation and the classic-layout setting, and attaches a drag helper that sends
 * moves through the adapter. onResume first picks which adapter to show, then asks
 * shouldSyncCompetitions whether to reload. A reload goes through loadData to DataManager.
 * updateData keeps only Competition objects and stores the sync time and language, which the next
 * shouldSyncCompetitions check reads.
 */
package com.fenvivio.modules.favorites;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidnetworking.R;
import com.fenvivio.BaseApplication;
import com.fenvivio.BaseDataFragment;
import com.fenvivio.Config;
import com.fenvivio.MainActivity;
import com.fenvivio.data.Competition;
import com.fenvivio.utils.Utils;
import com.fenvivio.utils.manager.AdsManager;
import com.fenvivio.utils.manager.DataManager;
import com.fenvivio.utils.manager.SettingsManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends BaseDataFragment implements OnStartDragListener, FavoritesAdapter.OnItemMoveListener, FavoritesEmptyAdapter.OnItemClickedListener {

    private static String TAG = "favoritesFrg";

    private GridLayoutManager mLayoutManager;
    private FavoritesAdapter mAdapter;
    /**
     * Created in onCreateView and used by onStartDrag, so a drag can only start once the view
     * exists.
     */
    private ItemTouchHelper mTouchHelper;

    /**
     * Used instead of the grid while no favorites are stored; checkEmptyHomescreen switches
     * between the two.
     */
    private LinearLayoutManager mEmptyLayoutManager;
    private FavoritesEmptyAdapter mEmptyAdapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setTitle(getResources().getString(R.string.app_name));

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Pull-to-refresh is off; reloads on this screen are started from syncCompetitions in
        // onResume.
        mSwipeRefreshLayout.setEnabled(false);

        /** set layout manager depending on layout configuration*/
        int numberOfColumns = 2;
        // Phones get 2 columns. Tablets get 3 in portrait and 4 in any other orientation.
        if (getResources().getBoolean(com.fenvivio.asian_cup.R.bool.isTablet)) {
            int orientation = getResources().getConfiguration().orientation;
            numberOfColumns = orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 4;
        }
        if (SettingsManager.getInstance().isClassicLayoutEnabled()) {
            // Integer division adds half the count, rounded down: 2 becomes 3, 3 becomes 4, 4
            // becomes 6.
            numberOfColumns += numberOfColumns / 2;
        }

        /** set layout manager for main list on homescreen */
        mLayoutManager = new GridLayoutManager(view.getContext(), numberOfColumns);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter gets this fragment as its drag starter and click target through
        // OnStartDragListener.
        mAdapter = new FavoritesAdapter(this,SettingsManager.getInstance().isClassicLayoutEnabled());
        // The stored favorites are shown at once, before any reload finishes.
        List<Competition> competitions = DataManager.getInstance().getFavoriteCompetitions();

        mAdapter.setData(competitions);
        mAdapter.setOnItemMoveListener(this);
        mRecyclerView.setAdapter(mAdapter);


        /** callback for repositioning elements on homescreen */
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAdapter);
        // The callback passes each drag move to mAdapter by adapter position.
        mTouchHelper = new ItemTouchHelper(callback);
        mTouchHelper.attachToRecyclerView(mRecyclerView);

        // Taps on the empty state come back through onItemClicked.
        mEmptyAdapter = new FavoritesEmptyAdapter(this);
        mEmptyLayoutManager = new LinearLayoutManager(getActivity());

        return view;
    }


    /**
     * Nothing happens until the base class has a completion handler. DataManager reports the
     * reloaded competitions to that handler.
     */
    public void loadData(boolean refreshIndicator, boolean showCacheHint, boolean withDelay) {
        if (loadingCompletionHandler != null) {
            Log.d(TAG, "start loading data");
            super.loadData(refreshIndicator, showCacheHint, withDelay);
            DataManager.getInstance().reloadCompetitions(loadingCompletionHandler);
        }

    }

    /**
     * On a failed load only the no-data text is hidden; the adapter keeps the data it already had.
     */
    public void errorLoading() {
        mTextView.setVisibility(View.GONE);
    }

    public void updateData(List<Object> dataArray, boolean loadedFromCache, Bundle resultBundle) {
        super.updateData(dataArray, loadedFromCache, resultBundle);
        // Storing the current language makes the languageChanged check in shouldSyncCompetitions
        // false until the language changes again.
        Utils.setLastSyncLanguage(Utils.getLanguage());
        try {
            List<Competition> competitions = new ArrayList<Competition>();
            for (Object comp : dataArray) {
                // The exact class is compared, so subclasses of Competition and any other objects
                // are left out.
                if (comp.getClass().equals(Competition.class)) {
                    competitions.add((Competition) comp);
                }
            }

            mAdapter.setData(competitions);
            // The empty state, if shown, keeps its linear layout manager.
            mRecyclerView.setLayoutManager(mRecyclerView.getAdapter() == mEmptyAdapter ? mEmptyLayoutManager : mLayoutManager);
            // This timestamp is the starting point for the interval check in
            // shouldSyncCompetitions. It is written only if the steps above did not throw.
            Utils.setLastActionTime(Config.PREFS_KEY_LAST_COMPETITIONS_SYNC, Utils.getUtcTimestamp(BaseApplication.getContext()), BaseApplication.getContext());
            Log.d(TAG, "data updated");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public GridLayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is chosen before the sync starts. updateData later swaps only the layout
        // manager, not the adapter.
        checkEmptyHomescreen();
        syncCompetitions();
    }

    private void checkEmptyHomescreen() {
        try {
            // The empty-state list uses its own linear layout manager, the favorites the grid.
            if (isEmpty()) {
                mRecyclerView.setAdapter(mEmptyAdapter);
                mRecyclerView.setLayoutManager(mEmptyLayoutManager);
            } else {
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.setLayoutManager(mLayoutManager);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads DataManager, not the adapter, so the result reflects the stored favorites.
     */
    private boolean isEmpty() {
        List<Competition> competitions = DataManager.getInstance().getFavoriteCompetitions();
        return competitions.size() == 0;
    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onClick(int competitionId,boolean openTable)  {
        // The interstitial is requested before navigating, and the competition screen opens with
        // -1 for both other arguments.
        AdsManager.getInstance().showInterstitial();
        ((MainActivity)getActivity()).showCompetitonFragment(competitionId, -1,-1);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only tablets change their span count here; phones keep what onCreateView set. In classic
        // layout 3 becomes 4 and 4 becomes 6, and the grid is updated in place.
        super.onConfigurationChanged(newConfig);

        /**check for tablet */
        if (getResources().getBoolean(com.fenvivio.asian_cup.R.bool.isTablet)) {
            int orientation = newConfig.orientation;
            int numberOfColumns = 0;

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                numberOfColumns = 3;
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                numberOfColumns = 4;
            }
            if (SettingsManager.getInstance().isClassicLayoutEnabled()) {
                numberOfColumns += numberOfColumns / 2;
            }
            mLayoutManager.setSpanCount(numberOfColumns);
        }
    }

    public void syncCompetitions() {
        boolean reload = shouldSyncCompetitions();
        if (reload) {
            // Reloads with no refresh indicator, no cache hint and no delay.
            loadData(false, false,false);
        }
    }

    /**
     * Returns true when the competition data is invalid, the configured number of hours has
     * passed, or the language differs from the last sync. For example, 12 hours gives a threshold
     * of 12 × 3600 = 43200, so the timestamps are compared in seconds.
     */
    public boolean shouldSyncCompetitions() {
        long hoursBetweenSyncs = FirebaseRemoteConfig.getInstance().getLong(Config.REMOTE_CONFIG_HOURS_COMP_SYNC);
        boolean timePassed = (Utils.getUtcTimestamp(BaseApplication.getContext()) - Utils.getLastActionTime(Config.PREFS_KEY_LAST_COMPETITIONS_SYNC, BaseApplication.getContext())) > hoursBetweenSyncs * 60L * 60L;
        boolean languageChanged =! Utils.getLanguage().equals( Utils.getLastSyncLanguage());

        if(languageChanged){
            // The news filter is reset on every check while the language differs, until updateData
            // stores the new language.
            Utils.resetUsersSelectedNewsFilter();
        }


        if (DataManager.getInstance().hasValidCompetitionData() && !timePassed &&false== languageChanged) {
            Log.d(TAG, "should not reload data");
            return false;
        } else {
            Log.d(TAG, "should reload data ");
            return true;
        }
    }

    @Override
    public void onItemMoved(List<Competition> moveItems) {
        ((MainActivity) getActivity()).sendChangedFavoritesToWear(moveItems);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        // Adds the toolbar menu only while the fragment is attached to an activity.
        if(getActivity()!=null){
            ((MainActivity)getActivity()).inflateToolbarMenu(com.fenvivio.asian_cup.R.menu.toolbar_menu_add,onToolbarItemClickListener);
        }
    }

    @Override
    public void onItemClicked() {
        ((MainActivity) getActivity()).showFavoritesSettingsFragment();
    }

    @Override
    public String getScreenName() {
        return "homescreen";
    }
}
