package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import com.draronor.core.mvvm.mapping.ui.MapObject

/**
 * Creates a lambda that applies the edited details to the currently selected [com.draronor.core.mvvm.mapping.ui.MapObject.Shape],
 * collapses the details dropdown, invokes [onSaveShape] and dismisses the bottom sheet
 */
internal class EditShapeSaveAction(
    private val mapObject: MapObject.Shape,
    private val focusManager: FocusManager,
    private val onSaveShape: () -> Unit,
    private val dismiss: () -> Unit,
    private val selectedBoundaryColor: String,
    private val selectedOpacity: Int,
    private val selectedFillColor: String,
    private val currentTitle: MutableState<String>,
    private val currentComment: MutableState<String>,
    private val currentType: MutableState<String>,
    private val isEditing: MutableState<Boolean>,
    private val isDetailsExpanded: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Title, comment and type are read from their states when invoked; colors and opacity stay as
     * passed when this action was built.
     */
    override fun invoke() {
        // Update shape details
        mapObject.model.apply {
            // Set title
            title = currentTitle.value

            // Set comment
            comment = currentComment.value

            // Set type
            type = currentType.value

            // Set colors
            color = selectedBoundaryColor
            opacity = selectedOpacity
            fillColor = selectedFillColor
            // One selected opacity sets both boundary and fill opacity, so after a save they
            // always match.
            fillOpacity = selectedOpacity
        }

        // Stop editing
        isEditing.value = false

        // Collapse details
        isDetailsExpanded.value = false

        // Clear focus
        focusManager.clearFocus()

        // Runs after the model is updated, so the save callback sees the edited values; dismissal
        // follows it.
        onSaveShape()

        // Collapse info sheet
        dismiss()
    }
}
