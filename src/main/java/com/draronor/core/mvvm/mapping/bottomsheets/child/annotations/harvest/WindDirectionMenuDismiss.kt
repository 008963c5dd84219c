/*
 * Dismiss handler for the wind-direction menu that clears the shared expanded flag without
 * reporting any direction.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.runtime.MutableState

internal class WindDirectionMenuDismiss(
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
    }
}
