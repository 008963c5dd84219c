/*
 * Signs a user in on a background thread and turns the server's reply into a Bundle of session
 * data. doInBackground scans the supplied bundles and sends each usable set of credentials through
 * httpsUserAuthenticate, which posts a form and hands the reply to bundleResponse for JSON and
 * cookie parsing. Each resulting bundle goes to publishProgress, or null goes there if no request
 * was made. Whatever bundle the base class passes to onDeliverResult is forwarded to
 * actionListener. didPublish belongs to the instance, so the null fallback is skipped once any
 * request has been sent by this task.
 */
package com.draronor.core.task

import android.content.Context
import android.os.Bundle
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.net.HttpClient
import java.net.HttpCookie
import java.util.Calendar
import java.util.Date
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * A null result means either that no request was made or that the request threw before a bundle
 * was built.
 */
class UserAuthenticateTask(context: Context): RESTfulDataTask<Bundle?>(context) {
    companion object {
        private const val TAG = "httpUserAuthenticate"
    }

    /**
     * If this is still null when results arrive, they are dropped.
     */
    var actionListener: OnActionListener? = null
    /**
     * Set after the first request, and read after the loop to decide whether a null must be
     * published.
     */
    private var didPublish = false

    override fun onDeliverResult(data: Bundle?) {
        actionListener?.onDeliverResult(data)
    }

    override fun doInBackground(vararg params: Bundle?): Int {
        var userEmail: String?
        var googleToken: String?
        var userPassword: String?
        var pushToken: String
        var deviceUid: String

        for (bundle in params) {
            // Only the presence of both keys is tested, so a key mapped to null still passes, and
            // a bundle with only google_token is skipped.
            if (bundle != null && bundle.containsKey("user_email") && bundle.containsKey("passhash")) {
                userEmail = bundle.getString("user_email")
                userPassword = bundle.getString("passhash")
                // push_token and installation_id must hold non-null values here, or the !! throws
                // out of doInBackground.
                pushToken = bundle.getString("push_token")!!
                googleToken = bundle.getString("google_token")
                deviceUid = bundle.getString("installation_id")!!

                // One non-empty field is enough: an empty password alongside a Google token still
                // sends a request.
                if (!userEmail.isNullOrEmpty() || !userPassword.isNullOrEmpty() || !googleToken.isNullOrEmpty()) {
                    // Each qualifying bundle publishes separately, so two bundles give two
                    // deliveries, and either may be null if its request threw.
                    publishProgress(httpsUserAuthenticate(userEmail!!, userPassword, pushToken, deviceUid, googleToken))
                    didPublish = true
                }
            }
        }

        if (!didPublish) {
            // Makes sure the listener hears back even when no bundle qualified.
            publishProgress(null)
        }
        // The return value carries no result; data travels only through publishProgress.
        return 0
    }

    /**
     * Posts the user's credentials to the authenticate endpoint.
     *
     * @return the parsed result, or null if the request failed
     */
    private fun httpsUserAuthenticate(userEmail: String, userPassword: String?, pushToken: String, deviceUid: String, googleToken: String?): Bundle? {
        // Stays null if building, sending or parsing throws; both catches only report the
        // exception to Crashlytics.
        var response: Bundle? = null

        try {
            val client = HttpClient.PUBLIC

            val requestBodyBuilder = FormBody.Builder()
                .add("app_type", "2")
                .add("appversion", "6.3.382")
                .add("push_token", pushToken)
                .add("device_uid", deviceUid)
                .add("email", userEmail)
            // Password and Google token are optional fields, added only when non-null; an empty
            // string is still sent.
            if (userPassword != null) {
                requestBodyBuilder.add("passhash", userPassword)
            }
            if (googleToken != null) {
                requestBodyBuilder.add("google_token", googleToken)
            }
            val requestBody = requestBodyBuilder
                .build()

            val request = Request.Builder()
                .url("https://v3.draronor.com/api/v2/user/authenticate")
                .post(requestBody)
                .build()

            val call = client.newCall(request)
            // Runs synchronously on the calling thread; the Firebase wrapper records the call for
            // Performance Monitoring.
            val uncheckedResponse = FirebasePerfOkHttpClient.execute(call)

            // The HTTP status code is not checked, so any response body is parsed.
            response = bundleResponse(
                userEmail,
                uncheckedResponse
            )
        } catch (e: JSONException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        return response
    }

    /**
     * With a null body this returns an empty Bundle; otherwise it holds either the session fields
     * with userAuthenticated true, or an "error" string.
     */
    private fun bundleResponse(userEmail: String, response: Response): Bundle {
        val responseData = Bundle()

        response.body?.let { responseBody ->
            responseBody.string()?.let { jsonString ->
                try {
                    val json = JSONObject(jsonString)

                    // "OK" in any case counts as success; a missing status counts as failure.
                    val status = json.has("status") && json.getString("status").equals("ok", ignoreCase = true)
                    // All three ids are required; without them the else branch reads "message"
                    // instead.
                    val userData = json.has("user_id") && json.has("csrftoken") && json.has("profile_id")
                    if (status && userData) {
                        val userId = json.getString("user_id")
                        val csrfToken = json.getString("csrftoken")
                        val profileId = json.getString("profile_id")
                        val sessionIdCookieName = "sessionid"
                        var sessionId: String? = null
                        // If no sessionid cookie arrives, this stays 0 and sessionId stays null.
                        var sessionExpires: Long = 0

                        // Take the session cookie of each header and turn its max age into an absolute expiry time
                        response.headers("set-cookie").forEach {
                            // A malformed header makes HttpCookie.parse throw, which lands in the
                            // catch below. The break leaves only the inner loop, so a sessionid in
                            // a later header overwrites an earlier one.
                            HttpCookie.parse(it)?.let { cookies ->
                                for (cookie in cookies) {
                                    if (cookie.name.equals(sessionIdCookieName, ignoreCase = true)) {
                                        sessionId = cookie.value
                                        // maxAge is in seconds; for example, 3600 becomes
                                        // 3,600,000 ms added to the current time, giving an expiry
                                        // one hour from now.
                                        val ageMillis: Long = cookie.maxAge * 1000
                                        val expiresDate = Calendar.getInstance()
                                        expiresDate.timeInMillis += ageMillis
                                        sessionExpires = expiresDate.timeInMillis
                                        break
                                    }
                                }
                            }
                        }

                        responseData.putBoolean("userAuthenticated", true)
                        responseData.putString("sessionid", sessionId)
                        responseData.putLong("sessionExpires", sessionExpires)
                        responseData.putString("user_email", userEmail)
                        responseData.putString("user_id", userId)
                        responseData.putString("csrf", csrfToken)
                        responseData.putString("profile_id", profileId)
                        responseData.putLong("logged_in_at", Date().time)
                    } else {
                        // If "message" is missing, getString throws JSONException, and the catch
                        // stores the exception text instead.
                        responseData.putString("error", json.getString("message"))
                    }
                } catch (e: Exception) {
                    // Keeps an error message that is already stored and only fills in the
                    // exception text when there is none.
                    if (!responseData.containsKey("error")) {
                        responseData.putString("error", e.message)
                    }
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }

        return responseData
    }

    interface OnActionListener {
        fun onDeliverResult(bundle: Bundle?)
    }
}
