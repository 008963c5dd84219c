package com.draronor.core.mvvm

import org.json.JSONObject

/**
 * Interface to describe error responses from the server.
 */
interface ErrorResponse {
    /**
     * Message and type are nullable, so callers must handle their absence.
     */
    val JSONObject: JSONObject
    val errorStatus: Int
    val errorMessage: String?
    val errorType: String?
}
