/*
 * Shows a two-step bottom-sheet flow for editing a map shape: an edit screen and a color picker,
 * linked by a local NavHost. The draft fill color, boundary color (both as hex strings) and
 * opacity live here, so both screens read and write the same values. The edit screen changes them
 * through callbacks. Its "more colors" action stores a buttons offset and opens the picker, which
 * writes all three values back on save and pops. The host also calls dismiss when the sheet
 * becomes hidden.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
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
fun EditShapeNavHost(
    mapObject: MapObject.Shape,
    sheetState: BottomSheetScaffoldState,
    canEdit: Boolean,
    onSaveShape: () -> Unit,
    onDeleteShape: () -> Unit,
    onShareShape: () -> Unit,
    onShowSoil: () -> Unit,
    dismiss: () -> Unit
) {
    val navController = rememberNavController()
    // Offset reported by the edit screen when opening the picker and handed to it. It is saveable,
    // so it survives recreation along with the draft values.
    val buttonsOffset = rememberSaveable { mutableIntStateOf(0) }

    // Edited appearance is reset whenever a different shape is shown.
    val currentFillColor = rememberSaveable(mapObject.model.androidId) {
        // A missing model color falls back to the default sheet color, and the boundary below uses
        // the same fallback.
        mutableStateOf(mapObject.model.fillColor ?: shapeBSDefaultColor.toHex())
    }
    val currentBoundaryColor = rememberSaveable(mapObject.model.androidId) {
        mutableStateOf(mapObject.model.color ?: shapeBSDefaultColor.toHex())
    }
    val currentOpacity = rememberSaveable(mapObject.model.androidId) {
        // A missing opacity takes the default for the shape's type, and a null type is looked up
        // as "boundary".
        mutableIntStateOf(mapObject.model.fillOpacity
            ?: ShapeModel.defaultShapeAppearanceByType(mapObject.model.type ?: "boundary").fillOpacity)
    }

    val currentValue = sheetState.bottomSheetState.currentValue
    // Re-runs each time the sheet settles on a new value and dismisses only when
    // isTargetAndCurrentValueHidden reports true.
    LaunchedEffect(currentValue) {
        val targetAndCurrentValueIsHidden = sheetState.bottomSheetState.isTargetAndCurrentValueHidden()
        if (targetAndCurrentValueIsHidden) dismiss()
    }

    // These write straight into the shared state, so the edit screen recomposes with the chosen
    // value without navigating.
    val onFillColorChange: (String) -> Unit = { hex -> currentFillColor.value = hex }
    val onBoundaryColorChange: (String) -> Unit = { hex -> currentBoundaryColor.value = hex }
    val onOpacityChange: (Int) -> Unit = { op -> currentOpacity.value = op }

    NavHost(navController = navController,
        startDestination = MapObjectRoute.EditShapeScreen.route) {
        composable(route = MapObjectRoute.EditShapeScreen.route,
            enterTransition = { enterTransitionRight() },
            exitTransition = { exitTransitionLeft() }) {
            EditShapeBottomSheet(
                mapObject = mapObject,
                sheetState = sheetState,
                selectedFillColor = currentFillColor.value,
                selectedBoundaryColor = currentBoundaryColor.value,
                selectedOpacity = currentOpacity.value,
                canEdit = canEdit,
                onFillColorChanged = onFillColorChange,
                onBoundaryColorChanged = onBoundaryColorChange,
                onOpacityChanged= onOpacityChange,
                onSaveShape = onSaveShape,
                onDeleteShape = onDeleteShape,
                onShareShape = onShareShape,
                onShowSoil = onShowSoil,
                onMoreColorsClick = { offset ->
                    buttonsOffset.intValue = offset
                    navController.navigate(MapObjectRoute.ColorSelection.route)
                },
                dismiss = dismiss
            )
        }
        composable(route = MapObjectRoute.ColorSelection.route,
            enterTransition = { enterTransitionLeft() },
            exitTransition = { exitTransitionRight() }) {
            ColorSelectionSheet(mapObject = mapObject,
                hasBoundaryColor = true,
                fillColor = currentFillColor.value.toColor(),
                boundaryColor = currentBoundaryColor.value.toColor(),
                opacity = currentOpacity.value,
                sheetState = sheetState,
                buttonsOffset = buttonsOffset.intValue,
                onSave = { newFillColor, newBoundaryColor, newOpacity ->
                    currentFillColor.value = newFillColor?.toHex()
                        ?: shapeBSDefaultColor.toHex()
                    currentBoundaryColor.value = newBoundaryColor?.toHex()
                        ?: shapeBSDefaultColor.toHex()
                    currentOpacity.value = newOpacity

                    navController.popBackStack()
                },
                onCancel = { navController.popBackStack() })
        }
    }

}
