package com.draronor.core.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.draronor.core.mvvm.splash.SplashScreenActivity
import timber.log.Timber

/**
 * Front-end (view) part of the Play In-App Updates library integration.
 * =====================================================================
 *
 * Applications are urged to integrate the Play In-App Updates library in to their applications to seamlessly install updates
 * without having them to go through the Play Store listing.
 *
 * @param applicationContext: Application context for init AppUpdateManager instance
 */
class InAppUpdate
/**
 * The host activity is expected to pass setActivity, onResume, onPause, onDestroy and
 * onActivityResult through to this object.
 */
constructor(private val applicationContext: Context) {

    companion object {
        // Defined update priority that is used to determine what type of in-app updates to display
        private const val UPDATE_PRIORITY = 4
        // Number of days between a Google Play Store release availability for the in-app update to be treated as immediate
        private const val DAYS_FOR_IMMEDIATE_UPDATE = 30
        // Number of days to silence in-app updater if the update request is rejected by the user once (prevents the user to be
        // bothered daily when an optional update is rejected).
        private const val FIRST_CANCELLATION_DAYS = 3
        // Number of days to silence in-app updater if the update request is rejected by the user twice (prevents the user to be
        // bothered daily when an optional update is rejected).
        private const val SECOND_CANCELLATION_DAYS = 30
        // Arbitrary request code value used in Play In-App Updates library
        private const val UPDATE_REQUEST_CODE = 100
        // Name of the SharedPreferences file used by the updater
        private const val IN_APP_UPD_PREFS = "in_app_updates_prefs"
        // Preferences key for the cancellation date
        private const val IN_APP_UPD_CANCEL_DATE = "in_app_update_cancel_date"
        // Preferences key for an integer value that counts how many times user cancelled optional update
        private const val IN_APP_UPD_CANCEL_COUNT = "in_app_update_cancel_count"
    }

    private val sharedPrefs: SharedPreferences

    // If user cancelled an optional update, the optional update will not be shown to the user again
    // until this many milliseconds have passed since the cancellation.
    private val UPDATING_CANCELLATION_PERIOD_MILLISECONDS: Long
        get() {
            // Counts of 0 or 1 give the 3-day cooldown (259,200,000 ms); from the second
            // cancellation on it is 30 days (2,592,000,000 ms). The 24L keeps the product a Long,
            // since 2,592,000,000 would overflow Int.
            val isSecondOrMoreCancel = getCancellationCount() > 1
            return when(isSecondOrMoreCancel) {
                true -> SECOND_CANCELLATION_DAYS
                else -> FIRST_CANCELLATION_DAYS
            } * 24L * 60 * 60 * 1000
        }

    private var activity: Activity? = null

    internal var appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(applicationContext)

    private var installStateUpdatedListener: InstallStateUpdatedListener? = null

    private var updateRequestShownThisSession = false
    private var currentUpdateType = 0

    // Duration of the "update downloaded" snackbar
    private var snackbarLength = Snackbar.LENGTH_INDEFINITE

    init {
        sharedPrefs = applicationContext.getSharedPreferences(IN_APP_UPD_PREFS, Context.MODE_PRIVATE)
    }

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    fun setSnackbarLength(length: Int)
    {
        snackbarLength = length
    }

    /**
     * Check if there are any updates available in the Play Store and if there are any, show a dialog to update application
     * to the latest version
     */
    fun checkForAppUpdates() {
        // Check for updates
        appUpdateManager = AppUpdateManagerFactory.create(applicationContext)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask
            .addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    // Priority 4 or higher, or an installed version at least 30 days stale, forces
                    // the immediate flow. Null staleness becomes -1, so only priority can force it
                    // then.
                    val isImmediateUpdate = appUpdateInfo.updatePriority() >= UPDATE_PRIORITY || (appUpdateInfo.clientVersionStalenessDays() ?: -1) >= DAYS_FOR_IMMEDIATE_UPDATE

                    // Only setup InstallStateUpdateListener for flexible updates
                    if (!isImmediateUpdate) setupInstallStateUpdateListener()

                    // Update request can be shown only if there were no other requests during current session yet
                    // and the repeat time cooldown after optional updates rejection has expired.
                    if (isUpdateCancellationTimeExpired() && !updateRequestShownThisSession) {
                        // Set before requesting, so later checks by this instance never prompt
                        // again, even if no activity is attached to show the flow.
                        updateRequestShownThisSession = true

                        requestUpdate(appUpdateInfo, isImmediateUpdate)
                    }
                }
            }
    }

    /**
     * Show dialog to update application to the latest version
     * @param appUpdateInfo: Application update information
     * @param isImmediateUpdate: Defined update type flag
     */
    private fun requestUpdate(appUpdateInfo: AppUpdateInfo, isImmediateUpdate: Boolean) {
        val updateType = if (isImmediateUpdate) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE
        // Assign the new update type so the application can check later if the update process isn't stalled
        currentUpdateType = updateType
        // Failures to start the flow are only logged and never rethrown.
        try {
            // After onPause the activity is null, so no flow starts, but currentUpdateType is
            // still recorded.
            if (activity != null) {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateType, activity!!, UPDATE_REQUEST_CODE)
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to initiate an update process")
        }
    }

    private fun setupInstallStateUpdateListener() {
        // The listener unregisters itself once the install finishes. Each call replaces the stored
        // reference, so onDestroy can unregister only the last one.
        installStateUpdatedListener = InstallStateUpdatedListener {
            when (it.installStatus()) {
                InstallStatus.DOWNLOADED -> {
                    updaterDownloadCompleted()
                }

                InstallStatus.INSTALLED -> {
                    if (installStateUpdatedListener != null)
                        appUpdateManager.unregisterListener(installStateUpdatedListener!!)
                }

                else -> {
                    Timber.d("installStatus = %s", it.installStatus())
                }
            }
        }

        appUpdateManager.registerListener(installStateUpdatedListener!!)
    }

    /**
     * The update has finished downloading & unpacking, it is ready to be installed; it requires the user's confirmation
     */
    private fun updaterDownloadCompleted() {
        val act = activity
        if (act != null && act is AppCompatActivity) {
            // The activity is captured in act, so a later onPause clearing the field doesn't
            // affect this. The snackbar waits until the activity is resumed.
            act.lifecycleScope.launchWhenResumed {
                // The snackbar needs a RelativeLayout with id baseLayout. Without it, nothing is
                // shown.
                val rootView = act.findViewById<RelativeLayout>(com.draronor.core.R.id.baseLayout)

                if(rootView != null)
                {
                    Snackbar
                        .make(
                            rootView,
                            act.getString(com.draronor.core.R.string.in_app_updates_snackbar_message),
                            snackbarLength
                        )
                        .setAction(act.getString(com.draronor.core.R.string.in_app_updates_snackbar_button)) {
                            // Installs the downloaded flexible update. The app is restarted only
                            // on success.
                            val updateTask = appUpdateManager.completeUpdate()
                            updateTask
                                .addOnSuccessListener { restartApp() }
                                .addOnFailureListener { Timber.e(it, "Failed to complete update") }
                        }
                        .show()
                }
            }
        }
    }

    /**
     * Recreate an entire task stack by re-launching the same root activity
     */
    internal fun restartApp() {
        if (activity != null) {
            // NEW_TASK with CLEAR_TASK drops the existing task, so the splash screen becomes the
            // sole root.
            val intent = Intent(activity!!.applicationContext, SplashScreenActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            activity!!.startActivity(intent)
            activity!!.finish()
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            UPDATE_REQUEST_CODE -> {
                // Result codes other than these three are ignored.
                when (resultCode) {
                    // RESULT_OK - User has accepted an update request
                    Activity.RESULT_OK -> {
                        // Nullify cancel cooldown if user accepted optional update
                        resetCancellation()
                    }

                    // RESULT_CANCELED - User has rejected an update request
                    Activity.RESULT_CANCELED -> {
                        // Bumps the count and stamps the time, so the next cooldown is measured
                        // from now.
                        cancellationProcessing()
                    }

                    // ActivityResult.RESULT_IN_APP_UPDATE_FAILED
                    ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> {
                        Timber.e("Failed to process an in-app update")
                    }
                }
            }
        }
    }

    fun onResume() {
        // Check if there's an update stalled (if update started but not finished)
        checkUpdateIsNotStalled()
    }

    /**
     * Check for any stalled updates and restart the updating process if possible
     */
    private fun checkUpdateIsNotStalled() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        // A downloaded flexible update re-shows the install snackbar. An immediate update left in
        // progress is relaunched so it can't be left stalled.
        appUpdateInfoTask
            .addOnSuccessListener { appUpdateInfo ->
                if (currentUpdateType == AppUpdateType.FLEXIBLE) {
                    // If the update is downloaded but not installed notify the user
                    if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                        updaterDownloadCompleted()
                    }
                } else if (currentUpdateType == AppUpdateType.IMMEDIATE) {
                    // If an in-app update is already running, re-launch though the update install not to be stalled by the user
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        requestUpdate(appUpdateInfo, true)
                    }
                }
            }
    }

    fun onPause() {
        // Until setActivity is called again, update flows, snackbars and restarts are skipped.
        activity = null
    }

    fun onDestroy() {
        if (installStateUpdatedListener != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener!!)

        activity = null
    }

    /**
     * Check if update cancellation time is expired and if it's possible to prompt a user for an update install
     *
     * @return True if the cooldown is expired and possible to prompt a user for a new update install false otherwise
     */
    private fun isUpdateCancellationTimeExpired(): Boolean {
        // With no stored cancellation the date reads as 0, so the elapsed value is the whole epoch
        // time and a prompt is always allowed.
        return System.currentTimeMillis() - getCancellationDate() >= UPDATING_CANCELLATION_PERIOD_MILLISECONDS
    }

    /**
     * Update information about user cancellation. Should be called each time user presses DISMISS button on the update dialog box
     */
    private fun cancellationProcessing() {
        val cancelCount = getCancellationCount()
        with(sharedPrefs.edit()) {
            putInt(IN_APP_UPD_CANCEL_COUNT, cancelCount + 1)
            putLong(IN_APP_UPD_CANCEL_DATE, System.currentTimeMillis())
            // apply writes asynchronously. In-memory reads see the new values at once.
            apply()
        }
    }

    private fun getCancellationCount(): Int {
        return sharedPrefs.getInt(IN_APP_UPD_CANCEL_COUNT, 0)
    }

    private fun getCancellationDate(): Long {
        return sharedPrefs.getLong(IN_APP_UPD_CANCEL_DATE, 0L)
    }

    /**
     * Remove all cancellation info if user updated the app
     */
    private fun resetCancellation() {
        with(sharedPrefs.edit()) {
            // With both keys gone, reads fall back to 0, so the next check may prompt at once with
            // the 3-day cooldown.
            remove(IN_APP_UPD_CANCEL_DATE)
            remove(IN_APP_UPD_CANCEL_COUNT)
            apply()
        }
    }
}
