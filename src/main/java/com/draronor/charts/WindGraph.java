/*
 * Draws a 12-hour slice of an hourly series as a green line over a shaded area. It adds axes, hour
 * ticks and labels, and a red bar with the raw value at the current hour. setValues supplies the
 * series and decides whether anything is drawn. update picks the window start, the current hour
 * within it and how many trailing hours of the window have no data, then asks for a redraw. onDraw
 * reads these fields and rebuilds its two Path objects on each call; OFFSET is static, so every
 * WindGraph shares the value from the last update call.
 */
package com.draronor.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.draronor.core.R;

public class WindGraph extends ImageView {
	
	String TAG = "DRARONOR";
	
	private static final int GRAPH_POINT_WIDTH = 16;
	/**
	 * The plot height is split into four bands, and ticks go on the three inner boundaries.
	 */
	private static final int Y_HATCH_CNT = 4;
	/**
	 * Eleven gaps separate the twelve hourly points of the window.
	 */
	private static final int X_HATCH_CNT = 11;
	
	/**
	 * Dimension resources are read in pixels and truncated to int when the view is constructed.
	 */
	private final int LEFT_MARGIN = (int) getResources().getDimension(R.dimen.graph_left_margin);
	private final int RIGHT_MARGIN = (int) getResources().getDimension(R.dimen.graph_right_margin);
	private final int BOTTOM_MARGIN = (int) getResources().getDimension(R.dimen.graph_bottom_margin_twelve);
	
	public static boolean BAR = true;
	public static boolean LINE = false;
	
	private int strokeColor = Color.rgb(14, 224, 54);
	private boolean valueSet = false, visibility = true;
	/**
	 * Holds zeros until setValues runs, and valueSet stays false meanwhile, so nothing is plotted.
	 */
	private float[] values = new float[72];
	private int presentHour, startHour;
	private static int OFFSET = 0;
	private Paint paintGraph, paintLine, paintFill, paintAxes, paintNoData;
	private TextPaint textPaint;
	private TextPaint textPaintMph;
	private Path path, pathFill;
	/**
	 * Indexed by absolute hour, so onDraw reads xlabel[startHour + i] and draws only indexes below
	 * 72.
	 */
	private String[] xlabel = new String[72];
	private String[] ylabel = new String[3];
	
	public WindGraph(Context context) {
		super(context);
		init();
	}

