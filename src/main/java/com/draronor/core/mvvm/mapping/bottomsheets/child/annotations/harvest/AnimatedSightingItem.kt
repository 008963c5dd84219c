/*
 * Renders the marker type picker as a lazy list item that is shown only in edit mode and passes
 * each choice to the view model. The editing flag and the button offset arrive as shared mutable
 * state, so reading them in Content makes the item recompose whenever other code changes them.
 * Picking a type different from the current one clears the data fields before the new type is set.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.draronor.core.mvvm.mapping.HarvestSightingViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker.MarkerTypeSection
import com.draronor.core.ui.theme.ShapeColors

internal class AnimatedSightingItem(
    private val viewModel: HarvestSightingViewModel,
    private val isEditingDelegate: MutableState<Boolean>,
    private val state: HarvestSightingViewModel.State,
    private val onMoreTypesClick: (Int) -> Unit,
    private val buttonsInitialOffsetDelegate: MutableIntState,
) {
    @Composable
    fun LazyItemScope.Content() {
        val parent = viewModel.mapObject
        // The type section is only shown while editing; it slides in from above and out upward
        AnimatedVisibility(
            visible = isEditingDelegate.value,
            enter = slideInVertically(initialOffsetY = { -it }),
            exit = slideOutVertically(targetOffsetY = { -it }),
        ) {
            // isEditable reads the same flag as visible, so the section stays editable while it is
            // shown; during the exit animation the flag has already turned false.
            MarkerTypeSection(
                modifier = Modifier.padding(top = 4.dp),
                mapObject = parent,
                selectedMarkerType = state.type,
                isEditable = isEditingDelegate.value,
                selectedColor = ShapeColors.coral,
                onMarkerTypeClick = { markerType ->
                    val newType = markerType.typeId as String
                    if (state.type != newType) {
                        // The reset runs only on a real change, so tapping the type that is
                        // already selected keeps the entered data, while setType is still called
                        // either way.
                        viewModel.resetDataFields()
                    }
                    viewModel.setType(newType)
                },
                onMoreClick = remember(onMoreTypesClick, buttonsInitialOffsetDelegate) {
                    ItemContent@{ onMoreTypesClick(buttonsInitialOffsetDelegate.intValue) }
                },
            )
        }
    }
}
