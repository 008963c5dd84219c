/*
 * Custom ImageView that plots a twelve-hour window of an hourly series as a line with a shaded
 * area beneath it, plus axes, hatch marks, hour labels and a red marker at the current hour.
 * Callers set the series with setValues and the labels with setXlabel, then call update to choose
 * the window's first index and how many trailing entries have no data. update then triggers a
 * redraw. onDraw reads only those fields and draws nothing when the values sum below 1, the
 * current hour is 12 or more, or the graph is hidden. The two Path objects are reused and emptied
 * at the end of each draw.
 */
package com.draronor.utils;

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

    public static boolean BAR = true;
    public static boolean LINE = false;

    /**
     * Eleven gaps between the twelve hourly points, which sit at slots 0 to 11.
     */
    private static final int X_HATCH_CNT = 11;
    private static final int Y_HATCH_CNT = 4;
    private static final int GRAPH_POINT_WIDTH = 16;
    /**
     * Pixel margins read from dimension resources; the plot area lies inside them.
     */
    private final int LEFT_MARGIN = (int) getResources().getDimension(R.dimen.graph_left_margin);
    private final int RIGHT_MARGIN = (int) getResources().getDimension(R.dimen.graph_right_margin);
    private final int BOTTOM_MARGIN = (int) getResources().getDimension(R.dimen.graph_bottom_margin_twelve);
    private int strokeColor = Color.rgb(14, 224, 54);

    private Paint paintGraph;
    private Paint paintFill;
    private Paint paintAxes;
    private Paint paintLine;
    private Paint paintNoData;
    private TextPaint textPaint;
    private TextPaint textPaintMph;
    private Path path;
    private Path pathFill;

    private int presentHour;
    private int startHour;
    /**
     * This field belongs to each instance, so the value set by update is used only by that
     * instance when it draws.
     */
    private int OFFSET = 0;
    private boolean valueSet = false;

    /**
     * Default 72 hourly slots. setValues stores the caller's array itself, so later changes to
     * that array show on the next draw.
     */
    private float[] values = new float[72];
    private String[] xlabel = new String[72];
    private String[] ylabel = new String[3];
    private boolean visibility = true;


    public void setValues(float[] values) {
        this.values = values;

        float sum = 0;
        for (float i : values) {
            sum += i;
        }

        // A sum below 1 counts as no data; for example, values summing to 0.8 hide the graph.
        if (sum < 1) {
            this.valueSet = false;
        } else {
            this.valueSet = true;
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
     * Called by every constructor. It creates the paints and paths once, so onDraw allocates none
     * of them.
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
        paintAxes.setStrokeWidth((int) getResources().getDimension(R.dimen.graph_axes_width));
        paintAxes.setStyle(Paint.Style.STROKE);

        paintLine.setColor(Color.RED);
        paintLine.setStyle(Paint.Style.FILL_AND_STROKE);
        paintLine.setStrokeWidth((int) getResources().getDimension(R.dimen.graph_red_line_width));

        paintNoData.setColor(Color.RED);
        paintNoData.setAntiAlias(true);
        paintNoData.setStrokeWidth((int) getResources().getDimension(R.dimen.graph_axes_width));
        paintNoData.setStyle(Paint.Style.STROKE);


        paintGraph.setColor(strokeColor);
        paintGraph.setAntiAlias(true);
        paintGraph.setStrokeWidth((int) getResources().getDimension(R.dimen.graph_path_width));
        paintGraph.setStyle(Paint.Style.STROKE);

        paintFill.setColor(Color.rgb(190, 190, 170));
        paintFill.setAntiAlias(true);
        // Alpha 180 of 255 makes the shaded area semi-transparent.
        paintFill.setAlpha(180);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Center alignment places each label centered on the x given to drawText.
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

        // Draw nothing unless there is data, the hour is in range and the graph is visible
        if (!valueSet || presentHour >= 12 || !visibility) {
            return;
        }

        float maxY = getMax();

        // Splits the plot height into four bands; hatches are drawn at bands 1 to 3, measured from
        // the top.
        int y_hatch = (getHeight() - BOTTOM_MARGIN) / Y_HATCH_CNT;
        // The curve is scaled to 60% of the plot height. Because getMax divides by 1.2, the peak
        // reaches 72%; for example, with a 400 px plot and a peak of 12, maxY is 10 and the peak
        // sits 288 px above the axis.
        float graphheight = (getHeight() - BOTTOM_MARGIN) * 0.60f;

        float _x_hatch = (getWidth() - LEFT_MARGIN - RIGHT_MARGIN) / (float) (X_HATCH_CNT);
        // Rounding can shift the last point; for example, with 1000 px between the margins,
        // 1000/11 = 90.9 rounds to 91, so slot 11 lands 1 px past the right margin.
        int x_hatch = Math.round(_x_hatch);


        // Y labels
        for (int i = 0; i < 3; i++) {
            // Labels mark 22.5%, 45% and 67.5% of maxY, stored top-down; for example, maxY 10
            // gives "6", "4" and "2" at indices 0, 1 and 2.
            ylabel[2 - i] = "" + ((int) (0.90f * (i + 1) * 0.25f * maxY));
        }

        // The first point is the window's first hour at the left margin; y values are measured
        // upward from the x-axis.
        path.moveTo(LEFT_MARGIN, getHeight() - BOTTOM_MARGIN - (values[startHour + 0] / maxY) * graphheight);
        // Only the 12 - OFFSET hours that have data are joined. Each index startHour + i must lie
        // inside values.
        for (int i = 1; i < 12 - OFFSET; i++) {
            int x = (i * x_hatch) + LEFT_MARGIN;
            float ratY = values[startHour + i] / maxY;
            float y = graphheight * ratY;
            path.lineTo(x, getHeight() - BOTTOM_MARGIN - y);
        }

        // OFFSET 12 means no hour in the window has data, so the curve is skipped.
        if (OFFSET < 12) {
            canvas.drawPath(path, paintGraph);
        }


        // The shaded shape starts on the axis below the first point.
        pathFill.moveTo(LEFT_MARGIN, getHeight() - BOTTOM_MARGIN);
        pathFill.lineTo(LEFT_MARGIN, getHeight() - BOTTOM_MARGIN - (values[startHour + 0] / maxY) * graphheight);

        float ratY = 0, y = 0;
        // At each point the path goes up to the curve, down to the axis and back up. Those spikes
        // enclose no area, so the fill is just the region under the curve.
        for (int i = 1; i < 12 - OFFSET; i++) {
            int x = (i * x_hatch) + LEFT_MARGIN;
            int pathFY = getHeight() - BOTTOM_MARGIN;
            ratY = values[startHour + i] / maxY;
            y = graphheight * ratY;

            pathFill.lineTo(x, getHeight() - BOTTOM_MARGIN - y);
            pathFill.lineTo(x, pathFY);
            pathFill.lineTo(x, getHeight() - BOTTOM_MARGIN - y);
        }


        // Ends on the axis under the last data point, slot 11 - OFFSET; for example, OFFSET 3 ends
        // at slot 8. Filling closes the shape back to the start.
        pathFill.lineTo((X_HATCH_CNT - OFFSET) * x_hatch + LEFT_MARGIN, getHeight() - BOTTOM_MARGIN);

        if (OFFSET < 12) {
            canvas.drawPath(pathFill, paintFill);
        }

        // axes
        canvas.drawLine(LEFT_MARGIN, getHeight() - BOTTOM_MARGIN, getWidth() - RIGHT_MARGIN, getHeight() - BOTTOM_MARGIN, paintAxes);
        canvas.drawLine(LEFT_MARGIN, getHeight() - BOTTOM_MARGIN, LEFT_MARGIN, 0, paintAxes);

        if (OFFSET > 0) {
            // A red stretch along the axis marks the slots without data; for example, OFFSET 4
            // covers slots 7 to 11. Math.min keeps the start at slot 0 when OFFSET is 12.
            canvas.drawLine((X_HATCH_CNT - Math.min(OFFSET, X_HATCH_CNT)) * x_hatch + LEFT_MARGIN, getHeight() - BOTTOM_MARGIN, (x_hatch * 11) + LEFT_MARGIN, getHeight() - BOTTOM_MARGIN, paintNoData);
        }

        // Y hatches
        for (int i = 1; i < Y_HATCH_CNT; i++) {
            // Each Y hatch is GRAPH_POINT_WIDTH pixels wide and centered on the y-axis.
            int x1 = LEFT_MARGIN - GRAPH_POINT_WIDTH / 2;
            int x2 = LEFT_MARGIN + GRAPH_POINT_WIDTH / 2;

            y = i * y_hatch;
            canvas.drawLine(x1, y, x2, y, paintAxes);
        }

        // X hatches
        for (int i = 0; i < 12; i++) {

            // All twelve slots get an 8 px tick; the label sits one text height below the axis,
            // and indices past 71 get no label.
            int x = (i * x_hatch) + LEFT_MARGIN;
            int y1 = getHeight() - BOTTOM_MARGIN;
            int y2 = getHeight() - BOTTOM_MARGIN - 8;

            canvas.drawLine(x, y1, x, y2, paintAxes);
            if (startHour + i < 72) {
                canvas.drawText(xlabel[startHour + i], (x), y1 + textPaint.getTextSize(), textPaint);
            }
        }

        // Current hour marker
        if (presentHour < (12 - OFFSET)) {
            int x_current = (presentHour * x_hatch) + LEFT_MARGIN;
            canvas.drawLine(x_current, getHeight() - BOTTOM_MARGIN, x_current, getHeight() - BOTTOM_MARGIN - ((values[startHour + presentHour] * graphheight) / maxY), paintLine);
            // The value is printed above the bar, at 90% of the bar's height less one text height.
            canvas.drawText("" + values[startHour + presentHour], (x_current), getHeight() - BOTTOM_MARGIN - ((0.9f * graphheight * values[startHour + presentHour]) / maxY) - textPaintMph.getTextSize(), textPaintMph);
        }

        // Without these resets, the next draw would add its points to the old paths.
        path.reset();
        pathFill.reset();
    }

    private float getMax() {
        // Float.MIN_VALUE is the smallest positive float. Since onDraw runs this only when the
        // values sum to at least 1, some value is positive and the result is above zero.
        float largest = Float.MIN_VALUE;
        for (int i = 0; i < values.length; i++) {
            if (values[i] > largest) {
                largest = values[i];
            }
        }
        // Shrinking the maximum lets the peak plot above graphheight; for example, a peak of 24
        // gives maxY 20.
        largest = largest / 1.2f;
        return largest;
    }

    // Set the graph visibility status
    public void setInvisible() {
        this.visibility = false;
        // invalidate schedules a redraw, so onDraw sees the new flag.
        this.invalidate();
    }

    // Set the graph visibility status
    public void setVisible() {
        this.visibility = true;
        this.invalidate();
    }

    /**
     * Worked example with 72 values and moon_offset 10, which leaves 62 data hours: moon_start 48
     * gives OFFSET 0, 55 gives 67 - 62 = 5, 50 gives 0 through the last branch, and 62 gives 12.
     */
    public void update(int hour, int moon_start, int moon_offset) {
        // Maps the hour to a slot in the window; for example, 15 becomes 3.
        presentHour = hour % 12;
        startHour = moon_start;

        // Number of hours that have data
        int _total_future_hours = values.length - moon_offset;

        // All twelve shown hours have data
        if (moon_start + 12 < _total_future_hours) {
            OFFSET = 0;
        }

        // None of the shown hours have data
        else if (moon_start >= _total_future_hours) {
            OFFSET = 12;
        }

        // Only the first shown hours have data
        else {
            OFFSET = (moon_start + 12) - _total_future_hours;
        }

        invalidate();
    }

}
