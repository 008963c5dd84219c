/*
 * Runs a small navigation graph inside a marker's bottom sheet, made of an edit screen and two
 * picker screens for marker type and color. The chosen type, the chosen color and a shared button
 * offset are saveable state held above the NavHost. Each picker writes its result into that state
 * and pops back, so the edit screen redraws with the new values. A launched effect watches the
 * sheet and calls dismiss once it is hidden.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.draronor.core.mvvm.mapping.ui.MapObject
import com.draronor.core.mvvm.mapping.ui.composables.ColorSelectionSheet
import com.draronor.core.ui.navigation.MapObjectRoute
import com.draronor.core.ui.theme.shapeBSDefaultColor
import com.draronor.core.ui.theme.toColor
import com.draronor.core.ui.theme.toHex
import com.draronor.core.util.extensions.enterTransitionLeft
import com.draronor.core.util.extensions.enterTransitionRight
import com.draronor.core.util.extensions.exitTransitionLeft
import com.draronor.core.util.extensions.exitTransitionRight
import com.draronor.core.util.extensions.isTargetAndCurrentValueHidden

@Composable
fun EditMarkerNavHost(
    mapObject: MapObject.Marker,
    sheetState: BottomSheetScaffoldState,
    canEdit: Boolean = false,
    onSaveMarker: () -> Unit,
    onDeleteMarker: () -> Unit,
    onShareMarker: () -> Unit,
    dismiss: () -> Unit,
    onGetDirections: () -> Unit
) {
    val controller = rememberNavController()

    // Not keyed, so it keeps its value across markers. The edit screen sets it just before opening
    // either picker, and that picker then receives it.
    val buttonsOffset = rememberSaveable { mutableIntStateOf(0) }
    // Keying on model.androidId resets this state when a different marker is shown, instead of
    // carrying over the last marker's choices.
    val isEditMode = rememberSaveable(mapObject.model.androidId) { mutableStateOf(false) }
    val selectedMarkerType =
        rememberSaveable(mapObject.model.androidId) { mutableIntStateOf(mapObject.model.mType) }
    // The color is stored as a hex string and turned back into a Color only when it is handed to a
    // picker. A marker with no color starts from the default sheet color.
    val selectedMarkerColor =
        rememberSaveable(mapObject.model.androidId) {
            mutableStateOf(mapObject.model.color ?: shapeBSDefaultColor.toHex())
        }

    // Dismiss once the sheet has settled in the hidden state.
    val currentValue = sheetState.bottomSheetState.currentValue
    // The effect restarts whenever currentValue changes. Dismiss runs only when both the target
    // and the current value are hidden, so a sheet still animating toward hidden does not trigger
    // it early.
    LaunchedEffect(currentValue) {
        if (sheetState.bottomSheetState.isTargetAndCurrentValueHidden()) {
            dismiss()
        }
    }

    // The edit screen enters from the right and leaves to the left, and both pickers use the
    // opposite directions. Opening a picker therefore slides the edit screen out one way, and
    // popping back slides it in the other way.
    NavHost(navController = controller, startDestination = MapObjectRoute.EditMarkerScreen.route) {
        composable(
            MapObjectRoute.EditMarkerScreen.route,
            enterTransition = enterTransitionRight(),
            exitTransition = exitTransitionLeft()
        ) {
            EditMarkerBottomSheet(
                mapObject = mapObject,
                sheetState = sheetState,
                selectedMarkerType = selectedMarkerType.value,
                selectedMarkerColor = selectedMarkerColor.value,
                canEdit = canEdit,
                onMarkerTypeChanged = { selectedMarkerType.value = it },
                onMarkerColorChanged = {
                    selectedMarkerColor.value = it
                },
                onSaveMarker = onSaveMarker,
                onDeleteMarker = onDeleteMarker,
                onShareMarker = onShareMarker,
                onMoreTypesClick = {
                    isEditMode.value = true
                    buttonsOffset.intValue = it
                    controller.navigate(MapObjectRoute.MarkerTypeSelection.route)
                },
                onMoreColorsClick = {
                    buttonsOffset.intValue = it
                    controller.navigate(MapObjectRoute.ColorSelection.route)
                },
                dismiss = dismiss,
                onGetDirections = onGetDirections
            )
        }
        composable(
            MapObjectRoute.MarkerTypeSelection.route,
            enterTransition = enterTransitionLeft(),
            exitTransition = exitTransitionRight()
        ) {
            // On save, the picker overwrites the hoisted type with the typeId as an Int and pops
            // back. On cancel, it pops back without changing anything.
            MarkerTypeSelectionSheet(
                mapObject = mapObject,
                currentSelection = selectedMarkerType.value,
                sheetState = sheetState,
                buttonsOffset = buttonsOffset.intValue,
                onSave = {
                    selectedMarkerType.value = it.typeId as Int
                    controller.popBackStack()
                },
                onCancel = {
                    controller.popBackStack()
                },
                selectedColor = selectedMarkerColor.value.toColor()
            )
        }

        composable(
            MapObjectRoute.ColorSelection.route,
            enterTransition = enterTransitionLeft(),
            exitTransition = exitTransitionRight(),
        ) {
            // The callback's second and third values are ignored, and only the selected color is
            // used.
            ColorSelectionSheet(
                mapObject = mapObject,
                false,
                false,
                fillColor = selectedMarkerColor.value.toColor(),
                sheetState = sheetState,
                buttonsOffset = buttonsOffset.intValue,
                onSave = { selectedColor, _, _ ->
                    selectedColor?.let { color ->
                        selectedMarkerColor.value = color.toHex()
                        // Popping back happens inside the null check. A save with no color
                        // therefore leaves the picker open and keeps the previous color.
                        controller.popBackStack()
                    }
                },
                onCancel = {
                    controller.popBackStack()
                }
            )
        }
    }
}
