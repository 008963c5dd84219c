/*
 * Two-state result holding either produced data or the caught exception.
 */
package com.draronor.core.mvvm

sealed class HSResultNew<out T> {
    data class Success<out R>(val data: R) : HSResultNew<R>()
    data class Error<out R>(val exception: Exception) : HSResultNew<R>()
}
