/*
 * Timber calls isLoggable before log, so log only receives info, warning, error and assert lines.
 * Each becomes one Crashlytics log line, prefixed "tag: " when Timber has a tag.
 */
package com.draronor.core.util

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

/**
 * Sends Timber's info, warning and error lines to Crashlytics as breadcrumbs of the next crash
 * report, and the throwables of warnings and errors as non-fatal reports. Verbose and debug lines
 * are dropped.
 */
class CrashlyticsTree(private val crashlytics: FirebaseCrashlytics) : Timber.Tree() {

    override fun isLoggable(tag: String?, priority: Int): Boolean = priority >= Log.INFO

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        crashlytics.log(if (tag != null) "$tag: $message" else message)
        // An info line with a throwable keeps only its message: Timber.i(e, "retry") records no
        // non-fatal. Log.ASSERT is above WARN, so the throwables of wtf calls are recorded.
        if (t != null && priority >= Log.WARN) {
            crashlytics.recordException(t)
        }
    }
}
