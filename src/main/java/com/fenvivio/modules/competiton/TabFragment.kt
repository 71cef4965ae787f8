/*
 * Builds a competition screen whose pages sit in an RTL view pager, backed by a TabAdapter fed
 * from the tabFragments list. onCreate reads the arguments, looks up the competition in
 * DataManager and fills that list: one "split" tab on tablets, and two or three separate tabs on
 * phones. onCreateView hands the list to the adapter, onViewCreated binds the TabLayout and
 * onStart selects tabToShow, so onCreate must fill the list before the view exists. After that,
 * page selection, resume and pause, and toolbar refresh are passed to child fragments found by tab
 * id ("matches", "tables", "rounds", "groups", "split") or through the left and right halves of
 * the split tab.
 */
package com.fenvivio.modules.competiton

import android.os.Build
import android.os.Bundle
import android.os.Handler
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
import com.fenvivio.data.Competition
import com.fenvivio.modules.competiton.TabAdapter.Tab
import com.fenvivio.modules.competiton.groups.GroupFragment
import com.fenvivio.modules.competiton.matches.MatchesFragment
import com.fenvivio.modules.competiton.rounds.RoundsFragment
import com.fenvivio.modules.competiton.scorers.ScorersFragment
import com.fenvivio.modules.competiton.tables.TablesFragment
import com.fenvivio.utils.Utils
import com.fenvivio.utils.manager.DataManager
import de.infonline.lib.IOLViewEvent

class TabFragment : BaseFragment() {

    private var viewPager: RtlViewPager? = null
    private var tabAdapter: TabAdapter? = null
    private var tabLayout: TabLayout? = null

    private var competition: Competition? = null
    /**
     * Page index applied in onStart through setTab, after the pager has its adapter.
     */
    private var tabToShow = 0
    /**
     * Picks the layout: rounds with matches when true, matches with tables (and maybe groups) when
     * false.
     */
    private var forFinalRounds: Boolean = false
    /**
     * Kept here so onResume and updateTitle can push it to MainActivity again.
     */
    var title = ""
    /**
     * Filled once per onCreate and handed to TabAdapter as is, so the order of entries is the page
     * order.
     */
    private val tabFragments = ArrayList<Tab>()

    private var roundNr = -1
    private var groupId = -1
    private var roundName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be created with an arguments bundle, or every arguments!! here throws;
        // missing int keys read as 0.
        val competitionId = arguments!!.getInt("competitionId")
        roundNr = arguments!!.getInt("roundId")
        groupId = arguments!!.getInt("groupId")
        tabToShow = arguments!!.getInt("tabToShow")
        forFinalRounds = arguments!!.getBoolean("forFinalRounds")
        // Must not be null, because getArgForFragmentIndex dereferences competition with !! while
        // the tabs are built below.
        competition = DataManager.getInstance().getCompetition(competitionId)
        if (arguments!!.getString("title") != null) {
            updateTitle(arguments!!.getString("title")!!)
        }

