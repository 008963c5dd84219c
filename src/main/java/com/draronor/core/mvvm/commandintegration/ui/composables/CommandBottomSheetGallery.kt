/*
 * Draws the body of a map bottom sheet for a trail camera. The body shows an icon with an editable
 * title, subtitle and date, then the coordinates, a battery, signal and photo-count row, and a
 * two-column photo grid, followed by a sticky row of action buttons. CommandBottomSheetGallery
 * holds the local UI state (editing flag, delete-dialog flag, edited title and sticky row height)
 * and hands it to the private composables below. The sticky row reports its measured height back,
 * and PhotoGallery uses it to pad the end of the grid so the last photos can scroll clear of the
 * buttons. Edit, Save and Delete all start in the sticky row, while scrolling the grid calls
 * onPrefetch.
 */
package com.draronor.core.mvvm.commandintegration.ui.composables

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.google.android.gms.maps.model.LatLng
import com.draronor.core.R
import com.draronor.core.mvvm.commandintegration.models.ui.ImageUI
import com.draronor.core.mvvm.mapping.model.MarkerFeatureType
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetCoordinates
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetDeleteButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetDirectionsButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetEditButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetSaveButton
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetStickyRow
import com.draronor.core.mvvm.mapping.ui.composables.BottomSheetTitleField
import com.draronor.core.ui.composables.HorizontalSpacer
import com.draronor.core.ui.composables.VerticalSpacer
import com.draronor.core.ui.theme.ShapeColors
import com.draronor.core.ui.theme.deleteMapObjectColor
import com.draronor.core.ui.theme.onSurfaceVariantPlaceholder

/**
 * Root composable of the sheet body. The title edit stays local until Save, and deletion happens
 * only after the confirm dialog. battery and signal are drawable resource ids, or -1 to hide them.
 */
@Composable
fun CommandBottomSheetGallery(
    deviceType: String,
    camIcon: Int,
    title: String,
    subtitle: String,
    date: String,
    lat: Double,
    lon: Double,
    signal: Int,
    battery: Int,
    totalPhotos: String,
    isExternalOwner: Boolean,
    canEdit: Boolean,
    bottomSheetPeekHeight: Dp,
    sheetState: BottomSheetScaffoldState,
    commandDeviceImages: List<ImageUI>,
    onOpenGalleryClick: () -> Unit,
    onSaveClicked: (String) -> Unit,
    onPhotoClick: (String, String?, List<String>?) -> Unit,
    onDelete: () -> Unit,
    onPrefetch: () -> Unit,
    onGetDirections: () -> Unit
) {
    // Height of the sticky button row in pixels. It is 0 until BottomSheetStickyRow first calls
    // onRowHeightChange, so the grid's trailing spacers start with no height.
    var stickyRowHeight by remember { mutableIntStateOf(0) }
    var isEditing by remember { mutableStateOf(false) }
    var showDeleteMarkerAlert by remember { mutableStateOf(false) }
    // Keyed on lat and lon, so the edited title goes back to title when the coordinates change. A
    // new title that arrives with the same coordinates does not replace an edit in progress.
    var currentTitle by remember(lat, lon) { mutableStateOf(title) }
    // The dialog exists only while the flag is set. Dismissing it or pressing Cancel clears the
    // flag without calling onDelete.
    if (showDeleteMarkerAlert) {
        AlertDialog(
            onDismissRequest = { showDeleteMarkerAlert = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showDeleteMarkerAlert = false
                        onDelete()
                    },
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = deleteMapObjectColor
                    )
                ) {
                    Text("Delete")
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteMarkerAlert = false }) {
                    Text("Cancel")
                }
            },
            title = { Text(text = "Delete Trail Camera") },
            text = { Text(text = "Are you sure you want to delete this trail camera?") }
        )
    }
    // The column's 24dp padding applies only to the content. The sticky row is emitted after the
    // column, outside that padding.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The trailing lambda only updates currentTitle, and nothing reaches the caller until Save
        // is pressed.
        CommandNameModelDate(
            deviceType, camIcon, currentTitle, subtitle, date, isEditing
        ) {
            currentTitle = it
        }
        VerticalSpacer(24.dp)
        BottomSheetCoordinates(
            Modifier,
            LatLng(lat, lon),
            true
        )
        VerticalSpacer(24.dp)
        BatteryStrengthPhotoCount(battery, signal, totalPhotos)
        VerticalSpacer(24.dp)
        // The reported row height is passed in so the grid can reserve room at its end for the
        // sticky buttons.
        PhotoGallery(
            commandDeviceImages,
            deviceType,
            onPhotoClick,
            onPrefetch,
            stickyRowHeight
        )
        VerticalSpacer(8.dp)
    }
    // Edit sets isEditing, which switches the header to an editable field and the button row to
    // Save. Save clears the flag and then passes the edited currentTitle, not the original title,
    // to onSaveClicked.
    StickyBottomButtons(
        sheetState = sheetState,
        bottomSheetPeekHeight = bottomSheetPeekHeight,
        deviceType = deviceType,
        isExternalOwner = isExternalOwner,
        canEdit = canEdit,
        isEditing = isEditing,
        onOpenGalleryClicked = onOpenGalleryClick,
        onEditClicked = { isEditing = true },
        onDeleteClicked = { showDeleteMarkerAlert = true },
        onSaveClicked = {
            isEditing = false
            onSaveClicked(currentTitle)
        },
        onRowHeightChange = { stickyRowHeight = it },
        onGetDirections = onGetDirections
    )
}

