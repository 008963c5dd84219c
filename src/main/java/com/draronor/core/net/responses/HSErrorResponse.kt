/*
 * Maps a JSON error reply onto the app's shared error interface, exposing statusCode and type
 * under that interface's property names. The JSONObject property is never null: when
 * responseObject is missing, each read yields a new empty JSONObject.
 */
package com.draronor.core.net.responses

import com.google.gson.annotations.SerializedName

import org.json.JSONObject

data class HSErrorResponse(
    @SerializedName("status_code")
    val statusCode: Int,
    @SerializedName("error_type")
    val type: String,
    val message: String,
    var responseObject: JSONObject?,
): com.draronor.core.mvvm.ErrorResponse {
    override fun toString(): String {
        return "$statusCode: $message"
    }

    override val errorStatus: Int
        get() = statusCode

    override val errorType: String
        get() = type

    override val errorMessage: String
        get() = message

    override val JSONObject: JSONObject
        get() = responseObject ?: org.json.JSONObject()
}
