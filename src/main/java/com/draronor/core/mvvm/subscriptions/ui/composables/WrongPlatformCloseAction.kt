/*
 * Forwards each invocation to the wrapped onClose callback unchanged.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

internal class WrongPlatformCloseAction(private val onClose: () -> Unit) : () -> Unit {
    override fun invoke() {
        onClose.invoke()
    }
}
