/*
 * Runs a two-screen flow inside a bottom sheet for adding a shape: an add-shape screen and a color
 * selection screen. Fill color, boundary color and opacity are kept here, above the NavHost, so
 * both screens read and write the same values. These values are saveable and keyed by the shape's
 * androidId, so they reset when a different shape is passed in. The add-shape screen records a y
 * position and opens the color screen. Saving on the color screen writes the values back as hex
 * and pops back to the add-shape screen.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.draronor.core.data.model.mapping.ShapeModel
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
fun AddShapeNavHost(
    mapObject: MapObject.Shape,
    sheetState: BottomSheetScaffoldState,
    onSaveShape: () -> Unit,
    onCancel: () -> Unit,
    dismiss: () -> Unit
) {
    // This controller belongs to this composable only, so popBackStack below always returns to the
    // add-shape screen and never leaves the sheet.
    val innerNavController = rememberNavController()

    // This value is not keyed by androidId, so it keeps the last tap position when the shape
    // changes. It is passed to the color screen as buttonsOffset.
    var currentYPositionBeforeNavigation by rememberSaveable { mutableIntStateOf(0) }

    // Keying on androidId rebuilds this state for each new shape. A null fillColor falls back to
    // the hex form of the default sheet color.
    var currentFillColor by rememberSaveable(mapObject.model.androidId) {
        mutableStateOf(mapObject.model.fillColor ?: shapeBSDefaultColor.toHex())
    }

    var currentBoundaryColor by rememberSaveable(mapObject.model.androidId) {
        mutableStateOf(mapObject.model.color ?: shapeBSDefaultColor.toHex())
    }

    // A null fillOpacity takes the default appearance for the shape's type, and a null type is
    // looked up as "boundary".
    var currentOpacity by rememberSaveable(mapObject.model.androidId) {
        mutableIntStateOf(
            mapObject.model.fillOpacity
                ?: ShapeModel.defaultShapeAppearanceByType(mapObject.model.type ?: "boundary").fillOpacity
        )
    }

    // Dismiss once the sheet has settled in the hidden state
    LaunchedEffect(sheetState.bottomSheetState.currentValue) {
        // The effect is keyed on currentValue, so this check runs only when the sheet's current
        // value changes.
        if (sheetState.bottomSheetState.isTargetAndCurrentValueHidden) {
            dismiss()
        }
    }

    NavHost(
        navController = innerNavController,
        startDestination = MapObjectRoute.AddShapeScreen.route
    ) {
        composable(
            route = MapObjectRoute.AddShapeScreen.route,
            enterTransition = enterTransitionRight(),
            exitTransition = exitTransitionLeft()
        ) {
            // The change callbacks only update the state hoisted here. This lets the selections
            // survive while the color screen sits on top of the back stack.
            AddShapeBottomSheet(
                mapObject = mapObject,
                sheetState = sheetState,
                selectedFillColor = currentFillColor,
                selectedBoundaryColor = currentBoundaryColor,
                selectedOpacity = currentOpacity,
                onFillColorChanged = { currentFillColor = it },
                onBoundaryColorChanged = { currentBoundaryColor = it },
                onOpacityChanged = { currentOpacity = it },
                onSaveShape = onSaveShape,
                onMoreColorsClick = { y ->
                    currentYPositionBeforeNavigation = y
                    innerNavController.navigate(MapObjectRoute.ColorSelection.route)
                },
                onCancel = onCancel,
                dismiss = dismiss
            )
        }

        composable(
            route = MapObjectRoute.ColorSelection.route,
            enterTransition = enterTransitionLeft(),
            exitTransition = exitTransitionRight()
        ) {
            // The color sheet starts from the colors currently selected on the add-shape screen.
            val currentFillColorNullable = currentFillColor.toColor()

            val currentBoundaryColorNullable = currentBoundaryColor.toColor()

            // On save, a null fill or boundary is replaced by the default color's hex rather than
            // the previous choice. For example, a null boundary becomes
            // shapeBSDefaultColor.toHex(). Cancel pops the screen without changing any state.
            ColorSelectionSheet(
                mapObject = mapObject,
                hasBoundaryColor = true,
                fillColor = currentFillColorNullable,
                boundaryColor = currentBoundaryColorNullable,
                opacity = currentOpacity,
                sheetState = sheetState,
                buttonsOffset = currentYPositionBeforeNavigation,
                onSave = { fill, boundary, opacity ->
                    currentFillColor = fill?.toHex() ?: shapeBSDefaultColor.toHex()
                    currentBoundaryColor = boundary?.toHex() ?: shapeBSDefaultColor.toHex()
                    currentOpacity = opacity
                    innerNavController.popBackStack()
                },
                onCancel = { innerNavController.popBackStack() }
            )
        }
    }
}
