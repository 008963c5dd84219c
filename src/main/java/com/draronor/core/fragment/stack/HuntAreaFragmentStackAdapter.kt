package com.draronor.core.fragment.stack

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.fragment.base.HuntAreaFragment

class HuntAreaFragmentStackAdapter(manager: FragmentManager) :
    FragmentPagerAdapter(manager) {

    /**
     * Parallel to mFragmentTitleList: index i in each list is the same page, so add entries only
     * through addFragment.
     */
    private val mFragmentList = ArrayList<HuntAreaFragment>()
    private val mFragmentTitleList = ArrayList<String>()

    override fun getItem(position: Int): HuntAreaFragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    fun addFragment(fragment: HuntAreaFragment, title: String) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
    }

    /**
     * Passes the same model, null included, to every page added so far; pages added later do not
     * receive it.
     */
    fun setLocation(model: HuntAreaExt?) {
        for (fragment in mFragmentList) {
            fragment.setLocation(model)
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mFragmentTitleList[position]
    }
}
