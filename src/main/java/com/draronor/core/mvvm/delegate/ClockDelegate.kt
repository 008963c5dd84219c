/*
 * Supplies wall-clock time as epoch milliseconds through IClockDelegate.
 */
package com.draronor.core.mvvm.delegate

class ClockDelegate : IClockDelegate {

    override fun now(): Long {
        return System.currentTimeMillis()
    }

}
