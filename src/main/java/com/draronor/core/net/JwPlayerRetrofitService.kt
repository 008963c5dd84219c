/*
 * Retrofit service that fetches one playlist by id and returns the raw, unparsed response body.
 */
package com.draronor.core.net

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface JwPlayerRetrofitService {
    @GET("v2/playlists/{playlist_id}")
    fun getPlaylist(@Path("playlist_id") playlist_id: String): Call<ResponseBody>
}
