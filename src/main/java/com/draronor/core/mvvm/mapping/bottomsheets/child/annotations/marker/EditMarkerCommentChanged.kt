/*
 * Writes each new comment text into the shared comment state, which EditMarkerCancelEdit
 * overwrites when edits are discarded.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker

import androidx.compose.runtime.MutableState

internal class EditMarkerCommentChanged(
    private val currentComment: MutableState<String>
) : (String) -> Unit {
    override fun invoke(comment: String) {
        currentComment.value = comment
    }
}
