/*
 * Renders the collapsed content of a bottom sheet for a shared map object: a title, a last-updated
 * time, an optional comment and, for markers, copyable coordinates, with a sticky row of Cancel,
 * optional Directions and Save buttons below it. The title and comment are read from whichever
 * model type the object holds (marker, line, shape or sighting). Both are kept in `remember`
 * blocks with no keys, so they are computed once and do not change if a different `mapObject`
 * arrives while the composable stays in place. Three previews build one sample each of a marker, a
 * line and a shape inside the app theme.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.share

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker.harvestMarkers
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker.mapObjectsMarkers
import com.draronor.core.mvvm.mapping.ui.MapObject
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetCoordinates
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetCancelButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetDirectionsButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetSaveButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetStickyRow
import com.draronor.core.ui.theme.DraroNorTheme3
import com.draronor.core.ui.theme.onSurfacePlaceholder

import java.text.SimpleDateFormat
import java.util.Locale

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SharedObjectDetailsComposable(
    mapObject: MapObject.SharedObject,
    sheetState: BottomSheetScaffoldState,
    onSave: () -> Unit,
    onCancel: () -> Unit,
    onGetDirections: () -> Unit,
) {
    val context = LocalContext.current
    // Receives the offset that the sticky row reports through `onInitialOffsetSet`, and
    // `rememberSaveable` keeps it across activity recreation.
    var buttonsInitialOffset by rememberSaveable { mutableIntStateOf(0) }
    val model = mapObject.model


    val name by remember {
        // Each branch tries the model's own name or title first and skips it when it is null or
        // empty. Markers then fall back to a localized label looked up in `mapObjectsMarkers` by
        // `mType`, sightings to one from `harvestMarkers` by `type`, and lines and shapes to their
        // raw `type`. For example, a marker with an empty name and an `mType` found in the table
        // shows that entry's string, and anything unmatched ends as "".
        val name = when(model) {
            is MarkerModel -> model.name?.takeIf { it.isNotEmpty() } ?: mapObjectsMarkers[model.mType]?.let { context.getString(it.stringId)} ?: ""
            is LineModel -> model.title?.takeIf { it.isNotEmpty() } ?: model.type ?: ""
            is ShapeModel -> model.title?.takeIf { it.isNotEmpty() } ?: model.type ?: ""
            is SightingModel -> model.title?.takeIf { it.isNotEmpty() } ?: harvestMarkers[model.type]?.let { context.getString(it.stringId)} ?: ""
            else -> ""
        }
        // Upper-cases only the first character using the default locale, so "stand" becomes
        // "Stand"; an empty string stays empty.
        mutableStateOf(name.replaceFirstChar { it.titlecase(
            Locale.getDefault()
        ) })
    }
    // A null comment becomes "", so the `isNotBlank` check further down always gets a non-null
    // string.
    val comment by remember { mutableStateOf(when(model) {
        is MarkerModel -> model.comment
        is LineModel -> model.comment
        is ShapeModel -> model.comment
        is SightingModel -> model.comment
        else -> ("")
    } ?: "") }
    // A model of any other type yields 0L, which formats as the start of the epoch in the device's
    // time zone.
    val dateTimeStamp =
        when(model) {
            is MarkerModel -> model.msUpdated
            is LineModel -> model.timeUpdated
            is ShapeModel -> model.timeUpdated
            is SightingModel -> model.timeUpdated
            else -> 0L
        }
    // Shows month/day/two-digit year and a 12-hour clock with an AM/PM marker. `Locale.US` keeps
    // the month order and the AM/PM text the same whatever the device language is.
    val dateString = SimpleDateFormat(
        "MM/dd/yy h:mm a",
        Locale.US
    ).format(dateTimeStamp)

    // The height is fixed to the object's peek height so the details fit the collapsed sheet;
    // sections are spaced 24dp apart.
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(24.dp, Alignment.Top),
        modifier = Modifier
            .height(mapObject.bottomSheetPeekHeight)
            .padding(horizontal = 24.dp)
    ) {
        // Groups the title and timestamp more tightly, at 6dp, than the outer sections.
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(6.dp, Alignment.Top)
        ) {
            Text(
                text = name,
                style = MaterialTheme.typography.headlineSmall.copy(
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.ExtraBold
                )
            )
            Text(
                text = dateString,
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = MaterialTheme.colorScheme.onSurfacePlaceholder
                )
            )
        }
        // A comment made only of whitespace is hidden as well as an empty one.
        if (comment.isNotBlank()) Text(
            text = comment,
            style = MaterialTheme.typography.bodyMedium.copy(
                color = MaterialTheme.colorScheme.onSurface
            )
        )
        // Only marker models have a single `location` to show here.
        if (model is MarkerModel) {
            BottomSheetCoordinates(
                modifier = Modifier,
                latLng = model.location,
                canCopy = true
            )
        }
    }

    // Sticky Button Row
    BottomSheetStickyRow(
        bottomSheetPeekHeight = mapObject.bottomSheetPeekHeight,
        sheetState = sheetState,
        onInitialOffsetSet = {
            buttonsInitialOffset = it
        }
    ) {
        // Cancel
        BottomSheetCancelButton(onCancel)

        // Directions
        if (model is MarkerModel) {
            // Directions are offered only for markers, the same condition used for the coordinates
            // above.
            BottomSheetDirectionsButton(onGetDirections)
        }

        // Save
        BottomSheetSaveButton(onClick = onSave)

    }
}

/**
 * Marker sample with a name, location, type and the current time; the extra-tall 1200dp preview
 * height gives room for the full sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
@Preview(heightDp = 1200)
private fun PreviewMarker() {
    DraroNorTheme3 {
        SharedObjectDetailsComposable(
            MapObject.SharedObject(
                model = MarkerModel().apply {
                    name = "Edge Tower 9"
                    location = Coordinate(latitude = 1.0, longitude = 1.0).toLatLng()
                    mType = MarkerType.Stand.iconType
                    msUpdated = System.currentTimeMillis()
                }
            ),
            rememberBottomSheetScaffoldState(),
            {}, {}, {},
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
@Preview
private fun PreviewLine() {
    DraroNorTheme3 {
        SharedObjectDetailsComposable(
            MapObject.SharedObject(
                model = LineModel().apply {
                    title = "Route 1"
                    // With these two points the joined string is
                    // `[{"lat":1.0,"lng":1.0},{"lat":1.001,"lng":1.001}]`.
                    val path = listOf(Coordinate(1.0, 1.0), Coordinate(1.001, 1.001))
                    // Line points are stored as a JSON array of {"lat", "lng"} objects.
                    dataJson = path.joinToString(",", "[", "]") {
                        "{\"lat\":${it.latitude},\"lng\":${it.longitude}}"
                    }
                    timeUpdated = System.currentTimeMillis()
                }
            ),
            rememberBottomSheetScaffoldState(),
            {}, {}, {}
        )
    }
}

/**
 * Shape sample; it reuses the title "Route 1" from the line preview.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
@Preview
private fun PreviewShape() {
    DraroNorTheme3 {
        SharedObjectDetailsComposable(
            MapObject.SharedObject(
                model = ShapeModel().apply {
                    title = "Route 1"
                    // The first and last points match, which closes the ring as a WKT polygon
                    // requires.
                    val ring = listOf(
                        Coordinate(1.0, 1.0), Coordinate(1.0, 1.001),
                        Coordinate(1.001, 1.001), Coordinate(1.0, 1.0)
                    )
                    // The points are joined with ", " and wrapped in double parentheses after the
                    // POLYGON keyword.
                    wkt = "POLYGON ((" + ring.joinToString(", ") { it.toWktPoint() } + "))"
                    timeUpdated = System.currentTimeMillis()
                }
            ),
            rememberBottomSheetScaffoldState(),
            {}, {}, {},
        )
    }
}
