/*
 * Forwards each invocation to the wrapped onDowngrade callback unchanged.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

internal class DowngradeConfirmAction(private val onDowngrade: () -> Unit) : () -> Unit {
    override fun invoke() {
        onDowngrade.invoke()
    }
}