/**
 * Header row with the device icon, the title field and a line holding the subtitle and date. The
 * icon's look depends on the device type, and the text spacing follows isEditing.
 */
@Composable
private fun CommandNameModelDate(
    deviceType: String,
    @DrawableRes camIcon: Int,
    title: String,
    subtitle: String,
    date: String,
    isEditing: Boolean,
    onTitleChanged: (String) -> Unit
) {
    // The stealth type gets a larger, untinted 48dp icon on a transparent circle. Every other type
    // gets a 32dp icon tinted black on a coral 48dp circle.
    val isCommandStealth = deviceType == MarkerFeatureType.COMMAND_STEALTH_CAM_TYPE.markerType
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val filter = if (isCommandStealth) null else ColorFilter.tint(Color.Black)
        val iconSize = if (isCommandStealth) 48.dp else 32.dp
        val backgroundColor =
            if (isCommandStealth) Color.Transparent else ShapeColors.coral
        // The offset animates between -4dp while viewing, which pulls the subtitle line up under
        // the title, and 2dp while editing, which leaves room below the edit field. An offset
        // moves the drawing without changing the measured layout.
        val spacerSize by animateDpAsState(
            targetValue = if (isEditing) 2.dp else (-4).dp,
            label = "Text spacing"
        )
        Box(
            modifier = Modifier
                .size(48.dp)
                .background(backgroundColor, CircleShape),
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(camIcon),
                contentDescription = "Command Gallery Icon",
                modifier = Modifier
                    .size(iconSize)
                    .align(Alignment.Center),
                colorFilter = filter
            )
        }
        HorizontalSpacer(8.dp)
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            BottomSheetTitleField(
                title,
                isEditing,
                onTitleChanged
            )
            // The animated offset is applied here to the whole subtitle and date line.
            Row(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .offset(y = spacerSize),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // A blank subtitle skips both its text and the 10dp gap, so the date then starts
                // right at the padded edge.
                if (subtitle.isNotBlank()) {
                    Text(
                        text = subtitle,
                        style = MaterialTheme.typography.labelMedium.copy(
                            color = MaterialTheme.colorScheme.onSurfaceVariantPlaceholder,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    HorizontalSpacer(10.dp)
                }
                if (date.isNotBlank()) {
                    Text(
                        text = date, style = MaterialTheme.typography.labelMedium.copy(
                            color = MaterialTheme.colorScheme.onSurfaceVariantPlaceholder,
                            fontSize = 13.sp
                        )
                    )
                }
            }
        }
    }
}

/**
 * battery and signal are passed straight to painterResource, so they must be valid drawable ids
 * unless they are -1, which hides that icon.
 */
@Composable
private fun BatteryStrengthPhotoCount(
    battery: Int,
    signal: Int,
    photoCount: String
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        if (battery != -1) {
            Image(
                painter = painterResource(battery),
                contentDescription = "Battery level"
            )
        }
        // The 10dp gap sits inside the signal branch. With battery hidden and signal shown, the
        // row therefore begins with that gap.
        if (signal != -1) {
            HorizontalSpacer(10.dp)
            Image(
                painter = painterResource(signal),
                contentDescription = "Signal level"
            )
        }
        // The weighted spacer takes the leftover width, which pushes the photo icon and count to
        // the end of the row.
        Spacer(Modifier.weight(1f))
        Image(
            painter = painterResource(R.drawable.ic_photo_count),
            contentDescription = "Photo count"
        )
        HorizontalSpacer(4.dp)
        // The count string is shown exactly as given, in white, whatever the theme.
        Text(
            text = photoCount,
            color = Color.White
        )
    }
}

/**
 * Shows either a message for an empty list or a square-cell grid. Scroll position drives
 * onPrefetch, and the grid ends in spacers sized to the sticky row.
 */
