/*
 * Stores each new comment string into the shared comment state, replacing the previous value.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape

import androidx.compose.runtime.MutableState

private class CommentChangedHandler(
    private val currentComment: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        currentComment.value = it
    }
}
