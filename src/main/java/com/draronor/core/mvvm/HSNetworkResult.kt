package com.draronor.core.mvvm

/**
 * Result of a network call: a value, a server error, a network failure or an unknown failure.
 */
sealed class HSNetworkResult<out T> {
  data class Success<out T>(val value: T) : HSNetworkResult<T>()
  /**
   * Code and error both default to null, so a server error may carry neither.
   */
  data class ServerError(val code: Int? = null, val error: ErrorResponse? = null) : HSNetworkResult<Nothing>()
  object NetworkError : HSNetworkResult<Nothing>()
  object UnknownError : HSNetworkResult<Nothing>()
}
