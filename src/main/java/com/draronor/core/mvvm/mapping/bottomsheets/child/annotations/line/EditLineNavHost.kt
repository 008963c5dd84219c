/*
 * Runs a two-screen flow inside a bottom sheet for a map line: an edit screen and a color picker,
 * switched by a local NavHost. Both screens read one shared selected color, held here, so a color
 * picked on the second screen shows on the first after popping back. The edit screen also passes a
 * view offset forward to the picker through shared state. Save, delete, share and dismiss
 * callbacks go straight through to the edit screen.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.line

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
fun EditLineNavHost(
    mapObject: MapObject.Line,
    sheetState: BottomSheetScaffoldState,
    canEdit: Boolean = false,
    onSaveLine: () -> Unit,
    onDeleteLine: () -> Unit,
    onShareLine: () -> Unit,
    dismiss: () -> Unit
) {
    val navController = rememberNavController()
    // Starts at 0 and is set only from the edit screen's more-colors click, just before
    // navigating, so the picker reads the offset of the most recent click.
    var buttonsOffset by rememberSaveable { mutableIntStateOf(0) }
    // Keyed on androidId, so switching to a different line discards the old choice and starts
    // again from that line's model color, or from the default color as hex when the model has
    // none.
    var selectedColor by rememberSaveable(mapObject.model.androidId) {
        mutableStateOf(mapObject.model.color ?: shapeBSDefaultColor.toHex())
    }

    // Dismiss the bottom sheet if value == Hidden
    val currentValue = sheetState.bottomSheetState.currentValue
    // Keyed on currentValue, so the hidden check runs again only when the sheet's settled value
    // changes, not on every recomposition.
    LaunchedEffect(currentValue) {
        if (sheetState.bottomSheetState.isTargetAndCurrentValueHidden()) {
            dismiss()
        }
    }

    NavHost(
        navController = navController,
        startDestination = MapObjectRoute.EditLineScreen.route
    ) {
        composable(
            route = MapObjectRoute.EditLineScreen.route,
            enterTransition = enterTransitionRight(),
            exitTransition = exitTransitionLeft()
        ) {
            // The offset must be stored before navigate() so the picker composes with the new
            // value.
            EditLineBottomSheet(
                mapObject = mapObject,
                sheetState = sheetState,
                selectedColor = selectedColor,
                canEdit = canEdit,
                onSaveLine = onSaveLine,
                onDeleteLine = onDeleteLine,
                onShareLine = onShareLine,
                onMoreColorsClick = { squareViewBounds ->
                    buttonsOffset = squareViewBounds
                    navController.navigate(MapObjectRoute.ColorSelection.route)
                },
                onColorChanged = { color -> selectedColor = color },
                dismiss = dismiss
            )
        }
        composable(
            route = MapObjectRoute.ColorSelection.route,
            enterTransition = enterTransitionLeft(),
            exitTransition = exitTransitionRight()
        ) {
            // Shows only a fill color for a line, with no boundary color or opacity slider, seeded
            // from the current hex string.
            ColorSelectionSheet(
                mapObject = mapObject,
                hasBoundaryColor = false,
                showOpacitySlider = false,
                fillColor = selectedColor.toColor(),
                buttonsOffset = buttonsOffset,
                sheetState = sheetState,
                onSave = { color, _, _ ->
                    if (color != null) {
                        // A null color leaves both the selection and the back stack unchanged, so
                        // the user stays on the picker; cancel pops back without changing the
                        // color.
                        selectedColor = color.toHex()
                        navController.popBackStack()
                    }
                },
                onCancel = { navController.popBackStack() }
            )
        }
    }
}
