/*
 * Lets the notifications screen check whether it may post notifications, and builds the intent
 * that opens the app's notification settings. Both use the Application context, so the view model
 * holds no Activity.
 */
package com.draronor.core.mvvm.notifications

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel

/**
 * The Application is passed in through the constructor. It serves as the context for the
 * permission check and supplies the package name that the settings page is opened for.
 */
class NotificationsViewModel(private val application: Application) : ViewModel() {

    /**
     * Below API 33 (TIRAMISU) POST_NOTIFICATIONS is not a runtime permission and this reports not
     * granted, so the screen goes through the permission launcher, which opens the settings.
     */
    fun isPostNotificationsPermissionGranted(): Boolean =
        ContextCompat.checkSelfPermission(application, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * Opens the system's notification settings page for this app.
     */
    fun getSystemNotificationSettingsIntent(): Intent =
        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, application.packageName)
}
