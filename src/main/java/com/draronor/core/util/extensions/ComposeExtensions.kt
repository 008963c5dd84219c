/*
 * Small helpers for Compose screens: collecting event flows inside composition, conditional and
 * drawing modifiers, a layout modifier that hides intrinsic size, bottom-sheet state checks, and
 * slide transitions for navigation. The Modifier helpers return new chains built on the receiver.
 * The transition helpers only build animations for NavHost to run.
 */
package com.draronor.core.util.extensions

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.navigation.NavBackStackEntry
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Collects the flow while this composable is in the composition and hands each value to block,
 * e.g. one-off events such as toasts.
 */
@Composable
fun <T> Flow<T>.collectAsEffect(
    context: CoroutineContext = EmptyCoroutineContext,
    block: (T) -> Unit
) {
    // The effect is keyed on the flow, so passing a different flow instance cancels the old
    // collection and starts a new one. Leaving the composition cancels it too.
    LaunchedEffect(this) {
        // flowOn applies to the operators above it, so block itself runs in context. With the
        // default empty context it runs on the effect's dispatcher. launchIn makes the collection
        // a child of the effect's scope, so it is cancelled with the effect.
        onEach(block).flowOn(context).launchIn(this)
    }
}

/**
 * Applies modifier only when condition holds.
 */
fun Modifier.conditional(condition: Boolean, modifier: Modifier.() -> Modifier): Modifier =
    if (condition) modifier() else this

/**
 * Fades the content out where the brush is transparent, e.g. a vertical gradient from black to
 * transparent fades the bottom edge.
 */
fun Modifier.fadingEdge(brush: Brush): Modifier = this
    .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
    .drawWithContent {
        // The content must be drawn before the mask, because DstIn only affects what is already in
        // the layer. The Offscreen layer above keeps the blend inside this element instead of also
        // erasing what lies behind it.
        drawContent()
        // The result keeps the content scaled by the brush's alpha. An opaque brush leaves it,
        // alpha 0.5 halves it, and a transparent brush erases it.
        drawRect(brush = brush, blendMode = BlendMode.DstIn)
    }

/**
 * The element reports no intrinsic size, so a parent measuring intrinsics (IntrinsicSize.Min /
 * Max) sizes itself without it; it is measured and placed as usual.
 */
fun Modifier.noIntrinsicSize(): Modifier = this.then(NoIntrinsicSizeModifier)

/**
 * The object is stateless, so one instance serves every use of noIntrinsicSize.
 */
private object NoIntrinsicSizeModifier : LayoutModifier {
    override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult {
        // The constraints pass through unchanged and the element is placed at its own measured
        // size at the origin, so normal layout is the same as without the modifier.
        val placeable = measurable.measure(constraints)
        return layout(placeable.width, placeable.height) { placeable.place(0, 0) }
    }

    // Every intrinsic query returns zero. For example, a Row with IntrinsicSize.Min height takes
    // its height from its other children only.
    override fun IntrinsicMeasureScope.minIntrinsicWidth(measurable: IntrinsicMeasurable, height: Int) = 0
    override fun IntrinsicMeasureScope.maxIntrinsicWidth(measurable: IntrinsicMeasurable, height: Int) = 0
    override fun IntrinsicMeasureScope.minIntrinsicHeight(measurable: IntrinsicMeasurable, width: Int) = 0
    override fun IntrinsicMeasureScope.maxIntrinsicHeight(measurable: IntrinsicMeasurable, width: Int) = 0
}

/**
 * Clickable without the ripple.
 */
fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier = composed {
    // composed gives each element its own remembered interaction source. A null indication draws
    // no ripple, while click handling still comes from clickable.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        onClick = onClick
    )
}

fun SheetValue.isHidden(): Boolean = this == SheetValue.Hidden

fun SheetValue.isNotHidden(): Boolean = this != SheetValue.Hidden

/**
 * The sheet is hidden and not moving: settled, not on its way in or out.
 */
fun SheetState.isTargetAndCurrentValueHidden(): Boolean =
    currentValue == SheetValue.Hidden && targetValue == SheetValue.Hidden

/**
 * Without the rename, the getter would compile to isTargetAndCurrentValueHidden(SheetState), the
 * same JVM signature as the function above, and the file would not compile. Java callers use the
 * renamed getter.
 */
@get:JvmName("targetAndCurrentValueHidden")
val SheetState.isTargetAndCurrentValueHidden: Boolean
    get() = isTargetAndCurrentValueHidden()

/*
 * Slides between the screens of a bottom sheet's NavHost: a screen opened from another comes in
 * towards the left and the one it covers leaves towards the left; going back runs them the other
 * way (Right). Each comes as the transition lambda NavHost's composable() takes, and as the plain
 * transition inside such a lambda.
 */
fun enterTransitionLeft(): AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = { enterTransitionLeft() }

/**
 * Inside the lambda builders the receiver is the transition scope, so their call resolves to this
 * extension rather than to themselves.
 */
fun AnimatedContentTransitionScope<NavBackStackEntry>.enterTransitionLeft(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left)

fun enterTransitionRight(): AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = { enterTransitionRight() }

/**
 * Right slides the content rightwards, so the screen enters from the left edge.
 */
fun AnimatedContentTransitionScope<NavBackStackEntry>.enterTransitionRight(): EnterTransition =
    slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right)

fun exitTransitionLeft(): AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = { exitTransitionLeft() }

fun AnimatedContentTransitionScope<NavBackStackEntry>.exitTransitionLeft(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left)

fun exitTransitionRight(): AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = { exitTransitionRight() }

fun AnimatedContentTransitionScope<NavBackStackEntry>.exitTransitionRight(): ExitTransition =
    slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right)
