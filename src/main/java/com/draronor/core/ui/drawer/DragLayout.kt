/*
 * Keeps each drawer's slide offset in offsets, from 0 when closed to 1 when open, and place turns
 * it into a translation toward the drawer's edge. openDrawer and closeDrawer go through moveTo,
 * which either calls settle at once or runs a ValueAnimator whose frames store, place and report
 * each value before settling. onLayout reapplies the stored offsets, and a drawer with no entry
 * counts as closed.
 */
package com.draronor.core.ui.drawer

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

/**
 * Frame that holds the map and DraggedDrawer children. Each drawer sits at the edge given by its
 * layout_gravity (end by default); closed, only its handle shows, and openDrawer slides the rest
 * in. Listener calls follow DrawerLayout's: opening, slide offsets from 0 to 1, opened/closed and
 * the state (idle, settling).
 */
class DragLayout : FrameLayout {

    interface DrawerListener {
        fun onDrawerSlide(drawerView: View, slideOffset: Float)
        fun onDrawerOpened(drawerView: View)
        fun onDrawerClosed(drawerView: View)
        fun onDrawerStateChanged(newState: Int)
        fun onDrawerOpening(drawerView: View)
    }

    private var drawerListener: DrawerListener? = null
    private val offsets = HashMap<DraggedDrawer, Float>()
    private val animators = HashMap<DraggedDrawer, ValueAnimator>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    fun setDrawerListener(listener: DrawerListener?) {
        drawerListener = listener
    }

    /**
     * Any offset above 0 counts, so a drawer partway through opening or closing is visible.
     */
    fun isDrawerVisible(drawer: View): Boolean = (offsets[drawer] ?: 0f) > 0f

    fun openDrawer(drawer: View, animate: Boolean) {
        if (drawer !is DraggedDrawer) return
        drawerListener?.onDrawerOpening(drawer)
        moveTo(drawer, 1f, animate)
    }

    fun closeDrawer(drawer: View, animate: Boolean) {
        if (drawer !is DraggedDrawer) return
        moveTo(drawer, 0f, animate)
    }

    fun closeAllDrawers(animate: Boolean) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is DraggedDrawer && isDrawerVisible(child)) closeDrawer(child, animate)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Translation survives layout, but the drawer's or handle's size may have changed, so
            // the hidden extent is recomputed from the stored offset.
            if (child is DraggedDrawer) place(child, offsets[child] ?: 0f)
        }
    }

    private fun moveTo(drawer: DraggedDrawer, target: Float, animate: Boolean) {
        // Cancels any running animation for this drawer first, so two animators never drive the
        // same offset; the offset it reached becomes the new start.
        animators.remove(drawer)?.cancel()
        val from = offsets[drawer] ?: 0f
        if (from == target) {
            place(drawer, target)
            return
        }
        if (!animate) {
            settle(drawer, target)
            return
        }
        // Animated moves report settling, then each frame's offset, then settle reports the target
        // again with idle and opened or closed; moves without animation skip settling.
        drawerListener?.onDrawerStateChanged(STATE_SETTLING)
        animators[drawer] = ValueAnimator.ofFloat(from, target).apply {
            duration = ANIMATION_DURATION
            addUpdateListener {
                val value = it.animatedValue as Float
                offsets[drawer] = value
                place(drawer, value)
                drawerListener?.onDrawerSlide(drawer, value)
                // Completion is detected here at fraction 1, so a cancelled animator never reaches
                // settle.
                if (it.animatedFraction >= 1f) {
                    animators.remove(drawer)
                    settle(drawer, target)
                }
            }
            start()
        }
    }

    private fun settle(drawer: DraggedDrawer, target: Float) {
        offsets[drawer] = target
        place(drawer, target)
        drawerListener?.onDrawerSlide(drawer, target)
        drawerListener?.onDrawerStateChanged(STATE_IDLE)
        if (target == 1f) {
            drawerListener?.onDrawerOpened(drawer)
        } else {
            drawerListener?.onDrawerClosed(drawer)
        }
    }

    /**
     * Offset 0 keeps only the handle on screen, 1 shows the whole drawer.
     */
    private fun place(drawer: DraggedDrawer, offset: Float) {
        // A gravity left unset falls back to END, and getAbsoluteGravity turns START and END into
        // LEFT and RIGHT for the current layout direction.
        val gravity = Gravity.getAbsoluteGravity(
            (drawer.layoutParams as? LayoutParams)?.gravity
                ?.takeIf { it != LayoutParams.UNSPECIFIED_GRAVITY } ?: Gravity.END,
            layoutDirection
        )
        // Infix and binds tighter than ==, and && tighter than ||, so this reads: bottom, or top
        // with no horizontal gravity; a top|end drawer therefore slides sideways.
        val vertical = gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM ||
                gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.TOP &&
                gravity and Gravity.HORIZONTAL_GRAVITY_MASK == 0
        // For example, a 300 px wide drawer with a 40 px handle is pushed 260 px at offset 0, 130
        // px at 0.5 and 0 at 1.
        val hidden = drawer.hiddenExtent(vertical) * (1f - offset)
        when {
            vertical && gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.TOP -> drawer.translationY = -hidden
            vertical -> drawer.translationY = hidden
            gravity and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.LEFT -> drawer.translationX = -hidden
            else -> drawer.translationX = hidden
        }
    }

    companion object {
        const val STATE_IDLE = 0
        const val STATE_SETTLING = 2
        private const val ANIMATION_DURATION = 250L
    }
}
