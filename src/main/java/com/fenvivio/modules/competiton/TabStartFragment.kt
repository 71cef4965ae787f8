/*
 * Builds a tabbed competition screen whose pages are child fragments described by tab descriptors.
 * onCreate fills tabFragments with a schedule tab, then either one split tab on tablets or
 * separate matches, tables and scorers tabs on phones. onCreateView hands that list to a
 * TabAdapter on the child fragment manager and stores the pager and tab strip, which onViewCreated
 * then links. Page changes and setTab keep MainActivity's navigation menu and toolbar in step with
 * the visible page. Lifecycle and toolbar actions are forwarded to child fragments found by tab id
 * or pager position.
 */
package com.fenvivio.modules.competiton

import android.os.Build
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.duolingo.open.rtlviewpager.RtlViewPager
import com.fenvivio.BaseApplication
import com.fenvivio.BaseFragment
import com.fenvivio.Config
import com.fenvivio.MainActivity
import com.fenvivio.asian_cup.R
import com.fenvivio.modules.competition_schedule.CompetitionScheduleFragment
import com.fenvivio.modules.competiton.matches.MatchesFragment
import com.fenvivio.modules.competiton.scorers.ScorersFragment
import com.fenvivio.modules.competiton.tables.TablesFragment
import com.fenvivio.utils.Utils
import com.fenvivio.utils.manager.DataManager

import de.infonline.lib.IOLViewEvent

class TabStartFragment : BaseFragment() {

    private var tabAdapter: TabAdapter? = null
    private var tabLayout: TabLayout? = null

    var viewPager: RtlViewPager? = null

    /**
     * Tab descriptors in pager order; onCreateView passes this same list to the adapter, so it
     * must be filled before the view is created.
     */
    private val tabFragments: MutableList<TabAdapter.Tab>

