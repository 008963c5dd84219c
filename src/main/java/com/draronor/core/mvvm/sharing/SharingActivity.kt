/*
 * Sharing screen for logged-in users: a two-page pager with Sharing and Invites tabs, plus Compose
 * content. onCreate builds the pager and may jump to Invites. Each onResume opens the sharing
 * tutorial until its preference is set, else logs a screen view. Back from a task root opens home
 * first.
 */
package com.draronor.core.mvvm.sharing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.analytics.FirebaseAnalytics
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.databinding.ActivitySharingBinding
import com.draronor.core.mvvm.home.HomeActivity
import com.draronor.core.mvvm.tutorial.TutorialActivity
import com.draronor.core.ui.theme.DraroNorTheme3
import com.draronor.core.viewmodel.HuntareaMembershipViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class SharingActivity : HuntAreaActivity() {
    private var mbHideGuide = true
    /**
     * Mirrors the tutorial_sharing preference, read with a default of false, so a missing key
     * means the tutorial is still due.
     */
    private var mbTutorialShown = true

    companion object {
        const val LAUNCH_INVITES = "LAUNCH_INVITES"
    }

    /**
     * Internal so ShareByEmailAction can cancel the share dialog once a share finishes.
     */
    internal val huntAreaMembershipViewModel: HuntareaMembershipViewModel by viewModel()

    // Inflated on first use.
    private val viewBinding by lazy { ActivitySharingBinding.inflate(layoutInflater) }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A logged-out user gets no UI; returning right after finish skips all later setup.
        if (!authorizationDelegate.isLoggedIn()) {
            finish()
            return
        }

        setContentView(viewBinding.root)

        this.mbTutorialShown = getSharedPreferences(
            "automatic_tutorial_tracking",
            Context.MODE_PRIVATE
        ).getBoolean(
            "tutorial_sharing",
            false
        )

        // No background for this activity
        noBackground = true
        offsetForAppBar = false

        // The adapter must be set before the mediator attaches, since attaching builds the tabs
        // from it.
        viewBinding.viewPager.adapter = SharingTabAdapter(this)

        // Position 0 is Sharing and any other position, here only 1, is Invites, matching
        // SharingTabAdapter's page order.
        TabLayoutMediator(
            viewBinding.tabLayout,
            viewBinding.viewPager
        ) { tab, position ->
            if (position == 0) {
                tab.text = "Sharing"
            } else {
                tab.text = "Invites"
            }
        }.attach()

        val launchData = intent.extras
        if (launchData != null) {
            // Only the key's presence counts, not its value; tab 1 is the Invites page.
            if (launchData.containsKey(LAUNCH_INVITES)) {
                viewBinding.tabLayout.selectTab(viewBinding.tabLayout.getTabAt(1))
            }
        }

        onSetupUI()

        viewBinding.composeView.setContent {
            DraroNorTheme3 {
                SharingActivityContent(this)()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_sync, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Back handling runs first, so a task-root activity still opens home before finishing.
            android.R.id.home -> {
                onBackPressed()
                finish()
                true
            }

            R.id.menu_help -> {
                // Help opens the sync tutorial, not the sharing one shown on first visit.
                val mpTutorial = Intent(this, TutorialActivity::class.java)
                mpTutorial.putExtra(
                    "ACTION_VIEW_ID",
                    R.id.actionTutorialSync
                )
                startActivity(mpTutorial)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    public override fun onResume() {
        super.onResume()

        // Reread on every resume; while tutorial_sharing stays false, each resume launches the
        // tutorial again.
        val mpSharedPrefs =
            getSharedPreferences("automatic_tutorial_tracking", Context.MODE_PRIVATE)
        this.mbTutorialShown =
            mpSharedPrefs.getBoolean("tutorial_sharing", false)
        this.mbHideGuide =
            mpSharedPrefs.getBoolean("hide_sync_guide", false)
        if (!mbTutorialShown) {
            val mpTutorialService = Intent(this, TutorialActivity::class.java)
            mpTutorialService.putExtra(
                "ACTION_VIEW_ID",
                R.id.actionTutorialSharing
            )
            startActivity(mpTutorialService)
        } else {
            val bundle = bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to "Sync/Share",
                FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName
            )
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        }
    }

    override fun onBackPressed() {
        // When nothing sits below this activity, home is started so back does not leave the app.
        if (isTaskRoot) {
            val intent = Intent(this, HomeActivity::class.java)
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }

        super.onBackPressed()
    }

    inner class SharingTabAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
        /**
         * Two fixed pages, whose order must match the tab labels set in onCreate.
         */
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {
            return if (position == 0)
                SharingFragment()
            else
                InvitesFragment()

        }
    }
}
