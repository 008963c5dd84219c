/*
 * Shows a modal bottom sheet by launching the suspending show() animation in the supplied
 * coroutine scope, because it cannot be called directly.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ShowSheetAction(
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState
): Function0<Unit> {
    override fun invoke() {
        scope.launch {
            state.show()
        }
    }
}
