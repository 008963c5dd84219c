/*
 * Draws a vertical ruler inside a box that takes 95% of the available height, with labelled major
 * ticks in yards and minor ticks between them. The first composition uses a placeholder height of
 * 1 dp. Once the inner box is placed, onGloballyPositioned stores its measured size in dp as
 * state, which recomposes the ruler with real spacing, and reports the box's bounds in the root to
 * the caller. getDistanceScale picks the yard step between major ticks from the distance band.
 * Tick spacing is that step divided by yards per dp.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import android.graphics.RectF
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.BottomCenter
import androidx.compose.ui.Alignment.Companion.BottomStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.draronor.core.util.extensions.noIntrinsicSize
import kotlin.math.roundToInt

/**
 * Vertical measurement ruler whose major ticks are labelled in yards and spaced
 * according to [distanceInMeters]; the ruler's bounds in the root are reported through [onLayout].
 */
@Composable
fun CompassMeasureToolDynamicComposable(
    distanceInMeters: Double,
    onLayout: (RectF) -> Unit
) {
    // Both start at 1f so the first pass never divides by zero height. rememberSaveable keeps the
    // measured values across configuration changes, and each positioning callback overwrites them.
    val sectionRulerWidthDp = rememberSaveable { mutableFloatStateOf(1f) }
    val sectionRulerHeightDp = rememberSaveable { mutableFloatStateOf(1f) }
    val localDensity = LocalDensity.current

    // 1.094 converts meters to yards, so 100 m becomes 109.4 yd.
    val distanceInYards = 1.094 * distanceInMeters
    // Yards covered by one dp of ruler. For example, 109.4 yd over a 400 dp box gives about 0.2735
    // yd per dp.
    val yardsPerDp = distanceInYards / sectionRulerHeightDp.floatValue
    // The band is picked from the meter value, while the returned step is used as yards in the
    // spacing and labels.
    val markerFactor =
        getDistanceScale(distanceInMeters)

    // Spacing between major ticks: 100 m falls in the under-200 band, so the step is 25, and 25 /
    // 0.2735 gives about 91.4 dp.
    val paddedRulerDp = (markerFactor / yardsPerDp).toFloat().dp
    // With a 400 dp box, 400 / 91.4 is about 4.38, which rounds to 4; minus one gives 3 labelled
    // sections.
    val numRulerSections =
        (sectionRulerHeightDp.floatValue / paddedRulerDp.value).roundToInt() - 1
    // Pixel height of the spine up to the top labelled tick. With 3 sections this is 274.2 dp
    // converted to px. Zero or negative counts collapse it to 0f.
    val numRulerSectionsPx = if (numRulerSections > 0) with(localDensity) {
        (numRulerSections * paddedRulerDp.value).dp.toPx()
    } else 0f

    Box(modifier = Modifier
        .fillMaxSize()
        .shadow(2.dp)) {
        // onGloballyPositioned comes after padding, so the reported size and position leave out
        // the 200 dp bottom padding.
        Box(modifier = Modifier
            .fillMaxHeight(0.95f)
            .padding(bottom = 200.dp)
            .align(BottomCenter)
            .onGloballyPositioned {
                val size = it.size
                val localToRoot = it.positionInRoot()
                // Writing these states recomposes with the measured size. Repeating the same
                // values on later callbacks changes nothing.
                sectionRulerWidthDp.floatValue = with(localDensity) { size.width.toDp().value }
                sectionRulerHeightDp.floatValue = with(localDensity) { size.height.toDp().value }
                // Left and top come from positionInRoot, and right and bottom add the pixel width
                // and height.
                onLayout.invoke(
                    RectF(
                        localToRoot.x,
                        localToRoot.y,
                        localToRoot.x + size.width,
                        localToRoot.y + size.height
                    )
                )
            }
        ) {
            // The spine is bottom-aligned, so it grows upward from the baseline to the highest
            // labelled tick.
            Box(
                modifier = Modifier
                    .size(width = 2.dp, height = with(localDensity) { numRulerSectionsPx.toDp() })
                    .align(BottomCenter)
                    .background(Color.White)
                    .shadow(2.dp)
            )

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .align(Alignment.Center), contentAlignment = BottomStart
            ) {
                // Major tick i is lifted i times the spacing through graphicsLayer, which moves
                // only the drawing and not the layout. i = 0 is the baseline.
                for (i in numRulerSections downTo 0) {
                    Box(
                        modifier = Modifier
                            .align(BottomCenter)
                            .graphicsLayer {
                                translationY = -(i * paddedRulerDp.value).dp.toPx()
                            }
                    ) {
                        Box(
                            modifier = Modifier
                                .size(
                                    width = 30.dp,
                                    height = 2.dp
                                )
                                .align(Alignment.Center)
                                .background(Color.White)
                        )

                        // The baseline tick at i = 0 gets no label.
                        if (i != 0) {
                            // The label sits 41 dp right of the tick centre (26 + 15) and 13.5 dp
                            // above it.
                            Box(
                                modifier = Modifier
                                    .offset(26.dp + 30.dp / 2, (-13.5).dp)
                                    .noIntrinsicSize()
                                    .background(Color.White, RoundedCornerShape(32.dp))
                            ) {
                                // For example, i = 2 with a step of 25 shows "50 yd".
                                Text(
                                    text = "${(i * markerFactor).roundToInt()} yd",
                                    modifier = Modifier
                                        .align(Alignment.Center)
                                        .padding(horizontal = 8.dp, vertical = 4.dp),
                                    style = MaterialTheme.typography.labelLarge.copy(color = Color.Black)
                                )
                            }
                        }
                    }

                    // Minor ticks fill only the gaps between major ticks, so none are drawn above
                    // the top one.
                    if (i != numRulerSections) {
                        for (j in 5 downTo 0) {
                            // Each minor tick is one fifth of the major spacing in dp, converted
                            // to px only inside graphicsLayer. j = 0 and j = 5 land on major ticks
                            // i and i + 1.
                            val numSpacesPx = paddedRulerDp.value / 5
                            Box(
                                modifier = Modifier
                                    .size(
                                        width = 8.dp,
                                        height = 2.dp
                                    )
                                    .graphicsLayer {
                                        translationY =
                                            -((i * paddedRulerDp.value) + (j * numSpacesPx)).dp.toPx()
                                    }
                                    .align(BottomCenter)
                                    .background(Color.White)
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Upper bounds are exclusive, so exactly 100 m returns 25. 5000 to 5999 m returns 1000, 6000 m and
 * above returns 2000, and negative input returns 5.
 */
private fun getDistanceScale(distanceInMeters: Double): Double {
    return if (distanceInMeters < 50) {
        5.0
    } else if (distanceInMeters < 100) {
        10.0
    } else if (distanceInMeters < 200) {
        25.0
    } else if (distanceInMeters < 500) {
        50.0
    } else if (distanceInMeters < 1000) {
        100.0
    } else if (distanceInMeters < 2000) {
        200.0
    } else if (distanceInMeters < 3000) {
        300.0
    } else if (distanceInMeters < 4000) {
        400.0
    } else if (distanceInMeters < 5000) {
        500.0
    } else if (distanceInMeters < 6000) {
        1000.0
    } else {
        2000.0
    }
}
