package com.draronor.core.net

import com.draronor.core.data.gson.authorization.CheckEmailExistsAvailabilityResponse

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Account calls that need no session. Built without the authorization interceptor, on the main
 * API host.
 */
interface AuthorizationRetrofitService {

    /**
     * status "ok" means no account uses the email yet; "error" means one does.
     */
    @GET("api/v2/user/email_availability")
    suspend fun checkEmailAvailability(@Query("email") email: String): Response<CheckEmailExistsAvailabilityResponse>
}
