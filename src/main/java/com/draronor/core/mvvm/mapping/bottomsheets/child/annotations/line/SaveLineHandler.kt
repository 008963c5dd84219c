/*
 * Commits an edit by writing the title, comment and line type from Compose state, plus the
 * selected colour, into the line's model. It then clears the edit and details flags and drops
 * focus, and only after that runs the save and dismiss callbacks.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.line

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import com.draronor.core.mvvm.mapping.ui.MapObject

internal class SaveLineHandler(
    private val mapObject: MapObject.Line,
    private val focusManager: FocusManager,
    private val onSaveLine: () -> Unit,
    private val dismiss: () -> Unit,
    private val selectedColor: String,
    private val currentTitle: MutableState<String>,
    private val currentComment: MutableState<String>,
    private val currentLineType: MutableState<String>,
    private val isEditing: MutableState<Boolean>,
    private val isDetailsExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        mapObject.model.title = currentTitle.value
        mapObject.model.comment = currentComment.value
        // selectedColor is a plain string fixed when the handler is built, while the other fields
        // are read from state at save time.
        mapObject.model.color = selectedColor
        mapObject.model.type = currentLineType.value
        isEditing.value = false
        isDetailsExpanded.value = false
        focusManager.clearFocus()
        onSaveLine()
        dismiss()
    }
}
