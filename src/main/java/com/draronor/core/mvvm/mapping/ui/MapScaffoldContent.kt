/*
 * Builds the body of the mapping screen's scaffold: it embeds the classic map view, then draws a
 * top bar and at most one alert dialog from the current ViewState. As a class implementing the
 * composable function type, it can be passed straight as the scaffold's content lambda while
 * holding the activity and the state. The map is built through MappingRootViewFactory, and the bar
 * title and dialogs are drawn by the activity's own composables and string resources.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker.harvestMarkers
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker.mapObjectsMarkers
import com.draronor.core.mvvm.mapping.model.ScreenAlert
import com.draronor.core.mvvm.mapping.model.ViewState

import java.util.Locale

/**
 * Scaffold content that reads uiState.value, so it recomposes whenever the view state changes.
 */
internal class MapScaffoldContent(
    private val activity: MappingActivity,
    private val uiState: State<ViewState>,
) : @Composable (PaddingValues) -> Unit {
    /**
     * Compose calls this with the scaffold's inner padding on every recomposition triggered by a
     * change in uiState.
     */
    @Composable
    override fun invoke(it: PaddingValues) {
        // Only fillMaxSize is applied, so the padding values passed in are not used for the map.
        val modifier = Modifier.fillMaxSize()
        // The empty update means the map view is built once by the factory and left alone on
        // recomposition.
        AndroidView(
            factory = MappingRootViewFactory(activity),
            modifier = modifier,
            update = {})
        // mapObject is copied to a local val so the smart cast to SharedObject holds inside the
        // branch; uiState.value could not be smart cast.
        val mapObject = uiState.value.mapObject
        // The top bar appears only for shared objects, and its back button closes the activity.
        if (mapObject is MapObject.SharedObject) {
            // Marker and sighting labels come from string resources found by type in
            // mapObjectsMarkers and harvestMarkers; a type missing from those maps, like any other
            // model, yields the fallback label.
            TopAppBar({
                // Generic lines and shapes fall back to the default label
                val string = when (val model = mapObject.model) {
                    is LineModel -> model.type.takeIf { it != "genericline" }
                        ?: "map object"
                    is ShapeModel -> model.type.takeIf { it != "genericpolygon" }
                        ?: "map object"
                    is MarkerModel -> model.mType.let { mType -> mapObjectsMarkers[mType] }
                        ?.let { activity.application.getString(it.stringId) } ?: "map object"
                    is SightingModel -> model.type.let { t -> harvestMarkers[t] }
                        ?.let { activity.application.getString(it.stringId) } ?: "map object"
                    else -> "map object"
                }.let {
                    // Only the first character is capitalised, e.g. "map object" becomes "Map
                    // object". Locale.ROOT keeps this independent of the device language, and an
                    // empty label is returned unchanged.
                    if (it.isNotEmpty()) it.substring(0, 1)
                        .uppercase(Locale.ROOT) + it.substring(1) else it
                }
                // With the fallback label, the title reads "Shared Map object".
                Text("Shared $string")
            }, navigationIcon = {
                IconButton(onClick = { activity.finish() }) {
                    // With contentDescription null, accessibility services get no spoken label for
                    // the back button.
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = null
                    )
                }
            })
        }
        // Only these alert types show a dialog; null and any other alert render nothing.
        when (val alert = uiState.value.alert) {
            is ScreenAlert.ShareObjectAlreadyExistsAtLocation -> activity.AlertSharedObjectAlreadyExistsAtLocation(
                alert
            )
            is ScreenAlert.CancelDrawingWarning -> activity.AlertDrawingCancellationWarning(
                alert.type,
                alert.onButtonPressed
            )
            is ScreenAlert.HuntAreaRequiresSync -> activity.AlertHuntAreaRequiresSync(alert)
            is ScreenAlert.AddMarkerLatLng -> activity.AlertAddMarkerLatLng(alert)
            null -> {
            }
            else -> {}
        }
    }
}
