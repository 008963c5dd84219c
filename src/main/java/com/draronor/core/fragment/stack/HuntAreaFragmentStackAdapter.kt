/*
 * Backs a view pager with fragments and titles held in two parallel lists that addFragment fills
 * together, so index i of each list belongs to page i. setLocation pushes one location to every
 * page that is a HuntAreaFragment and skips any other page.
 */
package com.draronor.core.fragment.stack

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.fragment.base.HuntAreaFragment

/** Screens that only page plain fragments use it under this name. */
typealias FragmentStackAdapter = HuntAreaFragmentStackAdapter

class HuntAreaFragmentStackAdapter(manager: FragmentManager) :
    FragmentPagerAdapter(manager) {

    private val mFragmentList = ArrayList<Fragment>()
    private val mFragmentTitleList = ArrayList<String>()

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    fun addFragment(fragment: Fragment, title: String) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
    }

    /**
     * A null model is passed on unchanged to each HuntAreaFragment.
     */
    fun setLocation(model: HuntAreaExt?) {
        for (fragment in mFragmentList) {
            (fragment as? HuntAreaFragment)?.setLocation(model)
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mFragmentTitleList[position]
    }
}
