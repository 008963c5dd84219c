/*
 * Wraps the compare-plans callback as a no-argument function object that forwards each call.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

internal class CompareClickAction(
    private val comparePlansClicked: () -> Unit
): Function0<Unit> {
    override fun invoke() { comparePlansClicked() }
}
