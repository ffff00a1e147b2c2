package com.dralania.mokeng.app.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * ViewPager adapter over a ready list of fragments, one page per fragment in list order.
 *
 * The list is kept by reference, so a caller may add fragments to it and then call
 * notifyDataSetChanged. Pages get setUserVisibleHint calls (the pre-lifecycle behaviour), because
 * several fragments check userVisibleHint to know whether they are the page on screen.
 */
@Suppress("DEPRECATION")
class SimplePagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * A fragment still in the list keeps its page; one that was removed is dropped, so
     * notifyDataSetChanged after changing the list updates the pager.
     */
    override fun getItemPosition(`object`: Any): Int {
        val index = fragments.indexOf(`object`)
        return if (index >= 0) index else POSITION_NONE
    }

    /** Fragments are told apart by identity, so the same position can hold a new fragment. */
    override fun getItemId(position: Int): Long = System.identityHashCode(fragments[position]).toLong()
}
