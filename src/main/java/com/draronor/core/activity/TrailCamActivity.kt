/*
 * Shows trail cam data for the active hunt area in two tabs, a gallery list and a map, held in a
 * view pager. The two fragments are lazy fields, so the same instances added to the pager in
 * onSetupUI also receive each later hunt area update. When a hunt area is selected, the activity
 * asks the view model for trail cam data, or first shows a sync prompt if the area was never
 * synced. It then passes the area to both fragments and zooms the map when the area changed.
 */
package com.draronor.core.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.databinding.ActivityTrailcamBinding
import com.draronor.core.fragment.TrailCamGalleryFragment
import com.draronor.core.fragment.TrailCamMapFragment
import com.draronor.core.fragment.stack.FragmentStackAdapter
import com.draronor.core.mvvm.home.HomeActivity
import com.draronor.core.mvvm.tutorial.TutorialActivity
import com.draronor.core.mvvm.webview.WebViewActivity
import com.draronor.core.viewmodel.TrailCamViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Visual map and list of trail cam data and it's camera photos.
 */
class TrailCamActivity : HuntAreaActivity() {
    private val mGalleryFragment: TrailCamGalleryFragment by lazy { TrailCamGalleryFragment() }

    private val mMapFragment: TrailCamMapFragment by lazy { TrailCamMapFragment() }

    private val viewModel: TrailCamViewModel by viewModel()

    /**
     * Inflated once on first use, so setContentView and onSetupUI work on the same view tree.
     */
    private val viewBinding: ActivityTrailcamBinding by lazy { ActivityTrailcamBinding.inflate(layoutInflater) }

    // ----------------------------------------------------------------------------------------- //

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(viewBinding.root)

        onSetupUI()
    }

    // ----------------------------------------------------------------------------------------- //

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // If this activity is the only one in its task, Up starts the home activity in a
                // new task with CLEAR_TOP before finishing, so the user does not drop out of the
                // app.
                if (isTaskRoot) {
                    val intent = Intent(this, HomeActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                }
                finish()
                true
            }
            R.id.actionTutorialTrailcam -> {
                val tutorialIntent = Intent(this, TutorialActivity::class.java)
                // Sends the menu item id under ACTION_VIEW_ID, the same extra that onResume sends.
                tutorialIntent.putExtra("ACTION_VIEW_ID", R.id.actionTutorialTrailcam)
                this.startActivity(tutorialIntent)
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_trail_cam, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        // Until "tutorial_trail_cam" reads true, the tutorial opens again on every resume.
        if (!this.getSharedPreferences("automatic_tutorial_tracking", MODE_PRIVATE).getBoolean("tutorial_trail_cam", false)) {
            val tutorialIntent = Intent(this, TutorialActivity::class.java)
            tutorialIntent.putExtra("ACTION_VIEW_ID", R.id.actionTutorialTrailcam)
            this.startActivity(tutorialIntent)
        }


    }

    override fun onSetupUI() {
        super.onSetupUI()

        val adapter = FragmentStackAdapter(
            supportFragmentManager
        )

        // The order of addFragment calls sets the tab order: the list first, the map second.
        adapter.addFragment(mGalleryFragment, getString(R.string.header_list))
        adapter.addFragment(mMapFragment, getString(R.string.header_map_view))

        viewBinding.viewPager.adapter = adapter
        // Builds the tabs from the pager's adapter, so each tab takes its title from the strings
        // passed to addFragment.
        viewBinding.tabLayout.setupWithViewPager(viewBinding.viewPager)

        val activity = this

        // Tapping the header opens a web view with a fixed title and URL passed as extras.
        viewBinding.headerLayout.setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("INTENT_EXTRA_TITLE", activity.getString(R.string.wildgame_innovations))
            intent.putExtra("INTENT_EXTRA_URL", "https://www.wildgameinnovations.com/")
            activity.startActivity(intent)
        }
    }

    override fun onActiveHuntAreaSelected(model: HuntAreaExt?) {
        // Check whether hunt area changed
        val huntAreaChanged = model == null || pDefaultLocation == null || model.id != pDefaultLocation!!.id

        super.onActiveHuntAreaSelected(model)

        // Example: lastSync 0 with remoteID "abc" shows the prompt. lastSync 0 with remoteID "" or
        // "0" takes the else branch and fetches data at once.
        if (pDefaultLocation?.lastSync == 0L && pDefaultLocation?.remoteID?.isNotEmpty() == true && pDefaultLocation?.remoteID != "0") {
            // The hunt area has a remote id but has never been synced; offer a sync.
            viewBinding.snackbarSyncWarning.visibility = View.VISIBLE

            val activity = this

            // In this branch the fetch waits for a tap. The tap hides the prompt, syncs by local
            // id, then fetches by remote id.
            viewBinding.actionHomeSync.setOnClickListener {
                activity.viewBinding.snackbarSyncWarning.visibility = View.GONE
                model?.id?.let {
                    activity.huntAreaRepository.syncHuntArea(it, true)
                }

                activity.viewModel.fetchTrailCamData(model?.remoteID)
            }
        } else {
            viewBinding.snackbarSyncWarning.visibility = View.GONE

            viewModel.fetchTrailCamData(model?.remoteID)
        }

        // Tell the child fragments
        mGalleryFragment.setLocation(model)
        // The gallery also receives a null model, while the map only receives non-null areas.
        model?.let { mMapFragment.setLocation(it) }

        // Tell the map fragment to zoom to hunt area bounds if the user changed the hunt area
        if (huntAreaChanged) {
            mMapFragment.zoomToHuntMapBounds(false)
        }
    }
}
