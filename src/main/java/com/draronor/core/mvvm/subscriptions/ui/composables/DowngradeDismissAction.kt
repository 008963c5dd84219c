/*
 * Forwards each invocation to the wrapped onBack callback unchanged.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

internal class DowngradeDismissAction(private val onBack: () -> Unit) : () -> Unit {
    override fun invoke() {
        onBack.invoke()
    }
}
