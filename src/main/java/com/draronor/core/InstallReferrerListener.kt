/*
 * Handles the outcome of connecting to the Play install referrer service. On success it reads the
 * referrer, appends it to the store URL for this package, and passes the URL to the application's
 * analytics delegate. The "should_record_install_ref" preference is set to false after a non-empty
 * referrer is tracked, or when the service reports FEATURE_NOT_SUPPORTED or DEVELOPER_ERROR. A
 * disconnected or unavailable service only logs and leaves the preference untouched.
 */
package com.draronor.core

import android.content.SharedPreferences
import android.os.DeadObjectException
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import timber.log.Timber

internal class InstallReferrerListener(
    private val installReferrerClient: InstallReferrerClient,
    private val application: DraronorApplication,
    private val prefs: SharedPreferences
) : InstallReferrerStateListener {

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        when (responseCode) {
            // The preference is not written here, and neither is it in the SERVICE_UNAVAILABLE
            // case.
            InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED ->
                Timber.d("InstallReferrerResponse.SERVICE_DISCONNECTED")
            InstallReferrerClient.InstallReferrerResponse.OK -> {
                // Connection established.
                try {
                    val response = installReferrerClient.installReferrer

                    // For example, a referrer of utm_source=x yields the details URL ending in
                    // id=com.draronor.core&utm_source=x.
                    val url = "https://play.google.com/store/apps/details?id=com.draronor.core&" + response.installReferrer
                    val installReferrer = response.installReferrer
                    // An empty referrer is neither tracked nor used to clear the preference.
                    if (installReferrer.isNotEmpty()) {
                        application.analyticsDelegate.trackUrl(url)

                        prefs.edit().putBoolean("should_record_install_ref", false).apply()
                    }
                } catch (e: DeadObjectException) {
                    Timber.e("DeadObjectException trying to get installReferrer")
                }
            }
            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE ->
                Timber.d("InstallReferrerResponse.SERVICE_UNAVAILABLE")
            // These two cases are treated as final outcomes, so the preference is set to false
            // without tracking anything.
            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                prefs.edit().putBoolean("should_record_install_ref", false).apply()
                Timber.d("InstallReferrerResponse.FEATURE_NOT_SUPPORTED")
            }
            InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR -> {
                prefs.edit().putBoolean("should_record_install_ref", false).apply()
                Timber.d("InstallReferrerResponse.DEVELOPER_ERROR")
            }
        }
    }

    /**
     * Only logs, because this listener attempts no reconnection.
     */
    override fun onInstallReferrerServiceDisconnected() {
        Timber.d("onInstallReferrerServiceDisconnected")
    }
}
