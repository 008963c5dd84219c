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
     * Only the first error counts; -1 when the list is null or empty, and a non-numeric code
     * throws.
     */
    override fun getErrorStatus(): Int  = errors?.firstOrNull()?.code?.toInt() ?: -1


    override fun getErrorType(): String = ""

    /**
     * Empty string when no error is present.
     */
    override fun getErrorMessage(): String = errors?.firstOrNull()?.message ?: ""

    override fun getJSONObject(): JSONObject = JSONObject()
}
