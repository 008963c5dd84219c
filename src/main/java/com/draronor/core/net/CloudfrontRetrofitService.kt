/*
 * Retrofit service that fetches the master promotional JSON as a raw response body.
 */
package com.draronor.core.net

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET

interface CloudfrontRetrofitService {
    @GET("assets/v3/promo/master_promo.json")
    fun getAllPromotionalData(): Call<ResponseBody>
}
