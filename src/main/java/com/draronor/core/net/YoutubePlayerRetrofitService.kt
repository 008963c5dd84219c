package com.draronor.core.net

import com.draronor.core.data.model.youtubeplayer.PlaylistResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface YoutubePlayerRetrofitService {
    /**
     * The url is taken as given, relative to the base URL, with its path segments and query.
     */
    @GET
    fun getPlaylistInfo(@Url url: String): Call<PlaylistResponse>
}
