/*
 * Draws a twelve-hour window of an hourly integer series as bars, over the ImageView's own
 * content. setValues and setXlabel store the arrays, and update picks the window start, the
 * present hour and how many trailing hours lack data, then calls invalidate. onDraw reads that
 * shared state, scaling each bar against the series maximum divided by 1.2. Nothing is drawn until
 * a series summing to at least 1 has been set.
 */
package com.draronor.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.draronor.core.R;

/**
 * Bar graph of a twelve-hour window of a 72-hour series of percentages (the precipitation chance), with the same
 * window, axes and present-hour marker as the line graphs: one bar per hour, the present hour in
 * red with its value above it.
 */
public class BarChart extends ImageView {

	/**
	 * 4 gives three tick marks at quarter heights; 11 intervals give 12 x positions, one per hour.
	 */
	private static final int Y_HATCH_CNT = 4;
	private static final int X_HATCH_CNT = 11;

	/**
	 * The margins are read from dimension resources at construction, in pixels.
	 */
	private final int LEFT_MARGIN = (int) getResources().getDimension(R.dimen.graph_left_margin);
	private final int RIGHT_MARGIN = (int) getResources().getDimension(R.dimen.graph_right_margin);
	private final int BOTTOM_MARGIN = (int) getResources().getDimension(R.dimen.graph_bottom_margin_twelve);

	private boolean valueSet = false;
	/**
	 * The default 72-slot arrays are used until setValues or setXlabel replaces them.
	 */
	private int[] values = new int[72];
	private String[] xlabel = new String[72];
	private int presentHour, startHour;
	/**
	 * Hours at the end of the window that have no data.
	 */
	private int offset = 0;
	private Paint paintBar, paintPresent, paintAxes, paintNoData;
	private TextPaint textPaint;

	public BarChart(Context context) {
		super(context);
		init();
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * An array summing to less than 1 counts as no data and nothing is drawn. The array is stored
	 * by reference.
	 */
	public void setValues(int[] vals) {
		values = vals;
		int sum = 0;
		for (int v : vals) {
			sum += v;
		}
		valueSet = sum >= 1;
	}

	public void setXlabel(String[] xlabel) {
		this.xlabel = xlabel;
	}

	private void init() {
		float stroke = getResources().getDimension(R.dimen.graph_axes_width);

		paintAxes = new Paint();
		paintAxes.setColor(Color.BLACK);
		paintAxes.setAntiAlias(true);
		paintAxes.setStrokeWidth(stroke);
		paintAxes.setStyle(Paint.Style.STROKE);

		paintNoData = new Paint();
		paintNoData.setColor(Color.RED);
		paintNoData.setAntiAlias(true);
		paintNoData.setStrokeWidth(stroke);
		paintNoData.setStyle(Paint.Style.STROKE);

		paintBar = new Paint();
		paintBar.setColor(Color.rgb(14, 224, 54));
		paintBar.setAntiAlias(true);
		paintBar.setStyle(Paint.Style.FILL);

		paintPresent = new Paint();
		paintPresent.setColor(Color.RED);
		paintPresent.setAntiAlias(true);
		paintPresent.setStyle(Paint.Style.FILL);

		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(getResources().getDimension(R.dimen.graph_text_size));
		textPaint.setTypeface(Typeface.DEFAULT);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!valueSet || presentHour >= 12)
			return;

		float maxY = getMax();
		int base = getHeight() - BOTTOM_MARGIN;
		// The bars use up to 60% of the height above the baseline; dividing the max by 1.2 lets
		// the peak reach 72%. For example, max 50 gives maxY 41.67, so a value of 50 is 0.72 ×
		// base tall.
		float graphheight = .6f * base;
		// For example, a width of 1000 with margins of 100 and 50 gives 850 / 11 = 77.3, rounded
		// to 77 px per hour.
		int x_hatch = Math.round(((float) (getWidth() - LEFT_MARGIN - RIGHT_MARGIN)) / (float) X_HATCH_CNT);
		// Each bar spans two thirds of an hour step, centred on its tick.
		float halfBar = x_hatch / 3f;

		// Bars for the hours that have data
		for (int i = 0; i < (12 - offset) && startHour + i < values.length; i++) {
			int x = i * x_hatch + LEFT_MARGIN;
			float top = base - values[startHour + i] / maxY * graphheight;
			canvas.drawRect(x - halfBar, top, x + halfBar, base, i == presentHour ? paintPresent : paintBar);
		}

		// Axes
		canvas.drawLine(LEFT_MARGIN, base, getWidth() - RIGHT_MARGIN, base, paintAxes);
		canvas.drawLine(LEFT_MARGIN, base, LEFT_MARGIN, 0, paintAxes);
		if (offset > 0 && offset < 12) {
			// Mark the hours without forecast data
			canvas.drawLine(LEFT_MARGIN + (X_HATCH_CNT - offset) * x_hatch, base, LEFT_MARGIN + X_HATCH_CNT * x_hatch, base, paintNoData);
		}
		// Ticks sit at base/4, base/2 and 3·base/4, measured down from the top.
		int y_hatch = base / Y_HATCH_CNT;
		for (int i = 1; i < Y_HATCH_CNT; i++) {
			canvas.drawLine(LEFT_MARGIN - 8, i * y_hatch, LEFT_MARGIN + 8, i * y_hatch, paintAxes);
		}
		for (int i = 0; i < X_HATCH_CNT + 1; i++) {
			int x = i * x_hatch + LEFT_MARGIN;
			canvas.drawLine(x, base, x, base - 8, paintAxes);
			// Each of the 12 ticks gets the label at startHour + i, unless that index is past the
			// array or the label is null.
			if (startHour + i < xlabel.length && xlabel[startHour + i] != null)
				canvas.drawText(xlabel[startHour + i], x, base + textPaint.getTextSize(), textPaint);
		}

		// Value of the present hour above its bar
		if (presentHour < (12 - offset) && startHour + presentHour < values.length) {
			int value = values[startHour + presentHour];
			int x = LEFT_MARGIN + presentHour * x_hatch;
			// The text baseline sits one text size above the top of the present bar.
			canvas.drawText("" + value, x, base - value / maxY * graphheight - textPaint.getTextSize(), textPaint);
		}
	}

	/**
	 * The peak over the whole series, divided by 1.2 as in the line graphs.
	 */
	private float getMax() {
		float largest = Float.MIN_VALUE;
		for (int v : values)
			if (v > largest)
				largest = v;
		return largest / 1.2f;
	}

	/**
	 * Shows the window of twelve hours from start, with hour (0..11) as the present hour. offset
	 * becomes the number of hours at the end of the window past the data, e.g. 72 values, offset 0,
	 * start 66 give 6.
	 */
	public void update(int hour, int start, int offset) {
		// The hour is reduced modulo 12, so the presentHour >= 12 check in onDraw never fires
		// after update.
		presentHour = hour % 12;
		startHour = start;
		// The parameter offset shortens the series; the field gets the count of window hours past
		// its end. For example, 72 values, offset 2 and start 60 give numHours 70, and since 72 ≥
		// 70 the field becomes 2; start 50 gives 0 and start 72 gives 12.
		int numHours = values.length - offset;
		if (startHour + 12 < numHours) this.offset = 0;
		else if (startHour >= numHours) this.offset = 12;
		else this.offset = startHour + 12 - numHours;
		invalidate();
	}
}
