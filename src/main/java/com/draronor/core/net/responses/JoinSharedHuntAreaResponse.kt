/*
 * Holds the reply to joining a hunt area by link, with status, status code, message and the
 * server_id string.
 */
package com.draronor.core.net.responses

import com.google.gson.annotations.SerializedName

data class JoinSharedHuntAreaResponse(
    val status: String,
    @SerializedName("status_code")
    val statusCode: Int,
    val message: String,
    @SerializedName("server_id")
    val serverId: String
)
