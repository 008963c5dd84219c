/*
 * Fetches the latest Android app version from the server without authentication and records it in
 * the "sync_file" preferences when it is newer than the stored one. setAppVersion runs the request
 * and the parsing inside withContext on the Default dispatcher, and uses compareVersions to decide
 * whether to update "AppVersion", "AppVersionChanged" and "APILastChecked". The context is held
 * weakly, so once it is released the preferences are skipped but the version is still returned.
 */
package com.draronor.core.task

import android.content.Context

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.net.HttpClient

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.Request

import org.json.JSONObject

import timber.log.Timber

class AppVersionTask(context: Context) {
    private val mContext: WeakReference<Context> = WeakReference(context)

    /**
     * Returns the server's version string, or an empty string when the request fails, the body is
     * empty, or parsing throws.
     */
    suspend fun setAppVersion(): String {
        var returnAppVersion = ""
        withContext(Dispatchers.Default){
            var jsonResponseString: String? = null
            try {
                val url = "https://v3.outdoorapp.example/api/v2/mobile/android/version?app_type=2"
                val request = Request.Builder().url(url).build()
                val response = FirebasePerfOkHttpClient.execute(HttpClient.PUBLIC.newCall(request))
                val responseBody = response.body
                if (responseBody != null) {
                    jsonResponseString = responseBody.string()
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
            if (!jsonResponseString.isNullOrEmpty()) {
                try {
                    val jsonRootObject = jsonResponseString?.let { JSONObject(it) }
                    val appVersion = jsonRootObject?.optString("version")
                    // Defaults to true when the response has no "parcel_registration_check" key;
                    // this flag is written after every successful parse, not only when the version
                    // changes.
                    var parcelRegistration = true
                    if (jsonRootObject != null && jsonRootObject.has("parcel_registration_check")) {
                        parcelRegistration = jsonRootObject.getBoolean("parcel_registration_check")
                    }
                    if (appVersion != null) {
                        mContext.get()?.let {
                            val prefs = it.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
                            if (prefs != null) {
                                val lastAppVersion = prefs.getString("AppVersion", "7.6.2")
                                val edit = prefs.edit()
                                edit.putBoolean("parcel_registration_check", parcelRegistration)
                                // The version is stored only when it differs as text and is not
                                // lower as numbers: server "7.10.0" against stored "7.9.1"
                                // compares 10 > 9 and is stored, while "7.9.0" against "7.9.1" is
                                // not.
                                if (!appVersion.equals(
                                        lastAppVersion!!,
                                        ignoreCase = true
                                    ) && compareVersions(appVersion, lastAppVersion) >= 0
                                ) {
                                    edit.putString("AppVersion", appVersion)
                                    edit.putBoolean("AppVersionChanged", true)
                                    edit.putLong("APILastChecked", System.currentTimeMillis())
                                }
                                edit.apply()
                            }
                        }
                        returnAppVersion = appVersion
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }

        return returnAppVersion
    }

    /**
     * Compares the dot-separated parts as integers and pads the shorter list with zeros, so "1.2"
     * equals "1.2.0". A part such as "2b" throws NumberFormatException, which the caller logs, and
     * the caller then returns an empty string.
     */
    private fun compareVersions(a: String, b: String): Int {
        val pa = a.split(".").map { it.toInt() }
        val pb = b.split(".").map { it.toInt() }
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val c = pa.getOrElse(i) { 0 }.compareTo(pb.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }
}
