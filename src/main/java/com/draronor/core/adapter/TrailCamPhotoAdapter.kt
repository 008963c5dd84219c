/*
 * Feeds a pager one TrailCamPhotoFragment per photo entity in the list given at construction. Each
 * entity is passed as a Serializable argument under the key TRAIL_CAM_PHOTO_ENTITY, and the page
 * count is the list size.
 */
package com.draronor.core.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.draronor.core.data.room.entity.TrailCamPhotoEntity
import com.draronor.core.fragment.TrailCamPhotoFragment

class TrailCamPhotoAdapter(fragmentManager: FragmentManager, private var trailCamPhotoList: List<TrailCamPhotoEntity>) : FragmentStatePagerAdapter(fragmentManager) {
    override fun getItem(position: Int): Fragment {
        val bundle = Bundle()
        bundle.putSerializable("TRAIL_CAM_PHOTO_ENTITY", trailCamPhotoList[position])
        val fragment = TrailCamPhotoFragment()
        fragment.arguments = bundle
        return fragment
    }

    override fun getCount(): Int {
        return trailCamPhotoList.size
    }
}
