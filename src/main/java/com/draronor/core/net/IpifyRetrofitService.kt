/*
 * Fetches the public IP address; the absolute URL overrides any base URL.
 */
package com.draronor.core.net

import retrofit2.Call
import retrofit2.http.GET

interface IpifyRetrofitService {
    @GET("https://api.ipify.org")
    fun getIp(): Call<String>
}
