package com.draronor.core.net

import com.draronor.core.data.model.youtubeplayer.PlaylistResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface YoutubePlayerRetrofitService {
    /**
     * encoded = true leaves slashes unescaped, so url can carry several path segments.
     */
    @GET("{fullUrl}")
    fun getPlaylistInfo(@Path("fullUrl", encoded = true) url: String): Call<PlaylistResponse>
}
