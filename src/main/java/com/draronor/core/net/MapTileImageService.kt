/*
 * Downloads a tile image from a URL supplied per call and returns the raw response body.
 */
package com.draronor.core.net

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Url

interface MapTileImageService {

    @GET
    suspend fun getTileImage(@Url mapTileUrl: String): ResponseBody?
}
