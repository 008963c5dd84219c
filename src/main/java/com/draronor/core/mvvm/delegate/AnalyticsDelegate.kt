/*
 * Puts Firebase Analytics, Google Analytics and Crashlytics behind one object for screen views,
 * events, user ids and the opt-in setting. The opt-in is a boolean in the default shared
 * preferences, true when unset. It is read at construction to configure both analytics SDKs and
 * rewritten by setEnabled. A shared bundle gathers event details through the add...ToBundle
 * methods until the EventKey overload of logEvent sends and clears it. Google Analytics steps are
 * skipped whenever its instance or tracker could not be built.
 */
package com.draronor.core.mvvm.delegate

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.preference.PreferenceManager
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.draronor.core.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AnalyticsDelegate(
    private val context: Context,
    private val authorizationDelegate: AuthorizationDelegate
) {
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    /**
     * Used only by setCrashlyticsUserID, which launches on Dispatchers.Main to start observing.
     */
    private val delegateScope = CoroutineScope(Dispatchers.Default)
    /**
     * Pending event details, filled by the add...ToBundle methods and copied then cleared by
     * logEvent(EventKey).
     */
    private val bundle = bundleOf()

    /**
     * Null when getInstance throws, so every Google Analytics step below is skipped.
     */
    private val googleAnalytics = try { GoogleAnalytics.getInstance(context) } catch (e: Exception) { null }

    init {
        // Reads the stored opt-in, which is true when never set.
        val enabled = isEnabled()
        firebaseAnalytics.setAnalyticsCollectionEnabled(enabled)

        googleAnalytics?.apply {
            // appOptOut must be the opposite of enabled, so it is rewritten only when the two
            // match; for example, enabled true with appOptOut true becomes false.
            if (enabled == appOptOut) {
                appOptOut = !enabled
            }
            // The two literals differ, so the condition is always false and dry run stays off.
            setDryRun("store".equals("staging", ignoreCase = true) && !this.isDryRunEnabled())
        }
    }

    /**
     * Built after the init block has applied opt-out; it is null if there is no instance or
     * newTracker throws, and trackUrl then does nothing.
     */
    private val googleAnalyticsTracker: Tracker? = try { googleAnalytics?.newTracker(R.xml.global_tracker) } catch (e: Exception) { null }

    fun setCrashlyticsUserID() {
        // Uses the cached id when present; otherwise it observes userId() on the main thread and
        // forwards each value, with null sent as an empty string.
        authorizationDelegate.userId?.let{
            FirebaseCrashlytics.getInstance().setUserId(it)
        } ?: run {
            delegateScope.launch(Dispatchers.Main) {
                authorizationDelegate.userId().observeForever {
                    FirebaseCrashlytics.getInstance().setUserId(it ?: "")
                }
            }
        }
    }

    fun trackScreen(activity: Activity, screenName: String) {
        // A local bundle, separate from the shared one, so pending details are neither sent nor
        // cleared here.
        val bundle = bundleOf(
            FirebaseAnalytics.Param.SCREEN_NAME to screenName,
            FirebaseAnalytics.Param.SCREEN_CLASS to activity::class.simpleName
        )
        firebaseAnalytics.logEvent("screen_view", bundle)
    }

    /**
     * Saves the choice first and then applies it to both SDKs, so isEnabled and the next
     * construction agree with the live state.
     */
    fun setEnabled(isEnabled: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit().putBoolean(USER_PREF_ALLOW_ANALYTICS, isEnabled).apply()
        googleAnalytics?.appOptOut = !isEnabled
        firebaseAnalytics.setAnalyticsCollectionEnabled(isEnabled)
    }

    fun isEnabled(): Boolean =  PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean(USER_PREF_ALLOW_ANALYTICS, true)

    fun trackUrl(url: String) {
        // Sends a screen view carrying campaign parameters parsed from the URL; it does nothing
        // when the tracker is null.
        googleAnalyticsTracker?.apply {
            send(HitBuilders.ScreenViewBuilder()
                .setCampaignParamsFromUrl(url)
                .build())
        }
    }

    fun logEvent(event: EventKey, params: Bundle? = null) {
        // Without params, the details collected through the add...ToBundle calls go with the
        // event, and are then cleared for the next one.
        firebaseAnalytics.logEvent(event.keyString, params ?: Bundle(bundle))
        // Runs even when params was given, so collected details are dropped in that case too.
        bundle.clear()
    }

    /**
     * Sends params as given and leaves the shared bundle untouched.
     */
    fun logEvent(event: String, params: Bundle? = null) {
        firebaseAnalytics.logEvent(event, params)
    }

    /**
     * Names the user (by profile id) in analytics and crash reports, with the logged-in email in
     * the crash reports.
     */
    fun setUserIdentifierAndEmail(userIdentifier: String?) {
        // Null clears the analytics user id, while Crashlytics gets an empty string instead.
        firebaseAnalytics.setUserId(userIdentifier)
        FirebaseCrashlytics.getInstance().apply {
            setUserId(userIdentifier ?: "")
            setCustomKey("user_email", authorizationDelegate.userEmail ?: "")
        }
    }

    fun logScreenViewEvent(event: String) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, event)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    fun addHarvestDetailToBundle(eventName: String, value: String?) {
        // Skips null, empty, "0" and "0.0"; for example, "12.5" is stored but "0.0" is not. A
        // later value under the same name overwrites an earlier one.
        if (!value.isNullOrEmpty() && value != "0.0" && value != "0") {
            bundle.putString(eventName, value)
        }
    }

    fun addBooleanEventToBundle(eventName: String, value: Boolean) {
            // Stored every time, false included, unlike the filtered detail values.
            bundle.putBoolean(eventName, value)
    }

    /**
     * Maps each event to its logged name; SIGN_UP and LOGIN reuse Firebase's standard event
     * constants.
     */
    enum class EventKey(val keyString: String) {
        SIGN_UP(FirebaseAnalytics.Event.SIGN_UP),
        LOGIN(FirebaseAnalytics.Event.LOGIN),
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
        EDIT_SIGHTING("edit_sighting")
    }

    companion object {
        /**
         * Preference key shared by setEnabled and isEnabled.
         */
        const val USER_PREF_ALLOW_ANALYTICS = "all_analytics"
    }

}
