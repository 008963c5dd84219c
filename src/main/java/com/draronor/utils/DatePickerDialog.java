/*
 * Shows a dialog pinned to the bottom of the screen, with a row of six scrolling wheels for day,
 * month, year, hour, minute and AM/PM, and a Done button above them. The constructor builds the
 * whole layout in code and fills each wheel from the given Calendar or the current time. One
 * listener, shared by the month, year, hour, minute and AM/PM wheels, calls updateDays on every
 * change. updateDays rebuilds the day wheel to fit the chosen month and year, then assembles a
 * Calendar from all six wheels. Done calls updateDays once more and passes that Calendar to the
 * caller's listener.
 */
package com.draronor.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.draronor.wheel.ArrayWheelAdapter;
import com.draronor.wheel.NumericWheelAdapter;
import com.draronor.wheel.OnWheelChangedListener;
import com.draronor.wheel.WheelView;

import java.util.Calendar;

public class DatePickerDialog extends Dialog {

	private int NoOfYear = 0;
	private Context Mcontex;

	/**
	 * Callback that the caller passes to the constructor; OnDoneButton receives this dialog and
	 * the picked date and time.
	 */
	public interface DatePickerListner {

		void OnDoneButton(android.app.Dialog datedialog, Calendar c);

		void OnCancelButton(android.app.Dialog datedialog);
	}

	/**
	 * Simple adapter for string wheel
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
    // Index of the last item requested
    int currentItem;
    // Value given as current at construction
    int currentValue;

    /**
     * Constructor
     */
    public DateArrayAdapter(Context context, String[] items, int current) {
        super(context, items);
        this.currentValue = current;
        // Every item of this wheel is drawn at size 15.
        setTextSize(15);
    }

