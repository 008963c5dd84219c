/*
 * Builder collects the target, extra views, text, Gravity and DismissType, and show attaches the
 * overlay full size to the activity's decor view. Each layout turns the target and extra views
 * into holes in this view's coordinates and positions the message, and each draw paints the dim
 * and clears the holes. dismiss detaches the overlay and reports the target to the listener.
 */
package com.draronor.core.ui.view.showcaseviewlib

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.draronor.core.ui.view.showcaseviewlib.config.DismissType
import com.draronor.core.ui.view.showcaseviewlib.config.Gravity
import com.draronor.core.ui.view.showcaseviewlib.listener.GuideListener

/**
 * One step of a guided tour: dims the whole window, leaves the target view (and any extra views)
 * visible through the dim, and shows a message next to the target or in the centre. A tap
 * dismisses it as its DismissType says and then calls the GuideListener.
 */
@SuppressLint("ViewConstructor")
class GuideView private constructor(
    context: Context,
    private val targetView: View?,
    private val showViews: List<View>,
    private val contentText: String?,
    private val gravity: Gravity,
    private val dismissType: DismissType,
    private val guideListener: GuideListener?
) : FrameLayout(context) {

    private val dimPaint = Paint().apply { color = Color.argb(0xB0, 0, 0, 0) }
    /**
     * CLEAR erases the dim wherever it draws, turning each hole transparent.
     */
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private val holes = ArrayList<RectF>()
    private val messageView = TextView(context).apply {
        setTextColor(Color.BLACK)
        setBackgroundColor(Color.WHITE)
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        text = contentText
    }
    private var isShowing = false

    init {
        // FrameLayout skips onDraw by default; this turns drawing back on so the dim appears.
        setWillNotDraw(false)
        // The software layer gives the overlay its own bitmap, so CLEAR removes only the dim
        // instead of punching through to the window.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        addView(messageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun show() {
        // Without an Activity context nothing is attached and isShowing stays false, so a later
        // dismiss does nothing.
        val decor = (context as? Activity)?.window?.decorView as? ViewGroup ?: return
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        isClickable = false
        decor.addView(this)
        isShowing = true
    }

    fun dismiss() {
        if (!isShowing) return
        isShowing = false
        (parent as? ViewGroup)?.removeView(this)
        guideListener?.onDismiss(targetView)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        holes.clear()
        // Both locations are on screen, so subtracting them puts each hole in this view's
        // coordinates: a 200 x 80 target at 100, 400 on an overlay at 0, 0 becomes 100, 400, 300,
        // 480.
        val own = IntArray(2).also { getLocationOnScreen(it) }
        (listOfNotNull(targetView) + showViews).forEach { view ->
            val loc = IntArray(2).also { view.getLocationOnScreen(it) }
            val x = (loc[0] - own[0]).toFloat()
            val y = (loc[1] - own[1]).toFloat()
            holes.add(RectF(x, y, x + view.width, y + view.height))
        }
        // The target is added first, so it is the first hole whenever targetView is set; with only
        // extra views the message is centred.
        val target = holes.firstOrNull().takeIf { targetView != null }
        val msgW = messageView.measuredWidth
        val msgH = messageView.measuredHeight
        val msgLeft: Int
        val msgTop: Int
        if (gravity == Gravity.center || target == null) {
            msgLeft = (width - msgW) / 2
            msgTop = (height - msgH) / 2
        } else {
            // Centred on the target and clamped to the view: a target centre of 200 with a 300 px
            // message gives 50.
            msgLeft = (target.centerX() - msgW / 2).toInt().coerceIn(0, maxOf(0, width - msgW))
            // The message goes on the side of the target with more room.
            msgTop = if (target.top > height - target.bottom) {
                (target.top - msgH).toInt().coerceAtLeast(0)
            } else {
                // With height 1000 and a target from 400 to 480 there are 400 px above and 520
                // below, so the message starts at 480, pulled up if it would run off the bottom.
                target.bottom.toInt().coerceAtMost(maxOf(0, height - msgH))
            }
        }
        messageView.layout(msgLeft, msgTop, msgLeft + msgW, msgTop + msgH)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Children draw after onDraw, so the message stays on top of the dim.
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), dimPaint)
        holes.forEach { canvas.drawRect(it, clearPaint) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Dismisses on the press, not the release.
        if (event.action == MotionEvent.ACTION_DOWN && dismissType == DismissType.anywhere) {
            dismiss()
        }
        // The overlay takes every touch while it shows, so nothing beneath reacts.
        return true
    }

    class Builder(private val context: Context) {
        private var targetView: View? = null
        private var showViews: List<View> = emptyList()
        private var contentText: String? = null
        private var gravity: Gravity = Gravity.auto
        private var dismissType: DismissType = DismissType.anywhere
        private var guideListener: GuideListener? = null

        fun setTargetView(view: View?): Builder = apply { targetView = view }

        /**
         * Nulls are dropped, so views that may not exist can be passed directly.
         */
        fun setShowViews(vararg views: View?): Builder = apply { showViews = views.filterNotNull() }

        fun setContentText(text: String?): Builder = apply { contentText = text }

        fun setGravity(gravity: Gravity): Builder = apply { this.gravity = gravity }

        fun setDismissType(dismissType: DismissType): Builder = apply { this.dismissType = dismissType }

        fun setGuideListener(listener: GuideListener?): Builder = apply { guideListener = listener }

        fun build(): GuideView =
            GuideView(context, targetView, showViews, contentText, gravity, dismissType, guideListener)
    }
}
