/*
 * Shows a shared map object in a bottom sheet with two screens: a details view and a save view for
 * choosing a hunt area. Both screens sit in one navigation host that starts on the details route.
 * The details screen's save action moves to the save route and expands the sheet. The back action
 * on the save screen pops back to details. A single view model obtained here supplies the hunt
 * areas. Closing the sheet calls onCancel.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.share

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.mvvm.mapping.ui.MapObject
import com.draronor.core.ui.navigation.SharedObjectRoute
import com.draronor.core.util.extensions.enterTransitionLeft
import com.draronor.core.util.extensions.enterTransitionRight
import com.draronor.core.util.extensions.exitTransitionLeft
import com.draronor.core.util.extensions.exitTransitionRight
import com.draronor.core.util.extensions.isTargetAndCurrentValueHidden
import kotlinx.coroutines.launch
import org.koin.androidx.compose.getViewModel

@Composable
internal fun SharedObjectNavHost(
    sharedObject: MapObject.SharedObject,
    sheetState: BottomSheetScaffoldState,
    onSaveToHuntArea: (HuntAreaExt) -> Unit,
    onSaveAsNewHuntArea: (String) -> Unit,
    onGetDirections: () -> Unit,
    onCancel: () -> Unit,
) {
    val navController = rememberNavController()
    // Obtained once for the whole host, so the save destination reuses this instance each time it
    // is shown.
    val viewModel: SharedObjectBottomSheetViewModel = getViewModel()

    val coroutineScope = rememberCoroutineScope()

    // Keyed on the sheet's current value, so this check runs again each time the sheet settles in
    // a new state. onCancel fires only when the extension reports the sheet as hidden.
    LaunchedEffect(sheetState.bottomSheetState.currentValue) {
        if (sheetState.bottomSheetState.isTargetAndCurrentValueHidden()) {
            onCancel()
        }
    }

    NavHost(
        navController = navController,
        startDestination = SharedObjectRoute.MapObject.route
    ) {
        composable(
            route = SharedObjectRoute.MapObject.route,
            enterTransition = enterTransitionRight(),
            exitTransition = exitTransitionLeft()
        ) {
            SharedObjectDetailsComposable(
                mapObject = sharedObject,
                sheetState = sheetState,
                onSave = {
                    navController.navigate(SharedObjectRoute.Save.route)
                    coroutineScope.launch {
                        // expand is a suspend call, so it runs in the remembered coroutine scope
                        // rather than directly in the click callback.
                        sheetState.bottomSheetState.expand()
                    }
                },
                onGetDirections = onGetDirections,
                onCancel = onCancel
            )
        }

        composable(
            route = SharedObjectRoute.Save.route,
            enterTransition = enterTransitionLeft(),
            exitTransition = exitTransitionRight()
        ) {
            // Starts from an empty list, so the save screen shows no hunt areas until the view
            // model's flow emits.
            val huntAreas by viewModel.huntAreas.collectAsState(initial = listOf())

            SharedObjectSaveComposable(
                mapObject = sharedObject,
                huntAreas = huntAreas,
                sheetState = sheetState,
                onSave = { huntArea -> onSaveToHuntArea(huntArea) },
                onNewHuntArea = { huntAreaName -> onSaveAsNewHuntArea(huntAreaName) },
                onBack = {
                    navController.popBackStack()
                }
            )
        }
    }
}
