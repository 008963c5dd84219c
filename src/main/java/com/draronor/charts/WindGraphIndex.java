/*
 * Draws the whole hourly series, up to 72 hours, as a line with one 12-hour window shaded, and
 * lets the user drag that window along the graph. Dragging moves SEGMENT_START and redraws, and
 * lifting the finger passes SEGMENT_START to the host activity's flip2graph. update sets the
 * window start and the count of trailing hours without data from outside. setValues resizes the
 * hour counts to the series length. Day-name labels for the 12-hour ticks are worked out once,
 * from the current time, when the view is built.
 */
package com.draronor.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.draronor.core.R;
import com.draronor.core.mvvm.mapping.ui.MappingActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WindGraphIndex extends ImageView {
	
	String TAG = "DRARONOR";
	
	private int LEFT_OFFSET = (int) getResources().getDimension(R.dimen.graph_right_margin);
	private final int RIGHT_OFFSET = (int) getResources().getDimension(R.dimen.graph_right_margin);
	private final int BOTTOM_GAP = (int) getResources().getDimension(R.dimen.graph_bottom_margin);
	private static final int GRAPH_POINT_WIDTH = 16;
	/**
	 * Hours plotted, at most 72. setValues recomputes it together with X_HATCH_CNT and
	 * GRAPH_SEGMENTS, which are derived from it.
	 */
	private int MAXIMUM_HOURS = 72;
	private static final int SEGMENT_WIDTH = 12;
	/**
	 * visibility is static, so setInvisible() on one instance changes every WindGraphIndex.
	 */
	private int GRAPH_SEGMENTS = MAXIMUM_HOURS/SEGMENT_WIDTH;
	/**
	 * Static, so all instances share it, and init sets it to a tenth of the view width.
	 */
	private static int BORDER_GAP = 0;
	private static int Y_HATCH_CNT = 4;
	private int X_HATCH_CNT = MAXIMUM_HOURS - 1;
	private static final int GRAPH_LINE_WIDTH = 5;
	
	private static boolean visibility = true;
	/**
	 * Count of trailing hours, out of 72, that have no data. update sets it, and onDraw and the
	 * touch handler read it.
	 */
	private int OFFSET = 0;
	public static boolean BAR = true;
	public static boolean LINE = false;
	
	private int strokeColor = Color.rgb(14, 224, 54);
	private boolean valueSet = false;
	private float[] values = new float[72];
	private Paint paintGraph, paintFill, paintAxes, paintNoData,paintLine;
	private TextPaint textPaint;
	private Path path, pathFill;
	/**
	 * First hour of the shaded 12-hour window.
	 */
	private int SEGMENT_START = 0;
	/**
	 * Hour labels for the 12-hour ticks. Seven entries cover GRAPH_SEGMENTS + 1 ticks, since
	 * GRAPH_SEGMENTS is at most 72 / 12 = 6.
	 */
	private String[] xLabel = {"Now","12","24","36","48","60", "72"};
	/**
	 * Day names under the ticks, filled in by init.
	 */
	private String[] xLabelDate = {"","","","","","",""};
	
	public WindGraphIndex(Context context) {
		super(context);
		init();
	}

	public WindGraphIndex(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();	
	}

	public WindGraphIndex(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	
	}
	
	public void setValues(float[] vals) {
		values = vals;
		float sum = 0;
		for (float i: vals) {
			sum += i;
		}
		if (sum < 1) {
			valueSet = false;
		} else {
			valueSet = true;
		}
		// For 48 values this gives MAXIMUM_HOURS 48, X_HATCH_CNT 47 and GRAPH_SEGMENTS 4. Longer
		// arrays are plotted only up to hour 72.
		MAXIMUM_HOURS = (vals.length > 72 ? 72 : vals.length);
		X_HATCH_CNT = MAXIMUM_HOURS - 1;
		GRAPH_SEGMENTS = (MAXIMUM_HOURS/SEGMENT_WIDTH);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Returning true even when the event is ignored keeps the gesture with this view, so later
		// moves and the release still arrive here.
		if(!valueSet || visibility == false)
			return true;
		
		// imageW is the plot width scaled by the image matrix, and the drag handler divides the
		// raw touch x by it.
		Matrix matrix = getImageMatrix();
		float[] values = new float[9];
		float imageW = 0;
		if(matrix!=null){
				
			matrix.getValues(values);
			float translateX = values[Matrix.MTRANS_X];
			float translateY = values[Matrix.MTRANS_Y];
			float scaleX = values[Matrix.MSCALE_X];
			float scaleY = values[Matrix.MSCALE_Y];
			
			//actual image size
			imageW = scaleX*(getWidth()-BORDER_GAP*2-LEFT_OFFSET-RIGHT_OFFSET);
			float imageH = getHeight()*scaleY;
			
		}
		// The context must be a MappingActivity, and any other context makes this cast throw
		// ClassCastException.
		MappingActivity host = (MappingActivity) getContext();
		
		switch(event.getAction()){
			case MotionEvent.ACTION_UP:
				// The window start is sent to the host only while it lies before the first hour
				// without data, 72 - OFFSET.
				if(SEGMENT_START<72-OFFSET){
					host.flip2graph(SEGMENT_START);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Screen x maps to an hour, and the window starts 12 hours before it. Example: a
				// touch at half of imageW gives 36 - 12 = 24. The start is clamped to 0 and, with
				// full data, to the last start where all 12 hours fit in the values given.
				float point_x = event.getRawX() / imageW;
				SEGMENT_START = (int) (72*point_x) - 12;
				if(SEGMENT_START<0) SEGMENT_START = 0;
				if(OFFSET==0&&SEGMENT_START>MAXIMUM_HOURS-SEGMENT_WIDTH) SEGMENT_START = MAXIMUM_HOURS-SEGMENT_WIDTH;
				// Redraws only while the start is at or before that first hour without data.
				if(SEGMENT_START<=72-OFFSET) invalidate();
				break;
		}
		return true;
	}
	
	public boolean isValueSet() {
		return valueSet;
	}
	
	public void init() {
		paintGraph = new Paint();
		paintFill = new Paint();
		paintAxes = new Paint();
		paintLine = new Paint();
		paintNoData = new Paint();
		textPaint = new TextPaint();
		path = new Path();
		pathFill = new Path();
		
		paintAxes.setColor(Color.BLACK);
		paintAxes.setAntiAlias(true);
		paintAxes.setStrokeWidth((int)getResources().getDimension(R.dimen.graph_axes_width));
		paintAxes.setStyle(Paint.Style.STROKE);

		paintLine.setColor(Color.RED);
		paintLine.setStyle(Paint.Style.FILL_AND_STROKE);
		paintLine.setStrokeWidth((int)getResources().getDimension(R.dimen.graph_red_line_width));
		
		paintGraph.setColor(strokeColor);
		paintGraph.setAntiAlias(true);
		paintGraph.setStrokeWidth((int)getResources().getDimension(R.dimen.graph_path_width));
		paintGraph.setStyle(Paint.Style.STROKE);
		
		paintFill.setColor(Color.rgb(190,190,170));
		paintFill.setAntiAlias(true);
		paintFill.setAlpha(180);
		
		paintNoData.setColor(Color.RED);
		paintNoData.setAntiAlias(true);
		paintNoData.setStrokeWidth((int)getResources().getDimension(R.dimen.graph_axes_width));
		paintNoData.setStyle(Paint.Style.STROKE);
		
		
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(getResources().getDimension(R.dimen.graph_text_size));
		textPaint.setTypeface(Typeface.DEFAULT);
		
		// init runs from the constructors, before layout, when getWidth() is still 0.
		BORDER_GAP = (int) (getWidth()*0.1);
		Calendar c = Calendar.getInstance();
		final SimpleDateFormat df = new SimpleDateFormat("EEE");
		xLabelDate[0] = df.format(c.getTime());
		// Each tick is 12 hours after the previous one, and it gets a day name only when its day
		// differs from the label before it. Starting on a Monday at 08:00, the labels are Mon,
		// blank, Tue, blank, Wed, blank, Thu.
		for(int i = 1; i<7; i++){
			c.add(Calendar.HOUR_OF_DAY, 12);
			String day = df.format(c.getTime());
			if(day.equalsIgnoreCase(xLabelDate[i-1])) xLabelDate[i] = "";
			else xLabelDate[i] = day;
		}
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// super.onDraw is not called, so this view does not draw the ImageView's own drawable.
		if(!valueSet ||  visibility == false) return;
		
		// The peak plots at 1.2 × graphheight, which is 0.7 × 1.2 = 84% of the plot height.
		float maxY = getMax();

		int y_hatch = (getHeight() - BOTTOM_GAP) / Y_HATCH_CNT;	
		float graphheight = .7f*(getHeight() - BOTTOM_GAP);
		// With 700 pixels between the gaps and offsets and 72 values, x_hatch is 700 / 71 = 9.86,
		// rounded to 10. Hour 71 then lands 710 pixels from the start.
		float _x_hatch = (float) (getWidth() - BORDER_GAP - LEFT_OFFSET - RIGHT_OFFSET - BORDER_GAP) / X_HATCH_CNT;
		int x_hatch = Math.round(_x_hatch);
	
		// The trend line covers hours 0 to X_HATCH_CNT - OFFSET, stopping at the last hour with
		// data.
		path.moveTo(BORDER_GAP + LEFT_OFFSET, (getHeight() - BOTTOM_GAP) - ((values[0] / maxY) * graphheight));	
			
		//trendline
		for (int i = 1; i < X_HATCH_CNT + 1 - OFFSET; i++) {
			int x = i * x_hatch + BORDER_GAP + LEFT_OFFSET;
			float ratY = values[i] / maxY;
			float y2 = graphheight * ratY;
			path.lineTo(x, (getHeight() - BOTTOM_GAP) - y2);
		}
	
		canvas.drawPath(path, paintGraph);

		// The shaded window starts on the baseline under SEGMENT_START and rises to that hour's
		// value.
		pathFill.moveTo((0+SEGMENT_START) * x_hatch + BORDER_GAP + LEFT_OFFSET, getHeight() - BOTTOM_GAP);
		pathFill.lineTo((0+SEGMENT_START) * x_hatch + BORDER_GAP + LEFT_OFFSET , ((getHeight() - BOTTOM_GAP)) - ((values[0+SEGMENT_START] / maxY) * graphheight));
		
		//Shading
		int fillWidth = SEGMENT_WIDTH;
		// The window is cut short where it would run into hours without data. With OFFSET 6 and
		// SEGMENT_START 60, 60 + 12 + 6 = 78 exceeds 72, so fillWidth = 72 - 6 - 60 = 6.
		if((SEGMENT_START+SEGMENT_WIDTH)+OFFSET>72) fillWidth = 72 - OFFSET-SEGMENT_START;
		if(fillWidth>SEGMENT_WIDTH) fillWidth = SEGMENT_WIDTH;
		for (int i = 0; i < fillWidth ; i++) {
			int x = (i+SEGMENT_START) * x_hatch + BORDER_GAP + LEFT_OFFSET;
			int y = getHeight() - BORDER_GAP + LEFT_OFFSET;
			float ratY = values[i+SEGMENT_START] / maxY;
			float y2 = graphheight * ratY;
			pathFill.lineTo(x, (getHeight() - BOTTOM_GAP) - y2);
			pathFill.lineTo(x, y);
			pathFill.lineTo(x, (getHeight() - BOTTOM_GAP) - y2);
		}
		// With full data, a window before the last one extends to hour SEGMENT_START + 12 before
		// dropping to the baseline. The last window, such as start 60 of 72 values, drops under
		// hour 71 instead.
		if(OFFSET==0){
		if(SEGMENT_START<MAXIMUM_HOURS-SEGMENT_WIDTH){
			float y2 = graphheight*(values[SEGMENT_START+SEGMENT_WIDTH]/maxY);
			pathFill.lineTo((SEGMENT_START+SEGMENT_WIDTH)*x_hatch+BORDER_GAP+LEFT_OFFSET,(getHeight()-BOTTOM_GAP)-y2);
			pathFill.lineTo(((SEGMENT_START+SEGMENT_WIDTH)*x_hatch)+BORDER_GAP + LEFT_OFFSET, (getHeight() - BOTTOM_GAP));
		}
		else pathFill.lineTo(((SEGMENT_START+SEGMENT_WIDTH-1)*x_hatch)+BORDER_GAP + LEFT_OFFSET, (getHeight() - BOTTOM_GAP));
		}
		else{
			// With hours missing, the fill closes under SEGMENT_START + fillWidth - 1, the last
			// shaded hour.
			float y3 = graphheight*(values[SEGMENT_START+fillWidth]/maxY);
			pathFill.lineTo((SEGMENT_START+fillWidth-1)*x_hatch+BORDER_GAP+LEFT_OFFSET,(getHeight()-BOTTOM_GAP)-y3);
			pathFill.lineTo(((SEGMENT_START+fillWidth-1)*x_hatch)+BORDER_GAP + LEFT_OFFSET, (getHeight() - BOTTOM_GAP));
		}
		canvas.drawPath(pathFill, paintFill);
		// Draw axes
		canvas.drawLine(BORDER_GAP + LEFT_OFFSET, getHeight() - BOTTOM_GAP, getWidth()-BORDER_GAP-RIGHT_OFFSET+x_hatch*2, getHeight() - BOTTOM_GAP, paintAxes);
		//Vertical axis
		canvas.drawLine(BORDER_GAP + LEFT_OFFSET, getHeight() - BOTTOM_GAP, BORDER_GAP + LEFT_OFFSET,0, paintAxes); 

		// The red stretch starts X_HATCH_CNT - OFFSET hatches from the left offset and runs to one
		// hatch past the right inset.
		if((OFFSET > 0)&&(OFFSET <=72)){
			// Mark the hours without forecast data
			canvas.drawLine(LEFT_OFFSET+(X_HATCH_CNT-OFFSET) * x_hatch, getHeight() - BOTTOM_GAP, getWidth()-BORDER_GAP-RIGHT_OFFSET+x_hatch , getHeight() - BOTTOM_GAP, paintNoData);
		}
		//Ticks on the vertical axis
		for (int i = 0; i < Y_HATCH_CNT; i++) {
			// Four ticks, each 16 pixels wide, at 0, 1, 2 and 3 times y_hatch, so the first sits
			// at the top edge.
			int x = BORDER_GAP + LEFT_OFFSET - 8;
			int x2 = BORDER_GAP + LEFT_OFFSET + 8;
			int y = i * y_hatch;
			canvas.drawLine(x, y, x2, y, paintAxes);
		}
		
		// Places a tick every 12 hours. Each one before the last gets a tick mark, an hour label
		// and a day label, while the last gets only its hour label, moved one hatch left. With 72
		// values, "72" sits at 71 × x_hatch, the position of the final data point.
		for (int i = 0; i <= GRAPH_SEGMENTS ; i++) {
			int x = i * SEGMENT_WIDTH * x_hatch + BORDER_GAP + LEFT_OFFSET;
			int y = getHeight() - BOTTOM_GAP;
			int y2 = y - GRAPH_POINT_WIDTH;;
			if(i<GRAPH_SEGMENTS){
				canvas.drawLine(x, y, x, y2, paintAxes);
				canvas.drawText(xLabel[i], x, y + textPaint.getTextSize(), textPaint);
				canvas.drawText(xLabelDate[i], x, y + 2*textPaint.getTextSize(), textPaint);
			}else{
				canvas.drawText(xLabel[i], x-x_hatch, y + textPaint.getTextSize(), textPaint);
			}
		}
		// Reset path
		path.reset();
		// Both paths are fields, so they are cleared for the next draw.
		pathFill.reset();
	}
	
	/**
	 * Uses the same scale as WindGraph.getMax, over the whole array.
	 */
	private float getMax() {
		float largest = Float.MIN_VALUE;
		for (int i = 0; i < values.length; i++)
			if (values[i] > largest)
				largest = values[i];
		return (largest/1.2f);
	}
	
	/**
	 * Returns the smallest value in the array, or Float.MAX_VALUE for an empty one.
	 */
	private float getMin() {
		float smallest = Float.MAX_VALUE;
		for (int i = 0; i < values.length; i++)
			if (values[i] < smallest)
				smallest = values[i];
		return smallest;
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
	 * Unlike WindGraph.update, this stores the offset and window start as given, with no clamping,
	 * before the redraw.
	 */
	public void update(int mState, int hourStart, int offset) {
		OFFSET = offset;
		SEGMENT_START = hourStart;
		invalidate();
	}
	 
}
