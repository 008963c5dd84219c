/*
 * Builds the mapping screen's Compose UI for MappingActivity. It collects the view model's state
 * and one-off streams (toasts, direction intents, shared object URLs) and passes each to an
 * activity method. It then lays out a BottomSheetScaffold whose sheet and map content are also
 * drawn by the activity. The current map object sets the sheet's starting position, its peek
 * height and whether it can be swiped. Hiding the sheet while an object is present cancels adding
 * it, and a full-screen spinner covers everything while the state is loading.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.draronor.core.ui.composables.HSFullScreenLoadingSpinner
import com.draronor.core.util.extensions.collectAsEffect
import com.draronor.core.util.extensions.showLongToast

@OptIn(ExperimentalMaterial3Api::class)
class MappingActivityContent(private val outer: MappingActivity) {
    @Composable
    operator fun invoke() {
        // The scope is stored on the activity on every composition so that activity code can
        // launch work tied to this composition.
        outer.coroutineScope = rememberCoroutineScope()
        val state = outer.mappingViewModel.viewState.collectAsStateWithLifecycle()
        outer.mappingViewModel.toastMessage.collectAsEffect {
            it?.let { outer.showLongToast(it) }
        }
        outer.mappingViewModel.getDirections.collectAsEffect {
            it?.let { navigationIntent -> outer.startDirections(navigationIntent) }
        }
        outer.mappingViewModel.sharedObjectUrl.collectAsEffect { url -> outer.handleSharedObjectUrl(url) }
        // Whenever a map object is present, the map fragment's own bottom sheet is closed so that
        // it does not compete with this one.
        if (state.value.mapObject != null) {
            outer.huntMapFragment?.closeBottomSheet()
        }
        val density = LocalDensity.current
        // No object gives Hidden, a SharedObject gives Expanded, and any other object gives
        // PartiallyExpanded.
        val initialSheetValue = when (state.value.mapObject) {
            null -> SheetValue.Hidden
            is MapObject.SharedObject -> SheetValue.Expanded
            else -> SheetValue.PartiallyExpanded
        }
        val scaffoldState = rememberBottomSheetScaffoldState(
            // Kept across recompositions; a new state starts only when the initial value changes.
            bottomSheetState = remember(density, initialSheetValue) { SheetState(
                skipPartiallyExpanded = false,
                initialValue = initialSheetValue,
                confirmValueChange = { sheetValue ->
                    if (sheetValue == SheetValue.Hidden && state.value.mapObject != null) {
                        // Swiping the sheet to hidden while an object is shown cancels adding it;
                        // the lambda still returns true, so the change is always allowed.
                        outer.cancelAddMapObject()
                    }
                    true
                },
                skipHiddenState = false,
                density = density
            ) },
        )

        val sheetPeekHeight = state.value.mapObject?.bottomSheetPeekHeight ?: 0.dp

        // The remembered flag lets focusMapObject run once per appearance of a map object; it
        // resets to true only when the object becomes null.
        val showOnFirstLoad = remember { mutableStateOf(true) }

        when (val mapObject = state.value.mapObject) {
            null -> showOnFirstLoad.value = true
            else ->
                LaunchedEffect(key1 = mapObject) {
                    if (showOnFirstLoad.value) {
                        showOnFirstLoad.value = false
                        outer.focusMapObject(mapObject = mapObject, sheetPeekHeight = sheetPeekHeight)
                    }
                }
        }

        // Changes in peek height are animated, for example growing from 0.dp when an object first
        // appears.
        val peekHeight by animateDpAsState(
            targetValue = sheetPeekHeight,
            label = "Sheet Peek Height"
        )

        BottomSheetScaffold(
            modifier = Modifier.imePadding(), // position sheet pag keyboard shows
            scaffoldState = scaffoldState,
            sheetPeekHeight = peekHeight,
            sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
            sheetContainerColor = MaterialTheme.colorScheme.background,
            // enable if there is something to expand
            sheetSwipeEnabled = state.value.mapObject !is MapObject.SharedObject,
            sheetContent = {
                outer.sheetContent(
                    scaffoldState = scaffoldState,
                    state = state
                )
            },
            content = { outer.map(state = state) }
        )

        // The spinner is drawn after the scaffold, so it sits on top of it.
        if (state.value.isLoading) HSFullScreenLoadingSpinner()
    }
}
