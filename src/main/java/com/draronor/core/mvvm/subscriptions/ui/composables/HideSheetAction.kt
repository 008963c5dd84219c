/*
 * Hides a modal bottom sheet. hide() is a suspending animation call, so it is launched in the
 * supplied coroutine scope.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HideSheetAction(
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState
): Function0<Unit> {
    override fun invoke() {
        // Each call starts a new coroutine, so cancelling the scope stops the animation.
        scope.launch {
            state.hide()
        }
    }
}
