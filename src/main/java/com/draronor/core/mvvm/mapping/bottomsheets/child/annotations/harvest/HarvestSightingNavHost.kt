/*
 * Runs a two-destination navigation flow inside a bottom sheet for a harvest sighting: the
 * sighting screen and a marker type picker. Both destinations share the same view model and sheet
 * state. Before navigating to the picker, the sighting screen hands over a button offset, which
 * the host stores so the picker can read it. The picker returns to the sighting screen by popping
 * the back stack, both on save and on cancel. Separately, the host watches the sheet state and
 * calls dismiss when the sheet is hidden.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.draronor.core.mvvm.mapping.HarvestSightingViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker.MarkerTypeSelectionSheet
import com.draronor.core.ui.navigation.MapObjectRoute
import com.draronor.core.util.extensions.enterTransitionLeft
import com.draronor.core.util.extensions.enterTransitionRight
import com.draronor.core.util.extensions.exitTransitionLeft
import com.draronor.core.util.extensions.exitTransitionRight
import com.draronor.core.util.extensions.isTargetAndCurrentValueHidden

@ExperimentalMaterial3Api
@Composable
fun HarvestSightingNavHost(
    viewModel: HarvestSightingViewModel,
    sheetState: BottomSheetScaffoldState,
    onSave: () -> Unit,
    onDelete: () -> Unit,
    dismiss: () -> Unit,
    onGetDirections: () -> Unit
) {
    val controller = rememberNavController()
    // rememberSaveable keeps the offset across recomposition and saved-state restoration, so the
    // picker can still read the last value after a restore.
    var buttonsOffset by rememberSaveable {
        mutableIntStateOf(0)
    }
    // Keying the effect on this value restarts it each time the sheet's settled value changes, so
    // the hidden check runs again after every transition.
    val currentValue = sheetState.bottomSheetState.currentValue
    // Dismiss once the sheet has settled in the hidden state.
    LaunchedEffect(currentValue) {
        if (sheetState.bottomSheetState.isTargetAndCurrentValueHidden()) {
            dismiss()
        }
    }
    NavHost(
        navController = controller,
        startDestination = MapObjectRoute.HarvestSightingScreen.route
    ) {
        composable(
            route = MapObjectRoute.HarvestSightingScreen.route,
            enterTransition = enterTransitionRight(),
            exitTransition = exitTransitionLeft()
        ) {
            HarvestSightingScreen(viewModel = viewModel,
                sheetState = sheetState,
                onSave = onSave,
                onDelete = onDelete,
                openMarkerTypeSelectionSheet = { buttonOffset ->
                    buttonsOffset = buttonOffset
                    controller.navigate(MapObjectRoute.MarkerTypeSelection.route)
                },
                onDismiss = dismiss,
                onGetDirections = onGetDirections
            )
        }
        composable(
            route = MapObjectRoute.MarkerTypeSelection.route,
            enterTransition = enterTransitionLeft(),
            exitTransition = exitTransitionRight()
        ) {
            // The current model type is passed as the initial selection, so the picker opens on
            // the type already set.
            MarkerTypeSelectionSheet(mapObject = viewModel.mapObject,
                currentSelection = viewModel.mapObject.model.type,
                sheetState = sheetState,
                buttonsOffset = buttonsOffset,
                onSave = {type ->
                    val model = viewModel.mapObject.model
                    if(model.type != type.typeId as String) {
                        viewModel.resetDataFields()
                    }
                    viewModel.setType(type.typeId)
                    controller.popBackStack()
                },
                onCancel = {
                    controller.popBackStack()
                })
        }
    }
}