        // Cleared so a second onCreate on the same instance does not append a duplicate set of
        // tabs.
        tabFragments.clear()
        // Tablets get a single "split" tab. tabFragments.size is still 0 here, so both halves get
        // the bundle for index 0.
        if (resources.getBoolean(R.bool.isTablet)) {
            val arg = Bundle()
            if(!forFinalRounds) {
                arg.putString("leftClassName", MatchesFragment::class.java.name)
                arg.putBundle("leftExtras", getArgForFragmentIndex(tabFragments.size))
                arg.putString("rightClassName", TablesFragment::class.java.name)
                arg.putBundle("rightExtras", getArgForFragmentIndex(tabFragments.size))
                tabFragments.add(Tab("split", SplitFragment::class.java.name, resources.getString(R.string.competition_tab_matches_and_table), arg, 1f))
            }else {
                arg.putString("leftClassName", RoundsFragment::class.java.name)
                arg.putBundle("leftExtras", getArgForFragmentIndex(tabFragments.size))
                arg.putString("rightClassName", MatchesFragment::class.java.name)
                arg.putBundle("rightExtras", getArgForFragmentIndex(tabFragments.size))
                tabFragments.add(Tab("split", SplitFragment::class.java.name, resources.getString(R.string.competition_tab_matches), arg, 1f))
            }
        } else {
            // Each argument bundle is built from the list size before the add, so on phones the
            // indexes are matches 0, tables 1 and groups 2, or rounds 0 and matches 1 for final
            // rounds.
            if (forFinalRounds) {
                tabFragments.add(Tab("rounds", RoundsFragment::class.java.name, resources.getString(R.string.knockout_stage_header), getArgForFragmentIndex(tabFragments.size)))
                tabFragments.add(Tab("matches", MatchesFragment::class.java.name, resources.getString(R.string.competition_tab_matches), getArgForFragmentIndex(tabFragments.size)))
            } else {
                tabFragments.add(Tab("matches", MatchesFragment::class.java.name, resources.getString(R.string.competition_tab_matches), getArgForFragmentIndex(tabFragments.size)))
                tabFragments.add(Tab("tables", TablesFragment::class.java.name, resources.getString(R.string.table_header_default), getArgForFragmentIndex(tabFragments.size)))
                // groupId is 0 when the argument is missing, so the groups tab only appears for a
                // positive group id.
                if (groupId > 0) tabFragments.add(Tab("groups", GroupFragment::class.java.name, resources.getString(R.string.competition_tab_groups), getArgForFragmentIndex(tabFragments.size)))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.tab_layout, null)

        tabLayout = view.findViewById(R.id.tabs)
        viewPager = view.findViewById(R.id.viewpager)

        tabAdapter = TabAdapter(childFragmentManager, context!!, tabFragments)
        viewPager?.adapter = tabAdapter
        // There are at most three tabs, so a limit of 4 keeps every page alive. Lookups by tab id
        // can then find pages that are not on screen.
        viewPager?.offscreenPageLimit = 4
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tabLayout?.elevation = Utils.dpToPx(4).toFloat()
        }

        // Scrollable mode applies on tablets and on versions before Lollipop; other phones keep
        // the TabLayout's default mode.
        if (resources.getBoolean(R.bool.isTablet) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            tabLayout?.tabMode = TabLayout.MODE_SCROLLABLE
        }

