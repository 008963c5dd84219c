/*
 * A BottomSheetBehavior that can block the sheet from being dragged and can stretch the sheet
 * vertically while the user drags upward on it. Each touch first goes through processTouchEvent,
 * which records where the gesture began, switches dragging on or off for top-only pulling, and
 * applies the stretch scale. The touch and nested-scroll overrides then pass work to the base
 * behavior only when preventExpansion is false and no stretch is running. Once added to a
 * RecyclerView inside the sheet, scrollListener sets preventExpansion, and callers may also set it
 * directly.
 */
package com.draronor.core.util

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.math.MathUtils
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.math.MathUtils.lerp
import kotlin.math.abs

class HSBottomSheetBehavior<V : ViewGroup> : BottomSheetBehavior<V> {

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * While true, every override here returns false or skips the base call, so the sheet neither
     * drags nor flings.
     */
    var preventExpansion = false
    /**
     * When true, a drag moves the sheet only if it began near the sheet's top edge, as worked out
     * on ACTION_DOWN.
     */
    var pullOnlyFromTop = false
    var stretchesOnOverscroll = false

    private var isInTopSection = false
    private var isStretching = false
    private var didTouchBottomSheet = false
    /**
     * Y of the ACTION_DOWN. Each move is measured against it, so an upward drag gives a positive
     * dif.
     */
    private var touchStartPosition = 0f
    /**
     * Kept so that the next release can cancel a spring-back that is still running before it
     * starts a new one.
     */
    private var scaleAnimator: ValueAnimator? = null

    private val overshootInterpolator = OvershootInterpolator()
    private val accDecInterpolator = AccelerateDecelerateInterpolator()

    val scrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // The list counts as scrollable when its content is taller than its height minus its
            // bottom padding.
            val isScrollable = recyclerView.computeVerticalScrollRange() > recyclerView.height - recyclerView.paddingBottom

            // Idle frees the sheet and settling (a fling) blocks it. Dragging blocks it only for a
            // scrollable list, so dragging a short list still moves the sheet.
            preventExpansion = when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> false
                RecyclerView.SCROLL_STATE_SETTLING -> true
                RecyclerView.SCROLL_STATE_DRAGGING -> isScrollable
                else -> true
            }
        }
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        processTouchEvent(event, child)
        // processTouchEvent runs before the check, so the stretch state already reflects this
        // event.
        return if (preventExpansion || (stretchesOnOverscroll && isStretching)) {
            false
        } else {
            super.onInterceptTouchEvent(parent, child, event)
        }
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        processTouchEvent(event, child)
        // The inner returns leave the method at once, so the base result is used only when neither
        // flag blocks. Any throwable from the base call is returned as false.
        return try {
            !preventExpansion && (!stretchesOnOverscroll || !isStretching) &&
                    if (child.isShown) {
                        return super.onTouchEvent(parent, child, event)
                    } else {
                        return false
                    }
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Refusing the nested scroll keeps a child's scrolling from moving the sheet while it is
     * blocked or stretching.
     */
    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        return if (preventExpansion || (stretchesOnOverscroll && isStretching)) {
            false
        } else {
            super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)
        }
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if (!preventExpansion && (!stretchesOnOverscroll || !isStretching)) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        }
    }

    override fun onNestedPreFling(coordinatorLayout: CoordinatorLayout, child: V, target: View, velocityX: Float, velocityY: Float): Boolean {
        return if (preventExpansion || (stretchesOnOverscroll && isStretching)) {
            false
        } else {
            super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)
        }
    }

    private fun processTouchEvent(event: MotionEvent, bottomSheet: V) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartPosition = event.y
                // True only when the press lands below the sheet's top edge.
                didTouchBottomSheet = touchStartPosition > bottomSheet.top
                // Worked example: with top 400 and height 1000, the first test needs 250 < y < 550
                // and the second needs y >= 300, so the top section is 300 <= y < 550.
                val isAroundTop = (abs(event.y - bottomSheet.top) < bottomSheet.height * 0.15) && (event.y >= (bottomSheet.top - (bottomSheet.height * 0.10f)))
                isInTopSection = pullOnlyFromTop && isAroundTop
            }

            MotionEvent.ACTION_MOVE -> {
                val dif = touchStartPosition - event.y
                // Applied on every move. A gesture that starts outside the top section leaves the
                // sheet non-draggable until a later move sets it again.
                if (pullOnlyFromTop) setDraggable(isInTopSection)

                if (stretchesOnOverscroll && didTouchBottomSheet && dif > 0) {
                    isStretching = true
                    val scaleRatio = 0.02f
                    // With a 500 px upward drag, visControl is 0.5, the interpolator gives 0.5,
                    // and scale is 1.01. Drags of 1000 px or more clamp the scale to 1.02.
                    val visControl = MathUtils.clamp((dif / 2) / 500f, 0f, 1f)
                    val interpVisControl = accDecInterpolator.getInterpolation(visControl)
                    val scale = lerp(1f, 1f + scaleRatio, interpVisControl)
                    // The pivot sits on the bottom edge, so the sheet grows upward and its bottom
                    // stays fixed.
                    bottomSheet.pivotY = bottomSheet.height.toFloat()
                    bottomSheet.scaleY = scale
                } else {
                    isStretching = false
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                didTouchBottomSheet = false
                isStretching = false
                touchStartPosition = 0f
                bottomSheet.pivotY = bottomSheet.height.toFloat()
                scaleAnimator?.cancel()
                // Springs back from the current scale to 1 over 150 ms with an overshoot. This
                // runs on every up or cancel, even when nothing was stretched.
                val animator = ValueAnimator.ofFloat(bottomSheet.scaleY, 1f).apply {
                    duration = 150
                    interpolator = overshootInterpolator
                    addUpdateListener { valueAnimator: ValueAnimator ->
                        bottomSheet.pivotY = bottomSheet.height.toFloat()
                        bottomSheet.scaleY = valueAnimator.animatedValue as Float
                    }
                    start()
                }
                scaleAnimator = animator
            }
        }
    }
}
