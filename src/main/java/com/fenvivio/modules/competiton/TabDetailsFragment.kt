/*
 * Shows one match as swipeable tabs: a details tab always, with lineup and stats tabs added when
 * the arguments flag them. onCreate builds the ordered tab list from the fragment arguments, and
 * onCreateView hands it to a TabAdapter on a ViewPager. When a page is selected, its child
 * fragment sets up the toolbar, loads its data and records a page view. Resume and pause are
 * forwarded to whichever children the adapter finds by tab id, and the toolbar refresh goes to the
 * child on the current page.
 */
package com.fenvivio.modules.competiton

import android.os.Build
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.fenvivio.BaseApplication
import com.fenvivio.BaseDataFragment
import com.fenvivio.Config
import com.fenvivio.MainActivity
import com.fenvivio.asian_cup.R
import com.fenvivio.modules.competiton.details.DetailsFragment
import com.fenvivio.modules.competiton.details.LineupFragment
import com.fenvivio.modules.competiton.details.StatsFragment
import com.fenvivio.utils.Utils

import de.infonline.lib.IOLViewEvent

class TabDetailsFragment: BaseDataFragment() {



    var title = ""
    private var tabAdapter: TabAdapter? = null
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var competitionId: Int = 0
    private var matchId: Int = 0
    private var hasStats = false
    private var hasLineup = false
    /**
     * List order is pager order: details is at 0, then lineup, then stats, each only if flagged,
     * so with only hasStats set the stats tab sits at 1.
     */
    private val tabFragments = ArrayList<TabAdapter.Tab>()

    /**
     * A pager index, not a tab id, so its meaning depends on which optional tabs exist; it is read
     * once in onCreate and never updated after that.
     */
    private var tabToShow = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        competitionId = arguments!!.getInt("competitionId")
        matchId = arguments!!.getInt("matchId")
        hasStats = arguments!!.getBoolean("hasStats")
        hasLineup = arguments!!.getBoolean("hasLineup")
        tabToShow = arguments!!.getInt("tabToShow")

        // Clearing first stops the list from picking up duplicate tabs if onCreate runs again on
        // this instance.
        tabFragments.clear()
        // The details tab gets this fragment's own arguments bundle, changed in place, so it also
        // sees hasStats, hasLineup and tabToShow. The other tabs get fresh bundles with only the
        // two ids and the load flag.
        tabFragments.add(TabAdapter.Tab(
            "details",
            DetailsFragment::class.java.name,
            resources.getString(R.string.details_header), arguments!!.apply {
            putBoolean("shouldLoadInitialData", true)
                }))
        if(hasLineup) {
            tabFragments.add(TabAdapter.Tab("lineup",
                LineupFragment::class.java.name,
                resources.getString(R.string.lineup_header), Bundle().apply {
                    putInt("competitionId", competitionId)
                    putInt("matchId", matchId)
                    putBoolean("shouldLoadInitialData", true)
                }))
        }
        if(hasStats) {
            tabFragments.add(TabAdapter.Tab("stats",
                StatsFragment::class.java.name,
                resources.getString(R.string.stats_header), Bundle().apply {
                    putInt("competitionId", competitionId)
                    putInt("matchId", matchId)
                    putBoolean("shouldLoadInitialData", true)
                }))
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.tab_layout, null)
        tabLayout = view.findViewById<TabLayout>(R.id.tabs)
        viewPager = view.findViewById<ViewPager>(R.id.viewpager)

        tabAdapter = TabAdapter(childFragmentManager, context!!, tabFragments)
        viewPager?.adapter = tabAdapter
        // The limit is above the three possible tabs, so the pager keeps every page it has created
        // instead of destroying off-screen ones.
        viewPager?.offscreenPageLimit = 4

