package com.draronor.core.net

import com.draronor.core.data.gson.prizelogic.PlEntryPostModel
import com.draronor.core.data.gson.prizelogic.PlGetUserIdResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * identifier takes the DraroNor user id, while postEntry's path takes the id returned by
 * getUserId; the two are not interchangeable.
 */
interface PrizelogicRetrofitService {

    @GET("api/user/exists")
    fun getUserExists(@Query("identifier") draroNorUserId: String, @Header("x-pl-ip") remoteAddress: String): Call<String>

    @GET("api/user/id")
    fun getUserId(@Query("identifier") draroNorUserId: String, @Header("x-pl-ip") remoteAddress: String): Call<PlGetUserIdResponse>

    @POST("api/user/{userId}/entry/award")
    fun postEntry(@Path("userId") prizeLogicUserId: String, @Header("x-pl-ip") remoteAddress: String, @Body entryModel: PlEntryPostModel): Call<String>
}
