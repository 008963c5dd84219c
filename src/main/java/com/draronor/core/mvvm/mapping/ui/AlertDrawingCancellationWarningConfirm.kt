/*
 * Confirm action of the drawing-cancellation warning, which reports true to the callback it was
 * built with.
 */
package com.draronor.core.mvvm.mapping.ui

internal class AlertDrawingCancellationWarningConfirm(
    private val onButtonClicked: (Boolean) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onButtonClicked(true)
    }
}