        // Only a starting value; onStart moves the pager to tabToShow.
        viewPager?.currentItem = 0


        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float,
                                        i1: Int) {
            }

            // Data is loaded when a page is selected. A split page reloads both halves through the
            // getters below. Rounds and groups pages trigger nothing here.
            override fun onPageSelected(position: Int) {
                val f = tabAdapter?.getFragment(position)
                if (f is MatchesFragment) {
                    f.initToolbar()
                    f.loadInitialData()
                    BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT,"Competition matches view appeared.")
                } else if (f is TablesFragment) {
                    f.loadInitialData()
                    BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT,"Competition table view appeared.")
                } else if (f is SplitFragment) {
                    getMatchesFragment()?.loadInitialData()
                    getTablesFragment()?.loadInitialData()
                }
            }

            override fun onPageScrollStateChanged(i: Int) {

            }
        })
        return view
    }

    /**
     * Both branches build the same bundle, so every tab gets competitionId, groupId and roundId
     * from the arguments, plus shouldLoadInitialData set to true. It reads groupId from the
     * arguments, not from the field that setGroupNr changes.
     */
    private fun getArgForFragmentIndex(index: Int): Bundle {
        if (index == getStartFragmentIndex()) {
            val arg = Bundle()
            arg.putInt("competitionId", competition!!.id)
            arg.putInt("groupId", arguments!!.getInt("groupId"))
            arg.putInt("roundId", arguments!!.getInt("roundId"))
            arg.putBoolean("shouldLoadInitialData", true)
            return arg
        } else {
            val arg = Bundle()
            arg.putInt("competitionId", competition!!.id)
            arg.putInt("groupId", arguments!!.getInt("groupId"))
            arg.putInt("roundId", arguments!!.getInt("roundId"))
            arg.putBoolean("shouldLoadInitialData", true)
            return arg
        }
    }

    /**
     * On a phone with groupId 5, showScorers false and showTable true, the result is 2. With
     * groupId 0 it is always 0. On a tablet with a table and no scorers request, it is 1.
     */
    private fun getStartFragmentIndex(): Int {
        var start = 0
        if (arguments!!.getInt("groupId") == 0) {
            start = 0
        } else {
            val showTable = arguments!!.getBoolean("showTable")
            val showScorers = arguments!!.getBoolean("showScorers")
            if (resources.getBoolean(R.bool.isTablet)) {
                if (competition!!.isHasScorers && showScorers) {
                    start = 1
                    viewPager?.apply {
                        val adapter = this.adapter!!
                        this.currentItem = adapter.count
                    }
                } else {
                    if (competition!!.isHasTable) {
                        start = 1
                    }
                }
            } else {
                if (competition!!.isHasScorers && showScorers) {
                    start = 1
                    viewPager?.apply {
                        val adapter = this.adapter!!
                        this.currentItem = adapter.count
                    }
                } else if (showTable) {
                    start = 2
                } else {
                    start = 1
                }
            }
        }
        return start
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView has set the adapter, so the tab titles come from the adapter's
        // pages.
        tabLayout?.setupWithViewPager(viewPager)
    }

    override fun onStart() {
        super.onStart()

        // onStart runs each time the fragment starts, so coming back to it selects tabToShow
        // again. The hard cast throws if the host is not MainActivity.
        setTab(this.tabToShow)
        (activity as MainActivity).removeToolbarShadow()
    }


    /**
     * On tablets, matches are the left half of the split, or the right half for final rounds,
     * which mirrors the layout built in onCreate. Returns null if the page does not exist yet or
     * holds another type.
     */
    private fun getMatchesFragment(): MatchesFragment? {
        if (!resources.getBoolean(R.bool.isTablet)) {
            return tabAdapter?.getFragmentById("matches") as? MatchesFragment
        } else {
            val f = tabAdapter?.getFragmentById("split") as? SplitFragment
            var half: Fragment? = null
            if (f != null) {

                if (!forFinalRounds)
                    half = f.left
                else
                    half = f.right
            }
            return half as? MatchesFragment
        }
    }

    /**
     * On tablets, only the non-final split has a tables half; for final rounds this returns null.
     */
    private fun getTablesFragment(): TablesFragment? {
        if (!resources.getBoolean(R.bool.isTablet)) {
            return tabAdapter?.getFragmentById("tables") as? TablesFragment
        } else {
            val f = tabAdapter?.getFragmentById("split") as? SplitFragment
            var half: Fragment? = null
            if (f != null && !forFinalRounds)
                half = f.right

            return half as? TablesFragment
        }
    }

    private fun getScorersFragment(): ScorersFragment? {
        return tabAdapter?.getFragmentById("scorers") as? ScorersFragment
    }

    /**
     * On tablets, a competition without a table reads the split's left half; otherwise, and on
     * phones, it looks up the "rounds" id.
     */
    private fun getRoundsFragment(): RoundsFragment? {
        if (resources.getBoolean(R.bool.isTablet)) {
            return if (!competition!!.isHasTable) {
                val f = tabAdapter?.getFragmentById("split") as? SplitFragment
                (f?.left as? RoundsFragment)
            } else {
                tabAdapter?.getFragmentById("rounds") as? RoundsFragment
            }
        }
        return tabAdapter?.getFragmentById("rounds") as? RoundsFragment
    }

    private fun getGroupFragment(): GroupFragment? {
        if (resources.getBoolean(R.bool.isTablet)) {
            return if (!competition!!.isHasTable) {
                val f = tabAdapter?.getFragmentById("split") as? SplitFragment
                (f?.left as? GroupFragment)
            } else {
                tabAdapter?.getFragmentById("groups") as? GroupFragment
            }
        }
        return tabAdapter?.getFragmentById("groups") as? GroupFragment
    }

    /**
     * Throws if the matches page cannot be found. On phones, page 1 is the matches tab in the
     * final-rounds layout. The list is cleared at once, and the round is set and loaded 200 ms
     * later on a Handler bound to the calling thread's looper.
     */
    fun showMatchesForRound(round: Int) {
        val matchesFragment = getMatchesFragment()

        if (resources.getBoolean(R.bool.isTablet)) {
            matchesFragment!!.setRound(round)
            matchesFragment.loadData(true, true, true)
        } else {
            viewPager?.setCurrentItem(1, true)
            matchesFragment!!.clearData()
            Handler().postDelayed({
                matchesFragment.setRound(round)
                matchesFragment.loadData(true, true, true)
            }, 200)
        }
    }

    /**
     * Same flow as showMatchesForRound, but sets a group instead of a round.
     */
    fun showMatchesForGroup(group: Int) {
        val matchesFragment = getMatchesFragment()
        if (resources.getBoolean(R.bool.isTablet)) {
            matchesFragment!!.setGroup(group)
            matchesFragment.loadData(true, true, true)
        } else {
            // On the group screen, page 0 is the matches tab.
            viewPager?.setCurrentItem(0, true)
            matchesFragment!!.clearData()
            Handler().postDelayed({
                matchesFragment.setGroup(group)
                matchesFragment.loadData(true, true, true)
            }, 200)
        }

    }

    /**
     * Matches must exist because of !!, while tables may be missing, as in the final-rounds split.
     */
    fun loadDataForMatchesAndTable() {
        val matchesFragment = getMatchesFragment()!!
        matchesFragment.loadData(true, true, true)
        val tablesFragment = getTablesFragment()
        tablesFragment?.loadData(true, true, true)

    }

    /**
     * Only logs visibility changes; the hint is not used elsewhere in this class.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            Log.d("TAB FRAGMENT UI VISIBLE", "TAB FRAGMENT UI VISIBLE")
        } else {
            Log.d("TAB FRAGMENT NOTVISIBLE", "TAB FRAGMENT NOT UI VISIBLE")
        }
    }

    /**
     * Passes onResume to each child page that can be found, skipping any that are null, and then
     * shows the title in MainActivity again.
     */
    override fun onResume() {
        super.onResume()

        getRoundsFragment()?.onResume()
        getMatchesFragment()?.onResume()
        getTablesFragment()?.onResume()
        getScorersFragment()?.onResume()
        getGroupFragment()?.onResume()
        (activity as? MainActivity)?.title = title
    }

    /**
     * Children are paused before super.onPause, the reverse order of onResume.
     */
    override fun onPause() {
        getRoundsFragment()?.onPause()
        getMatchesFragment()?.onPause()
        getTablesFragment()?.onPause()
        getScorersFragment()?.onPause()
        getGroupFragment()?.onPause()
        super.onPause()
    }

    /**
     * Any exception from inflating the menu, including a failed MainActivity cast, is printed and
     * swallowed.
     */
    override fun initToolbar() {
        super.initToolbar()
        try {
            (activity as MainActivity).inflateToolbarMenu(R.menu.toolbar_menu_refresh, onToolbarItemClickListener)
        }catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The item argument is ignored and the refresh goes to the current page. Rounds and groups
     * pages match no branch and do nothing, and a split page refreshes both halves.
     */
    override fun rightToolbarItemAction(item: Int) {
        when (val f = tabAdapter?.getFragment(viewPager!!.currentItem)) {
            is MatchesFragment -> f.onToolbarRefresh()
            is TablesFragment -> f.onToolbarRefresh()
            is ScorersFragment -> f.onToolbarRefresh()
            is SplitFragment -> this.loadDataForMatchesAndTable()
        }
    }

    /**
     * The activity is null when the fragment is detached; the title is then only stored, and
     * onResume applies it later.
     */
    fun updateTitle(newTitle: String) {
        this.title = newTitle
        (activity as? MainActivity)?.title = this.title
    }

    /**
     * Updates the stored group and tells the tables page, if it can be found, about the change.
     */
    fun setGroupNr(groupNr: Int) {
        groupId = groupNr
        getTablesFragment()?.notifyGroupChanged(groupNr)
    }

    fun getGroupNr() =groupId

    /**
     * The round name is always stored, but it becomes the screen title only when updateTitle is
     * true.
     */
    fun updateRoundName(roundName: String, updateTitle: Boolean) {
        this.roundName = roundName
        if(updateTitle)
            updateTitle(roundName)
    }

    /**
     * Values outside the adapter's range are clamped by ViewPager.
     */
    private fun setTab(pos: Int) {
        viewPager?.currentItem = pos
    }

}
