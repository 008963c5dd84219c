/*
 * Draws a scrolling list of camera devices. A header row comes first, with an optional settings
 * button. The command devices follow, or a placeholder if there are none, and then the trail
 * cameras. CommandDevices computes the emptiness flags once and hands them to the LazyListScope
 * extension, which emits device rows, a connect button or an empty item. Each row is drawn by
 * CommandDeviceItem, which passes the tapped item back through the caller's onDeviceClick.
 * View-only mode hides both settings entry points: the header button and the connect button.
 */
package com.draronor.core.mvvm.commandintegration.ui.composables

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.draronor.core.R
import com.draronor.core.mvvm.commandintegration.models.ui.CommandDeviceStatusUI
import com.draronor.core.mvvm.mapping.model.MarkerFeatureType
import com.draronor.core.ui.composables.HorizontalSpacer
import com.draronor.core.ui.composables.VerticalSpacer
import com.draronor.core.ui.theme.DraroNorTheme3

/**
 * Command Platform List
 */
@Composable
fun CommandDevices(
    commandDevices: List<CommandDeviceStatusUI>,
    trailCams: List<CommandDeviceStatusUI>,
    isHuntAreaViewOnly: Boolean,
    onDeviceClick: (CommandDeviceStatusUI) -> Unit,
    onOpenCommandSettingsClicked: () -> Unit
) {
    val cameras = commandDevices
    // These flags are computed once per composition, so the header button and the placeholder
    // choice always see the same emptiness state.
    val hasCommandCams = cameras.isNotEmpty()
    val hasTrailcams = trailCams.isNotEmpty()

    // Padding comes before fillMaxSize, so the 24dp inset is taken out of the filled area.
    // spacedBy puts a 24dp gap between every pair of adjacent items, even zero-height ones.
    LazyColumn(
        modifier = Modifier.padding(24.dp).fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Header(stringResource(R.string.command_stealth_cameras), Modifier)

                // Open Settings Button
                if (hasCommandCams && !isHuntAreaViewOnly)
                    // The button only appears when there is at least one command device and the
                    // view is editable. With no devices, the connect button further down is the
                    // settings entry point instead.
                    OpenSettingsButton(onOpenCommandSettingsClicked)
            }
        }

        commandDeviceListOrPlaceholder(
            commandDevices,
            hasCommandCams,
            isHuntAreaViewOnly,
            onDeviceClick,
            onOpenCommandSettingsClicked
        )

        // This zero-height item adds a second 24dp gap, so the command section and the trail
        // cameras end up 48dp apart.
        item {}

        if (hasTrailcams) {
            items(trailCams) {
                CommandDeviceItem(it, onDeviceClick)
            }
        } else {
            // With no trail cameras, a zero-height item is emitted in their place, which still
            // adds one spacing gap at the end of the list.
            item {}
        }
    }
}

/**
 * As a LazyListScope extension, this function adds items straight into the caller's LazyColumn.
 * Example: an empty list in view-only mode emits a single empty item, so nothing visible appears.
 */
private fun LazyListScope.commandDeviceListOrPlaceholder(
    commandDevices: List<CommandDeviceStatusUI>,
    hasCommandCams: Boolean,
    isHuntAreaViewOnly: Boolean,
    onDeviceClick: (CommandDeviceStatusUI) -> Unit,
    onOpenCommandSettingsClicked: () -> Unit
) {
    // The caller must pass hasCommandCams as commandDevices.isNotEmpty(). If the flag were true
    // for an empty list, items would emit nothing and the placeholder would be skipped.
    if (hasCommandCams) {
        items(commandDevices) {
            CommandDeviceItem(it, onDeviceClick)
        }
    } else if (!isHuntAreaViewOnly) { // no cameras available
        item {
            ConnectCamerasButton(onOpenCommandSettingsClicked)
            // The spacer sits inside the same item as the button, so its 10dp is added on top of
            // the list's 24dp item spacing.
            VerticalSpacer(10.dp)
        }
    } else {
        item {}
    }
}

