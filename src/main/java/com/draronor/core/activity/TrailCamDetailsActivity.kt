/*
 * Shows one trail camera placement received through the intent and pages through its photos newest
 * first. onCreate reads the entity from TRAIL_CAM_EXTRA, fills in the title, model, placement date
 * and coordinates, then observes the view model's photo list. Each emission replaces the pager
 * adapter and switches the empty text, count indicator and start hint on or off. A page listener
 * keeps the "n / total" indicator and the hint in step with the selected page.
 */
package com.draronor.core.activity

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.draronor.core.R
import com.draronor.core.activity.base.AnalyticsActivity
import com.draronor.core.adapter.TrailCamPhotoAdapter
import com.draronor.core.data.room.entity.TrailCamPlacementEntity
import com.draronor.core.databinding.ActivityTrailCamDetailsBinding
import com.draronor.core.viewmodel.TrailCamViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat

class TrailCamDetailsActivity : AnalyticsActivity() {
    private lateinit var trailCamPlacementEntity: TrailCamPlacementEntity
    private val viewModel: TrailCamViewModel by viewModel()
    private val viewBinding: ActivityTrailCamDetailsBinding by lazy {
        ActivityTrailCamDetailsBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(viewBinding.root)

        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A missing extra, or one of another type, makes this cast throw, so callers must put the
        // entity under TRAIL_CAM_EXTRA.
        trailCamPlacementEntity =
            intent.getSerializableExtra(TRAIL_CAM_EXTRA) as TrailCamPlacementEntity

        viewBinding.trailCamTitle.text = trailCamPlacementEntity.title
        viewBinding.trailCamModel.text = getString(
            R.string.trailcam_details_model_template,
            trailCamPlacementEntity.model
        )

        val simpleDateFormat = SimpleDateFormat("dd MMM yyyy")
        // A null placement date gives a null string, which is still passed to the template.
        val placementDateString = trailCamPlacementEntity.placementDate?.let { simpleDateFormat.format(it) }
        viewBinding.trailCamPlaced.text =
            getString(R.string.trailcam_details_placed_template, placementDateString)

        val latLong = trailCamPlacementEntity.latLong
        viewBinding.trailCamLocation.text =
            String.format("%.4f°, %.4f°", latLong?.latitude, latLong?.longitude)

        // The callback runs on every emission while the activity is active, so the pager and
        // indicators are rebuilt from the latest list each time.
        viewModel.getTrailCamPhotos(trailCamPlacementEntity.id).observe(this@TrailCamDetailsActivity) { photos ->
            if (photos.isNullOrEmpty()) {
                viewBinding.noPhotosText.visibility = View.VISIBLE
                viewBinding.trailCamPhotoViewPager.visibility = View.GONE
                viewBinding.photoCountIndicator.visibility = View.GONE
            } else {
                viewBinding.noPhotosText.visibility = View.GONE
                viewBinding.trailCamPhotoViewPager.visibility = View.VISIBLE

                viewBinding.trailCamPhotoViewPager.adapter = TrailCamPhotoAdapter(
                    supportFragmentManager,
                    photos.sortedByDescending { it.takenDate }
                )

                if (photos.size <= 1) {
                    // hide photo count indicator & chevron
                    viewBinding.photoCountIndicator.visibility = View.GONE
                    viewBinding.photoHintStart.visibility = View.GONE
                } else {
                    viewBinding.photoCountIndicator.visibility = View.VISIBLE
                    // The count starts at the first page of the new adapter and is kept up to date
                    // by the page listener below.
                    viewBinding.photoCountIndicator.text = "1 / ${photos.size}"
                    viewBinding.photoHintStart.visibility = View.VISIBLE
                }

            }
        }

        viewBinding.trailCamPhotoViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                // update photo count indicator
                val pagerAdapter = viewBinding.trailCamPhotoViewPager.adapter
                // With no adapter set, the count falls back to 0.
                val photoCount = pagerAdapter?.count ?: 0
                viewBinding.photoCountIndicator.text = "${position + 1} / $photoCount"
                // The hint shows only on the first page of a multi-photo list. For three photos,
                // position 0 shows it and positions 1 and 2 hide it.
                if (position == 0 && photoCount > 1) {
                    viewBinding.photoHintStart.visibility = View.VISIBLE
                } else {
                    viewBinding.photoHintStart.visibility = View.GONE
                }

            }
        })
    }

    companion object {
        const val TRAIL_CAM_EXTRA = "TRAIL_CAM_EXTRA"
    }
}
