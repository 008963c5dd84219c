/*
 * Runs suspend API calls on a given dispatcher and turns their outcome into HSNetworkResult or
 * HSResult values, so exceptions are not thrown to the caller. Failed calls are sorted into
 * network, server or unknown errors. For server errors the error body is parsed: general calls
 * into HSErrorResponse using JSONObject and Gson, and command calls into CommandErrorResponse.
 * When a command body cannot be used, a single-entry error is built from the status code and
 * message instead. The flow variant emits a loading state before it awaits the Deferred.
 */
package com.draronor.core.util.extensions

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.draronor.core.mvvm.HSNetworkResult
import com.draronor.core.mvvm.HSResult
import com.draronor.core.mvvm.commandintegration.models.api.CommandErrorData
import com.draronor.core.mvvm.commandintegration.models.api.CommandErrorResponse
import com.draronor.core.net.responses.HSErrorResponse
import java.io.IOException
import java.io.InputStreamReader
import java.net.SocketTimeoutException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response
import kotlin.text.Charsets

suspend fun <T> getNetworkResult(
    dispatcher: CoroutineDispatcher,
    apiCall: suspend () -> T
): HSNetworkResult<T> = withContext(dispatcher) {
    try {
        HSNetworkResult.Success(apiCall.invoke())
    } catch (e: Exception) {
        // IOException is checked first, so connectivity failures become NetworkError no matter
        // what type apiCall returns.
        when (e) {
            is IOException -> HSNetworkResult.NetworkError
            is HttpException -> HSNetworkResult.ServerError(e.code(), convertErrorBody(e))
            else -> HSNetworkResult.UnknownError
        }
    }
}

suspend fun <T> getCommandResult(
    dispatcher: CoroutineDispatcher,
    apiCall: suspend () -> T
): HSNetworkResult<T> =
    withContext(dispatcher) {
        try {
            // Retrofit gives non-2xx statuses back as a Response rather than throwing, so the
            // status is checked here. A non-Response return value fails this cast and ends up as
            // UnknownError.
            val result = apiCall.invoke() as Response<*>
            if (result.isSuccessful) {
                // The whole Response, not its body, is wrapped as T.
                HSNetworkResult.Success(result as T)
            } else {
                // A malformed error body makes Gson throw here, and the outer catch turns that
                // into UnknownError.
                val errorResponse = parseCommandResponseErrorBody(result)
                HSNetworkResult.ServerError(result.code(), errorResponse)
            }
        } catch (e: Exception) {
            when (e) {
                is IOException -> HSNetworkResult.NetworkError// Handle network related errors
                is HttpException -> HSNetworkResult.ServerError(
                    e.code(),
                    getCommandErrorResponse(e)
                )
                else -> HSNetworkResult.UnknownError
            }
        }
    }

suspend fun <T> getNetworkResultFlow(action: suspend () -> Deferred<T>): Flow<HSResult<T>> {
    return flow {
        // Exactly two values are emitted: Loading, then either Success or Error.
        emit(HSResult.Loading())
        val result = try {
            val data = action.invoke().await()
            HSResult.Success(data)
        } catch (e: Exception) {
            HSResult.Error(throwable = e)
        }
        emit(result)
    }
}

private fun convertErrorBody(exception: HttpException): HSErrorResponse? {
    return try {
        var jsonObject: JSONObject
        var error: HSErrorResponse? = null
        // With no response or no body the string is empty, so the JSONObject constructor throws
        // and the function returns null.
        val errorString = exception.response()?.errorBody()?.byteString()?.utf8() ?: ""
        jsonObject = JSONObject(errorString)
        exception.response()?.let { response ->
            if (response.code() == 404) {
                error = HSErrorResponse(response.code(), "unavailable", "Service unavailable", jsonObject)
            } else {
                val jsonAdapter: TypeAdapter<HSErrorResponse> = Gson().getAdapter(
                    HSErrorResponse::class.java)
                error = jsonAdapter.fromJson(errorString)
                // The raw JSON is kept alongside the mapped fields.
                error?.responseObject = jsonObject
            }
        }
        error
    } catch (exception: Exception) {
        null
    }
}

private fun getCommandErrorResponse(exception: HttpException): CommandErrorResponse? {
    try {
        exception.response()?.let { response ->
            return when (response.code()) {
                404 -> {
                    return createCommandResponseError(
                        "Unavailable",
                        "Service unavailable"
                    )
                }
                500 -> {
                    return createCommandResponseError(
                        "Server Error",
                        "Server Error, please try again later. Error: ${response.code()}"
                    )
                }
                else -> parseCommandResponseErrorBody(response)
            }
        }
    } catch (exception: Exception) {
        // Reaching this catch means reading or parsing the body failed. A timeout gets a readable
        // message, and any other failure reports its cause and message.
        if (exception is SocketTimeoutException) {
            return createCommandResponseError(
                "SocketTimeoutException",
                "Network connection interrupted. Please try again with a stable connection."
            )
        }
        return createCommandResponseError(
            exception.cause.toString(),
            "Error: ${exception.message}"
        )
    }
    return null
}

private fun parseCommandResponseErrorBody(response: Response<*>): CommandErrorResponse {
    val errorBody = response.errorBody()
    val errorInputStream = errorBody?.byteStream()
    var commandErrorResponse: CommandErrorResponse? = null
    // The body is decoded only when both the body and its stream exist.
    errorBody.takeIf { it != null && errorInputStream != null }?.let {
        commandErrorResponse = Gson().getAdapter(CommandErrorResponse::class.java).fromJson(
            InputStreamReader(
                errorInputStream!!,
                Charsets.UTF_8
            )
        )
    }
    return when (commandErrorResponse) {
        // For example, a 503 with no usable body gives the code "Error: 503" and the HTTP reason
        // phrase as the message.
        null -> createCommandResponseError("Error: ${response.code()}", response.message())
        else -> commandErrorResponse!!
    }
}

private fun createCommandResponseError(code: String, message: String): CommandErrorResponse {
    // Every built error holds exactly one CommandErrorData.
    return CommandErrorResponse(listOf(CommandErrorData(code, message)))
}
