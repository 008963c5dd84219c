/*
 * Builds a click action that clears focus and hides the software keyboard before running the
 * share-to-user callback.
 */
package com.draronor.core.mvvm.sharing.ui

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class ShareToUserClickHandler(
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val onShareToUserClicked: () -> Unit
) : () -> Unit {
    override fun invoke() {
        focusManager.clearFocus()
        // With a null keyboard controller this step is skipped, so the callback still runs after
        // focus is cleared.
        keyboardController?.hide()
        onShareToUserClicked()
    }
}
