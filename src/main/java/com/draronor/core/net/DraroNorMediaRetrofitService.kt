/*
 * Declares plain GETs to absolute media-host URLs: two return parsed JSON lists, and two return
 * the raw body for the caller to save.
 */
package com.draronor.core.net

import com.draronor.core.data.model.promomaterial.PromotionalMaterialItem
import com.draronor.core.mvvm.search.models.StateAndCountyData

import okhttp3.HttpUrl
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Static files of the media host (no session). Every URL is absolute, handed out by phone-home or
 * by an earlier response.
 */
interface DraroNorMediaRetrofitService {

    @GET
    fun getStatesAndCounties(@Url url: String): Call<List<StateAndCountyData>>

    @GET
    suspend fun getAllPromotionalData(@Url url: HttpUrl): Response<List<PromotionalMaterialItem>>

    @GET
    suspend fun downloadImage(@Url url: String): Response<ResponseBody>

    @Streaming
    @GET
    suspend fun downloadDAIFile(@Url url: String): Response<ResponseBody>
}
