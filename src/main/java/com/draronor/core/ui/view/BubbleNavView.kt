/*
 * Draws a row of evenly spaced page-indicator bubbles and a highlighted bubble that slides between
 * them. mPosition picks the highlighted slot, and offset adds a fractional shift toward the next
 * slot, redrawing on each change. The last slot uses its own bitmap. The animation and touch
 * callbacks do nothing, and touches are not consumed.
 */
package com.draronor.core.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation

import com.draronor.core.R

import kotlin.math.max

class BubbleNavView : View, Animation.AnimationListener, View.OnTouchListener {

	private lateinit var bubbleInactive : Bitmap
	private lateinit var bubbleActive : Bitmap
	private lateinit var bubbleLast : Bitmap
	var mPosition: Int = 0
	/**
	 * This is a fraction of one slot's spacing added to the highlight's position; e.g. position 0
	 * with offset 0.5 puts the highlight halfway to slot 1.
	 */
	var offset: Float = 0f
		set(value) {
			field = value
			invalidate()
		}
	var mNumBubbles: Int = 3

	constructor(context: Context) : super(context) {
		bubbleInactive = BitmapFactory.decodeResource(resources, R.drawable.bubble_off)
		bubbleActive = BitmapFactory.decodeResource(resources, R.drawable.bubble_on)
		bubbleLast = BitmapFactory.decodeResource(resources, R.drawable.bubble_last)
	}

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		bubbleInactive = BitmapFactory.decodeResource(
			resources,
			R.drawable.bubble_off)
		bubbleActive = BitmapFactory.decodeResource(resources, R.drawable.bubble_on)
		bubbleLast = BitmapFactory.decodeResource(resources, R.drawable.bubble_last)

		setOnTouchListener(this)
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		val inactiveWidth = bubbleInactive.width
		val width = width
		// Each bubble gets an equal slot and is centred in it; width 300 with 3 bubbles gives
		// centres at 50, 150 and 250.
		val spacing = width / mNumBubbles
		val offset = spacing / 2

		for (i in 0 until mNumBubbles) {
			canvas.drawBitmap(bubbleInactive,
				(spacing * i + offset - inactiveWidth / 2).toFloat(),
				0f,
				null)
		}
		// The last slot shows its own bitmap, but it is still centred using bubbleActive's width.
		val curBmp = if (mPosition == mNumBubbles - 1) bubbleLast else bubbleActive
		canvas.drawBitmap(
			curBmp,
			offset + spacing * mPosition.toFloat() + spacing * this@BubbleNavView.offset - bubbleActive.width / 2,
			0f,
			null)
	}

	/**
	 * Height fits the taller of the two bitmaps plus padding; width comes only from padding and
	 * the suggested minimum.
	 */
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		val spec1 = resolveSize(paddingLeft + paddingRight + suggestedMinimumWidth, widthMeasureSpec)
		val spec2 = resolveSize(
			paddingTop + paddingBottom + max(bubbleInactive.height, bubbleActive.height), heightMeasureSpec)

		setMeasuredDimension(spec1, spec2)
	}

	override fun onAnimationStart(animation: Animation) {}

	override fun onAnimationEnd(animation: Animation) {}

	override fun onAnimationRepeat(animation: Animation) {}

	override fun onTouch(vi: View, ev: MotionEvent): Boolean {
		// Returning false leaves the event to the view's normal handling.
		return false
	}
}
