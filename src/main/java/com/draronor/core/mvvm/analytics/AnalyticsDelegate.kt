/*
 * Sends app analytics to Firebase Analytics, to a Google Analytics tracker built from an XML
 * config and to a GSMAnalytics instance, and sets the Crashlytics user ID. The on/off switch is
 * stored in default shared preferences. The init block reads it once to set up each backend, and
 * setEnabled writes it and updates Firebase and the Google Analytics opt-out. Event details build
 * up in one shared Bundle through the add...ToBundle calls, and the next logEvent without params
 * sends them and clears them.
 */
package com.draronor.core.mvvm.analytics

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.preference.PreferenceManager
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixdenor.android_analytics.GSMAnalytics
import com.draronor.core.BuildConfig
import com.draronor.core.R
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AnalyticsDelegate(
    private val context: Context,
    private val authorizationDelegate: AuthorizationDelegate
) {
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    private val delegateScope = CoroutineScope(Dispatchers.Default)
    /**
     * Shared between calls: the add...ToBundle methods fill it, and logEvent copies it and then
     * empties it.
     */
    private val bundle = bundleOf()
    private var googleAnalytics: GoogleAnalytics? = null
    private var gsmAnalytics: GSMAnalytics? = null

    private var googleAnalyticsTracker: Tracker? = null

    /**
     * Uses the user ID that authorizationDelegate already holds. If it has none, it observes
     * userId() and passes on every later value, sending an empty string in place of null.
     */
    fun setCrashlyticsUserID() {
        val userId = authorizationDelegate.getUserId()
        if (userId != null)
            FirebaseCrashlytics.getInstance().setUserId(userId)
        else {
            // observeForever has to be registered on the main thread, so this coroutine switches
            // from the Default scope to Dispatchers.Main.
            delegateScope.launch(Dispatchers.Main) {
                authorizationDelegate.userId().observeForever { userId ->
                    FirebaseCrashlytics.getInstance().setUserId(userId ?: "")
                }
            }
        }
    }

    init {

        // The preference defaults to true, so analytics stays on until the user turns it off.
        val enable = isEnabled()
        firebaseAnalytics.setAnalyticsCollectionEnabled(enable)
        // If getInstance throws, googleAnalytics stays null. Every later ?. call on it is then
        // skipped, including tracker creation.
        try {
            googleAnalytics = GoogleAnalytics.getInstance(context)

        } catch (e:Exception) {

        }
        // Built only when analytics is enabled at construction, and only with the Google Analytics
        // provider. setEnabled never creates or drops it, so logScreenViewEvent follows the
        // start-up setting.
        if (enable) gsmAnalytics = GSMAnalytics.Builder()
            .withGoogleAnalytics()
            .build()
        // Opt-out currently contradicts the stored preference, so bring it in line
        if (googleAnalytics?.appOptOut == enable) {
            // For example, enable true with appOptOut true gives appOptOut false. When the two
            // already disagree, nothing is written.
            googleAnalytics?.appOptOut = !enable
        }
        googleAnalytics?.setDryRun(BuildConfig.FLAVOR.equals("staging", ignoreCase = true) && googleAnalytics?.isDryRunEnabled != true)

        // If building the tracker fails, it stays null and trackUrl sends nothing.
        googleAnalyticsTracker = try {
            googleAnalytics?.newTracker(R.xml.global_tracker)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The preference is saved with apply(), which writes in the background. Only Firebase
     * collection and the Google Analytics opt-out change here.
     */
    fun setEnabled(isEnabled: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit().putBoolean(USER_PREF_ALLOW_ANALYTICS, isEnabled)
            .apply()
        googleAnalytics?.appOptOut = !isEnabled
        firebaseAnalytics.setAnalyticsCollectionEnabled(isEnabled)
    }

    fun isEnabled(): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(USER_PREF_ALLOW_ANALYTICS, true)
    }

    fun trackUrl(url: String) {
        // Sends a screen view hit whose campaign fields are parsed from the given URL.
        googleAnalyticsTracker?.send(HitBuilders.ScreenViewBuilder().setCampaignParamsFromUrl(url).build())
    }

    fun logEvent(event: EventKey,
                 params: Bundle? = null) {
        // Without params, the details collected through the add...ToBundle calls go with the
        // event, and are then cleared for the next one.
        firebaseAnalytics.logEvent(event.keyString, params ?: Bundle(bundle))
        // Runs even when params were passed, so any details collected for this event are dropped
        // in that case.
        bundle.clear()
    }

    fun logScreenViewEvent(event: String, properties: Map<String, Any>? = null) {
        gsmAnalytics?.logScreenView(event, properties)
    }

    /**
     * Ignores null, empty, "0" and "0.0". For example, "0.0" adds nothing, while "1.5" is stored
     * under eventName and replaces any earlier value under that name.
     */
    fun addHarvestDetailToBundle(eventName: String, value: String?) {
        value?.let {
            if (it.isNotEmpty() && it != "0.0" && it != "0") {
                bundle.putString(eventName, it)
            }
        }
    }
    fun addBooleanEventToBundle(eventName: String, value: Boolean) {
        bundle.putBoolean(eventName, value)
    }

    /**
     * keyString is the event name that logEvent sends to Firebase.
     */
    enum class EventKey(val keyString: String) {
        SIGN_UP("sign_up"),
        LOGIN("login"),
        PURCHASE_DRARONOR_PRO("purchase_draronor_pro"),
        PURCHASE_DRARONOR_PRO_WHITETAIL("purchase_draronor_pro_whitetail"),
        UPGRADE_TO_DRARONOR_PRO_WHITETAIL("pro_whitetail_upgrade"),
        WRONG_PLATFORM_PURCHASE_ATTEMPT("wrong_platform_purchase_attempt"),
        WRONG_PLATFORM_CANCELLATION_ATTEMPT("wrong_platform_cancellation_attempt"),
        CONTACT_US_START("contact_us_start"),
        CONTACT_US_FINISHED("contact_us_finished"),
        ADD_HARVEST("add_harvest"),
        ADD_SIGHTING("add_sighting"),
        EDIT_HARVEST("edit_harvest"),
        EDIT_SIGHTING("edit_sighting"),
    }

    companion object {
        /**
         * The one preference key that both isEnabled and setEnabled read and write.
         */
        const val USER_PREF_ALLOW_ANALYTICS = "all_analytics"
    }
}
