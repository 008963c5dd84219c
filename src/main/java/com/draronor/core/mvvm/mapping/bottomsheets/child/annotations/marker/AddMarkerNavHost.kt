/*
 * Runs a three-screen flow inside a bottom sheet for adding a map marker: the main add screen, a
 * marker type picker and a colour picker. The chosen type, the chosen colour and a button offset
 * are held here, above the NavHost, so every destination reads the same values. Each picker writes
 * its result back through a callback and then pops back to the main screen. The whole flow is
 * dismissed once the sheet is hidden.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
fun AddMarkerNavHost(
    mapObject: MapObject.Marker,
    sheetState: BottomSheetScaffoldState,
    onSaveMarker: () -> Unit,
    dismiss: () -> Unit
) {
    val controller = rememberNavController()

    var selectedMarkerType by remember {
        // An mType of zero or less counts as no type chosen and gives null; any higher value is
        // looked up in mapObjectsMarkers.
        mutableStateOf(if (mapObject.model.mType > 0) mapObjectsMarkers[mapObject.model.mType] else null)
    }

    // The colour is kept as a hex value and survives saved-state restoration; it always starts at
    // the default colour, not the marker's own colour.
    var selectedMarkerColor by rememberSaveable { mutableStateOf(shapeBSDefaultColor.toHex()) }
    // The main screen reports this offset when it opens a picker, and the picker receives it as
    // buttonsOffset.
    var buttonsOffset by rememberSaveable { mutableIntStateOf(0) }
    // Reading currentValue here makes it the effect's key, so the hidden check runs again each
    // time the sheet settles into a new state.
    val currentValue = sheetState.bottomSheetState.currentValue
    // Dismiss once the sheet has settled in the hidden state
    LaunchedEffect(currentValue) { if (sheetState.bottomSheetState.isTargetAndCurrentValueHidden()) dismiss() }

    NavHost(navController = controller, startDestination = MapObjectRoute.AddMarkerScreen.route) {
        composable(route = MapObjectRoute.AddMarkerScreen.route,
            enterTransition = enterTransitionRight(),
            exitTransition = exitTransitionLeft()) {

            AddMarkerBottomSheet(mapObject,
                sheetState,
                selectedMarkerType,
                selectedMarkerColor,
                onSaveMarker,
                { type -> selectedMarkerType = type },
                { offset ->
                    buttonsOffset = offset
                    // The offset is stored before navigating, so the type picker gets the latest
                    // value on its first composition.
                    controller.navigate(MapObjectRoute.MarkerTypeSelection.route)
                },
                { offset ->
                    buttonsOffset = offset
                    controller.navigate(MapObjectRoute.ColorSelection.route)
                },
                dismiss)
        }

        composable(route = MapObjectRoute.MarkerTypeSelection.route,
            enterTransition = enterTransitionLeft(),
            exitTransition = exitTransitionRight()) {

            // If no type has been picked in this flow, the picker falls back to the model's mType;
            // for example, a null selection with mType 0 passes 0.
            MarkerTypeSelectionSheet(mapObject = mapObject,
                currentSelection = selectedMarkerType?.typeId ?: mapObject.model.mType,
                sheetState = sheetState,
                buttonsOffset = buttonsOffset,
                onSave = { type ->
                    selectedMarkerType = type
                    controller.popBackStack()
                },
                onCancel = { controller.popBackStack() },
                selectedColor = selectedMarkerColor.toColor())
        }

        composable(route = MapObjectRoute.ColorSelection.route,
            enterTransition = enterTransitionLeft(),
            exitTransition = exitTransitionRight()) {

            // The colour already chosen, which starts at the default colour.
            val mapObjectColor = selectedMarkerColor.toColor()

            ColorSelectionSheet(mapObject = mapObject,
                hasBoundaryColor = false,
                showOpacitySlider = false,
                fillColor = mapObjectColor,
                sheetState = sheetState,
                buttonsOffset = buttonsOffset,
                onSave = { color, _, _ ->
                    color?.let {
                        // A null colour from the sheet is ignored, so the colour picker stays open
                        // and the stored colour is unchanged.
                        selectedMarkerColor = color.toHex()
                        controller.popBackStack()
                    }
                },
                onCancel = { controller.popBackStack() })
        }
    }
}
