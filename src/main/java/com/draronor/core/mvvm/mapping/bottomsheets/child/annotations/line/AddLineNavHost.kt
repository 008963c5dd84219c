/*
 * Runs the add-line bottom sheet as two navigation destinations that share one MapObject.Line and
 * one sheet state. The line form opens first. Asking for more colours records a buttons offset and
 * pushes the colour picker. Saving there writes the chosen colour straight into mapObject.model
 * and pops back, so the form sees the change on return. A separate effect calls dismiss once the
 * sheet reports it is hidden.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.line

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.draronor.core.mvvm.mapping.ui.MapObject
import com.draronor.core.mvvm.mapping.ui.composables.ColorSelectionSheet
import com.draronor.core.ui.navigation.MapObjectRoute
import com.draronor.core.ui.theme.toColor
import com.draronor.core.ui.theme.toHex
import com.draronor.core.util.extensions.enterTransitionLeft
import com.draronor.core.util.extensions.enterTransitionRight
import com.draronor.core.util.extensions.exitTransitionLeft
import com.draronor.core.util.extensions.exitTransitionRight
import com.draronor.core.util.extensions.isTargetAndCurrentValueHidden

@Composable
fun AddLineNavHost(
    mapObject: MapObject.Line,
    sheetState: BottomSheetScaffoldState,
    onSaveLine: (MapObject.Line) -> Unit = {},
    onCancel: () -> Unit = {},
    dismiss: () -> Unit = {},
) {
    val navController = rememberNavController()
    // The offset is kept with rememberSaveable, so the value recorded on the form survives
    // configuration changes while the picker is shown. It stays 0 until the first more-colours
    // click.
    var buttonsOffset by rememberSaveable {
        mutableIntStateOf(0)
    }

    val currentValue = sheetState.bottomSheetState.currentValue
    // The effect is keyed on the sheet's current value, so the hidden check reruns on each state
    // change of the sheet, not on every recomposition.
    LaunchedEffect(key1 = currentValue) {
        if (sheetState.bottomSheetState.isTargetAndCurrentValueHidden()){
            dismiss()
        }
    }

    NavHost(navController = navController, startDestination = MapObjectRoute.AddLineScreen.route) {
        composable(
            route = MapObjectRoute.AddLineScreen.route,
            enterTransition = enterTransitionRight(),
            exitTransition = exitTransitionLeft(),
        ) {
            AddLineBottomSheet(
                mapObject = mapObject,
                sheetState = sheetState,
                onSaveLine = onSaveLine,
                onMoreColorsClick = { offset ->
                    buttonsOffset = offset
                    navController.navigate(MapObjectRoute.ColorSelection.route)
                },
                onCancel = onCancel,
                dismiss = dismiss)
        }
        composable(
            route = MapObjectRoute.ColorSelection.route,
            enterTransition = enterTransitionLeft(),
            exitTransition = exitTransitionRight(),
        ) {
            // fillColor is null when the line has no colour yet. The boundary-colour and opacity
            // controls are turned off for lines.
            ColorSelectionSheet(
                mapObject = mapObject,
                hasBoundaryColor = false,
                showOpacitySlider = false,
                fillColor = mapObject.model.color?.toColor(),
                sheetState = sheetState,
                buttonsOffset = buttonsOffset,
                onSave = { newColor, _, _ ->
                    if (newColor != null){
                        // A null colour is ignored and the picker stays open. The mapObject is
                        // changed in place instead of being passed back through a callback.
                        mapObject.model.color = newColor.toHex()
                        navController.popBackStack()
                    }
                },
                onCancel = {
                    navController.popBackStack()
                },
            )
        }
    }
}
