/*
 * Draws up to 72 values as a line graph with a shaded 12-point window, tick labels every 12 points
 * and weekday names beneath them, and lets the user drag that window. setValues stores the series
 * and recomputes the point and tick counts that onDraw reads, while init, run from every
 * constructor, builds the paints and weekday labels. Dragging and external update calls both set
 * SEGMENT_START (and update also OFFSET) before a redraw, and lifting the finger hands the window
 * start to the hosting MappingActivity. Nothing is drawn or handled until a series summing to at
 * least 1 is set and the shared visibility flag is on.
 */
package com.draronor.utils;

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

public class WindGraphIndex extends ImageView{
	
	String TAG = "DRARONOR";
	
	private TextPaint textPaint;
    private Paint paintGraph;
    private Paint paintFill;
    private Paint paintAxes;
    private Paint paintLine;
    private Paint paintNoData;    
    private Path path;
    private Path pathFill;
    private int LEFT_OFFSET =  (int) getResources().getDimension(R.dimen.graph_right_margin);
    private final int RIGHT_OFFSET =  (int) getResources().getDimension(R.dimen.graph_right_margin);
    private final int BOTTOM_GAP =  (int) getResources().getDimension(R.dimen.graph_bottom_margin);
    private int strokeColor = Color.rgb(14, 224, 54);
    private static final int GRAPH_POINT_WIDTH = 16;
    private static final int SEGMENT_WIDTH = 12; // Points or Labels
    private static final int GRAPH_LINE_WIDTH = 5;
    /**
     * These three start out sized for a full 72-point series and are recomputed by setValues;
     * X_HATCH_CNT counts gaps between points, so 72 points give 71 gaps, and GRAPH_SEGMENTS gives
     * 72 / 12 = 6 labelled ticks.
     */
    private int MAXIMUM_HOURS = 72;
    private int GRAPH_SEGMENTS = MAXIMUM_HOURS/SEGMENT_WIDTH;
    private static int BORDER_GAP = 0;
    private static int Y_HATCH_CNT = 4;
    private int X_HATCH_CNT = MAXIMUM_HOURS - 1 ;
    /**
     * Static, so setVisible and setInvisible on any instance switch drawing and touch handling for
     * every instance at once.
     */
    private static boolean visibility = true;
    /**
     * Number of trailing points treated as having no data; only update sets it, and onDraw then
     * stops the line that many points early and marks the rest of the baseline in red.
     */
    private int OFFSET = 0;
    
    public static boolean BAR = true;
    public static boolean LINE = false;   
    
    /**
     * Index of the first point in the shaded 12-point window, set by dragging or by update.
     */
    private int SEGMENT_START = 0;
    
    /**
     * Stays false until setValues gets a series summing to at least 1; while false, onDraw and
     * onTouchEvent return at once.
     */
    private boolean valueSet = false; 
    
    /**
     * Starts as 72 zeros and is replaced by the caller's array itself in setValues, so later
     * changes to that array show on the next draw.
     */
    private float[] values = new float[72];
	private String[] xLabel = {"Now", "12", "24", "36", "48", "60", "72"};
	private String[] xLabelDate = {"", "", "", "", "", "", ""};
    
    public WindGraphIndex(Context context){
		super(context);
		 init(); 
	}
	
	public WindGraphIndex(Context context, AttributeSet set){
		super(context, set);
		 init(); 
	}
	
