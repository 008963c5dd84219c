/*
 * Shows a bottom sheet body where the user picks one marker type from a fixed grid grouped under
 * section titles, then confirms or cancels from a sticky button row. The starting selection comes
 * from looking up currentSelection in the marker map that matches the map object's kind:
 * MapObject.Sighting uses the harvest maps, MapObject.Marker uses the map-object maps, and any
 * other kind starts with nothing selected. Taps only change local remembered state. Nothing leaves
 * the sheet until Done, which records the type through the recent-markers view model and then
 * hands it to onSave.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.draronor.core.mvvm.mapping.ui.MapObject
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetStickyRow
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetCancelButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetDoneButton
import com.draronor.core.mvvm.mapping.ui.composables.SectionTitle
import com.draronor.core.ui.theme.ShapeColors
import org.koin.androidx.compose.koinViewModel
import java.util.Locale

/**
 * Serves both as the column count and as the span of full-width rows, so section titles and the
 * end spacer always fill a whole row.
 */
private const val GRID_CELLS_COUNT = 5

@Composable
fun MarkerTypeSelectionSheet(
    // ViewModels
    recentMarkersViewModel: RecentMarkersViewModel = koinViewModel(),

    // Objects
    mapObject: MapObject,

    // Current selection
    currentSelection: Any?,

    // Hoisted state
    sheetState: BottomSheetScaffoldState,

    // Layout
    buttonsOffset: Int,

    // Callbacks
    onSave: (markerId: MapMarkerType) -> Unit,
    onCancel: () -> Unit,

    // Design Related
    selectedColor: Color = ShapeColors.coral
) {
    val isHarvest = mapObject is MapObject.Sighting
    // When currentSelection has no entry in the chosen map, initialType is null and no cell starts
    // highlighted.
    val initialType: MapMarkerType? = when {
        isHarvest -> harvestMarkers[currentSelection]
        mapObject is MapObject.Marker -> mapObjectsMarkers[currentSelection]
        else -> null
    }

    // remember has no keys, so initialType is read only on first composition; a later change to
    // mapObject or currentSelection does not reset what the user picked.
    val selected = remember {
        mutableStateOf<MapMarkerType?>(initialType)
    }
    // groups and markerMap must come from the same family, or the ids listed in groups will not
    // resolve in markerMap.
    val groups = if (isHarvest) harvestGroups else mapObjectGroups
    val markerMap = if (isHarvest) harvestMarkers else mapObjectsMarkers

    // REGION: Selectable Grid
    LazyVerticalGrid(
        columns = GridCells.Fixed(GRID_CELLS_COUNT),
        modifier = Modifier
            .fillMaxHeight()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(15.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        groups.forEach { (groupName, types) ->
            item(span = {
                GridItemSpan(GRID_CELLS_COUNT)
            }) {
                SectionTitle(
                    title = groupName.uppercase(Locale.ROOT)
                )
            }

            types.forEach { markerId ->
                item {
                    // An id with no entry in markerMap still takes a grid slot but draws nothing
                    // there.
                    markerMap[markerId]?.let { marker ->
                        val isSelected = selected.value == marker

                        MarkerTypeItem(
                            mapMarkerType = marker,
                            isEditable = true,
                            containerColor = if (isSelected) {
                                selectedColor
                            } else {
                                MaterialTheme.colorScheme.surfaceVariant
                            },
                            onMarkerTypeClick = {
                                selected.value = it
                            }
                        )
                    }
                }
            }
        }

        // End-of-list spacer
        item(span = {
            GridItemSpan(GRID_CELLS_COUNT)
        }) {
            // The 250 dp tail lets the last rows scroll clear of the sticky button row.
            Spacer(modifier = Modifier.height(250.dp))
        }
    }

    // ENDREGION

    // REGION: Buttons
    BottomSheetStickyRow(
        bottomSheetPeekHeight = mapObject.bottomSheetPeekHeight,
        sheetState = sheetState,
        initialOffsetOverride = buttonsOffset,
        horizontalArrangement = Arrangement.End
    ) {
        BottomSheetCancelButton(
            onClick = onCancel
        )

        Spacer(modifier = Modifier.width(8.dp))

        // With nothing selected, Done does nothing: onSave is not called and the sheet stays open.
        // When a type is selected, the recent list is updated before onSave runs.
        BottomSheetDoneButton(
            onClick = {
                selected.value?.let { marker ->
                    recentMarkersViewModel.updateRecentMarkers(marker)

                    onSave(marker)
                }
            }
        )
    }
    // ENDREGION
}