@Composable
private fun PhotoGallery(
    photos: List<ImageUI>,
    deviceType: String,
    onPhotoClick: (String, String?, List<String>?) -> Unit,
    onPrefetch: () -> Unit,
    stickyRowHeight: Int
) {
    // The state is remembered before the empty check, so the prefetch effect runs even with no
    // photos. Then the visible list is empty, the index falls back to 0, and 0 >= 0 * 0.7 triggers
    // onPrefetch once.
    val gridState = rememberLazyGridState()
    // The effect is keyed on gridState alone, but the threshold reads the current photo count.
    // With 20 photos, onPrefetch fires once the last visible index reaches 14.
    // Because snapshotFlow emits each new index, onPrefetch can run many times while scrolling.
    val currentPhotoCount by rememberUpdatedState(photos.size)
    // Keyed on gridState, the collector starts once for this grid state and is cancelled when
    // PhotoGallery leaves composition.
    LaunchedEffect(gridState) {
        val threshold = 0.7
        // Asks for more photos once scrolling passes the threshold share of the list
        snapshotFlow { gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }
            .collect { lastVisibleIndex ->
                if (lastVisibleIndex >= currentPhotoCount * threshold) {
                    // The index counts all grid items, including the two trailing spacers. With 20
                    // photos, scrolling to the end reports index 21, which is still above the
                    // threshold of 14.
                    onPrefetch()
                }
            }
    }
    // The empty-list text depends on whether deviceType is the stealth type.
    if (photos.isEmpty()) {
        val emptyMessage =
            if (deviceType == MarkerFeatureType.COMMAND_STEALTH_CAM_TYPE.markerType) {
                stringResource(R.string.empty_list_command_trail_cam_photos)
            } else {
                stringResource(R.string.empty_list_hs_trail_cam_photos)
            }
        VerticalSpacer(8.dp)
        Text(
            text = emptyMessage,
            style = MaterialTheme.typography.bodyMedium
        )
    } else {
        // Two fixed columns with 8dp gaps. aspectRatio(1f) makes each photo cell as tall as it is
        // wide.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            state = gridState,
            verticalArrangement = Arrangement.spacedBy(space = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(space = 8.dp)
        ) {
            // No key is given, so cells are tracked by position. The click sends the full image
            // URL, plus the colorized URL and tags, which may be null.
            items(photos) { photo ->
                AsyncImage(
                    model = photo.thumbnailUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .aspectRatio(1f)
                        .clickable { onPhotoClick(photo.imageUrl, photo.colorizedImageUrl, photo.imageTags) }
                )
            }
            // Room below the last photos for the sticky row, one cell per column
            item {
                // Pixels are converted to dp with the current density. With an odd photo count,
                // this first spacer fills the free cell beside the last photo, and only the second
                // spacer starts a new row.
                Spacer(Modifier.height(with(LocalDensity.current) { stickyRowHeight.toDp() }))
            }
            item {
                Spacer(Modifier.height(with(LocalDensity.current) { stickyRowHeight.toDp() }))
            }
        }
    }
}

/**
 * Chooses which action buttons appear from canEdit, isEditing, the device type and
 * isExternalOwner, and wraps them in BottomSheetStickyRow, which reports its height through
 * onRowHeightChange.
 */
@Composable
private fun StickyBottomButtons(
    sheetState: BottomSheetScaffoldState,
    bottomSheetPeekHeight: Dp,
    deviceType: String,
    isExternalOwner: Boolean,
    canEdit: Boolean,
    isEditing: Boolean,
    onOpenGalleryClicked: () -> Unit,
    onEditClicked: () -> Unit,
    onDeleteClicked: () -> Unit,
    onSaveClicked: () -> Unit,
    onRowHeightChange: (Int) -> Unit,
    onGetDirections: () -> Unit
) {
    BottomSheetStickyRow(
        bottomSheetPeekHeight = bottomSheetPeekHeight,
        sheetState = sheetState,
        backgroundColor = MaterialTheme.colorScheme.background.copy(alpha = 0.9f),
        horizontalArrangement = Arrangement.End,
        onRowHeightChange = onRowHeightChange
    ) {
        // Delete appears only when canEdit is true. Its weighted spacer pushes the other buttons
        // to the far end, while without it Arrangement.End groups every button at the end.
        if (canEdit) {
            BottomSheetDeleteButton(onClick = onDeleteClicked)
            Spacer(Modifier.weight(1f))
        }
        // While editing, only Save is offered, plus Delete when canEdit allows it. Directions,
        // Edit and Open gallery are hidden until Save is pressed.
        if (isEditing) {
            BottomSheetSaveButton(onClick = onSaveClicked)
        } else {
            BottomSheetDirectionsButton(onClick = onGetDirections)
            HorizontalSpacer(8.dp)
            // The stealth type never shows Edit, even with canEdit, and shows Open gallery only
            // for an external owner. Other types show Edit when canEdit is true.
            if (deviceType == MarkerFeatureType.COMMAND_STEALTH_CAM_TYPE.markerType) {
                if (isExternalOwner) {
                    BottomSheetButton(
                        contentPadding = PaddingValues(
                            horizontal = 24.dp,
                            vertical = 10.dp
                        ),
                        containerColor = MaterialTheme.colorScheme.tertiaryContainer,
                        onClick = onOpenGalleryClicked
                    ) {
                        Text(
                            text = stringResource(R.string.action_open_all_trail_cam_photos),
                            color = Color.Black
                        )
                    }
                }
            } else if (canEdit) {
                BottomSheetEditButton(onClick = onEditClicked)
            }
        }
    }
}