        // View elevation exists only from API 21, hence the version guard.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tabLayout?.elevation = Utils.dpToPx(4).toFloat()
        }

        // on tablets or below Android 5 the tabs scroll
        if(resources.getBoolean(R.bool.isTablet) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            tabLayout?.tabMode = TabLayout.MODE_SCROLLABLE
        }

        // This is set before the listener below is attached, so this first selection does not run
        // its onPageSelected branch.
        viewPager?.currentItem = tabToShow

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Each known child type gets the same three steps. A null result, when the page is not
            // created yet, or any other type matches no branch, and nothing happens.
            override fun onPageSelected(position: Int) {
                val fragment = tabAdapter?.getFragment(position)
                if(fragment is DetailsFragment) {
                    fragment.initToolbar()
                    fragment.loadInitialData()
                    BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT,
                        "Match detail view appeared.")
                }
                else if(fragment is LineupFragment) {
                    fragment.initToolbar()
                    fragment.loadInitialData()
                    BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT,
                        "Match lineup view appeared.")
                }
                else if(fragment is StatsFragment) {
                    fragment.initToolbar()
                    fragment.loadInitialData()
                    BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT,
                        "Match stats view appeared.")
                }


            }
        })

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs once the view exists, so the TabLayout builds its tabs from the adapter's page
        // titles.
        tabLayout?.setupWithViewPager(viewPager)
    }

    override fun onStart() {
        super.onStart()
        // On every start the pager jumps back to the tab from the arguments, not to the last tab
        // the user chose.
        setTab(tabToShow)

        (activity as MainActivity).removeToolbarShadow()
    }

    override fun onStop() {
        super.onStop()

    }

    private fun getCurrentFragmentName(): String {
        return tabFragments[viewPager!!.currentItem].javaClass.name ?: ""
    }

    private fun getDetailsFragment(): DetailsFragment? {
        // The ids match those given to the tabs in onCreate. The safe cast yields null when that
        // tab was not added or no fragment is found.
        return tabAdapter?.getFragmentById("details") as? DetailsFragment
    }

    private fun getStatsFragment(): StatsFragment? {
        return tabAdapter?.getFragmentById("stats") as? StatsFragment
    }

    private fun getLineupFragment(): LineupFragment? {
        return tabAdapter?.getFragmentById("lineup") as? LineupFragment
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser)
            Log.d("TAB FRAGMENT UI VISIBLE", "TAB FRAGMENT UI VISIBLE")
        else
            Log.d("TAB FRAGMENT NOTVISIBLE", "TAB FRAGMENT NOT UI VISIBLE")
    }

    override fun isLowLevelFragment(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        // Tabs that were not added give null and are skipped.
        getDetailsFragment()?.onResume()
        getStatsFragment()?.onResume()
        getLineupFragment()?.onResume()


        initToolbar()
        (activity as? MainActivity)?.setTitle(resources.getString(R.string.details_header))
    }

    override fun onPause() {


        getDetailsFragment()?.onPause()
        getStatsFragment()?.onPause()
        getLineupFragment()?.onPause()
        // The children are paused before super.onPause, the reverse of onResume, where super runs
        // first.
        super.onPause()
    }

    override fun initToolbar() {
        super.initToolbar()
        // Any failure here, including the cast when the host is not a MainActivity, is caught and
        // only printed.
        try {
            (activity as MainActivity).inflateToolbarMenu(R.menu.toolbar_menu_refresh, onToolbarItemClickListener)
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun rightToolbarItemAction(item: Int) {
        // The item argument is ignored. The refresh goes to the child on the current page, and a
        // page that is null or of another type does nothing.
        val fragment = tabAdapter?.getFragment(viewPager!!.currentItem)

        if(fragment is DetailsFragment)
            fragment.onToolbarRefresh()
        else if(fragment is StatsFragment)
            fragment.onToolbarRefresh()
        else if(fragment is LineupFragment)
            fragment.onToolbarRefresh()


    }


    private fun setTab(pos: Int) {
        viewPager?.currentItem = pos
    }
}
