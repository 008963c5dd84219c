/*
 * Toggles a Material bottom sheet from a plain click callback by launching the suspending show or
 * hide in the given scope.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Hides the bottom sheet when it is visible and shows it otherwise.
 */
internal class BottomSheetToggleAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: ModalBottomSheetState
): Function0<Unit> {
    override fun invoke() {
        // show and hide animate and suspend, so they need a coroutine; isVisible is read inside
        // that coroutine.
        coroutineScope.launch {
            if (bottomSheetState.isVisible) {
                bottomSheetState.hide()
            } else {
                bottomSheetState.show()
            }
        }
    }
}
