/*
 * fetchRatingCheck checks the AuthorizationDelegate flags and marks the check as started. It then
 * enqueues the request and posts a usable answer to ratingCheckLiveData. sendRating and rateStore
 * send reports whose answers IgnoreResponse only logs.
 */
package com.draronor.core.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.draronor.core.data.gson.RatingCheck
import com.draronor.core.mvvm.Event
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.net.DraroNorRetrofitService
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Asks the server whether the user should be prompted to rate the app, and reports the rating
 * the user gives.
 */
class RatingCheckRepository(
    private val authorizationDelegate: AuthorizationDelegate,
    private val draroNorRetrofitService: DraroNorRetrofitService
) {

    private val ratingCheckLiveData = MutableLiveData<Event<RatingCheck>>()

    /**
     * Each answer of the server arrives once, as an Event.
     */
    fun ratingCheck(): LiveData<Event<RatingCheck>> = ratingCheckLiveData

    /**
     * One check per app run, only for a logged-in user who has not reviewed the app in the store
     * yet. A failed check is logged and shows nothing.
     */
    fun fetchRatingCheck() {
        if (!authorizationDelegate.isLoggedIn() || authorizationDelegate.hasReviewedInStore) return
        // Any nonzero firstRatingCheckMillis stops the check. It is set before the request, so a
        // second call while the request runs also returns here, and a failed request is not
        // retried.
        if (authorizationDelegate.firstRatingCheckMillis != 0L) return
        authorizationDelegate.firstRatingCheckMillis = System.currentTimeMillis()

        draroNorRetrofitService.ratingCheck().enqueue(object : Callback<RatingCheck> {
            override fun onResponse(call: Call<RatingCheck>, response: Response<RatingCheck>) {
                val ratingCheck = response.body()
                // A non-2xx status or an empty body ends here with no post, so observers see
                // nothing.
                if (!response.isSuccessful || ratingCheck == null) {
                    Timber.d("Rating check failed with code ${response.code()}")
                    return
                }
                // When the server already knows of a store rating, the local flag is set, so later
                // calls stop at the first check.
                if (ratingCheck.hasStoreRated()) {
                    authorizationDelegate.hasReviewedInStore = true
                }
                // postValue works from any thread; when several posts land before the main thread
                // runs, only the last is delivered.
                ratingCheckLiveData.postValue(Event(ratingCheck))
            }

            override fun onFailure(call: Call<RatingCheck>, t: Throwable) {
                Timber.d(t, "Rating check failed")
            }
        })
    }

    /**
     * Sends the stars (1 to 5) the user gave in the rating dialog.
     */
    fun sendRating(rating: Int) {
        draroNorRetrofitService.rate(PLATFORM, rating).enqueue(IgnoreResponse("Sending the rating"))
    }

    /**
     * Records that the user went to the store to review the app; they are not asked again.
     */
    fun rateStore() {
        // Set before the request and whatever its outcome, so a failed report still stops later
        // checks.
        authorizationDelegate.hasReviewedInStore = true
        draroNorRetrofitService.rateStore().enqueue(IgnoreResponse("Recording the store review"))
    }

    /**
     * The server's answer to a report carries nothing the app uses; failures are only logged.
     */
    private class IgnoreResponse(private val what: String) : Callback<ResponseBody> {
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            // The body is never read, so it is closed to release its resources.
            response.body()?.close()
            if (!response.isSuccessful) Timber.d("$what failed with code ${response.code()}")
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            Timber.d(t, "$what failed")
        }
    }

    companion object {
        private const val PLATFORM = "android"
    }
}
