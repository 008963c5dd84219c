package com.draronor.core.mvvm

// MARK: - Network Connection Status

/**
 * Callback that receives a [Resource] holding a value with its network connection status.
 * @param <T>
</T> */
interface NetworkResourceCallback<T> {

    /**
     * Receives a Resource that may be Success, Loading or Error.
     */
    fun onResult(resource: Resource<T>)

}