    init {
        tabFragments = ArrayList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Clearing first means each tab appears only once even if onCreate runs again on this
        // instance.
        tabFragments.clear()
        // The schedule tab is always position 0, which is what setTab maps to the schedule menu
        // item.
        tabFragments.add(TabAdapter.Tab("schedule",
                CompetitionScheduleFragment::class.java.name,
                this.getResources().getString(R.string.menu_item_schedule)))

        // Tablets get two tabs (0 schedule, 1 split), while phones get four (0 schedule, 1 today,
        // 2 tables, 3 scorers); setTab's position mapping relies on this order.
        if(getResources().getBoolean(R.bool.isTablet)) {
            // The split tab's pane classes and their argument bundles travel under the
            // leftClassName/leftExtras and rightClassName/rightExtras keys.
            val splitFragmentBundle = Bundle()
            splitFragmentBundle.putString("leftClassName", MatchesFragment::class.java.name)
            val matchesFragmentBundle = Bundle()
            // Matches panes get competitionId -1, while table panes get Config.COMPETITION_ID.
            matchesFragmentBundle.putInt("competitionId", -1)
            matchesFragmentBundle.putBoolean("shouldLoadInitialData", true)
            splitFragmentBundle.putBundle("leftExtras", matchesFragmentBundle)
            splitFragmentBundle.putString("rightClassName", TablesFragment::class.java.name)
            val competitionTablesFragmentBundle = Bundle()
            competitionTablesFragmentBundle.putInt("competitionId", Config.COMPETITION_ID)
            competitionTablesFragmentBundle.putBoolean("shouldLoadInitialData", true)
            splitFragmentBundle.putBundle("rightExtras", competitionTablesFragmentBundle)

            tabFragments.add(TabAdapter.Tab("split",
                    SplitFragment::class.java.name,
                    this.getResources().getString(R.string.competition_tab_matches_and_table), splitFragmentBundle, 1.0f))

        } else {
            // The id "today" is the key matchesFragment uses to find this page.
            tabFragments.add(TabAdapter.Tab("today",
                    MatchesFragment::class.java.name,
                    this.getResources().getString(R.string.competition_tab_matches),
                    Bundle().apply {
                        putInt("competitionId", -1)
                        putBoolean("shouldLoadInitialData", true)
                    }))

            tabFragments.add(TabAdapter.Tab("tables",
                    TablesFragment::class.java.name,
                    this.getResources().getString(R.string.competition_tab_tables),
                    Bundle().apply {
                        putInt("competitionId", Config.COMPETITION_ID)
                        putBoolean("shouldLoadInitialData", true)
                    }))

            tabFragments.add(TabAdapter.Tab("scorers", ScorersFragment::class.java.name,
                    this.getResources().getString(R.string.competition_tab_scorers),
                    Bundle().apply {
                        putBoolean("isForHistoricScorers", false)
                    }))

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.tab_layout_start, null)
        // context!! throws if the fragment is detached, but onCreateView only runs while it is
        // attached.
        tabAdapter = TabAdapter(childFragmentManager, context!!, tabFragments)
        val myPager = rootView.findViewById<RtlViewPager>(R.id.viewpager)
        // Up to two pages on each side of the current one stay alive; with four phone tabs,
        // position 1 keeps 0, 2 and 3 all in memory.
        myPager.offscreenPageLimit = 2
        myPager.adapter = tabAdapter
        myPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // The lookup can yield null if the page isn't instantiated; then no branch matches
                // and nothing happens.
                val fragment : Fragment? = tabAdapter?.getFragment(position)
                if (fragment is MatchesFragment) {
                    fragment.initToolbar()
                    (activity as MainActivity).selectMenuItem(R.id.nav_item_today)
                    BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT, "Today view appeared.")

                } else if (fragment is TablesFragment) {
                    fragment.initToolbar()
                    // Only the tables page reloads its data each time it is selected.
                    fragment.loadInitialData()
                    BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT, "Competition table view appeared.")
                    (activity as MainActivity).selectMenuItem(R.id.nav_item_tables)
                } else if (fragment is CompetitionScheduleFragment) {
                    fragment.initToolbar()
                    BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT, "Homepage view appeared.")
                    (activity as MainActivity).selectMenuItem(R.id.nav_item_match_schedule)
                } else if (fragment is ScorersFragment) {
                    fragment.initToolbar()
                    BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT, "Scorers view appeared.")
                    (activity as MainActivity).selectMenuItem(R.id.nav_item_scorers)
                } else if (fragment is SplitFragment) {
                    (activity as MainActivity).selectMenuItem(R.id.nav_item_today)
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Kept for onViewCreated, setTab and rightToolbarItemAction.
        viewPager = myPager
        val tabLayout = rootView.findViewById<TabLayout>(R.id.tabs)
        tabLayout.apply {
            // View elevation exists only from API 21, so older devices skip the shadow.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                this.elevation = Utils.dpToPx(4).toFloat()
        }
        this.tabLayout = tabLayout

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupWithViewPager builds one tab per adapter page, using the adapter's page titles.
        if (viewPager != null && tabLayout != null)
            tabLayout!!.setupWithViewPager(viewPager)
    }

    override fun onStart() {
        super.onStart()
        (activity as MainActivity).removeToolbarShadow()
        // The stored start tab is applied on every start; -1 leaves the current page unchanged.
        setTab(DataManager.getInstance().startTab)
        (activity as? MainActivity)?.title = resources.getString(R.string.app_name)

    }

    override fun onStop() {
        // The activity is only reachable while the fragment is added, so the shadow is restored
        // only then.
        if(isAdded) (activity as MainActivity).addToolbarShadow()
        super.onStop()
    }

    fun setTab(pos: Int) {
        // -1 means "no tab requested".
        if(pos==-1) return
        viewPager?.setCurrentItem(pos)
        if(isAdded) {
            if(!resources.getBoolean(R.bool.isTablet)) {
                // Phone mapping mirrors the four-tab order from onCreate, e.g. pos 2 selects the
                // tables menu item.
                when (pos) {
                    0 -> (activity as MainActivity).selectMenuItem(R.id.nav_item_match_schedule)
                    1 -> (activity as MainActivity).selectMenuItem(R.id.nav_item_today)
                    2 -> (activity as MainActivity).selectMenuItem(R.id.nav_item_tables)
                    3 -> (activity as MainActivity).selectMenuItem(R.id.nav_item_scorers)
                }
            } else {
                // Tablets have only positions 0 and 1, so any higher value moves the pager to the
                // last page but selects no menu item.
                when (pos) {
                    0 -> (activity as MainActivity).selectMenuItem(R.id.nav_item_match_schedule)
                    1 -> (activity as MainActivity).selectMenuItem(R.id.nav_item_today)
                }
            }
        }
    }

    val matchesFragment: MatchesFragment?
        get() {
            // Tablet layouts add no tab with this id, nor with "tables" or "scorers", so those
            // three lookups can only find their fragments on phones.
            val ret = tabAdapter?.getFragmentById("today")
            return if(ret is MatchesFragment) ret
            else null
        }

    val scorersFragment: ScorersFragment? get() {
        val ret = tabAdapter?.getFragmentById("scorers")
        return if(ret is ScorersFragment) ret
        else null
    }

    val tablesFragment: TablesFragment? get() {
        val ret = tabAdapter?.getFragmentById("tables")
        return if(ret is TablesFragment) ret
        else null
    }

    val competitionScheduleFragment: CompetitionScheduleFragment? get() {
        val ret = tabAdapter?.getFragmentById("schedule")
        return if(ret is CompetitionScheduleFragment) ret
        else null
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            Log.d("TAB FRAGMENT UI VISIBLE", "TAB FRAGMENT UI VISIBLE")
        } else {
            Log.d("TAB FRAGMENT NOTVISIBLE", "TAB FRAGMENT NOT UI VISIBLE")
        }
    }

    override fun onResume() {
        super.onResume()
        // Each child getter is a fresh adapter lookup, and ?. skips any page whose fragment isn't
        // available.
        initToolbar()
        matchesFragment?.onResume()
        tablesFragment?.onResume()
        scorersFragment?.onResume()
        competitionScheduleFragment?.onResume()
        (activity as? MainActivity)?.title = resources.getString(R.string.app_name)
    }

    override fun onPause() {
        // Children are paused before this fragment's own super.onPause runs.
        matchesFragment?.onPause()
        tablesFragment?.onPause()
        scorersFragment?.onPause()
        competitionScheduleFragment?.onPause()
        super.onPause()
    }

    override fun rightToolbarItemAction(item: Int) {
        // viewPager!! throws if the view hasn't been created yet; the refresh goes to whichever
        // page is showing.
        val fragment = tabAdapter?.getFragment(viewPager!!.currentItem)
        if(fragment is MatchesFragment) fragment.onToolbarRefresh()
        else if(fragment is TablesFragment) fragment.onToolbarRefresh()
        else if(fragment is CompetitionScheduleFragment) fragment.onToolbarRefresh()
        else if(fragment is ScorersFragment) fragment.onToolbarRefresh()
    }

    override fun initToolbar() {
        super.initToolbar()
        // Failures from the activity cast or menu inflation are printed and ignored, leaving the
        // toolbar as super.initToolbar set it.
        try {
            (activity as MainActivity).inflateToolbarMenu(R.menu.toolbar_menu_refresh, onToolbarItemClickListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun updateTitle() {
        (activity as? MainActivity)?.title = resources.getString(R.string.app_name)
    }

    /**
     * The getter runs a separate lookup for the check and for the call, so both depend on the
     * adapter still holding the "today" page.
     */
    fun executeScrollInMatches() {
        if(matchesFragment != null) {
            matchesFragment!!.executeScroll()
        }
    }
}
