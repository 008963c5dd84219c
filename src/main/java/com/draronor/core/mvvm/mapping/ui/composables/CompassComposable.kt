/*
 * Draws a fixed-size compass made of three layers: a dial image turned against the azimuth, a
 * fixed center image and the rounded bearing with a degree sign. Box stacks its children in call
 * order, so CompassGraphics is drawn first and BearingText last, which keeps the number above both
 * images. The caller passes the current Azimuth on each recomposition, and nothing is stored here.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.draronor.core.R
import com.draronor.core.providers.sensors.models.Azimuth

/**
 * Both images fill this square, so this one value sets the size of the dial and the center
 * together.
 */
private val compassSize = 150.dp

@Composable
fun CompassComposable(modifier: Modifier = Modifier, azimuth: Azimuth) {
    Box(modifier.size(compassSize), contentAlignment = Alignment.Center) {
        CompassGraphics(azimuth)
        BearingText(azimuth)
    }
}

@Composable
private fun CompassGraphics(azimuth: Azimuth) {
    // The body turns opposite to the azimuth, because Compose rotates clockwise for positive
    // angles; an azimuth of 90 degrees turns it 90 degrees counterclockwise.
    Image(
        painter = painterResource(R.drawable.compass_body),
        contentDescription = null,
        modifier = Modifier
            .fillMaxSize()
            .rotate(-azimuth.degrees)
    )
    // This image has no rotate modifier, so it stays fixed over the turning body.
    Image(
        painter = painterResource(R.drawable.compass_center),
        contentDescription = null,
        modifier = Modifier
            .fillMaxSize()
    )
}

@Composable
private fun BearingText(azimuth: Azimuth) {
    ConstraintLayout {
        val (bearing, degree) = createRefs()
        Text(
            text = azimuth.roundedDegrees.toString(),
            modifier = Modifier
                .constrainAs(bearing) {
                    // Only the number is centered in the box, and the degree sign hangs off its
                    // end, so the digits stay centered whatever their count.
                    centerTo(parent)
                },
            style = MaterialTheme.typography.headlineSmall.copy(
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Serif
            )
        )
        Text(
            text = "°",
            modifier = Modifier
                .constrainAs(degree) {
                    // Linking to the number's end and top puts the sign beside the number, level
                    // with its upper edge.
                    start.linkTo(bearing.end)
                    top.linkTo(bearing.top)
                },
            style = MaterialTheme.typography.headlineSmall.copy(
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Serif
            )
        )
    }
}
