package com.draronor.core.mvvm

// MARK: - Network Connection Status
/**
 * A generic class that holds a value with its network connection status.
 * @param <T>
</T> */
sealed class Resource<T>(val data: T? = null, val message: String? = null) {

    /**
     * Success takes message before data, unlike the base constructor, so pass arguments by name.
     */
    class Success<T>(message: String? = null, data: T? = null) : Resource<T>(data, message)
    class Loading<T>(data: T? = null) : Resource<T>(data)
    class Error<T>(message: String, data: T? = null) : Resource<T>(data, message)

}
