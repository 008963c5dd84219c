/*
 * Draws a bottom sheet whose vertical position follows an AnchoredDraggableState made by
 * rememberAnchoredDraggableState. On each composition the sheet reads the state's offset,
 * subtracts an extra edit-mode lift, and shifts its whole column by the result. The button row
 * inside is shifted back by the same amount, so it keeps its place while the sheet body slides.
 * Edit mode is local state that the Edit button and the content's size callback both turn into
 * that lift.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.exponentialDecay
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import timber.log.Timber

/**
 * Builds and keeps one anchored drag state for the caller. With the default positional threshold,
 * a release settles on the nearer anchor: between anchors at 0 and 600 the threshold is 300 px, so
 * letting go 320 px from 0 settles on 600. velocityThreshold has no default and must be supplied,
 * and the default confirmValueChange accepts every target.
 */
@Composable
fun <T> rememberAnchoredDraggableState(
    initialValue: T,
    draggableAnchors: DraggableAnchors<T>,
    positionalThreshold: (distance: Float) -> Float = { distance: Float -> distance * 0.5f },
    velocityThreshold: () -> Float,
    animationSpec: AnimationSpec<Float> = tween(),
    confirmValueChange: (newValue: T) -> Boolean = { true },
): AnchoredDraggableState<T> {
    // remember has no keys, so the state is built once. Later changes to the initial value,
    // anchors or thresholds passed in are ignored.
    // The anchors go to the constructor (foundation 1.7), which sets them at once; flings decay
    // exponentially before snapping with animationSpec.
    return remember() {
        AnchoredDraggableState(
            initialValue = initialValue,
            anchors = draggableAnchors,
            positionalThreshold = positionalThreshold,
            velocityThreshold = velocityThreshold,
            snapAnimationSpec = animationSpec,
            decayAnimationSpec = exponentialDecay(),
            confirmValueChange = confirmValueChange,
        )
    }
}

/**
 * The caller owns the drag state and its anchors; the sheet fills the box given by modifier.
 */
@Composable
fun AnchoredBottomSheet(
    modifier: Modifier = Modifier,
    draggableState: AnchoredDraggableState<DragValue>,
    sheetContent: @Composable () -> Unit = {}
) {
    val density = LocalDensity.current
    var editMode by remember { mutableStateOf(false) }
    var addOffset by remember { mutableIntStateOf(0) }
    // Reading the offset here, during composition, makes this function recompose and log on every
    // drag frame. requireOffset needs the state to have anchors, which
    // rememberAnchoredDraggableState sets on creation. Example: an offset of 612.6 rounds to 613,
    // and with edit mode off the sheet moves down 613 px.
    val offset = draggableState.requireOffset().roundToInt() - addOffset
    Timber.tag("AnchoredDraggableState").d("offset: $offset")
    Timber.tag("AnchoredDraggableState").d("addOffset: $addOffset")

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The drag gesture comes after the offset, so touches are taken at the sheet's moved
        // position. The clip comes before the background, so the rounded top corners are cut from
        // the black fill.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxSize()
                .offset { IntOffset(x = 0, y = offset) }
                .anchoredDraggable(draggableState, Orientation.Vertical)
                .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                .background(Color.Black),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(
                modifier = Modifier
                    .padding(top = 32.dp)
                    .onSizeChanged {
                            // This runs after layout whenever the content size changes. The height
                            // in dp is only logged, and addOffset is reset from editMode.
                            size ->
                        val contentHeight = with(density) { size.height.toDp() }
                        Timber.tag("AnchoredDraggableState").d("contentHeight: $contentHeight")
                        // In edit mode the sheet is lifted by an extra fixed offset
                        if (editMode) {
                            // 300 is in pixels, not dp, because it is subtracted from the pixel
                            // drag offset. Example: drag offset 800 with edit mode on gives a
                            // sheet offset of 500. addOffset is recomputed in this size
                            // callback and also set when editMode is toggled, so the change
                            // takes effect at once.
                            addOffset = 300
                        }else addOffset = 0
                              },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                sheetContent()
            }
            // Offset by -offset, this row cancels the sheet's shift. SpaceBetween keeps it at the
            // bottom of the box, below the content.
            Row (
                modifier = Modifier
                    .fillMaxWidth()
                    .offset { IntOffset(x = 0, y = -offset) }
                    .background(Color.Black)
                    .padding(16.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.End
            ){
                    OutlinedButton(
                        onClick = {
                        }
                    ) { Text(text = "Cancel") }
                    // addOffset is snapshot state, so toggling it recomposes the sheet and the row
                    // with the new lift.
                    OutlinedButton(
                        modifier = Modifier.padding(start = 16.dp),
                        onClick = {
                            editMode = !editMode
                            addOffset = if (editMode) 300 else 0
                        }) { Text(text = "Edit") }

            }
        }
    }
}