    @Override
    protected void configureTextView(TextView view) {
        super.configureTextView(view);
        view.setTypeface(null, Typeface.BOLD);
    }
    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        currentItem = index;
        return super.getItem(index, cachedView, parent);
    }
}

	/**
	 * Simple adapter for integer wheel
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
	    // Index of the last item requested
	    int currentItem;
	    // Value given as current at construction
	    int currentValue;

	    /**
	     * Constructor
	     */
	    public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
	        super(context, minValue, maxValue);
	        this.currentValue = current;
	        // Matches the array adapter, so the text looks the same on every wheel.
	        setTextSize(15);
	    }

	    @Override
	    protected void configureTextView(TextView view) {
	        super.configureTextView(view);
	        view.setTypeface(null, Typeface.BOLD);
	    }
	    @Override
	    public View getItem(int index, View cachedView, ViewGroup parent) {
	        currentItem = index;
	        return super.getItem(index, cachedView, parent);
	    }
	}

	/**
	 * dt gives the starting date, and dtp receives the result when Done is pressed.
	 */
	public DatePickerDialog(Context context,  Calendar dt, final DatePickerListner dtp) {
		super(context);
		Mcontex = context;
		final LinearLayout lytmain = new LinearLayout(Mcontex);
		lytmain.setOrientation(LinearLayout.VERTICAL);

		final LinearLayout lytdate = new LinearLayout(Mcontex);

		final LinearLayout lytbutton = new LinearLayout(Mcontex);

		final Button btnset = new Button(Mcontex);
		btnset.setText("Done");
		btnset.setTextColor(Color.BLACK);
		btnset.setBackgroundColor(Color.rgb(96, 178, 23));

		final WheelView month = new WheelView(Mcontex);
		final WheelView year = new WheelView(Mcontex);
		final WheelView day = new WheelView(Mcontex);
		final WheelView hour  = new WheelView(Mcontex);
		final WheelView min  = new WheelView(Mcontex);
		final WheelView am_pm  = new WheelView(Mcontex);

		// AM/PM has only two items, so it is left non-cyclic.
		month.setCyclic(true);
		year.setCyclic(true);
		day.setCyclic(true);
		hour.setCyclic(true);
		min.setCyclic(true);

		// The weights set each wheel's relative share of the row's width.
		lytdate.addView(day, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		lytdate.addView(month, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0.9f));
		lytdate.addView(year, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0.9f));
		lytdate.addView(hour, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		lytdate.addView(min, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		lytdate.addView(am_pm, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0.95f));

		// Android only accepts window features before content is set, so this must come before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		lytbutton.addView(btnset, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		lytbutton.setBackgroundColor(Color.BLACK);

		// The button row is added first, so it sits above the wheels.
		lytmain.addView(lytbutton);
		lytmain.addView(lytdate);

		this.setContentView(lytmain);
		Window wind = this.getWindow();

    // The window spans the full width and is anchored to the bottom, and the dim flag is cleared
    // so the screen behind stays undimmed.
    WindowManager.LayoutParams wlp = wind.getAttributes();
    wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
    wlp.gravity = Gravity.BOTTOM;
    wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    wind.setAttributes(wlp);


    // Any change on these wheels re-runs updateDays, so the day wheel always matches the selected
    // month and year.
    OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(year, month, day, hour, min, am_pm);
			}
	};

	// Minute items run from 0 to 59, so each item index equals the minute it shows.
	min.setViewAdapter(new DateNumericAdapter(context,0,59,dt.get(Calendar.MINUTE)));
	min.setCurrentItem(dt.get(Calendar.MINUTE), true);
	min.addChangingListener(listener);

	// Calendar.HOUR is the 12-hour field, from 0 to 11, so item 0 stands for twelve o'clock.
	hour.setViewAdapter(new DateNumericAdapter(context,0,11,dt.get(Calendar.HOUR)));
	hour.setCurrentItem(dt.get(Calendar.HOUR), true);
	hour.addChangingListener(listener);

	// Calendar.MONTH is zero-based, so it indexes the months array directly; 0 is Jan.
	int curMonth = dt.get(Calendar.MONTH);
	String months[] = new String[] { "Jan", "Feb", "Mar", "Apr","May", "Jun", "Jul", "Aug", "Sep", "Oct","Nov", "Dec" };
	month.setViewAdapter(new DateArrayAdapter(context,months,curMonth));
	month.setCurrentItem(curMonth);
	month.addChangingListener(listener);

	String ampm[] = new String[] { "AM", "PM"};
	// The AM/PM selection is set further down, from the current time.
	am_pm.setViewAdapter(new DateArrayAdapter(context,ampm,1));
	am_pm.addChangingListener(listener);

	// The current time, used below to position the time wheels.
	Calendar cal = Calendar.getInstance();
	int curYear = dt.get(Calendar.YEAR);
	// Items span 2014 to 2050, so an item index is the year minus 2014; for example, 2020 is index
	// 6.
	year.setViewAdapter(new DateNumericAdapter(context, 2014, 2050, curYear-2014));
	year.setCurrentItem(curYear-2014);
	year.addChangingListener(listener);

    // updateDays must run first, so the day wheel has an adapter sized to the month before its
    // selection is set; DAY_OF_MONTH is 1-based, hence the minus one.
    updateDays(year, month, day, hour, min, am_pm);
	day.setCurrentItem(dt.get(Calendar.DAY_OF_MONTH)-1);
	// The time wheels start at the current time
	hour.setCurrentItem(cal.get(Calendar.HOUR));
	min.setCurrentItem(cal.get(Calendar.MINUTE));
	// AM_PM is 0 for AM, which maps to index 0; any other value maps to index 1.
	am_pm.setCurrentItem((cal.get(Calendar.AM_PM)==0)?0:1);
    btnset.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Reads every wheel again, so the Calendar reflects their final positions.
			Calendar c1 = updateDays(year, month, day, hour, min, am_pm);
			dtp.OnDoneButton(DatePickerDialog.this, c1);
		}
	});
	}



	/**
	 * Starts from the current time, so seconds and milliseconds come from the clock rather than
	 * the wheels. As a side effect it replaces the day wheel's adapter.
	 */
	Calendar updateDays(WheelView year, WheelView month, WheelView day, WheelView hour, WheelView min,WheelView am_pm) {
        Calendar calendar = Calendar.getInstance();
        // Start from the first day so a shorter month does not roll over into the next one
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The year wheel's index is an offset from 2014.
        calendar.set(Calendar.YEAR, year.getCurrentItem() + 2014);
        calendar.set(Calendar.MONTH, month.getCurrentItem());

        // The number of days in the chosen month; for example, February 2016 gives 29 and February
        // 2015 gives 28.
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // A fresh adapter of 1 to maxDays replaces the old one on every call; the current value
        // passed is always 0, because the day was set to 1 above.
        day.setViewAdapter(new DateNumericAdapter(Mcontex, 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1));
        // Clamps the day to the new month; for example, day 31 followed by a switch to April gives
        // min(30, 31) = 30, which is index 29.
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
        calendar.set(Calendar.DAY_OF_MONTH, curDay);

        // HOUR is combined with the AM_PM value set below; for example, hour item 3 with PM gives
        // 15 on the 24-hour clock.
        calendar.set(Calendar.HOUR, hour.getCurrentItem());
        calendar.set(Calendar.MINUTE, min.getCurrentItem());

        calendar.set(Calendar.AM_PM, (am_pm.getCurrentItem()==0)?0:1);
        return calendar;
    }

}
