package com.draronor.core.mvvm.notifications

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.draronor.core.R
import com.draronor.core.databinding.ActivityNotificationsBinding
import com.draronor.core.mvvm.base.BaseActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * This screen is responsible for showing the push notification preferences to the user
 * and allowing them to adjust if they so desire.
 */
class NotificationsActivity : BaseActivity() {
    private lateinit var viewBinding: ActivityNotificationsBinding

    override val analyticsScreenName: String = "Notifications Screen"

    private val viewModel: NotificationsViewModel by viewModel()

    /**
     * Performs the following steps to initialize the screen:
     *
     *  - Setups up the ActionBar
     *  - Loads the notification settings page in a web view
     *  - Handles user interaction with the "Manage Settings" button
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding = ActivityNotificationsBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            title = getString(R.string.notifications_screen_title)
        }

        viewBinding.apply {
            // Configure the loading message/UI
            loadingMessageTextView.text =
                getString(R.string.notification_screen_loading_message)
            loadingGroup.visibility = View.VISIBLE

            val cookieManager = CookieManager.getInstance()
            cookieManager.acceptCookie()
            cookieManager.acceptThirdPartyCookies(webView)
            // Clear existing cookies, then set the session cookie for each environment
            cookieManager.removeAllCookies { removed ->
                cookieManager.setCookie(
                    "https://staging.app.example",
                    "sessionid=${authorizationDelegate.sessionId}; domain=staging.app.example; path=/; Secure"
                )
                cookieManager.setCookie(
                    "https://app.example",
                    "sessionid=${authorizationDelegate.sessionId}; domain=app.example; path=/; Secure"
                )
                cookieManager.setCookie(
                    "https://dev.app.example",
                    "sessionid=${authorizationDelegate.sessionId}; domain=dev.app.example; path=/; Secure"
                )
                cookieManager.setCookie(
                    "http://localhost",
                    "sessionid=${authorizationDelegate.sessionId}; domain=localhost; path=/"
                )
                // flush writes the cookies just set to persistent storage.
                cookieManager.flush()
                // The clear finishes asynchronously, so the page loads only once the session
                // cookie is in place.
                webView.loadUrl("https://v3.app.example/settings_webview")
            }

            webView.setBackgroundColor(
                ContextCompat.getColor(
                    this@NotificationsActivity,
                    R.color.home_screen_background
                )
            )

            // Configure file access, JavaScript and DOM storage for the web view
            webView.settings.allowFileAccess = true
            webView.settings.allowFileAccessFromFileURLs = false
            webView.settings.allowUniversalAccessFromFileURLs = false
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true

            // Assign a custom WebViewClient for handling navigation
            webView.webViewClient = object : WebViewClient() {
                // Perform these operations when the page load finishes
                override fun onPageFinished(view: WebView, url: String?) {
                    // Reading viewBinding before it is assigned throws, so the callback returns
                    // early in that case.
                    if (!this@NotificationsActivity::viewBinding.isInitialized) {
                        return
                    }

                    // Hide the loading spinner once the settings page has loaded
                    if (url?.contains("settings_webview") == true) {
                        // Other page loads, such as redirects, leave the loading group visible.
                        viewBinding.loadingGroup.visibility = View.GONE
                    }

                    super.onPageFinished(view, url)
                }
            }

            // Assign a custom WebChrome client for handling things like closing the web dialog
            webView.webChromeClient = object : WebChromeClient() {

                // Close the screen when the page requests its window to be closed
                override fun onCloseWindow(window: WebView) {
                    super.onCloseWindow(window)
                    // A close request from the page ends the whole screen, not only the web view.
                    finish()
                }
            }

            notificationsPermissionButton.setOnClickListener {
                if (viewModel.isPostNotificationsPermissionGranted()) {
                    openAppNotificationSettings()
                } else {
                    postNotificationsPermissionLauncher.launch(
                        Manifest.permission.POST_NOTIFICATIONS
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs on return from the system settings screen, so the label reflects any
        // change made there. The grant label shows only when the permission check fails and
        // notifications are also disabled.
        viewBinding.notificationsPermissionButton.text = if (
            pushNotificationsPermission() != PackageManager.PERMISSION_GRANTED &&
            !NotificationManagerCompat.from(this).areNotificationsEnabled()
        ) {
            getString(R.string.notifications_screen_cta_grant_permission)
        } else {
            getString(R.string.notifications_screen_cta_manage_settings)
        }
    }

    private fun pushNotificationsPermission(): Int {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * Registration happens in the property initializer, because the launcher must be registered
     * before the activity reaches STARTED.
     */
    private val postNotificationsPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            openAppNotificationSettings()
        } else if (!isGranted) {
            showPushNotificationSettingsInstructions()
        }
    }

    private fun showPushNotificationSettingsInstructions() {
        // OK leads to the system notification settings. Cancel only dismisses the dialog.
        val alertDialog = AlertDialog.Builder(this)
            .setIcon(R.drawable.ic_notifications_active)
            .setTitle(getString(R.string.notification_rationale_title))
            .setMessage(getString(R.string.notification_rationale_message))
            .setPositiveButton(R.string.action_ok) { _, _ ->
                openAppNotificationSettings()
            }
            .setNeutralButton(R.string.action_cancel) { _, _ ->

            }

        alertDialog.show()
    }

    private fun openAppNotificationSettings() {
        startActivity(viewModel.getSystemNotificationSettingsIntent())
    }
}
