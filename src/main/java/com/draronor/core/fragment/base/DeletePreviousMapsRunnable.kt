/*
 * A Runnable whose run performs no work when executed.
 */
package com.draronor.core.fragment.base

internal object DeletePreviousMapsRunnable : Runnable {
    override fun run() {
    }
}
