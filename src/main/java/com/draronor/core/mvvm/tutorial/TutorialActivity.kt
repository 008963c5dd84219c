/*
 * Shows a swipeable tutorial chosen by the int extra ACTION_VIEW_ID. onCreate builds a
 * TutorialPager, whose init picks the page list for that id, may change which buttons show, and
 * records in shared preferences that the tutorial was opened. The pager feeds a ViewPager2 whose
 * page-change callback is registered only between onResume and onPause; it moves the bubble
 * indicator and swaps Skip and Next for Done on the last page. The Next, Skip and Done buttons
 * step forward, jump to the end, or finish the activity.
 */
package com.draronor.core.mvvm.tutorial

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.draronor.core.R
import com.draronor.core.databinding.ActivityTutorialBinding
import com.draronor.core.fragment.ParcelCoverageFragment
import com.draronor.core.fragment.SupportedCountyFragment
import com.draronor.core.providers.LocationProvider
import com.draronor.core.ui.DepthPageTransformer
import org.koin.android.ext.android.inject

class TutorialActivity : AppCompatActivity() {

    companion object {
        /**
         * Intent extra key whose int value must equal one of the menu item ids matched in
         * TutorialPager's init; any other value leaves the tutorial with no pages.
         */
        const val ACTION_VIEW_ID = "ACTION_VIEW_ID"

        /**
         * Name of the private shared preferences file where the matched tutorial's key below is
         * set to true when that tutorial is opened.
         */
        const val TUTORIAL_PREFS = "automatic_tutorial_tracking"

        // List the tutorials here
        // ADD TUTORIALS HERE

        const val TUTORIAL_FRIENDS = "tutorial_friends"
        const val TUTORIAL_GROUP_BOARD = "tutorial_group_board"
        const val TUTORIAL_HARVEST = "tutorial_harvest"
        /**
         * Holds the same string as TUTORIAL_MAPPING, so both names refer to one preference flag.
         */
        const val TUTORIAL_HUNT_ZONE = "tutorial_mapping"
        const val TUTORIAL_LOCATOR = "tutorial_locator"
        const val TUTORIAL_MAPPING = "tutorial_mapping"
        const val TUTORIAL_NEWS_FEED = "tutorial_news_feed"
        const val TUTORIAL_PARCEL_INFO = "tutorial_parcel_info"
        const val TUTORIAL_SHARING = "tutorial_sharing"
        const val TUTORIAL_SIGHTING = "tutorial_sighting"
        const val TUTORIAL_SOLUNAR = "tutorial_solunar"
        const val TUTORIAL_SYNC = "tutorial_sync"
        const val TUTORIAL_TASKS = "tutorial_tasks"
        const val TUTORIAL_TRAIL_CAM = "tutorial_trail_cam"
        const val TUTORIAL_WEATHER = "tutorial_weather"
    }

    /**
     * Assigned once in onCreate. The page-change callback reads its itemCount, and that callback
     * is only registered in onResume, after onCreate has run.
     */
    lateinit var mAdapter: TutorialPager

    /**
     * Lazy, so the binding is inflated on first use in onCreate and every later access, from
     * TutorialPager and from the callback too, sees the same views.
     */
    private val viewBinding by lazy {
        ActivityTutorialBinding.inflate(layoutInflater)
    }

    /**
     * Resolved from Koin lazily, on first read.
     */
    val locationProvider: LocationProvider by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(viewBinding.root)

        val window = window
        // Clearing the translucent flag and enabling system bar background drawing lets the
        // statusBarColor assignment take effect.
        window?.let {
            it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            it.statusBarColor = ContextCompat.getColor(this, R.color.login_statusbar)
        }

        //Grab the intent bundle
        val actionId = intent.getIntExtra(ACTION_VIEW_ID, 0)

        // Constructing the pager runs its init right here, so page selection, button changes and
        // the preference write all happen during onCreate.
        mAdapter = TutorialPager(actionId, this)
        viewBinding.viewpager.adapter = mAdapter
        // The bubble count is kept at least 1, so an id that matches no branch gives 0 pages but
        // still one bubble.
        viewBinding.bubblenav.mNumBubbles =
            if (mAdapter.itemCount > 0) mAdapter.itemCount else 1
        viewBinding.viewpager.setPageTransformer(DepthPageTransformer())

