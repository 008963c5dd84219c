/*
 * Draws a vertical measuring ruler that slides and fades in once, with a white centre line and one
 * tick per entry of the tick text list, spread evenly from top to bottom. A non-empty entry gives
 * a long tick with a white label pill beside it, and an empty entry gives a short unlabelled tick.
 * After each layout, the ruler's pixel bounds in root coordinates go to the caller through
 * onRulerLayout. The whole ruler is drawn through the fadingEdge brush, which is opaque down to
 * 74% of the height and transparent from 82%.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import android.graphics.RectF
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.draronor.core.util.extensions.fadingEdge
import com.draronor.core.util.extensions.noIntrinsicSize
import com.draronor.core.util.extensions.px
import kotlin.math.roundToInt

/**
 * Tick widths: labelled entries get the major width and empty entries get the minor width.
 */
private val majorTickWidth = 30.dp
private val minorTickWidth = 8.dp

/**
 * Vertical insets of the ruler box inside the full-size container. They are public, so other code
 * can refer to them.
 */
val measureToolPaddingTop = 72.dp
val measureToolPaddingBottom = 120.dp

@Composable
fun CompassMeasureToolStaticComposable(
    tickDisplayTextList: List<String>,
    onRulerLayout: (RectF) -> Unit
) {
    val density = LocalDensity.current
    val rulerWidth = rememberSaveable { mutableFloatStateOf(0f) }

    // Visibility starts false and is set to true only after the first composition.
    // AnimatedVisibility therefore sees a change from hidden to shown and plays the enter
    // animation; starting at true would show the ruler without it.
    var isVisible by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        isVisible = true
    }

    AnimatedVisibility(
        visible = isVisible, enter = slideInVertically(
            initialOffsetY = { 16.dp.px }) + fadeIn()
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .fadingEdge(
                    brush = Brush.verticalGradient(
                        colorStops = arrayOf(
                            0.0f to Color.Black,
                            0.74f to Color.Black,
                            0.82f to Color.Transparent,
                        )
                    )
                )
        ) {
            // onGloballyPositioned comes after padding in the chain, so the reported rectangle
            // covers only the inner ruler area and excludes the 72 dp and 120 dp insets.
            Box(
                modifier = Modifier
                    .padding(
                        top = measureToolPaddingTop,
                        bottom = measureToolPaddingBottom
                    )
                    .align(alignment = Alignment.BottomCenter)
                    .onGloballyPositioned { coordinates ->
                        val size = coordinates.size
                        // The position and size are both in pixels. For example, a position of
                        // (100, 200) and a size of 60 by 800 give RectF(100, 200, 160, 1000).
                        val position = coordinates.positionInRoot()
                        rulerWidth.floatValue = with(density) { size.width.toDp() }.value
                        onRulerLayout(
                            RectF(
                                /* left = */ position.x,
                                /* top = */ position.y,
                                /* right = */ position.x + size.width,
                                /* bottom = */ position.y + size.height
                            )
                        )
                    }
            ) {
                // Centre line, 2 dp wide, running the full ruler height behind the ticks.
                Box(
                    modifier = Modifier
                        .width(2.dp)
                        .fillMaxHeight()
                        .align(alignment = Alignment.Center)
                        .background(Color.White)
                )

                // SpaceBetween places the first tick at the top edge and the last at the bottom
                // edge, with the rest evenly spaced between them. With three entries, the middle
                // one sits halfway down.
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .align(alignment = Alignment.Center),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // An empty list draws no ticks, leaving only the centre line.
                    for (distanceText in tickDisplayTextList) {
                        val width =
                            if (distanceText.isNotEmpty()) majorTickWidth else minorTickWidth
                        // The tick and its label share one Box, so the label's offset is measured
                        // from the same origin as its tick.
                        Box {
                            Box(
                                modifier = Modifier
                                    .width(width)
                                    .height(2.dp)
                                    .align(alignment = Alignment.Center)
                                    .background(Color.White)
                            )

                            if (distanceText.isNotEmpty()) {
                                DistanceText(distanceText)
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun DistanceText(
    distanceText: String
) {
    val density = LocalDensity.current
    // Holds the pill's measured size, converted to dp units and starting at zero. The first frame
    // places the label using a zero size; each measurement writes new state, which recomposes the
    // label with its final offset.
    val pillSize = remember { mutableStateOf(IntSize.Zero) }
    Text(
        text = distanceText,
        modifier = Modifier
            // Shift the pill to the right of the major tick, vertically centred on it
            .offset(
                x = (pillSize.value.width.dp / 2f) + (majorTickWidth / 2f),
                y = -(pillSize.value.height.dp / 2f)
            )
            .noIntrinsicSize()
            .background(
                color = Color.White,
                shape = RoundedCornerShape(32.dp)
            )
            .onGloballyPositioned {
                // The measured size includes the 8 and 4 dp padding, because padding comes later
                // in the chain. For a pill 60 by 24 dp, the offset is x = 30 + 15 = 45 dp and y =
                // -12 dp.
                pillSize.value = IntSize(
                    with(density) { it.size.width.toDp() }.value.roundToInt(),
                    with(density) { it.size.height.toDp() }.value.roundToInt()
                )
            }
            .padding(horizontal = 8.dp, vertical = 4.dp),
        style = MaterialTheme.typography.labelLarge.copy(
            color = Color.Black
        )
    )
}
