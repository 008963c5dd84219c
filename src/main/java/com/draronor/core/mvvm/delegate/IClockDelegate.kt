/*
 * Declares one method, now, returning the current time as a Long.
 */
package com.draronor.core.mvvm.delegate

interface IClockDelegate {

    fun now(): Long

}
