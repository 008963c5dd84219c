/*
 * Requests the given URL and reads the whole response, then discards it. Any exception, including
 * a malformed URL, is logged at debug level instead of thrown.
 */
package com.draronor.core.fragment.base

import timber.log.Timber

import java.net.URL

internal suspend fun logTileRequest(logUrl: String) {
    try {
        val url = URL(logUrl)
        val text = url.readText()
    } catch (ex: Exception) {
        Timber.d("Exception logging tile request: $ex")
    }
}
