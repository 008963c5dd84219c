package com.draronor.core.mvvm.commandintegration.models.api

import com.draronor.core.mvvm.ErrorResponse
import org.json.JSONObject

/**
 * Model to hold error provided by the Command API.
 *
 * @property errors
 */
data class CommandErrorResponse(
    val errors: List<CommandErrorData>?
) : ErrorResponse {

    /**
     * Only the first error counts; -1 when the list is null or empty, or its code is not a number.
     */
    override val errorStatus: Int get() = errors?.firstOrNull()?.code?.toIntOrNull() ?: -1


    override val errorType: String get() = ""

    /**
     * Empty string when no error is present.
     */
    override val errorMessage: String get() = errors?.firstOrNull()?.message ?: ""

    override val JSONObject: JSONObject get() = org.json.JSONObject()
}
