/*
 * Wraps an outcome as loaded data, a thrown error, or loading.
 */
package com.draronor.core.mvvm

// MARK: - ResponseWrapper
sealed class HSResult<out T>{
    class Success<out T>(val data: T) : HSResult<T>()
    class Error<out T>(val throwable: Throwable) : HSResult<T>()
    class Loading<out T>: HSResult<T>()
}
