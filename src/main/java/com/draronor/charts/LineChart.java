/*
 * Adds no behaviour of its own: each constructor passes its arguments straight to WindGraph, which
 * does all measuring and drawing.
 */
package com.draronor.charts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The weather charts' line graph: a twelve-hour window of a 72-hour series, drawn as WindGraph
 * draws the wind speed.
 */
public class LineChart extends WindGraph {

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
