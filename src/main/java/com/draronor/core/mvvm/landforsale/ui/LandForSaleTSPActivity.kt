/*
 * Activity that inflates its binding once and sets it as the content view; its only other member
 * overrides the base activity's analytics screen name.
 */
package com.draronor.core.mvvm.landforsale.ui

import android.os.Bundle
import com.draronor.core.databinding.ActivityLandForSaleTspBinding
import com.draronor.core.mvvm.base.BaseActivity

/**
 * Page opened from the land for sale map's TSP ad (frame_ad_tsp). It only shows the ad's layout;
 * the code names no address for its video image, so that image opens nothing here.
 */
class LandForSaleTSPActivity : BaseActivity() {

    override val analyticsScreenName = "Land For Sale TSP"

    /**
     * Lazy, so inflation waits until onCreate first reads the binding, after layoutInflater is
     * usable.
     */
    private val viewBinding by lazy { ActivityLandForSaleTspBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(viewBinding.root)
    }
}
