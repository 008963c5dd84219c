/*
 * Dismiss action of the drawing-cancellation warning; like the cancel action, it reports false, so
 * dismissing is treated as declining.
 */
package com.draronor.core.mvvm.mapping.ui

internal class AlertDrawingCancellationWarningDismiss(
    private val onButtonClicked: (Boolean) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onButtonClicked(false)
    }
}
