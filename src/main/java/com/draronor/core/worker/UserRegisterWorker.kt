/*
 * Registers an account from an email address and password as background work. enqueue puts both
 * values into the work's input data and schedules one unique job that needs a network connection.
 * doWork reads them back by the same keys, posts them with fixed app fields and maps the status in
 * the JSON reply onto the work result. Only an "ok" status gives success. Every other outcome
 * fails, and the output holds the server's text, a fixed parse or network text, or null.
 */
package com.draronor.core.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.draronor.core.net.HttpClient
import java.util.Locale
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class UserRegisterWorker(context: Context, workerParameters: WorkerParameters) : CoroutineWorker(context, workerParameters) {

  override suspend fun doWork(): Result {
    val emailAddress = inputData.getString(PARAM_EMAIL_ADDRESS)
    // Each missing input fails at once without output, before any request is made.
    if (emailAddress == null) {
      Timber.e("Email address was not provided.")
      return Result.failure()
    }

    val password = inputData.getString(PARAM_PASSWORD)
    if (password == null) {
      Timber.e("Password was not provided.")
      return Result.failure()
    }

    val responseMessage = try {
      val request = Request.Builder()
        .url("https://v3.backend.example/api/v2/user/register")
        .post(
          FormBody.Builder()
            .add("app_type", "2")
            .add("appversion", "569")
            .add("email", emailAddress)
            .add("passhash", password)
            .build()
        )
        .build()
      // The HTTP status is not checked, so an error reply with a JSON body is parsed the same way
      // as a success.
      val response = HttpClient.PUBLIC.newCall(request).execute()
      val json = JSONObject(response.body!!.string())
      // getString throws JSONException when status is absent, which leads to the parse-failure
      // text.
      val status = json.getString("status")
      // Matching ignores case, so "OK" and "Error" also match. Locale.ROOT keeps the lowercasing
      // independent of the device language.
      when (status.lowercase(Locale.ROOT)) {
        "error" -> {
          // error
          json.getString("message")
        }

        "ok" -> {
          // success
          return Result.success()
        }

        else -> {
          // An unknown status, for example "pending", gives a failure whose message is null.
          null
        }
      }
    } catch (exception: JSONException) {
      // This catch comes before the general one so parse errors get their own text. A missing body
      // throws NullPointerException and falls to the general catch instead.
      Timber.d(exception)
      "Failed to parse response"
    } catch (exception: Exception) {
      Timber.d(exception)
      "Error communicating with server"
    }

    // Every path except "ok" reaches here, so each failure carries its message under
    // RESULT_ERROR_MESSAGE.
    val output = workDataOf(RESULT_ERROR_MESSAGE to responseMessage)
    return Result.failure(output)
  }

  companion object {
    const val WORKER_NAME = "Register Account Worker"
    const val PARAM_EMAIL_ADDRESS = "email_address"
    const val PARAM_PASSWORD = "password"
    const val RESULT_ERROR_MESSAGE = "error_message"

    fun enqueue(context: Context, emailAddress: String, password: String) {
      // `WorkManager.getInstance` throws when automatic initialization
      // has been disabled and `initialize` has not been called manually.
      val workManager = try {
        WorkManager.getInstance(context)
      } catch (e: IllegalStateException) {
        Timber.e(e, "WorkManager.getInstance(context) may be null in unusual circumstances where you have disabled automatic initialization and have failed to manually call initialize(Context, Configuration).")
        return
      }

      val inputData = workDataOf(
        PARAM_EMAIL_ADDRESS to emailAddress,
        PARAM_PASSWORD to password
      )
      val constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()
      val request = OneTimeWorkRequestBuilder<UserRegisterWorker>()
        .setInputData(inputData)
        .setConstraints(constraints)
        .addTag(WORKER_NAME)
        .build()
      // REPLACE cancels a pending or running registration, so only the last credentials submitted
      // are sent.
      workManager.enqueueUniqueWork(WORKER_NAME, ExistingWorkPolicy.REPLACE, request)
      Timber.d("Enqueued to the WorkManager")
    }
  }
}
