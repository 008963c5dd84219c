/*
 * Builds the framed bottom-sheet rows that show a map measurement: a coordinate readout with an
 * optional copy-to-clipboard button, a line distance and a shape area. Each row is a Column with a
 * divider above and below a 40dp full-width Row, with the value on the left and a bold label
 * pushed to the right by SpaceBetween. Only the coordinate row holds state: a saveable "copied"
 * flag that drives both the button's label and its icon.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.Done
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.google.android.gms.maps.model.LatLng
import com.draronor.core.ui.theme.DraroNorTheme3
import com.draronor.core.ui.theme.divider

import java.util.Locale

@Composable
fun BottomSheetCoordinates(
    modifier: Modifier,
    latLng: LatLng?,
    canCopy: Boolean
) {
    val clipboardManager = LocalClipboardManager.current
    // The latLng key discards the flag whenever the coordinate changes, so a new point shows
    // "COPY" again. Being saveable, the flag also survives configuration changes for the same
    // point.
    val isCopied = rememberSaveable(latLng) { mutableStateOf(false) }

    val latitude = latLng?.latitude
    val longitude = latLng?.longitude
    // The clipboard gets the unrounded values from Double's default toString, for example
    // "59.91386, 10.75224". A null latLng turns both parts into "null".
    val latLngFull = "$latitude, $longitude"
    // The screen shows six decimals, so 59.91386 appears as "59.913860". Locale.US keeps a dot as
    // the decimal mark, so the comma between the two numbers is never confused with a decimal
    // comma.
    val latLngText = "%.6f, %.6f".format(Locale.US, latitude, longitude)

    Column(
        modifier = modifier
    ) {
        HorizontalDivider(color = MaterialTheme.colorScheme.divider)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = latLngText,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyMedium
            )

            // When canCopy is false the click does nothing, and the button only acts as a
            // "COORDINATES" caption.
            TextButton(
                onClick = {
                    if (canCopy) {
                        // The flag is set before the clipboard write, so the label switches to
                        // "COPIED" on the next recomposition. It stays that way until latLng
                        // changes.
                        isCopied.value = true
                        clipboardManager.setText(AnnotatedString(latLngFull))
                    }
                },
                modifier = Modifier.offset(x = 10.dp),
                colors = ButtonDefaults.textButtonColors(
                    contentColor = MaterialTheme.colorScheme.onSurface
                )
            ) {

                // The label has three states: "COORDINATES" when copying is disabled, "COPIED"
                // after a click, and "COPY" before one.
                Text(
                    modifier = Modifier.padding(end = 6.dp),
                    text = if (!canCopy) "COORDINATES" else if (isCopied.value) "COPIED" else "COPY",
                    style = MaterialTheme.typography.bodyMedium
                        .copy(fontWeight = FontWeight.Bold)
                )

                // Icon only when copying is allowed: done after a copy, copy otherwise
                val icon: ImageVector? = if (!canCopy) null
                else if (isCopied.value) Icons.Outlined.Done
                else Icons.Outlined.ContentCopy

                // A null icon (copying disabled) draws nothing, so the label stands alone. The
                // icon has no content description because the label already says what the button
                // does.
                icon?.let { icon ->
                    Icon(
                        modifier = Modifier.size(14.dp),
                        imageVector = icon,
                        tint = MaterialTheme.colorScheme.onSurface,
                        contentDescription = null
                    )
                }
            }
        }
        HorizontalDivider(color = MaterialTheme.colorScheme.divider)
    }
}

/**
 * Shows a distance text the caller has already formatted, next to a fixed "DISTANCE" label. It
 * uses the same framed 40dp layout as the coordinate row, but has no state or interaction.
 */
@Composable
fun BottomSheetLineDistance(
    modifier: Modifier,
    measurementText: String,
) {
    Column(
        modifier = modifier
    ) {
        HorizontalDivider(color = MaterialTheme.colorScheme.divider)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = measurementText,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyMedium
            )

            Text(
                text = "DISTANCE",
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyMedium
                    .copy(fontWeight = FontWeight.Bold)
            )
        }
        HorizontalDivider(color = MaterialTheme.colorScheme.divider)
    }
}

/**
 * Same layout as the distance row, but with an "AREA" label. The measurementText is shown exactly
 * as passed in, so the caller handles units and rounding.
 */
@Composable
fun BottomSheetShapeArea(
    modifier: Modifier,
    measurementText: String
) {
    Column(
        modifier = modifier
    ) {
        HorizontalDivider(color = MaterialTheme.colorScheme.divider)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = measurementText,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyMedium
            )

            Text(
                text = "AREA",
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyMedium
                    .copy(fontWeight = FontWeight.Bold)
            )
        }
        HorizontalDivider(color = MaterialTheme.colorScheme.divider)
    }
}


/**
 * Only applies the theme around an empty Column, so the preview shows none of the rows above.
 */
@Preview
@Composable
fun PreviewMeasurements() {
    DraroNorTheme3 {
        Column {
        }
    }
}
