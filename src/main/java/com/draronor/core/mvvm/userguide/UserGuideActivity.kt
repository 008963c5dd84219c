/*
 * Shows a list of tutorial topics and, through its last row, lets the user email their data.
 * onCreate fills the adapter with the fixed list from getListSnapshot and shows the version and
 * account email. A tap on a tutorial row opens TutorialActivity with that row's action id. A tap
 * on the send-user-data row asks the view model for a file Uri, then initiateContactUsEmail builds
 * a send intent with that Uri attached. The Up button finishes the screen, and first restarts
 * HomeActivity when this screen is the only one in its task.
 */
package com.draronor.core.mvvm.userguide

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.draronor.core.R
import com.draronor.core.databinding.ActivityUserGuideBinding
import com.draronor.core.mvvm.HSResult
import com.draronor.core.mvvm.base.BaseActivity
import com.draronor.core.mvvm.delegate.UserSettings
import com.draronor.core.mvvm.home.HomeActivity
import com.draronor.core.mvvm.tutorial.TutorialActivity
import com.draronor.core.ui.RecyclerViewPaddingDecoration
import com.draronor.core.util.extensions.dpToPx
import com.draronor.core.util.extensions.isDevBuild
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class UserGuideActivity : BaseActivity() {

    // View Model
    internal val viewModel: UserGuideViewModel by viewModel()
    // Delegates
    private val userSettings: UserSettings by inject()
    // View Binding
    private val viewBinding by lazy { ActivityUserGuideBinding.inflate(layoutInflater) }
    // Intent launchers
    private val sendUserDataLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
    // Adapter
    private val listAdapter by lazy {
        // Click handling stays here rather than in the adapter, so the adapter only reports which
        // ListItem was tapped and this code picks what to do from its actionId.
        UserGuideAdapter(object : UserGuideAdapter.ItemClickListener {
            override fun onItemClick(item: ListItem) {
                // Check for our list item that isn't actually a tutorial -- the last one in the list
                // to send the user data to us
                if (item.actionId == R.id.actionSendUserData) {
                    // The block starts only while the activity is resumed, so the dialog or email
                    // intent is never started from a stopped screen.
                    lifecycleScope.launchWhenResumed {
                        val result = viewModel.getUserData()
                        // Only Error and Success are handled, so any other HSResult leaves the
                        // screen unchanged.
                        if(result is HSResult.Error) {
                            AlertDialog.Builder(this@UserGuideActivity)
                                .setCancelable(true)
                                .setMessage(R.string.error_with_request_try_again_later)
                                .show()
                        }
                        else if(result is HSResult.Success) {
                            initiateContactUsEmail(result.data)
                        }
                    }
                } else {
                    val intent = Intent(this@UserGuideActivity, TutorialActivity::class.java).apply {
                        // The tapped item's id is passed under the key "ACTION_VIEW_ID", so this
                        // key and the ids in getListSnapshot must stay in step with what
                        // TutorialActivity reads.
                        putExtra("ACTION_VIEW_ID", item.actionId)
                    }
                    startActivity(intent)
                }
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading viewBinding here is what inflates the lazy binding, so the views exist before
        // any code below touches them.
        setContentView(viewBinding.root)

        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            elevation = 0f
        }

        // Add view state to list adapter
        listAdapter.submitList(getListSnapshot())

        viewBinding.versionTextView.text = getString(
            R.string.version_template,
            "7.6.2",
            569
        )

        // authorizationDelegate is not declared in this class, so it comes from BaseActivity.
        viewBinding.emailTextView.text = if (authorizationDelegate.isLoggedIn()) {
            authorizationDelegate.userEmail
        } else {
            getString(R.string.not_logged_in)
        }

        // Initialize views
        val decoration = RecyclerViewPaddingDecoration(0, 24.dpToPx().toInt())
        with(viewBinding.recyclerView) {
            addItemDecoration(decoration)
            layoutManager = LinearLayoutManager(this@UserGuideActivity)
            adapter = listAdapter
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            // Make sure we return to home activity if this is the root of our task
            if (isTaskRoot) {
                val homeIntent = Intent(this, HomeActivity::class.java)
                // CLEAR_TOP reuses an existing HomeActivity in the task instead of stacking a
                // second one on top of it.
                homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(homeIntent)
            }
            // finish runs in both cases, and returning true marks the Up press as handled.
            finish()
            true
        }

        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Builds and launches the support email, with the file at fileUri attached and the recipients
     * picked by the build type.
     */
    internal fun initiateContactUsEmail(fileUri: Uri) {
        val recipients = if (isDevBuild()) {
            arrayOf(
                "dev.one@mail.example",
                "dev.two@mail.example"
            )
        } else {
            arrayOf("support@app.example")
        }
        // A missing stored email is replaced with the contact_us_none string, so the body never
        // has a null in it.
        val email = userSettings.userEmail ?: getString(R.string.contact_us_none)
        val deviceName = "${Build.MANUFACTURER} ${Build.MODEL}"
        // The pattern has no AM/PM field, so hh gives 1 to 12 and a morning time reads the same as
        // the evening one; Locale.US keeps the digits Western on any device.
        val currentTime = SimpleDateFormat("M/dd/yyyy hh:mm", Locale.US).format(Date())

        // The subject gets the version name and the Android release, and the body gets device,
        // email and time, in the order the two format strings expect.
        val subject = String.format(
            getString(R.string.send_user_data_subject),
            "7.6.2",
            Build.VERSION.RELEASE
        )
        val body = String.format(
            getString(R.string.contact_us_body),
            deviceName,
            email,
            currentTime
        )
        val intent = Intent(Intent.ACTION_SEND, "mailto:".toUri()).apply {
            type = "message/rfc822"
            // This flag lets the mail app read the content Uri passed in EXTRA_STREAM, which it
            // otherwise has no right to open.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            putExtra(Intent.EXTRA_EMAIL, recipients)
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, body)
            putExtra(Intent.EXTRA_STREAM, fileUri)
        }
        // The launcher's result callback is empty, so nothing runs when the user returns from the
        // mail app.
        sendUserDataLauncher.launch(intent)
    }

    /**
     * The list order is the display order, and the send-user-data entry must stay matched to the
     * actionSendUserData check in the click listener; each entry needs its own string, because the
     * adapter's diff keys on textResource.
     */
    private fun getListSnapshot() = listOf(
        ListItem(
            R.id.actionTutorialMapping,
            R.string.activity_mapping
        ),
        ListItem(
            R.id.actionTutorialHuntZone,
            R.string.activity_hunt_zone
        ),
        ListItem(
            R.id.actionTutorialParcelInfo,
            R.string.activity_parcel_info
        ),
        ListItem(
            R.id.actionTutorialWeather,
            R.string.activity_weather
        ),
        ListItem(
            R.id.actionTutorialSolunar,
            R.string.activity_solunar
        ),
        ListItem(
            R.id.actionTutorialHarvest,
            R.string.activity_harvests
        ),
        ListItem(
            R.id.actionTutorialSighting,
            R.string.activity_sightings
        ),
        ListItem(
            R.id.actionTutorialFriends,
            R.string.activity_friends
        ),
        ListItem(
            R.id.actionTutorialLocator,
            R.string.activity_friend_locator
        ),
        ListItem(
            R.id.actionTutorialSharing,
            R.string.activity_sharing
        ),
        ListItem(
            R.id.actionTutorialSync,
            R.string.activity_sync
        ),
        ListItem(
            R.id.actionTutorialTrailcam,
            R.string.activity_trailcam
        ),
        ListItem(
            R.id.actionSendUserData,
            R.string.activity_send_user_data
        )
    )

    /**
     * Data class for the list item to be displayed for each tutorial option in the user guide
     */
    data class ListItem(@IdRes val actionId: Int, @StringRes val textResource: Int)
}
