/*
 * Stadium list screen that also drives the detail pane on tablets. onCreateView takes its layout
 * from the base class, finds an existing StadiumInfoFragment, sets up a grid and adapter, hooks
 * pull-to-refresh and starts a load. loadData hands the base class's completion handler to the
 * data manager for venues, and updateData fills the adapter and, on the first load, the pane. A
 * tap either updates the pane in place or asks the activity to open the stadium screen.
 */
package com.fenvivio.modules.stadiums;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvivio.BaseApplication;
import com.fenvivio.BaseDataFragment;
import com.fenvivio.Config;
import com.fenvivio.MainActivity;
import com.fenvivio.asian_cup.R;
import com.fenvivio.data.StadiumInfo;
import com.fenvivio.utils.manager.DataManager;

import de.infonline.lib.IOLViewEvent;

import java.util.List;

public class StadiumListFragment extends BaseDataFragment implements StadiumListAdapter.OnClickListener {

    StadiumListAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    StadiumInfoFragment infoFragment;
    private boolean firstView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the base class's layout; mRecyclerView and mSwipeRefreshLayout below are base
        // fields that must be set once this call returns.
        View viewLayout = super.onCreateView(inflater, container, savedInstanceState);

        // Looks for a StadiumInfoFragment among the activity's fragments. The last match wins, and
        // the field stays null if none is found. Without one, tablets fill no detail pane and open
        // the stadium screen on a tap, as phones do.
        List<Fragment> fragmentList = getActivity().getSupportFragmentManager().getFragments();

        for(Fragment fragment : fragmentList) {
            if(fragment.getClass().getName().equals(StadiumInfoFragment.class.getName())) {
                infoFragment = (StadiumInfoFragment)fragment;
            }
        }

        // Reset on each view creation, so the pane is filled with the first stadium again after
        // the view is recreated.
        firstView = true;

        // use a grid layout manager, single column on tablets
        int spanCount = 2;
        // Example: phones get two columns, tablets one.
        if(getResources().getBoolean(R.bool.isTablet)) {
            spanCount = 1;
        }
        mLayoutManager = new GridLayoutManager(viewLayout.getContext(), spanCount);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new StadiumListAdapter();
        mAdapter.setOnClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The flags passed here have no effect, because the loadData override
                        // below always calls super with its own values.
                        loadData(true, true, true);
                    }
                }
        );

        loadData(true, false, true);

        return viewLayout;
    }

    @Override
    public void loadData(boolean refreshIndicator, boolean showCacheHint,
                         boolean withDelay) {
        // Skips the load while the base class's completion handler is null; this fragment never
        // creates one itself.
        if (loadingCompletionHandler == null) {
            return;
        }
        // The caller's flags are not used: the base load always gets refreshIndicator true,
        // showCacheHint false and withDelay true.
        super.loadData(true, false, true);

        DataManager.getInstance().getVenues(loadingCompletionHandler);
    }

    @Override
    public void updateData(List<Object> dataList, boolean fromCache, Bundle bundle) {
        super.updateData(dataList, fromCache, bundle);
        // The adapter takes the stadium list from the first element of dataList, the same element
        // read below.
        mAdapter.setData(dataList);

        // Runs once per view creation and only on tablets with a detail pane, putting the first
        // stadium in the pane. An empty stadium list leaves the pane as it is until a load brings
        // stadiums.
        if(getActivity() != null && getResources().getBoolean(R.bool.isTablet) && infoFragment != null && firstView) {
            // dataList must hold a List of StadiumInfo at index 0; the cast is unchecked.
            List<StadiumInfo> infoList = (List<StadiumInfo>)dataList.get(0);

            if (!infoList.isEmpty()) {
                infoFragment.updateStadiumData(infoList.get(0));
                // updateStadiumData only stores values, so loadData is needed to redraw the pane.
                infoFragment.loadData(true, true, true);
                firstView = false;
            }
        }
    }

    @Override
    public void initToolbar() {
        super.initToolbar();

        // Any failure here, such as a host that is not MainActivity, is printed and the toolbar is
        // left without the refresh menu.
        try {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.inflateToolbarMenu(R.menu.toolbar_menu_refresh, onToolbarItemClickListener);
        } catch(Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * Every right toolbar item, whatever its index, triggers a refresh.
     */
    @Override
    public void rightToolbarItemAction(int i) {
        onToolbarRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports a page view each time the screen resumes; a stadium tap reports the same event.
        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT, "Others appeared.");

        if(getActivity() != null) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.setTitle(getResources().getString(R.string.menu_item_stadiums));
        }
    }

    @Override
    public void onClick(int position) {
        // The position is the one captured when the card was bound, and it indexes the adapter's
        // current list.
        StadiumInfo stadiumInfo = mAdapter.getData(position);

        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT, "Others appeared.");

        if(getActivity() != null) {
            // Tablets with a side pane update it in place; otherwise the stadium screen opens.
            if(getResources().getBoolean(R.bool.isTablet) && infoFragment != null) {
                infoFragment.updateStadiumData(stadiumInfo);
                infoFragment.loadData(true, true, true);
            } else {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.showStadiumFragment(stadiumInfo);
            }
        }
    }
}
