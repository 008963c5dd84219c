/*
 * Writes each new comment text into the shared comment state; the line's model is not touched
 * here.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.line

import androidx.compose.runtime.MutableState

internal class CommentChangeHandler(
    private val currentComment: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(comment: String) {
        currentComment.value = comment
    }
}