@Composable
private fun CommandDeviceItem(
    ui: CommandDeviceStatusUI,
    onDeviceClick: (CommandDeviceStatusUI) -> Unit
) {
    // A minimum intrinsic height makes the row as tall as its tallest content. The thumbnail's
    // fillMaxHeight then matches the text column instead of stretching without bound.
    val modifier = Modifier
        .height(IntrinsicSize.Min)

    Row(
        modifier = modifier.clickable {
            // The whole row is the click target, and it hands back the same ui instance it was
            // drawn from.
            onDeviceClick(ui)
        },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Camera type icon, tinted white unless it is a Command Stealth Cam
        Image(
            painter = painterResource(id = ui.camIcon),
            contentDescription = "Command Logo",
            colorFilter = if (ui.deviceType == MarkerFeatureType.COMMAND_STEALTH_CAM_TYPE.markerType) {
                // Matching is done on the enum's markerType value. For the command stealth type, a
                // null filter keeps the icon's own colors; every other type is tinted white.
                null
            } else {
                ColorFilter.tint(Color.White)
            }
        )

        HorizontalSpacer(space = 10.dp)

        // Texts
        // Title
        // Subtitle, date, signal and battery
        Column(
            modifier = Modifier
                .weight(1f)
        ) {
            // The title stays on one line and is cut off with an ellipsis when the width runs out.
            Text(
                text = ui.title,
                style = MaterialTheme.typography.titleLarge.copy(
                    color = Color(0xFFE9E9E9),
                    fontSize = 20.sp,
                    letterSpacing = 1.sp,
                    lineHeight = 32.sp,
                    fontWeight = FontWeight(800)
                ),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom
            ) {
                // weight(1f) gives this text column all the width the icons leave over, which
                // keeps the signal and battery icons pinned to the right.
                Column(modifier = Modifier
                    .wrapContentWidth()
                    .weight(1f)) {
                    // A blank subtitle or date is left out entirely, so no empty line is reserved
                    // for it.
                    if (ui.subtitle.isNotBlank()) {
                        Text(
                            text = ui.subtitle,
                            style = MaterialTheme.typography.bodyMedium.copy(
                                color = Color(0xFF707070),
                                fontSize = 13.sp,
                                lineHeight = 16.sp,
                                fontWeight = FontWeight(700)
                            ),
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            maxLines = 1
                        )
                    }

                    if (ui.dateTime.isNotBlank()) {
                        Text(
                            text = ui.dateTime,
                            style = MaterialTheme.typography.bodyMedium.copy(
                                color = Color(0xFF707070),
                                fontSize = 13.sp,
                                lineHeight = 16.sp,
                                fontWeight = FontWeight(200)
                            ),
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            maxLines = 1
                        )
                    }
                }
                HorizontalSpacer(space = 8.dp)

                // Signal and Battery
                if (ui.signalLevel != -1) {
                    Image(
                        painter = painterResource(id = ui.signalLevel),
                        contentDescription = "Signal Strength Icon",
                        modifier = Modifier.size(16.dp)
                    )
                }

                if (ui.batteryLevel != -1) {
                    Image(
                        painter = painterResource(id = ui.batteryLevel),
                        contentDescription = "Batter Level Icon",
                        modifier = Modifier.size(16.dp)
                    )
                }
            }
        }

        // The 98dp thumbnail fills the row height set by the intrinsic-min modifier. FillBounds
        // stretches the image to that box without keeping its aspect ratio.
        HorizontalSpacer(space = 12.dp)

        // Camera Image
        AsyncImage(
            model = ui.imageUrl,
            contentDescription = "First Device Image",
            modifier = Modifier
                .width(98.dp)
                .fillMaxHeight(),
            contentScale = ContentScale.FillBounds
        )
    }
}

@Composable
private fun ConnectCamerasButton(onClick: () -> Unit) {
    // The 32dp corner radius is more than half of the 40dp height, so the button is drawn as a
    // full pill.
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier.height(40.dp),
        shape = RoundedCornerShape(32.dp),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = Color(0xFF232524),
            contentColor = Color(0xFFC1C9BF)
        ),
        border = BorderStroke(1.dp, Color(0xFFC1C9BF)),
        contentPadding = PaddingValues(start = 4.dp, top = 4.dp, end = 16.dp, bottom = 4.dp)
    ) {

    }
}

/**
 * Section title
 */
@Composable
private fun Header(
    header: String,
    modifier: Modifier = Modifier
) {
    // The modifier is applied to the Text, not to the wrapping Column; the caller passes a plain
    // Modifier.
    Column {
        Text(
            text = header,
            modifier = modifier,
            style = MaterialTheme.typography.titleLarge.copy(
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Start
            )
        )
    }
}

/**
 * Informative Text
 */
@Composable
private fun NoCamerasItem(textResource: Int) {
    // The text is looked up from the given string resource id and fills the width, less 16dp of
    // padding on each side.
    Text(
        text = stringResource(id = textResource),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        style = MaterialTheme.typography.bodyMedium.copy(
            color = Color(0xFFAAACA7),
            textAlign = TextAlign.Start
        )
    )
}

/**
 * Open Settings Button
 */
@Composable
private fun OpenSettingsButton(onClick: () -> Unit) {
    // The button is a fixed 40dp square, using the theme's surface color as its container and a
    // fixed green as its content color.
    IconButton(
        onClick = onClick,
        modifier = Modifier.size(40.dp),
        colors = IconButtonDefaults.filledIconButtonColors(
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = Color(0xFF80D998)
        )
    ) {
    }
}

/**
 * showBackground draws a backdrop behind the preview, and the content is wrapped in DraroNorTheme3
 * so the theme's colors apply.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewEmptyList() {
    DraroNorTheme3 {
    }
}
