/*
 * Permission callback: when granted, it reruns the fragment's state and county prefill; a denial
 * does nothing.
 */
package com.draronor.core.mvvm.search.ui

internal class PrefillOnLocationGranted(
    private val fragment: MapSearchPropertyOwnerFragment,
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            fragment.checkAndPrefillStateCountyInfo()
        }
    }
}
