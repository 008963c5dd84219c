/*
 * Signs a user in on the backend from a background WorkManager job. enqueue packs the email,
 * optional password or Google token, push token and installation ID into input data and schedules
 * a unique, network-constrained request. doWork validates that input and posts it as a form. On an
 * ok reply carrying user fields, it pulls out the session cookie and hands the login data to
 * AuthorizationDelegate. Outcomes go back as work output: either whether the account is new, or an
 * error message.
 */
package com.draronor.core.worker

import android.content.Context
import androidx.core.os.bundleOf
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.net.HttpClient
import com.draronor.core.util.extensions.isDevBuild

import java.net.HttpCookie
import java.net.SocketTimeoutException
import java.util.Calendar
import java.util.Date

import okhttp3.FormBody
import okhttp3.Request

import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import timber.log.Timber

/**
 * Uses CoroutineWorker to authenticate an user with his email address and password or using his
 * Google account
 *
 * If his email and password are valid we make sure to login him on our servers and store all
 * session credentials.
 */
class UserAuthenticateWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(
    context, workerParameters
), KoinComponent {
    /**
     * Resolved lazily through Koin on first use, which happens only after a successful response
     * that carries user info.
     */
    private val authorizationDelegate: AuthorizationDelegate by inject()

    override suspend fun doWork(): Result {
        // Email, push token and installation ID are required; if any one is missing, the work ends
        // as a plain failure with no error message in its output.
        val emailAddress = inputData.getString(PARAM_EMAIL_ADDRESS) ?: run {
            Timber.e("Email address not provided")
            return Result.failure()
        }

        val pushToken = inputData.getString(PARAM_PUSH_TOKEN) ?: run {
            Timber.e("Push token not provided")
            return Result.failure()
        }

        val installationId = inputData.getString(PARAM_INSTALLATION_ID) ?: run {
            Timber.e("Installation ID not provided")
            return Result.failure()
        }

        // Password and Google token are both optional; each is sent only if present, and the
        // request is still made when both are null.
        val password = inputData.getString(PARAM_PASSWORD)
        val googleToken = inputData.getString(PARAM_GOOGLE_TOKEN)

        return try {
            val client = HttpClient.PUBLIC
            // The form always carries the fixed app fields plus push token, device ID and email;
            // credentials are appended below only when present.
            val requestBuilder = FormBody.Builder()
                .add("app_type", "2")
                .add("appversion", "569")
                .add("push_token", pushToken)
                .add("device_uid", installationId)
                .add("email", emailAddress)

            if (password != null) {
                requestBuilder.add("passhash", password)
            }
            if (googleToken != null) {
                requestBuilder.add("google_token", googleToken)
            }
            val requestBody = requestBuilder.build()

            val request = Request.Builder()
                .url("https://v3.backend.example/api/v2/user/authenticate")
                .post(requestBody)
                .build()
            // Blocking call wrapped by Firebase Performance to record request timing; I/O failures
            // such as timeouts are caught by the outer catch.
            val response = FirebasePerfOkHttpClient.execute(client.newCall(request))

            // A reply without a body counts as success with is_new_account false, and nothing is
            // persisted.
            val responseBody = response.body ?: return Result.success(
                workDataOf(
                    RESULT_IS_NEW_ACCOUNT to false,
                )
            )
            val body = responseBody.string() ?: return Result.success(
                workDataOf(
                    RESULT_IS_NEW_ACCOUNT to false,
                )
            )

            // JSON parsing and missing-field errors in this block are caught by the inner catch
            // and reported with the exception's message.
            try {
                val jo = JSONObject(body)
                // The status comparison ignores case, so OK or Ok also count as success.
                val isSuccessful = jo.has("status") && jo.getString("status")
                    .equals("ok", ignoreCase = true)
                // All three of user_id, csrftoken and profile_id must be present; if any is
                // absent, the reply takes the error branch even when status is ok.
                val containsUserInfo =
                    jo.has("user_id") && jo.has("csrftoken") && jo.has("profile_id")

                if (isSuccessful && containsUserInfo) {
                    val userId = jo.getString("user_id")
                    val csrfToken = jo.getString("csrftoken")
                    val profileId = jo.getString("profile_id")
                    // getBoolean throws if is_new_account is absent, which sends an otherwise good
                    // login to the inner catch before anything is stored.
                    val isNewAccount = jo.getBoolean("is_new_account")

                    // These stay null and 0 when no sessionid cookie is returned, and are
                    // persisted that way.
                    var sessionId: String? = null
                    var sessionExpiration = 0L

                    // extract session cookie
                    val cookies = response.headers("set-cookie")
                    // Every Set-Cookie header is parsed; the break only leaves the inner loop, so
                    // a sessionid in a later header overwrites an earlier one.
                    for (cookieHeader in cookies) {
                        val list = HttpCookie.parse(cookieHeader)
                        if (list != null) {
                            for (cookie in list) {
                                // The cookie name is matched ignoring case, and expiry is now plus
                                // max age; for example, a max age of 3600 seconds gives now plus
                                // 3,600,000 milliseconds.
                                if (cookie.name.equals("sessionid", ignoreCase = true)) {
                                    sessionId = cookie.value

                                    // max age is in seconds
                                    sessionExpiration = Calendar.getInstance()
                                        .timeInMillis + cookie.maxAge * 1000L
                                    break
                                }
                            }
                        }
                    }

                    // These keys are what persistLoginData receives; logged_in_at is the current
                    // epoch time in milliseconds.
                    val inputData = bundleOf(
                        "userAuthenticated" to true,
                        "sessionid" to sessionId,
                        "sessionExpires" to sessionExpiration,
                        "user_email" to emailAddress,
                        "user_id" to userId,
                        "csrf" to csrfToken,
                        "profile_id" to profileId,
                        "logged_in_at" to Date().time
                    )
                    // Called only on this success path; the reply's new-account flag is then
                    // returned as work output.
                    authorizationDelegate.persistLoginData(inputData)
                    Result.success(workDataOf(RESULT_IS_NEW_ACCOUNT to isNewAccount))
                } else {

                    // For a non-ok status or incomplete user data, the server's message field
                    // becomes the error output; if that field is missing, getString throws and the
                    // inner catch reports the exception message instead.
                    Result.failure(
                        workDataOf(
                            RESULT_ERROR_MESSAGE to jo.getString("message")
                        )
                    )
                }
            } catch (t: Exception) {
                Timber.e(t)
                return Result.failure(
                    workDataOf(
                        RESULT_ERROR_MESSAGE to t.message
                    )
                )
            }
        } catch (t: Exception) {
            // Reached for request building or network failures. A SocketTimeoutException gets a
            // fixed user-facing text, with a VPN hint added on dev builds. Other exceptions pass
            // their own message, which may be null.
            Timber.e(t)
            val message = t.message
            Result.failure(
                workDataOf(
                    RESULT_ERROR_MESSAGE to if (t is SocketTimeoutException) {
                        if (isDevBuild()) {
                            "Unable to connect. Please try again later.\n\nDev: Is your VPN enabled?"
                        } else {
                            "Unable to connect. Please try again later."
                        }
                    } else {
                        message
                    }
                )
            )
        }
    }

    companion object {
        /**
         * Serves as both the unique work name and the tag, so a new enqueue replaces any pending
         * or running authentication.
         */
        const val WORKER_NAME = "User Authenticate Worker"

        /**
         * Input keys written by enqueue and read back by doWork; both sides rely on the same
         * constants.
         */
        const val PARAM_EMAIL_ADDRESS = "email_address"
        const val PARAM_PASSWORD = "password"
        const val PARAM_PUSH_TOKEN = "push_token"
        const val PARAM_GOOGLE_TOKEN = "google_token"
        const val PARAM_INSTALLATION_ID = "installation_id"

        /**
         * Output keys that callers read from the finished work's data.
         */
        const val RESULT_IS_NEW_ACCOUNT = "is_new_account"
        const val RESULT_ERROR_MESSAGE = "error_message"

        /**
         * Builds the work request and enqueues it on the WorkManager; the work runs once a network
         * connection is available
         */
        fun enqueue(
            context: Context,
            emailAddress: String,
            password: String?,
            pushToken: String,
            googleToken: String?,
            installationId: String?
        ) {
            // getInstance throws IllegalStateException when WorkManager was never initialized;
            // enqueue then logs the error and returns without scheduling anything.
            val workManager = try {
                WorkManager.getInstance(context)
            } catch (t: IllegalStateException) {
                Timber.e(
                    t,
                    "WorkManager.getInstance(context) may be null in unusual circumstances where you have disabled automatic initialization and have failed to manually call initialize(Context, Configuration)."
                )
                return
            }

            //supply input data as a key-value map
            val inputData = workDataOf(
                PARAM_EMAIL_ADDRESS to emailAddress,
                PARAM_PASSWORD to password,
                PARAM_PUSH_TOKEN to pushToken,
                PARAM_GOOGLE_TOKEN to googleToken,
                PARAM_INSTALLATION_ID to installationId
            )

            // The work waits until any connected network is available before doWork runs.
            val constraints: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // A null password, Google token or installation ID is stored as an absent value that
            // doWork reads back as null, so a null installation ID makes the job fail.
            val authenticateWorkerRequest: OneTimeWorkRequest =
                OneTimeWorkRequest.Builder(UserAuthenticateWorker::class.java)
                    .setInputData(inputData)
                    .setConstraints(constraints)
                    .addTag(WORKER_NAME)
                    .build()

            // REPLACE cancels any unfinished work with this name before enqueuing, so only the
            // latest credentials are tried.
            workManager.enqueueUniqueWork(
                WORKER_NAME,
                ExistingWorkPolicy.REPLACE,
                authenticateWorkerRequest
            )

            Timber.d("Enqueued to the WorkManager")
        }
    }
}