        // ViewPager2 clamps the target index to the last page, and the page callback hides Next
        // there anyway.
        viewBinding.next.setOnClickListener {
            viewBinding.viewpager.currentItem = viewBinding.viewpager.currentItem + 1
        }
        // Skipping jumps straight to the last page
        viewBinding.actionSkip.setOnClickListener { viewBinding.viewpager.currentItem = (mAdapter.itemCount - 1) }
        // Done closes the tutorial. It is shown on the last page, and from the start for
        // single-page tutorials.
        viewBinding.done.setOnClickListener { finish() }
    }

    /**
     * Sets layoutId after construction instead of through arguments. TutorialFragment saves and
     * restores it itself, so a recreated fragment keeps its page.
     */
    private fun spawnFragment(layoutId: Int): TutorialFragment {
        val tutorialFragment = TutorialFragment()
        tutorialFragment.layoutId = layoutId
        return tutorialFragment
    }

    /**
     * Inner class, so init can reach viewBinding, spawnFragment and getSharedPreferences of the
     * enclosing activity. Pages are fixed at construction, and the bubble count set in onCreate is
     * derived from them once.
     */
    inner class TutorialPager(private val actionId: Int, activity: FragmentActivity) : FragmentStateAdapter(activity) {
        private val mListFragments = ArrayList<Fragment>()

        init {
            // The editor gets at most one putBoolean, for the matched tutorial; with no match,
            // apply writes an empty edit. Flags are written when the tutorial opens, not when the
            // user reaches Done.
            val prefs = getSharedPreferences(TUTORIAL_PREFS, MODE_PRIVATE).edit()
            when (actionId) {
                // ADD TUTORIAL HERE
                R.id.actionTutorialFriends -> {
                    mListFragments.add(spawnFragment(R.layout.tutorial_friends_what))
                    mListFragments.add(spawnFragment(R.layout.tutorial_friends_how_add))
                    prefs.putBoolean(TUTORIAL_FRIENDS, true)
                }
                R.id.action_tutorial_group_board -> {
                    mListFragments.add(spawnFragment(R.layout.tutorial_group_board_what))
                    mListFragments.add(spawnFragment(R.layout.tutorial_group_board_how))
                    prefs.putBoolean(TUTORIAL_GROUP_BOARD, true)
                }
                R.id.actionTutorialHarvest -> {
                    mListFragments.add(spawnFragment(R.layout.tutorial_harvest_what))
                    mListFragments.add(spawnFragment(R.layout.tutorial_harvest_how))
                    mListFragments.add(spawnFragment(R.layout.tutorial_harvest_image_upload))
                    prefs.putBoolean(TUTORIAL_HARVEST, true)
                }
                // The hunt zone tutorial writes the TUTORIAL_MAPPING key, the same flag as the
                // mapping tutorial below.
                R.id.actionTutorialHuntZone -> {
                    mListFragments.add(spawnFragment(R.layout.tutorial_page_hunt_zone_what))
                    mListFragments.add(spawnFragment(R.layout.tutorial_page_hunt_zone_what_graph))
                    mListFragments.add(spawnFragment(R.layout.tutorial_page_hunt_how))
                    prefs.putBoolean(TUTORIAL_MAPPING, true)
                }
                R.id.actionTutorialLocator -> {
                    mListFragments.add(spawnFragment(R.layout.tutorial_locator_what))
                    mListFragments.add(spawnFragment(R.layout.tutorial_locator_how))
                    mListFragments.add(spawnFragment(R.layout.tutorial_locator_icons))
                    prefs.putBoolean(TUTORIAL_LOCATOR, true)
                }
                R.id.actionTutorialMapping -> {
                    mListFragments.add(spawnFragment(R.layout.tutorial_mapping_what))
                    mListFragments.add(spawnFragment(R.layout.tutorial_mapping_measure_line))
                    mListFragments.add(spawnFragment(R.layout.tutorial_mapping_measure_shape))
                    mListFragments.add(spawnFragment(R.layout.tutorial_mapping_add_marker))
                    mListFragments.add(spawnFragment(R.layout.tutorial_mapping_add_line))
                    mListFragments.add(spawnFragment(R.layout.tutorial_mapping_add_shape))
                    mListFragments.add(spawnFragment(R.layout.tutorial_mapping_trace_line))
                    prefs.putBoolean(TUTORIAL_MAPPING, true)
                }
                R.id.action_tutorial_news_feed -> {
                    mListFragments.add(spawnFragment(R.layout.tutorial_news_feed_what))
                    // Single-page tutorial: Skip and Next are hidden and Done is shown up front,
                    // the same state onPageSelected gives the last page, so the user can close
                    // without swiping.
                    viewBinding.actionSkip.visibility = View.GONE
                    viewBinding.next.visibility = View.GONE
                    viewBinding.done.visibility = View.VISIBLE
                    prefs.putBoolean(TUTORIAL_NEWS_FEED, true)
                }
                R.id.actionTutorialParcelInfo -> {
                    // ParcelCoverageFragment and SupportedCountyFragment are used directly as the
                    // first two pages, ahead of three layout-only pages.
                    mListFragments.add(ParcelCoverageFragment())
                    mListFragments.add(SupportedCountyFragment())
                    mListFragments.add(spawnFragment(R.layout.tutorial_parcel_info_how_zoom))
                    mListFragments.add(spawnFragment(R.layout.tutorial_parcel_info_how_pick))
                    mListFragments.add(spawnFragment(R.layout.tutorial_parcel_info_how_save))
                    prefs.putBoolean(TUTORIAL_PARCEL_INFO, true)
                }
                R.id.actionTutorialSharing -> {
                    mListFragments.add(spawnFragment(R.layout.tutorial_sync_share_what))
                    mListFragments.add(spawnFragment(R.layout.tutorial_sync_share_how))
                    mListFragments.add(spawnFragment(R.layout.tutorial_sync_share_how_share))
                    prefs.putBoolean(TUTORIAL_SHARING, true)
                }
                R.id.actionTutorialSighting -> {
                    mListFragments.add(spawnFragment(R.layout.tutorial_sighting_what))
                    mListFragments.add(spawnFragment(R.layout.tutorial_sighting_how))
                    prefs.putBoolean(TUTORIAL_SIGHTING, true)
                }
                R.id.actionTutorialSolunar -> {
                    mListFragments.add(spawnFragment(R.layout.tutorial_solunar_what))
                    viewBinding.actionSkip.visibility = View.GONE
                    viewBinding.next.visibility = View.GONE
                    viewBinding.done.visibility = View.VISIBLE
                    prefs.putBoolean(TUTORIAL_SOLUNAR, true)
                }
                R.id.actionTutorialSync -> {
                    // Sync shows the same three layouts as sharing and differs only in the flag it
                    // sets.
                    mListFragments.add(spawnFragment(R.layout.tutorial_sync_share_what))
                    mListFragments.add(spawnFragment(R.layout.tutorial_sync_share_how))
                    mListFragments.add(spawnFragment(R.layout.tutorial_sync_share_how_share))
                    prefs.putBoolean(TUTORIAL_SYNC, true)
                }
                R.id.action_tutorial_tasks -> {
                    mListFragments.add(spawnFragment(R.layout.tutorial_tasks_what))
                    mListFragments.add(spawnFragment(R.layout.tutorial_tasks_how))
                    prefs.putBoolean(TUTORIAL_TASKS, true)
                }
                R.id.actionTutorialTrailcam -> {
                    mListFragments.add(spawnFragment(R.layout.tutorial_trailcam))
                    viewBinding.actionSkip.visibility = View.GONE
                    viewBinding.next.visibility = View.GONE
                    viewBinding.done.visibility = View.VISIBLE
                    prefs.putBoolean(TUTORIAL_TRAIL_CAM, true)
                }
                R.id.actionTutorialWeather -> {
                    mListFragments.add(spawnFragment(R.layout.tutorial_weather_what))
                    viewBinding.actionSkip.visibility = View.GONE
                    viewBinding.next.visibility = View.GONE
                    viewBinding.done.visibility = View.VISIBLE
                    prefs.putBoolean(TUTORIAL_WEATHER, true)
                }
            }
            prefs.apply()
        }

        /**
         * Page count equals the list size: 7 for mapping, 1 for weather, 0 when no branch matched.
         */
        override fun getItemCount(): Int {
            return mListFragments.size
        }

        /**
         * Returns the instance built in init for that index instead of creating a new one.
         */
        override fun createFragment(position: Int): Fragment {
            return mListFragments[position]
        }
    }

    /**
     * Lazy, so onResume and onPause pass the same object; unregistering only removes the exact
     * instance that was registered.
     */
    private val mPageChangeListener: ViewPager2.OnPageChangeCallback by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // position is the page on the left of the swipe and positionOffset its fraction
                // towards the next page. Position 2 with offset 0.25 means a quarter of the way
                // from page 2 to page 3.
                viewBinding.bubblenav.mPosition = position
                viewBinding.bubblenav.offset = positionOffset
            }

            override fun onPageSelected(position: Int) {
                // Redraws the bubble indicator with the position and offset last stored by
                // onPageScrolled.
                viewBinding.bubblenav.invalidate()
                //We want to disable it's functionality fully id we are on the last page
                if (mAdapter.itemCount <= 1 || position == mAdapter.itemCount - 1) {
                    viewBinding.actionSkip.visibility = View.INVISIBLE
                    viewBinding.next.visibility = View.GONE
                    viewBinding.done.visibility = View.VISIBLE
                } else {
                    viewBinding.actionSkip.visibility = View.VISIBLE
                    viewBinding.next.visibility = View.VISIBLE
                    viewBinding.done.visibility = View.GONE
                }
            }

            /**
             * Scroll state changes need no handling.
             */
            override fun onPageScrollStateChanged(state: Int) {}
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering in onResume pairs with removal in onPause, so the callback updates views
        // only while the activity is in the foreground and is never added twice.
        viewBinding.viewpager.registerOnPageChangeCallback(mPageChangeListener)
    }

    override fun onPause() {
        super.onPause()
        viewBinding.viewpager.unregisterOnPageChangeCallback(mPageChangeListener)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home/up button closes the tutorial; other items go to the default handling.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
