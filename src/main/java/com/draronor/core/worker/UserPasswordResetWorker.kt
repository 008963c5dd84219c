/*
 * Sends a password-reset request for an email address as background work. The caller uses enqueue,
 * which stores the address in the work's input data and schedules one unique job that waits for a
 * network connection. WorkManager later runs doWork, which reads the address back under the same
 * key, posts it as a form field and returns the server's message as output. Network, HTTP and
 * parsing failures still end in success, with a fixed error text in place of the message.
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
import java.io.IOException
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONObject
import timber.log.Timber

class UserPasswordResetWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

  override suspend fun doWork(): Result {
    // A missing address ends the job as failed with no output, before any request is made.
    val email = inputData.getString(PARAM_EMAIL_ADDRESS)
    if (email == null) {
      Timber.e("Email address wasn't provided")
      return Result.failure()
    }

    val responseMessage = try {
      val request = Request.Builder()
        .url("https://v3.backend.example/api/v2/user/password/reset")
        .post(FormBody.Builder().add("email", email).build())
        .build()
      // execute blocks the worker's coroutine until the server answers or the call throws.
      val response = HttpClient.PUBLIC.newCall(request).execute()
      if (!response.isSuccessful) {
        // The body is only logged. The thrown exception carries the status code and reason, and
        // the catch below replaces both with a generic text.
        val responseMessage = response.body?.string().orEmpty().ifEmpty { "No response." }
        Timber.e(responseMessage)
        throw IOException("Unexpected code: ${response.code} message: ${response.message}")
      }
      // A 2xx reply must have a JSON object body. A missing body or non-JSON text throws and falls
      // into the catch.
      val json = JSONObject(response.body!!.string())
      // A reply without a message field, such as {}, still gives success, but with a null message.
      if (json.has("message")) {
        json.getString("message")
      } else {
        null
      }
    } catch (exception: Exception) {
      // Every exception is mapped to the same text, including JSON errors, so the output can't
      // tell the causes apart.
      Timber.d(exception)
      "Error communicating with server"
    }

    val output = workDataOf(RESULT_MESSAGE to responseMessage)
    return Result.success(output)
  }

  companion object {
    /**
     * Also used as the tag, so the work can be found by either its unique name or its tag.
     */
    const val WORKER_NAME = "Reset Password Worker"
    const val PARAM_EMAIL_ADDRESS = "email_address"
    const val RESULT_MESSAGE = "message"

    fun enqueue(context: Context, emailAddress: String) {
      // `WorkManager.getInstance` throws when automatic initialization
      // has been disabled and `initialize` has not been called manually.
      val workManager = try {
        WorkManager.getInstance(context)
      } catch (e: IllegalStateException) {
        Timber.e(e, "WorkManager.getInstance(context) may be null in unusual circumstances where you have disabled automatic initialization and have failed to manually call initialize(Context, Configuration).")
        return
      }

      val inputData = workDataOf(PARAM_EMAIL_ADDRESS to emailAddress)
      val constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()
      val request = OneTimeWorkRequestBuilder<UserPasswordResetWorker>()
        .setInputData(inputData)
        .setConstraints(constraints)
        .addTag(WORKER_NAME)
        .build()
      // REPLACE cancels any pending or running reset with this name, so after two calls only the
      // latest address is sent.
      workManager.enqueueUniqueWork(WORKER_NAME, ExistingWorkPolicy.REPLACE, request)
      Timber.d("Enqueued to the WorkManager")
    }
  }
}
