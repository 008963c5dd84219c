/*
 * Gates interstitial ads by time and by attempt count. shouldShowAds holds back every ad for 15
 * minutes after its first call, and for ad-free users. shouldShowInterstitialAd adds spacing
 * between interstitials, and recordInterstitialAdShown must run after each shown ad to restart
 * that spacing. Deadlines live in shared preferences, while the two counters live only in this
 * instance.
 */
package com.draronor.core.mvvm.delegate

import android.content.Context
import android.content.SharedPreferences
import timber.log.Timber

class InterstitialAdTimingDelegate(
    private val context: Context,
    private val subscriptionDelegate: SubscriptionDelegate
){

    private val interstitialAdPreferences = context.getSharedPreferences(INTERSTITIAL_PREF_FILENAME,
        Context.MODE_PRIVATE)

    /**
     * Both counters start at zero with each new instance; only the timestamps survive in
     * preferences.
     */
    private var interstitialsShown = 0
    private var interstitialAdAttemptsSinceLast = 0

    fun shouldShowAds(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        val earliestTimeToShowAd = interstitialAdPreferences.getLong(PREFNAME_NO_SHOW_UNTIL, -1L)
        // A missing key means no deadline yet, so the deadline is set to now plus 15 minutes and
        // the very first call never allows ads.
        if (earliestTimeToShowAd < 0) {
            Timber.d( "First attempt at showing an interstitial ad, don't attempt for 15 minutes")
            interstitialAdPreferences.edit().putLong(PREFNAME_NO_SHOW_UNTIL, currentTimeMillis + INITIAL_INTERSTITIAL_AD_DELAY_MILLIS).apply()
            return false
        } else if (currentTimeMillis < earliestTimeToShowAd) {
            Timber.d( "Not showing interstitial ad, still in initial delay period. ${earliestTimeToShowAd - currentTimeMillis} milliseconds to go")
            return false
        }
        return !subscriptionDelegate.isAdFree()
    }

    /**
     * Decide if an interstitial ad should be shown
     */
    fun shouldShowInterstitialAd(): Boolean {
        if (!shouldShowAds()) return false
        // This count goes up even when the checks below refuse, so refused attempts add up toward
        // the next ad.
        interstitialAdAttemptsSinceLast++
        if (interstitialsShown > 0) {
            val requiredAdAttempts: Int = if (interstitialsShown == 1) REQUIRED_ATTEMPTS_BEFORE_SECOND_AD else REQUIRED_ATTEMPTS_BEFORE_OTHER_AD
            val requiredIntervalMillis: Int = if (interstitialsShown == 1) REQUIRED_TIME_BEFORE_SECOND_AD else REQUIRED_TIME_BEFORE_OTHER_AD
            val msSinceLastSeen = System.currentTimeMillis() - interstitialAdPreferences.getLong(PREFNAME_MS_LAST_SEEN, -1L)
            Timber.d( "Interstitials shown: $interstitialsShown. Attempts: $interstitialAdAttemptsSinceLast / $requiredAdAttempts , time since last ad: $msSinceLastSeen / $requiredIntervalMillis")
            // An ad is allowed once either threshold is met. Take a call 30 s after the first ad
            // that is the second attempt since it: 2 < 3 and 30000 < 60000, so it is refused, and
            // the third attempt passes on count.
            if (interstitialAdAttemptsSinceLast < requiredAdAttempts && msSinceLastSeen < requiredIntervalMillis) {
                Timber.d( "Not showing ad.")
                return false
            }
        }
        // With no ad recorded yet, every call that passes shouldShowAds returns true.
        return true
    }

    fun recordInterstitialAdShown() {
        interstitialsShown++
        Timber.d(  "Showed an ad, interstitials shown: $interstitialsShown")
        interstitialAdAttemptsSinceLast = 0
        val msLastShown = System.currentTimeMillis()
        interstitialAdPreferences.edit().putLong(PREFNAME_MS_LAST_SEEN, msLastShown).apply()
    }

    companion object {
        private const val INTERSTITIAL_PREF_FILENAME = "InterstitialOnBack"
        private const val INITIAL_INTERSTITIAL_AD_DELAY_MILLIS = 1000L * 60 * 15  // 15 minutes
        private const val REQUIRED_ATTEMPTS_BEFORE_SECOND_AD = 3
        private const val REQUIRED_TIME_BEFORE_SECOND_AD = 1000 * 60  // 1 minute
        private const val REQUIRED_ATTEMPTS_BEFORE_OTHER_AD = 4
        private const val REQUIRED_TIME_BEFORE_OTHER_AD = 1000 * 90  // 1.5 minute
        private const val PREFNAME_SHOWING = "b_showing"
        private const val PREFNAME_MS_LAST_SEEN = "ms_last_seen"
        private const val PREFNAME_NO_SHOW_UNTIL = "ms_no_show_until"
    }
}
