/*
 * Shows the competition's goal scorers as two tabbed pages in a ViewPager, both built from
 * ScorersFragment: one for current scorers and one for historic scorers, told apart only by their
 * argument bundles. onCreate reads the arguments and builds the tab list, and onCreateView hands
 * that list to a TabAdapter and wires the pager to the tabs. When a page is selected, its toolbar
 * is set up and its data is loaded. onResume and onPause are passed on to both child pages, which
 * are found by their ids "scorers" and "historic_scorers". The toolbar refresh action goes to
 * whichever page is current.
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
import com.fenvivio.BaseFragment
import com.fenvivio.Config
import com.fenvivio.MainActivity
import com.fenvivio.asian_cup.R
import com.fenvivio.data.Competition
import com.fenvivio.modules.competiton.scorers.ScorersFragment
import com.fenvivio.utils.Utils
import com.fenvivio.utils.manager.DataManager

import de.infonline.lib.IOLViewEvent

class TabScorersFragment : BaseFragment() {

    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var tabAdapter: TabAdapter? = null
    private var competition: Competition? = null
    private var tabToShow = 0
    var title: String = ""

    private val tabFragments = ArrayList<TabAdapter.Tab>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // arguments!! throws if the fragment was created without a bundle. A missing key makes
        // getInt return 0, so tabToShow then falls back to the first tab.
        val competitionId = arguments!!.getInt("competitionId")
        tabToShow = arguments!!.getInt("tabToShow")

        competition = DataManager.getInstance().getCompetition(competitionId)

        title = resources.getString(R.string.menu_item_scorers)
        updateTitle(title)

        // Clearing first keeps the list at exactly two tabs if onCreate runs again on this
        // instance.
        tabFragments.clear()
        val fragmentClassName = ScorersFragment::class.java.name

        val args = Bundle()
        args.putBoolean("isForHistoricScorers", false)
        args.putBoolean("shouldLoadInitialData", true)
        // The id "scorers" must match the id used in getScorersFragment, or lookups by id return
        // null.
        tabFragments.add(TabAdapter.Tab("scorers", fragmentClassName, "2018", args))

        val archiveArgs = Bundle()
        archiveArgs.putBoolean("isForHistoricScorers", true)
        archiveArgs.putBoolean("shouldLoadInitialData", true)
        // Uses the same fragment class as the first tab; only isForHistoricScorers differs.
        tabFragments.add(TabAdapter.Tab("historic_scorers", fragmentClassName, "1930 - 2018", archiveArgs))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.tab_layout, null)

        tabLayout = view.findViewById(R.id.tabs)
        viewPager = view.findViewById(R.id.viewpager)

        tabAdapter = TabAdapter(childFragmentManager, context!!, tabFragments)
        viewPager?.adapter = tabAdapter
        // With only two tabs, a limit of 4 keeps both pages retained once they are created.
        viewPager?.offscreenPageLimit = 4

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tabLayout?.elevation = Utils.dpToPx(4).toFloat()
        }

        // Scrollable mode is used on tablets and on pre-Lollipop devices; otherwise the layout's
        // own tab mode applies.
        if (this.resources.getBoolean(R.bool.isTablet) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            tabLayout?.tabMode = TabLayout.MODE_SCROLLABLE
        }

        // The page is set before the listener is added, so onPageSelected does not run for this
        // first selection.
        viewPager?.currentItem = tabToShow

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // getFragment can return null for a page not created yet; then no branch matches
                // and nothing happens.
                when (val fragment = tabAdapter?.getFragment(position)) {
                    is ScorersFragment -> {
                        fragment.initToolbar()
                        fragment.loadInitialData()
                        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT, "Scorers view appeared.")
                    }
                    is SplitFragment -> {
                        // This branch loads data on both scorer pages at once, found by their ids.
                        getScorersFragment()?.loadInitialData()
                        getHistoricScorersFragment()?.loadInitialData()
                        BaseApplication.trackPageView(IOLViewEvent.IOLViewEventType.Appeared, Config.AGOF_CATEGORY_SPORT, "Scorers view appeared.")
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tabLayout?.setupWithViewPager(viewPager)
    }

    override fun onStart() {
        super.onStart()

        // tabToShow never changes, so each start sends the pager back to the first chosen tab. For
        // example, with tabToShow 0, a user on the historic tab comes back to the current scorers
        // tab.
        setTab(tabToShow)

        (activity as MainActivity).removeToolbarShadow()
    }

    private fun getScorersFragment() : ScorersFragment? {
        return tabAdapter?.getFragmentById("scorers") as? ScorersFragment
    }

    private fun getHistoricScorersFragment() : ScorersFragment? {
        return tabAdapter?.getFragmentById("historic_scorers") as? ScorersFragment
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

        // Children are resumed before this fragment sets up the toolbar and title, so the toolbar
        // ends up as set here.
        getScorersFragment()?.onResume()
        getHistoricScorersFragment()?.onResume()
        initToolbar()
        (activity as? MainActivity)?.setTitle(title)
    }

    override fun onPause() {
        // Children are paused before super.onPause, the reverse of the order in onResume.
        getScorersFragment()?.onPause()
        getHistoricScorersFragment()?.onPause()
        super.onPause()
    }

    override fun rightToolbarItemAction(item: Int) {
        // viewPager!! throws if this runs before onCreateView or after the view is gone.
        when (val fragment = tabAdapter?.getFragment(this.viewPager!!.currentItem)) {
            is ScorersFragment -> fragment.onToolbarRefresh()
        }
    }

    private fun updateTitle(newTitle: String) {
        title = newTitle
        (activity as? MainActivity)?.setTitle(title)
    }

    private fun setTab(pos: Int) {
        viewPager?.currentItem = pos
    }

    override fun initToolbar() {
        super.initToolbar()

        // Any exception here is caught and printed, including a ClassCastException when the
        // activity is not a MainActivity.
        try {
            (activity as MainActivity).inflateToolbarMenu(R.menu.toolbar_menu_refresh, onToolbarItemClickListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
