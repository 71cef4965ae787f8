/*
 * Feeds a ViewPager from a list of Tab descriptions. Each page's fragment is created by class name
 * with the tab's extras. Title and page width come from the tab, falling back to the superclass
 * defaults when null. getFragment and getFragmentById look up an already-created page fragment by
 * position or by tab id.
 */
package com.fenvivio.modules.competiton

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.fenvivio.asian_cup.R

class TabAdapter(private val fm: FragmentManager, context: Context, private val fragments: List<TabAdapter.Tab>): FragmentPagerAdapter(fm) {
    /**
     * Only the application context is kept, so the adapter holds no Activity reference.
     */
    private val context = context.applicationContext

    override fun getItem(position: Int): Fragment {
        val tab = fragments[position]
        // The pager calls this only when no fragment with the page's tag exists yet, so every call
        // builds a new instance.
        return Fragment.instantiate(context, tab.className, tab.extras)
    }

    override fun getPageWidth(position: Int): Float {
        // A width of 0.5f shows two pages at once; null keeps the full-width default.
        return fragments[position].pageWidth ?: super.getPageWidth(position)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragments[position].title ?: super.getPageTitle(position)
    }

    override fun getCount(): Int {
        return fragments.size
    }

    fun getFragment(position: Int): Fragment? {
        // The tag FragmentPagerAdapter gives its fragments in the pager R.id.viewpager. It returns
        // null until the page has been created.
        return fm.findFragmentByTag("android:switcher:${R.id.viewpager}:${getItemId(position)}")
    }

    fun getFragmentById(id: String): Fragment? {
        // Only the first tab with a matching id is found. Null is returned for an unknown id or a
        // page not yet created.
        val position = fragments.indexOfFirst {
            it.id == id
        }
        if (position != -1) {
            return getFragment(position)
        }
        return null
    }

    /**
     * className must name a Fragment subclass with a public no-argument constructor, as
     * Fragment.instantiate requires.
     */
    class Tab(val id: String, val className: String, val title: String? = null, val extras: Bundle? = null, val pageWidth: Float? = null)
}
