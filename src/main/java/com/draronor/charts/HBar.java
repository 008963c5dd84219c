/*
 * Draws a percentage bar in two layers: a background rectangle across the whole content area, then
 * a fill rectangle whose width is the stored value's share of that area. setValue clamps and
 * stores the value, and onDraw reads it on the next draw. Every constructor calls init, so both
 * paints are set up whichever constructor the view was made with.
 */
package com.draronor.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar filled to a percentage (cloud cover, humidity, precipitation chance). Values
 * outside 0..100 are clamped; the caller invalidates after setValue.
 */
public class HBar extends View {

	private int value = 0;
	private final Paint paintBack = new Paint();
	private final Paint paintFill = new Paint();

	public HBar(Context context) {
		super(context);
		init();
	}

	public HBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paintBack.setColor(Color.rgb(190, 190, 170));
		paintBack.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.rgb(14, 224, 54));
		paintFill.setStyle(Paint.Style.FILL);
	}

	public void setValue(int value) {
		// e.g. 150 is stored as 100 and -5 as 0.
		this.value = Math.max(0, Math.min(100, value));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		canvas.drawRect(left, top, right, bottom, paintBack);
		// Float division keeps fractions: with a 200 px wide content area and a value of 30, the
		// fill ends at left + 60.
		canvas.drawRect(left, top, left + (right - left) * value / 100f, bottom, paintFill);
	}
}
