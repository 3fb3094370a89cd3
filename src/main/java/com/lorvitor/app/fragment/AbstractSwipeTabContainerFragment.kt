/*
 * Builds a swiping tab screen whose pages come from subclasses. getFragmentType supplies one
 * container per tab, the pager adapter creates each tab's fragment by reflection with that
 * container's bundle as its arguments, and a TabLayout mirrors the pager. onFulfillDisplayObjects
 * installs the adapter, picks the start page, adds one tab per container and links the two widgets
 * both ways. It must run while the view exists, since both widgets are looked up from it on every
 * access. Tab changes reach subclasses through onPageSelected.
 */
package com.lorvitor.app.fragment

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.talvovel.droid4me.app.Smartable
import com.lorvitor.app.R

abstract class AbstractSwipeTabContainerFragment : UNSAPNCFragment(),
    Toolbar.OnMenuItemClickListener {


    /**
     * Set only in setTabAdapter, so reading it before onFulfillDisplayObjects throws.
     */
    private lateinit var fragmentsList: List<SwipeTabBusinessObjectContainer<*>>

    /**
     * Looked up again on each access; requireView throws before the view is created or after it is
     * destroyed.
     */
    private val viewPager: ViewPager
        get() = requireView().findViewById(R.id.viewPager)

    private val tabLayout: TabLayout
        get() = requireView().findViewById(R.id.tabLayout)

    /**
     * Describes one tab. The adapter casts fragmentClass to Class<*> and calls newInstance, so it
     * must be a Fragment class with a no-argument constructor.
     */
    class SwipeTabBusinessObjectContainer<FragmentClass>(
        val fragmentClass: FragmentClass, val title: String, bundle: Bundle? = Bundle(), val isSelected: Boolean
    ) {
        // A tab given no bundle gets an empty one, so its fragment always receives arguments.
        val bundle: Bundle = bundle ?: Bundle()
    }

    private class SwipeTabAdapter(
        fragmentManager: FragmentManager, private val swipeTabBusinessObjectList: List<SwipeTabBusinessObjectContainer<*>>
    ) : FragmentStatePagerAdapter(fragmentManager) {

        override fun getItem(position: Int): Fragment {
            val container = swipeTabBusinessObjectList[position]
            lateinit var fragment: Fragment
            try {
                fragment = (container.fragmentClass as Class<*>).newInstance() as Fragment
            } catch (e: Exception) {
                if (Smartable.log.isErrorEnabled) container.fragmentClass?.let { Smartable.log.error("Unable to instantiate the fragment '${(it as Class<*>).simpleName}'", e) }
            }

            val bundle = container.bundle
            // The container's single Bundle goes to every fragment created for this position, so a
            // recreated page sees any changes an earlier one made to it.
            fragment.setArguments(bundle)
            return fragment
        }

        override fun getCount(): Int {
            return swipeTabBusinessObjectList.size
        }
    }


    override fun onFulfillDisplayObjects() {
        //Fill the adapter with the given fragments
        setTabAdapter()

        // A single page needs no tab strip.
        if (fragmentsList.size == 1)
            tabLayout.visibility = View.GONE

        for (i in fragmentsList.indices) {
            //Adjusting the title label if less than 4 characters
            var newName = ""
            if (fragmentsList[i].title.length < 4) {
                // Titles shorter than four characters are formatted through the add4Spaces
                // resource; longer ones are used as they are.
                newName = getString(R.string.add4Spaces, fragmentsList[i].title)
            } else {
                newName = fragmentsList[i].title
            }
            tabLayout.addTab(tabLayout.newTab().setText(newName))
        }
        // The tabs are added after the pager chose its page, so that page's tab is highlighted here.
        tabLayout.getTabAt(viewPager.currentItem)?.select()
        tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        tabLayout.tabMode = TabLayout.MODE_FIXED


        // A swipe selects the matching tab, which fires onTabSelected below. onPageSelected is
        // therefore reported for swipes as well as taps. The initial select() above runs before
        // this listener exists, so it is not reported.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
                onPageSelected(tab.position, HashMap<String, String>())
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

    }

    private fun setTabAdapter() {
        // Get fragments for tab layout
        fragmentsList = getFragmentType()
        //Create the adapter
        val adapter = SwipeTabAdapter(
            childFragmentManager, fragmentsList
        )
        viewPager.adapter = adapter
        var i = 0
        // The first container flagged isSelected wins: flags false, true, true give page 1. With
        // none flagged the page ends at 0. With an empty list, currentItem is never set.
        while (i < fragmentsList.size) {
            if (fragmentsList[i].isSelected) {
                viewPager.currentItem = i
                break
            }
            viewPager.currentItem = 0
            i++
        }
    }

    protected abstract fun getFragmentType(): List<SwipeTabBusinessObjectContainer<*>>

    protected abstract fun onPageSelected(position: Int, extras: HashMap<String, String>)

    override fun onSynchronizeDisplayObjects() {}


    /**
     * Returning false leaves every menu item unhandled here.
     */
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        return false
    }


}
