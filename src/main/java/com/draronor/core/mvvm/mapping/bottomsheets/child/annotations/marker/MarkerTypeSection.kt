/*
 * Renders the "MARKER TYPE" picker as one grid row: up to four marker types followed by a "More"
 * cell. The types come from the selected type plus the recent list that RecentMarkersViewModel
 * loads. The object's kind (Sighting or Marker) decides which lookup table turns type ids into
 * MapMarkerType values and which recent list is requested. Tapping a type passes it to
 * onMarkerTypeClick, and tapping "More" calls onMoreClick only when isEditable is true.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.draronor.core.mvvm.mapping.ui.MapObject
import com.draronor.core.util.extensions.noRippleClickable
import org.koin.androidx.compose.koinViewModel

/**
 * selectedMarkerType is matched against MapMarkerType.typeId, both for lookup and for
 * highlighting, so it must hold a value of the same kind as those ids.
 */
@Composable
fun MarkerTypeSection(
    modifier: Modifier = Modifier,
    viewModel: RecentMarkersViewModel = koinViewModel(),
    mapObject: MapObject,
    selectedMarkerType: Any? = null,
    isEditable: Boolean,
    selectedColor: Color,
    onMarkerTypeClick: (MapMarkerType) -> Unit,
    onMoreClick: () -> Unit
) {
    // Collection runs only while the lifecycle is at least STARTED, and each new uiState
    // recomposes the section.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()

    // Resolves the current selection through the table for this object kind. The result is null
    // when nothing is selected, the id is missing from the table, or the object is neither a
    // Sighting nor a Marker.
    val markerType = when {
        mapObject is MapObject.Sighting -> harvestMarkers[selectedMarkerType]
        mapObject is MapObject.Marker -> mapObjectsMarkers[selectedMarkerType]
        else -> null as MapMarkerType?
    }

    // The selection is put at the head so it keeps first place after de-duplication and trimming.
    val allMarkersList = listOf(markerType) + uiState.value.markerTypes

    // Selected type first, then the recent ones; only the type ids are saved
    val firstFourMarkers = rememberSaveable(uiState.value.markerTypes) {
        // toSet drops a recent entry equal to the selection, filterNotNull drops a null selection,
        // and take(4) leaves room for "More" in the five columns. For example, selection x with
        // recents [a, x, b, c, d] gives ids [x, a, b, c]. The list is rebuilt only when
        // markerTypes changes, not when the selection changes.
        mutableStateOf(allMarkersList.toSet().filterNotNull().take(4).map { it.typeId })
    }.value

    // Saved ids are resolved back through the same table, and ids with no entry are dropped.
    val firstFourAllMarkers = firstFourMarkers.mapNotNull {
        when {
            mapObject is MapObject.Sighting -> harvestMarkers[it]
            mapObject is MapObject.Marker -> mapObjectsMarkers[it]
            else -> null
        }
    }

    // The Unit key starts the load once when the section enters composition. A later change of
    // mapObject does not request the other list.
    LaunchedEffect(Unit) {
        when {
            mapObject is MapObject.Sighting -> viewModel.getRecentHarvestMarkers()
            mapObject is MapObject.Marker -> viewModel.getRecentMapMarkers()
        }
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "MARKER TYPE",
            style = MaterialTheme.typography.bodyMedium.copy(
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold
            )
        )
        // Five fixed columns at 80dp height keep the four types and "More" on one row.
        LazyVerticalGrid(
            columns = GridCells.Fixed(5),
            modifier = Modifier
                .height(80.dp),
            verticalArrangement = Arrangement.spacedBy(15.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            items(firstFourAllMarkers) { marker ->
                val isSelected = selectedMarkerType == marker.typeId
                // Only the cell whose typeId equals selectedMarkerType gets selectedColor, and the
                // others use surfaceVariant.
                MarkerTypeItem(
                    mapMarkerType = marker,
                    isEditable = isEditable,
                    containerColor = if (isSelected) selectedColor else MaterialTheme.colorScheme.surfaceVariant,
                    onMarkerTypeClick = onMarkerTypeClick
                )
            }
            // The "More" cell is always appended after the types, even when the type list is
            // empty.
            item {
                Column(
                    modifier = Modifier.noRippleClickable {
                        // When isEditable is false, the tap is consumed but does nothing.
                        if (isEditable) onMoreClick()
                    },
                    verticalArrangement = Arrangement.spacedBy(5.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Box(
                        modifier = Modifier
                            .size(44.dp)
                            .clip(CircleShape)
                            .background(MaterialTheme.colorScheme.surfaceVariant)
                            .noRippleClickable { if (isEditable) onMoreClick() },
                        contentAlignment = Alignment.Center
                    ) {

                        Icon(
                            imageVector = Icons.Filled.MoreHoriz,
                            contentDescription = "More",
                            modifier = Modifier.size(28.dp),
                            tint = Color.White
                        )
                    }

                    Text(
                        text = "More",
                        color = Color.White,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 12.sp,
                        overflow = TextOverflow.Visible,
                        maxLines = 2
                    )
                }
            }
        }
    }
}
