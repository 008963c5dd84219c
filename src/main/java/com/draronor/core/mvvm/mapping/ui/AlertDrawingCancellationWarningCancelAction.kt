/*
 * Cancel-button action of the drawing-cancellation warning; it reports false to the callback it
 * was built with.
 */
package com.draronor.core.mvvm.mapping.ui

internal class AlertDrawingCancellationWarningCancelAction(
    private val onButtonClicked: (Boolean) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onButtonClicked(false)
    }
}
