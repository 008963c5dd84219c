/*
 * Shows the settings screen: units, hunt zone radius and analytics for every user, plus a
 * developer card whose visibility depends on the build type and on SettingsViewModel's email
 * check. Each click handler writes its choice into UserSettings or the analytics delegate and then
 * calls updateUI. updateUI re-reads every stored value and sets the radio and switch states to
 * match. onResume also runs updateUI, so the screen shows values that were changed elsewhere. The
 * developer switches store their flag, and the two invert switches also ask the view model to
 * invert the subscription.
 */
package com.draronor.core.mvvm.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.core.view.isVisible
import com.draronor.core.R
import com.draronor.core.data.util.UnitType
import com.draronor.core.databinding.ActivitySettingsBinding
import com.draronor.core.mvvm.base.BaseActivity
import com.draronor.core.mvvm.delegate.UserSettings
import com.draronor.core.util.extensions.isDevBuild
import com.urbanairship.UAirship
import org.koin.android.ext.android.inject

class SettingsActivity : BaseActivity() {

    private val userSettings: UserSettings by inject()
    private val settingsViewModel: SettingsViewModel by inject()

    override val analyticsScreenName = "Settings Screen"
    /**
     * Inflated on first access in onCreate, so setContentView and every later view lookup use the
     * same binding.
     */
    private val viewBinding: ActivitySettingsBinding by lazy {
        ActivitySettingsBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(viewBinding.root)

        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }

        // The email comes from UserSettings. A null or unlisted email gives false, so the
        // developer card then appears only on dev builds.
        val canInvertPro = settingsViewModel.canInvertPro(userEmail = userSettings.userEmail)

        // Developer options are shown on dev builds or to accounts allowed to invert subscriptions
        viewBinding.devSettingsCard.isVisible = isDevBuild() || canInvertPro
        // The two invert rows need the email check even on dev builds, while the rest of the card
        // shows on any dev build.
        viewBinding.invertProLayout.isVisible = canInvertPro
        viewBinding.invertProWhitetailLayout.isVisible = canInvertPro

        if (authorizationDelegate.isLoggedIn()) {
            viewBinding.email.text = authorizationDelegate.userEmail
        } else {
            viewBinding.email.text = getString(R.string.not_logged_in)
        }

        // Fills version_template with a fixed version name and build number instead of values read
        // at runtime.
        viewBinding.version.text = getString(
            R.string.version_template,
            "7.6.2",
            569
        )

        // Each radio row stores its value and calls updateUI, which checks one button of the pair
        // and unchecks the other.
        viewBinding.settingUnitsImperial.setOnClickListener {
            userSettings.units = UnitType.KEY_IMPERIAL
            updateUI()
        }

        viewBinding.settingUnitsMetric.setOnClickListener {
            userSettings.units = UnitType.KEY_METRIC
            updateUI()
        }

        // Only 100 and 200 are written here, but updateUI treats any radius other than 100 as 200.
        // For example, a stored 150 checks huntZone200.
        viewBinding.settingHuntZone100.setOnClickListener {
            userSettings.huntZoneRadius = 100
            updateUI()
        }

        viewBinding.settingHuntZone200.setOnClickListener {
            userSettings.huntZoneRadius = 200
            updateUI()
        }

        // Flips the current state, so enabled becomes disabled and the reverse; the checkbox is
        // then refreshed from the delegate.
        viewBinding.settingAnalytics.setOnClickListener {
            analyticsDelegate.setEnabled(!analyticsDelegate.isEnabled())
            updateUI()
        }

        // Stores the switch state first, then asks the view model to invert the subscription.
        viewBinding.devInvertProSwitch.setOnCheckedChangeListener { _, checked ->
            userSettings.invertPro = checked
            settingsViewModel.togglePro()
        }

        viewBinding.devInvertProWhitetailSwitch.setOnCheckedChangeListener { _, checked ->
            userSettings.invertProWhitetail = checked
            settingsViewModel.toggleProWhitetail()
        }

        // These two switches only store their flag. On this screen, only updateUI reads the flags
        // back.
        viewBinding.devNetworkConnectionStatsSwitch.setOnCheckedChangeListener { _, checked ->
            userSettings.networkConnectionStatsEnabled = checked
        }

        viewBinding.devWebSocketDisplaySwitch.setOnCheckedChangeListener { _, checked ->
            userSettings.webSocketDisplayEnabled = checked
        }

        // Copies the push channel ID from the shared UAirship instance to the clipboard as plain
        // text, then confirms with a long toast.
        viewBinding.devCopyAirshipChannelIdButton.setOnClickListener {
            val channelId = UAirship.shared().channel.id
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("text", channelId)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, "Copied Airship Channel ID", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Runs after onCreate on first start and again on each return to the screen.
     */
    override fun onResume() {
        super.onResume()
        updateUI()
    }

    /**
     * Reads only stored state, never the views, so the views always follow UserSettings and the
     * analytics delegate.
     */
    private fun updateUI() {
        val imperial = userSettings.units == UnitType.KEY_IMPERIAL
        val huntZone100 = userSettings.huntZoneRadius == 100
        val analyticsEnabled = analyticsDelegate.isEnabled()

        viewBinding.unitsImperial.isChecked = imperial
        viewBinding.unitsMetric.isChecked = !imperial

        viewBinding.huntZone100.isChecked = huntZone100
        viewBinding.huntZone200.isChecked = !huntZone100

        viewBinding.googleAnalyticsOpt.isChecked = analyticsEnabled

        viewBinding.devInvertProSwitch.isChecked = userSettings.invertPro
        viewBinding.devInvertProWhitetailSwitch.isChecked = userSettings.invertProWhitetail
        viewBinding.devNetworkConnectionStatsSwitch.isChecked = userSettings.networkConnectionStatsEnabled
        viewBinding.devWebSocketDisplaySwitch.isChecked = userSettings.webSocketDisplayEnabled
    }
}