    public WindGraphIndex(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    /**
     * Keeps the caller's array, flags whether it holds enough to draw, and caps the counted points
     * at 72 so the fixed 72-point math in onDraw and onTouchEvent stays in range.
     */
    public void setValues(float[] input){
        values = input;
        
        float tempMax = 0;
        
        for(float f: input){
        	tempMax += f;
        }
        if(tempMax<1) valueSet = false; else valueSet = true; 
        
        // For example, 48 values give MAXIMUM_HOURS 48, X_HATCH_CNT 47 and GRAPH_SEGMENTS 4, while
        // 100 values are cut to 72.
        MAXIMUM_HOURS = input.length<=72?input.length:72;
        X_HATCH_CNT = MAXIMUM_HOURS - 1 ;
        GRAPH_SEGMENTS = MAXIMUM_HOURS/SEGMENT_WIDTH;
    }
	
	 @Override
	 public boolean onTouchEvent(MotionEvent event){
		 	if(!valueSet) return true;
		   	if(!visibility) return true;
		 	
		 	float x = 0;
			float px = 0;
			float py = 0;
		 	
		 	Matrix matrix = getImageMatrix();  
		    if(matrix!=null){
			    float[] value = new float[9];  
			    matrix.getValues(value);  
			    float transX = value[Matrix.MTRANS_X];  
			    float transY = value[Matrix.MTRANS_Y];  
			    // px is the plot width scaled by the image matrix's x scale, so raw x / px gives
			    // the touch position as a fraction of that width.
			    px = value[Matrix.MSCALE_X]*(getWidth() - BORDER_GAP * 2 - LEFT_OFFSET - RIGHT_OFFSET);
			    py = value[Matrix.MSCALE_Y]*(getHeight());
		    }
		    
		   
		    
		    MappingActivity host;
		    // The view must sit in a MappingActivity, because the context is cast on every touch.
		    host = (MappingActivity) getContext();
		    
		    switch(event.getAction()){  
				        case MotionEvent.ACTION_MOVE:  
					        x = event.getRawX();  
		                	x = x/px;
				            // The window is placed so it ends just under the finger: with px 710
				            // and raw x 355 the fraction is 0.5, 72 × 0.5 = 36, and the start
				            // becomes 36 − 12 = 24.
				            SEGMENT_START = (int)(72*x) - SEGMENT_WIDTH;
				            
				            if(SEGMENT_START<0) SEGMENT_START = 0;
				            // With no trailing no-data span, the 12-hour window is kept inside the
				            // values given (start at most MAXIMUM_HOURS - 12).
				            if(OFFSET==0)
				            	if(SEGMENT_START>MAXIMUM_HOURS - SEGMENT_WIDTH) SEGMENT_START = MAXIMUM_HOURS - SEGMENT_WIDTH;
				            
				            // A start inside the no-data span does not redraw, though the value
				            // has already been stored.
				            if(SEGMENT_START>72-OFFSET)break;		            
		
				            invalidate();   
				        break;  
			        
				        case MotionEvent.ACTION_UP:  
				        	// On release the host is told the window start only if it lies before
				        	// the no-data span.
				        	if(SEGMENT_START<72-OFFSET) host.flip2graph(SEGMENT_START);
	            		break;
	            		
	            	default:
	            		break;
		    } 
		    
		return true;
	}
     
    public boolean isValueSet(){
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
        paintAxes.setStrokeWidth((int) getResources().getDimension(R.dimen.graph_axes_width));
        paintAxes.setStyle(Paint.Style.STROKE);
        
        paintLine.setColor(Color.RED);
        paintLine.setStyle(Paint.Style.FILL_AND_STROKE);
        paintLine.setStrokeWidth((int) getResources().getDimension(R.dimen.graph_red_line_width));
        
        paintGraph.setColor(strokeColor);
        paintGraph.setAntiAlias(true);
        paintGraph.setStrokeWidth((int) getResources().getDimension(R.dimen.graph_path_width));
        paintGraph.setStyle(Paint.Style.STROKE);
        
        paintFill.setColor(Color.rgb(190,190,170));
        paintFill.setAntiAlias(true);
        paintFill.setAlpha(180);
        
        paintNoData.setColor(Color.RED);
        paintNoData.setAntiAlias(true);
        paintNoData.setStrokeWidth((int) getResources().getDimension(R.dimen.graph_axes_width));
        paintNoData.setStyle(Paint.Style.STROKE);
        
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDimension(R.dimen.graph_text_size));
        textPaint.setTypeface(Typeface.DEFAULT);
        
        BORDER_GAP = (int) (getWidth()*0.1);
        
        //Calculate time labels X-Axis
        Calendar c = Calendar.getInstance();
        // Each day name appears only at the first 12-hour tick that falls on that day. Starting at
        // 08:00, tick 0 shows that day, the 20:00 tick matches it and is blanked, and the next
        // morning's tick compares against that blank and so shows the new day.
        SimpleDateFormat df = new SimpleDateFormat("EEE");
        xLabelDate[0] = df.format(c.getTime());
        for(int i=1;i<7;i++){
        	c.add(Calendar.HOUR_OF_DAY, 12);
        	String tmp = df.format(c.getTime());
	    	if(tmp.equalsIgnoreCase(xLabelDate[i-1])) xLabelDate[i] = ""; else xLabelDate[i] = tmp;
        }

    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	if(!valueSet) return;
    	if(!visibility) return; 
    	
        int i;
        
        // getMax returns the peak divided by 1.2, so the tallest point reaches 1.2 × 0.7 = 84% of
        // the height above the baseline. Since valueSet needs a sum of at least 1, some value is
        // positive and the divisor is never zero.
        float maxY = getMax();


        // calculate the y scale
        float graphheight = (float) ((getHeight() - BOTTOM_GAP) * .7);

        // calculate the x scale
        float _x_hatch = (getWidth() - BORDER_GAP - LEFT_OFFSET - RIGHT_OFFSET - BORDER_GAP) / (float) X_HATCH_CNT;
        // The spacing is rounded to whole pixels: a width of 800 with 40-pixel side margins gives
        // 720 / 71 ≈ 10.14, so 10 pixels per point.
        int x_hatch = Math.round(_x_hatch);
        
        //This should be an integer
        int y_hatch = (getHeight() - BOTTOM_GAP) / Y_HATCH_CNT;
        
        
        // create the path to be drawn in the canvas
        path.moveTo(BORDER_GAP + LEFT_OFFSET, (float) (getHeight() - BOTTOM_GAP - values[0] / maxY * graphheight)); 
        // With 72 values and OFFSET 0 the line reaches index 71, and each trailing no-data point
        // shortens it by one.
        for (i = 1; i < X_HATCH_CNT+1 - OFFSET; i++) {
            int x = i * x_hatch + BORDER_GAP + LEFT_OFFSET;
            float ratY = values[i] / maxY;
        	float y = (float) (ratY * graphheight);       	
            path.lineTo(x, (float) (getHeight() - BOTTOM_GAP - y));
        } 
        
        canvas.drawPath(path, paintGraph);
        
        //Filling Line Graph
        pathFill.moveTo((SEGMENT_START + 0) * x_hatch + BORDER_GAP + LEFT_OFFSET, (float) (getHeight() - BOTTOM_GAP)); 
        // The shaded shape starts on the baseline at the window's first point and rises to that
        // point's value.
        pathFill.lineTo((SEGMENT_START + 0) * x_hatch + BORDER_GAP + LEFT_OFFSET, (float) (getHeight() - BOTTOM_GAP - values[SEGMENT_START + 0] / maxY * graphheight));
       
        int size = SEGMENT_WIDTH;
        // The window shrinks so it does not enter the no-data span: OFFSET 10 and start 55 give 55
        // + 12 + 10 = 77 > 72, so size = 72 − 10 − 55 = 7.
        if(SEGMENT_START + SEGMENT_WIDTH + OFFSET > 72) size = 72 - OFFSET - SEGMENT_START;
        if(size>SEGMENT_WIDTH) size = SEGMENT_WIDTH; 
        // Each point adds a vertical stroke down and back up to its value, so the shape fills
        // straight down under every point in the window.
        for (i = 0; i < size; i++) {
        	int x = (SEGMENT_START + i) * x_hatch + BORDER_GAP + LEFT_OFFSET;
        	int y0 = getHeight() - BORDER_GAP + LEFT_OFFSET;
        	float ratY = values[SEGMENT_START + i] / maxY;
        	float y = (float) (ratY * graphheight);  

        	pathFill.lineTo(x, (float) (getHeight() - BOTTOM_GAP - y));
        	pathFill.lineTo(x,y0);
        	pathFill.lineTo(x, (float) (getHeight() - BOTTOM_GAP - y));
        }
        
        if(OFFSET==0){
	        // When the window is not at the end of the data, the shape goes on to the point just
	        // after it, so the shading spans a full 12 gaps up to the next tick.
	        if(SEGMENT_START<MAXIMUM_HOURS - SEGMENT_WIDTH){
	        	float y = (float) (graphheight * values[(SEGMENT_START + SEGMENT_WIDTH)]/maxY);
	        	pathFill.lineTo((SEGMENT_START + SEGMENT_WIDTH) * x_hatch + BORDER_GAP + LEFT_OFFSET, (float) (getHeight() - BOTTOM_GAP - y));
	        	pathFill.lineTo((SEGMENT_START + SEGMENT_WIDTH) * x_hatch + BORDER_GAP + LEFT_OFFSET, (float) (getHeight() - BOTTOM_GAP));
	        } else {
	        	// At the end of the data there is no next point, so the shape drops to the
	        	// baseline instead.
	        	pathFill.lineTo((SEGMENT_START + SEGMENT_WIDTH - 1) * x_hatch + BORDER_GAP + LEFT_OFFSET, (float) (getHeight() - BOTTOM_GAP));
	        }
       } else {
    	   // With a no-data span, the shape is closed at the window's last column.
    	   float y = (float) (graphheight * values[(SEGMENT_START + size)]/maxY);
    	   
	       pathFill.lineTo((SEGMENT_START + size - 1) * x_hatch + BORDER_GAP + LEFT_OFFSET, (float) (getHeight() - BOTTOM_GAP - y));
	       pathFill.lineTo((SEGMENT_START + size - 1) * x_hatch + BORDER_GAP + LEFT_OFFSET, (float) (getHeight() - BOTTOM_GAP));
       }
        
      
        
        canvas.drawPath(pathFill, paintFill);
        
        //AXES
        canvas.drawLine(BORDER_GAP + LEFT_OFFSET, getHeight() - BOTTOM_GAP, getWidth()-BORDER_GAP - RIGHT_OFFSET + x_hatch*2, getHeight() - BOTTOM_GAP, paintAxes);
        // The x axis is drawn two spacings past the plot's right edge; this line is the y axis at
        // the plot's left edge.
        canvas.drawLine(BORDER_GAP + LEFT_OFFSET, getHeight() - BOTTOM_GAP, BORDER_GAP + LEFT_OFFSET, 0f, paintAxes);
        
        // The red baseline segment starts at the last point with data and runs to the right edge.
        if(OFFSET>0 && OFFSET<=72) canvas.drawLine((X_HATCH_CNT - OFFSET) * x_hatch + LEFT_OFFSET, getHeight() - BOTTOM_GAP, 
        		getWidth()-BORDER_GAP - RIGHT_OFFSET + x_hatch , getHeight() - BOTTOM_GAP, paintNoData);
        
        //AXES MARKS
        for (i = 0; i < Y_HATCH_CNT; i++) {
            // Four 16-pixel ticks on the y axis, spaced evenly from the top of the view.
            int x0 = BORDER_GAP + LEFT_OFFSET - 8;
            int x1 = BORDER_GAP + LEFT_OFFSET + 8;
            int y0 = i * y_hatch;
            canvas.drawLine(x0, y0, x1, y0, paintAxes);
        }
        
        for (i = 0; i <=  GRAPH_SEGMENTS; i++) {
            // One tick every 12 points, each carrying an hour label with its day name below.
            int x0 = (i*SEGMENT_WIDTH) * x_hatch + BORDER_GAP + LEFT_OFFSET;
            int y0 = getHeight() - BOTTOM_GAP;
            int y1 = y0 - GRAPH_POINT_WIDTH;
            if (i < GRAPH_SEGMENTS) {
                canvas.drawLine(x0, y0, x0, y1, paintAxes);
                canvas.drawText(xLabel[i], x0, y0+textPaint.getTextSize(), textPaint);
                canvas.drawText(xLabelDate[i], x0, y0+textPaint.getTextSize()*2, textPaint);
            } else {
                 // The final label falls at point 12 × GRAPH_SEGMENTS, one past the last index (72
                 // for indices 0 to 71), so it is pulled back one spacing onto the last point and
                 // drawn without a tick or day name.
                 canvas.drawText(xLabel[i], x0 - x_hatch, y0+textPaint.getTextSize(), textPaint);
            }
        }

        // Both paths are fields reused on each draw; without resetting them, the next frame would
        // append to this frame's shapes.
        path.reset();
        pathFill.reset();
    }
    
    private float getMax() {
        // Float.MIN_VALUE is the smallest positive float, so any positive value replaces it.
        float largest = Float.MIN_VALUE;
        for (int i = 0; i < values.length; i++)
            if (values[i] > largest)
                largest = values[i];
        
        return largest/1.2f;
    }
    
    private float getMin() {
        // Starts at the largest float, so any value replaces it.
        float smallest = Float.MAX_VALUE;
        for (int i = 0; i < values.length; i++)
            if (values[i] < smallest)
                smallest = values[i];
        return smallest;
    }
    
    public void setInvisible(){
    	// Invalidating makes the view redraw, and the now empty frame hides the graph.
    	visibility = false;
    	invalidate();
    }
    
    public void setVisible(){
    	visibility = true;
    	invalidate();
    }
    
    public void update(int cursorPos, int hourStart, int offset){
    	// Sets the no-data span and window start from outside, then redraws; onDraw trims the
    	// window to the data.
    	OFFSET = offset;
    	SEGMENT_START = hourStart;
    	invalidate();
    }
    
    
}
