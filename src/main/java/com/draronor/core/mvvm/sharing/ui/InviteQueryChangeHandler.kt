/*
 * Wraps a callback in a function object that forwards each TextFieldValue, with its text and
 * selection, unchanged and adds no handling of its own.
 */
package com.draronor.core.mvvm.sharing.ui

import androidx.compose.ui.text.input.TextFieldValue

internal class InviteQueryChangeHandler(
    private val onQueryEntered: (TextFieldValue) -> Unit
) : (TextFieldValue) -> Unit {
    override fun invoke(query: TextFieldValue) {
        onQueryEntered(query)
    }
}
