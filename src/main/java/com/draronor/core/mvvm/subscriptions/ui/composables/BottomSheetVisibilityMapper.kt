/*
 * Maps each bottom sheet state to a Boolean: true for Hidden and Expanded, false for HalfExpanded.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

import androidx.compose.material.ModalBottomSheetValue

// Only the hidden and fully expanded states are accepted.
internal object BottomSheetVisibilityMapper : (ModalBottomSheetValue) -> Boolean {
    override fun invoke(value: ModalBottomSheetValue): Boolean {
        // The when has no else branch, so every ModalBottomSheetValue constant has to be listed
        // here.
        return when (value) {
            ModalBottomSheetValue.Hidden -> true
            ModalBottomSheetValue.Expanded -> true
            ModalBottomSheetValue.HalfExpanded -> false
        }
    }
}
