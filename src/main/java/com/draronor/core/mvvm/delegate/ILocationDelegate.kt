/*
 * Fetches a location and reports the result through a LocationAction callback.
 */
package com.draronor.core.mvvm.delegate

interface ILocationDelegate {
    fun getPreciseLocationIfAvailable(actionListeneer: LocationAction)
}
