/*
 * Holds an error reply parsed from JSON; toString shows the code and message, such as "404: Not
 * found".
 */
package com.draronor.core.net.responses

import com.google.gson.annotations.SerializedName

import org.json.JSONObject

data class ErrorResponse(
    @SerializedName("status_code")
    val statusCode: Int,
    val message: String,
    @SerializedName("error_type")
    val errorType: String,
    var responseObject: JSONObject?,
) {
    override fun toString(): String {
        return "$statusCode: $message"
    }
}