	public WindGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();	
	}

	public WindGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	
	}
	
	/**
	 * The caller's array is kept by reference, not copied. A sum below 1, such as an all-zero
	 * series, counts as no data and makes onDraw return early.
	 */
	public void setValues(float[] vals) {
		values = vals;
		float sum = 0;
		for (float i: vals){
			sum += i;
		}
		if (sum < 1){
			valueSet = false;
		} else {
			valueSet = true;
		}
		
	}
	
	public boolean isValueSet() {
		return valueSet;
	}
	
	public String[] getXlabel() {
		return xlabel;
	}

	public void setXlabel(String[] xlabel) {
		this.xlabel = xlabel;
	}

	/**
	 * Every constructor calls this, so the paints and paths exist before the first onDraw and are
	 * reused on each draw.
	 */
	public void init() {
		paintGraph = new Paint();
		paintFill = new Paint();
		paintAxes = new Paint();
		paintLine = new Paint();
		paintNoData = new Paint();
		textPaint = new TextPaint();
		textPaintMph = new TextPaint();
		path = new Path();
		pathFill = new Path();
		
		paintAxes.setColor(Color.BLACK);
		paintAxes.setAntiAlias(true);
		paintAxes.setStrokeWidth((int)getResources().getDimension(R.dimen.graph_axes_width));
		paintAxes.setStyle(Paint.Style.STROKE);

		paintLine.setColor(Color.RED);
		paintLine.setStyle(Paint.Style.FILL_AND_STROKE);
		paintLine.setStrokeWidth((int)getResources().getDimension(R.dimen.graph_red_line_width));
		
		paintNoData.setColor(Color.RED);
		paintNoData.setAntiAlias(true);
		paintAxes.setStrokeWidth((int)getResources().getDimension(R.dimen.graph_axes_width));
		paintNoData.setStyle(Paint.Style.STROKE);

		paintGraph.setColor(strokeColor);
		paintGraph.setAntiAlias(true);
		paintGraph.setStrokeWidth((int)getResources().getDimension(R.dimen.graph_path_width));
		paintGraph.setStyle(Paint.Style.STROKE);
		
		paintFill.setColor(Color.rgb(190,190,170));
		paintFill.setAntiAlias(true);
		// setAlpha comes after setColor because setColor replaces the alpha with the 255 that
		// Color.rgb gives.
		paintFill.setAlpha(180);
		
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(getResources().getDimension(R.dimen.graph_text_size));
		textPaint.setTypeface(Typeface.DEFAULT);
	
		textPaintMph = new TextPaint();
		textPaintMph.setAntiAlias(true);
		textPaintMph.setColor(Color.WHITE);
		textPaintMph.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaintMph.setTextAlign(Paint.Align.CENTER);
		textPaintMph.setTextSize(getResources().getDimension(R.dimen.graph_text_size));
		textPaintMph.setTypeface(Typeface.DEFAULT);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	
		// Returns after the ImageView's own drawing when there is no data or the view is hidden.
		if(!valueSet || presentHour >= 12 || visibility == false)
			return;
		
		float maxY = getMax();
		
		int x, y;
		// A height of 300 with a bottom margin of 40 gives a 260-pixel plot, y_hatch 65 and
		// graphheight 156. With 350 pixels between the side margins, x_hatch is 350 / 11 = 31.8,
		// rounded to 32.
		int y_hatch = (getHeight() - BOTTOM_MARGIN) / Y_HATCH_CNT;	
		float graphheight = .6f*(getHeight() - BOTTOM_MARGIN );
		float _x_hatch = ((float)(getWidth() - LEFT_MARGIN - RIGHT_MARGIN))/(float) X_HATCH_CNT; 
		int x_hatch = Math.round(_x_hatch);
		
		for (int j = 0; j < 3; j++){
			// For maxY 20 this gives ylabel {"13", "9", "4"}: 0.9 × 0.75 × 20 = 13.5, 0.9 × 0.5 ×
			// 20 = 9 and 0.9 × 0.25 × 20 = 4.5, each truncated by the int cast.
			ylabel[2-j] = "" + (int)(.9f*(float)(j+1)*.25f*maxY);
		}
	
		
		// Canvas y grows downward, so a value is drawn value / maxY of graphheight above the
		// baseline at getHeight() - BOTTOM_MARGIN.
		path.moveTo(LEFT_MARGIN, (getHeight() - BOTTOM_MARGIN) - ((values[startHour + 0] / maxY) * graphheight));
		// Only the first 12 - OFFSET hours are joined, so the line stops at the last hour with
		// data. With OFFSET 0 this reads values[startHour] through values[startHour + 11].
		for (int i = 1; i < (12 - OFFSET); i++) {
			x = (i + 0) * x_hatch + LEFT_MARGIN;
			float ratY = values[startHour + i] / maxY;
			float y2 = graphheight * ratY;
			path.lineTo(x, (getHeight() - BOTTOM_MARGIN) - y2);
		}
	
		// Draw path.
		canvas.drawPath(path, paintGraph);
		
		// Draw shaded area	
		pathFill.moveTo( LEFT_MARGIN, getHeight() - BOTTOM_MARGIN);
		pathFill.lineTo( LEFT_MARGIN , ((getHeight() - BOTTOM_MARGIN)) - ((values[startHour + 0] / maxY) * graphheight));

		// At each hour the fill path rises to the curve, drops to the baseline and returns, so the
		// filled region is the area under the line.
		for (int i = 1; i < (12 - OFFSET); i++) {
			x = i * x_hatch + LEFT_MARGIN;
			y = getHeight() - BOTTOM_MARGIN;
			float ratY = values[startHour + i] / maxY;
			float y2 = graphheight * ratY;
			pathFill.lineTo(x, (getHeight() - BOTTOM_MARGIN) - y2);
			pathFill.lineTo(x, y);
			pathFill.lineTo(x, (getHeight() - BOTTOM_MARGIN) - y2);
		}
		// The fill closes on the baseline under hour 11 - OFFSET, the last plotted point.
		pathFill.lineTo(((X_HATCH_CNT - OFFSET) * x_hatch + LEFT_MARGIN), (getHeight() - BOTTOM_MARGIN));
		
		// Fill the entire path
		if (OFFSET < 12)
			canvas.drawPath(pathFill, paintFill);
		// Draw axes
		canvas.drawLine(LEFT_MARGIN, getHeight() - BOTTOM_MARGIN,getWidth() - RIGHT_MARGIN,getHeight() - BOTTOM_MARGIN, paintAxes);
		canvas.drawLine(LEFT_MARGIN,getHeight() - BOTTOM_MARGIN,LEFT_MARGIN,0, paintAxes); 
		// With OFFSET 3 the red stretch of baseline runs from 8 × x_hatch to 11 × x_hatch.
		// Math.min keeps its start at or right of the left margin when OFFSET exceeds 11.
		if(OFFSET > 0){
			// Mark the hours without forecast data
			canvas.drawLine(LEFT_MARGIN + (X_HATCH_CNT - Math.min(OFFSET, X_HATCH_CNT)) * x_hatch, getHeight() - BOTTOM_MARGIN, LEFT_MARGIN + X_HATCH_CNT * x_hatch , getHeight() - BOTTOM_MARGIN, paintNoData);
		}
	
		// Each tick is 16 pixels wide, centred on the vertical axis.
		for (int i = 1; i < Y_HATCH_CNT; i++) {
			x = LEFT_MARGIN - 8;
			int x2 = LEFT_MARGIN + 8;
			y = i * y_hatch;
			canvas.drawLine(x, y, x2, y, paintAxes);
		}
		
		// Twelve ticks, one per hour, each labelled one text height below the baseline.
		for (int i = 0; i < X_HATCH_CNT + 1; i++) {
			x = i * x_hatch + LEFT_MARGIN;
			y = getHeight() - BOTTOM_MARGIN;
			int y2 = y - 8;
			canvas.drawLine(x, y, x, y2, paintAxes);
			if ((startHour + i) < (72))
				canvas.drawText(xlabel[startHour + i], x , y + textPaint.getTextSize(), textPaint);
		}
		
		if (presentHour < (12- OFFSET)) {
			int x1 = LEFT_MARGIN + presentHour*x_hatch;
			// The red bar rises from the baseline to the curve at the current hour. The raw value
			// is written above 90% of that height, raised by one more text height.
			canvas.drawLine(x1, getHeight()-BOTTOM_MARGIN, x1, (getHeight()-BOTTOM_MARGIN) - values[startHour+presentHour]*graphheight/maxY, paintLine);
			canvas.drawText("" + values[startHour + presentHour], x1, (getHeight() - BOTTOM_MARGIN) - .9f*graphheight*values[startHour + presentHour]/maxY - textPaintMph.getTextSize(), textPaintMph);
		}
		
		// Reset path
		path.reset();
		// The paths are fields, so both are cleared here, or the next onDraw would append to the
		// old segments.
		pathFill.reset();
	}
	
	/**
	 * Scans the whole array, not only the window, so every window of one series shares a vertical
	 * scale. Dividing by 1.2 puts the peak at 0.6 × 1.2 = 72% of the plot height.
	 */
	private float getMax() {
		float largest = Float.MIN_VALUE;
		for (int i = 0; i < values.length; i++)
			if (values[i] > largest)
				largest = values[i];
		return (largest/1.2f);
	}
	
	public void setInvisible(){
		visibility = false;
		invalidate();
	}
	
	public void setVisible(){
		visibility = true;
		invalidate();
	}
	
	/**
	 * The offset argument shortens the series, giving numHours = values.length - offset. OFFSET
	 * becomes 0 if the window fits, 12 if it starts past the data, else the overlap. For 72
	 * values, offset 0 and start 66, OFFSET = 66 + 12 - 72 = 6, so onDraw joins hours 66 to 71.
	 */
	public void update(int hour, int start, int offset) {
		presentHour = hour%12;
		startHour = start;
		OFFSET = offset;
		int numHours = values.length - OFFSET;
		
		if(startHour + 12 < numHours) OFFSET = 0;
		else if (startHour >= numHours) OFFSET = 12;
		else OFFSET = startHour + 12 - numHours;
			
		invalidate();
	}
}
