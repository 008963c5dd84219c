/*
 * Shows the moon for one day, chosen as today plus the "DAY" argument, and fills in sun, moon and
 * solunar times from a cached AccuWeather daily forecast. onCreateView binds the views and draws
 * the phase image, phase text and illuminated percentage through showMoon. It then works out how
 * many days have passed since the last sync and asks the SpiceManager for the cached forecast of
 * the default location. When the cache answers, the listener stores the forecast and calls setView
 * with DAY_OFFSET plus index, which derives overhead, underfoot and the minor and major periods
 * from that day's moonrise and moonset. refresh repeats the cache lookup.
 */
package com.draronor.lunar;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draronor.core.DraroNorGlobal;
import com.draronor.core.R;
import com.draronor.location.sqlite.LocationModel;
import com.draronor.utils.ISO8601;
import com.draronor.utils.JulianDay;
import com.draronor.weather.accuweather.model.DailyWeather.DailyForecastData;
import com.draronor.weather.accuweather.model.DailyWeather.DailyWeather;
import com.draronor.weather.accuweather.request.AWDailyWeatherRequest;
import com.draronor.weather.accuweather.request.MySpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SoLunarFragment extends Fragment {
	ImageView ivLunar;
	TextView tvDisplayDate;
	int day, month, year;
	String imageFileName;
	MoonAge moonAge;
	static final int DATE_DIALOG_ID = 999;
	private TextView tvMoonphase;
	private TextView tvSunrise;
	private TextView tvSunset;
	private TextView tvMoonrise;
	private TextView tvMoonset;
	private TextView tvOverhead;
	private TextView tvUnderfoot;
	private TextView tvAMMinor, tvPMMinor, tvAMMajor, tvPMMajor;
	private DailyWeather dw; //daily weather from AccuWeather

	/**
	 * Read again in refresh, so a changed default location is picked up on the next lookup.
	 */
	private LocationModel defaultLocation; //to retrieve the default location from the DraroNor global user settings

	private SpiceManager spiceManager = new SpiceManager(MySpiceService.class);
	private SharedPreferences pref;
	/**
	 * Days after today that this fragment shows, taken from the "DAY" argument.
	 */
	private int index = 0;
	private int OFFSET = 0; //number of hours since last sync was performed
	/**
	 * Days between the sync day and today; it stays -1 when there was no sync, the sync lies at
	 * least an hour ahead, or no weekday match is found within five days.
	 */
	private int DAY_OFFSET = -1;

	/**
	 * Used both to format times and to parse them back in setView, so the strings it parses must
	 * follow this pattern. The pattern holds no year.
	 */
	DateFormat formatter = new SimpleDateFormat("MMM dd, h:mm a");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		LinearLayout soLunarFragment = (LinearLayout) inflater.inflate(
				R.layout.solunar_fragment, container, false);

		ivLunar = (ImageView) soLunarFragment.findViewById(R.id.ivLunar);
		tvDisplayDate = (TextView) soLunarFragment.findViewById(R.id.tvDisplayDate);
		tvMoonphase = (TextView) soLunarFragment.findViewById(R.id.tvMoonphase);
		tvSunrise = (TextView) soLunarFragment.findViewById(R.id.tvSunrise);
		tvSunset = (TextView) soLunarFragment.findViewById(R.id.tvSunset);
		tvMoonrise = (TextView) soLunarFragment.findViewById(R.id.tvMoonrise);
		tvMoonset = (TextView) soLunarFragment.findViewById(R.id.tvMoonset);
		tvOverhead = (TextView) soLunarFragment.findViewById(R.id.tvOverhead);
		tvUnderfoot = (TextView) soLunarFragment.findViewById(R.id.tvUnderfoot);
		tvAMMinor = (TextView) soLunarFragment.findViewById(R.id.tvAMMinor);
		tvAMMajor = (TextView) soLunarFragment.findViewById(R.id.tvAMMajor);
		tvPMMinor = (TextView) soLunarFragment.findViewById(R.id.tvPMMinor);
		tvPMMajor = (TextView) soLunarFragment.findViewById(R.id.tvPMMajor);
		
		Calendar c = Calendar.getInstance();

		// getArguments() must not be null, so the fragment has to be created with an arguments
		// Bundle; a missing "DAY" key means today.
		index = getArguments().getInt("DAY", 0);

		// add rolls the month and year over, so Jan 30 plus 3 gives Feb 2.
		c.add(Calendar.DAY_OF_MONTH, index);

		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1; //Calendar.MONTH is zero based
		day = c.get(Calendar.DAY_OF_MONTH);

		// Runs after the views are bound, because showMoon writes into ivLunar, tvDisplayDate and
		// tvMoonphase.
		showMoon();

		pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		long millis = pref.getLong("lastSync", 0);
		// A stored 0, the default when the key is missing, counts as never synced and leaves
		// DAY_OFFSET at -1.
		if(millis > 1) {
			Calendar now = Calendar.getInstance();
			Calendar syncedCal = (Calendar) now.clone();
			Date date = new Date(millis);
			syncedCal.setTime(date);

			// Integer division cuts off partial hours, so 90 minutes gives 1 and a sync 30 minutes
			// in the future gives 0.
			long hours = (now.getTimeInMillis() - syncedCal.getTimeInMillis()) / (3600 * 1000);
			OFFSET = (int) hours;

			int today = now.get(Calendar.DAY_OF_WEEK);
			// A negative OFFSET means the sync time lies at least one full hour after now; the day
			// search is then skipped.
			if(OFFSET > -1) {
				// weather is from today
				if(today == syncedCal.get(Calendar.DAY_OF_WEEK)) {
					DAY_OFFSET = 0;
				} else {
					// This steps the sync time forward a day at a time, checking up to five days.
					// Example: synced Monday, viewed Wednesday gives 2. Beyond that, DAY_OFFSET
					// stays -1.
					syncedCal.add(Calendar.HOUR, 24);
					if(today == syncedCal.get(Calendar.DAY_OF_WEEK)){
						DAY_OFFSET = 1;
					} else {
						syncedCal.add(Calendar.HOUR, 24);
						if(today == syncedCal.get(Calendar.DAY_OF_WEEK)) {
							DAY_OFFSET = 2;
						} else {
							syncedCal.add(Calendar.HOUR, 24);
							if(today == syncedCal.get(Calendar.DAY_OF_WEEK)){								
								DAY_OFFSET = 3;
							} else {
								syncedCal.add(Calendar.HOUR, 24);
								if(today == syncedCal.get(Calendar.DAY_OF_WEEK)){
									DAY_OFFSET = 4;
								} else {
									syncedCal.add(Calendar.HOUR, 24);
									if(today == syncedCal.get(Calendar.DAY_OF_WEEK)){
										DAY_OFFSET = 5;
									}
								}
							}
						}
					}
						
				}
			}
		}

		defaultLocation = ((DraroNorGlobal)getActivity().getApplication()).getDefaultLocation();

		if(defaultLocation != null){
			requestDaily(defaultLocation.getLocationKey());
		}

		return soLunarFragment;
	}

	/**
	 * Recomputes the phase from the day, month and year fields, so these must be set before the
	 * call.
	 */
	private void showMoon() {
		moonAge = new MoonAge(day, month, year);

		int imageResId = moonAge.getImageResource();

		ivLunar.setImageResource(imageResId);
		tvDisplayDate.setText(moonAge.getPhaseText());

		moonIllumination();
	}

	private void moonIllumination(){

		// A failure here is only printed, and tvMoonphase keeps its previous text.
		try {
			JulianDay j = new JulianDay(year, month, (float) day);
			Moon m = new Moon(j);
			int ip = m.illuminatedPercentage();
			tvMoonphase.setText(ip + "%");
		}
		catch (Exception e){ e.printStackTrace();}

	}

	private void setView(int index) {			
		// Guards against a forecast that has not arrived yet and against an out-of-range slot. For
		// example, DAY_OFFSET -1 with index 0 gives -1, and nothing is shown.
		if(dw != null && index >= 0 && index < dw.DailyForecasts.length) {
			DailyForecastData df = dw.DailyForecasts[index];
			if(dw.DailyForecasts[index] != null) {						
				String dwSunrise = "", dwSunset = "", dwMoonrise = "",
						dwMoonset = "", dwAMMinor = "", dwPMMinor = "", dwAMMajor = "", dwPMMajor = "";
				Date moonrise = null, moonset = null, moonoverhead = null, moonunderfoot = null;
				String dwMoonOverhead = "", dwMoonUnderfoot = "";

				// Each value is formatted in its own try, so one bad field leaves only that field
				// empty and the others still show.
				try{
					dwSunrise = ISO8601.toFormatted(df.Sun.Rise);
				}catch(Exception e){/*ignore dateformat exception*/}
				try{
					dwSunset = ISO8601.toFormatted(df.Sun.Set);
				}catch(Exception e){/*ignore dateformat exception*/}
				try{
					dwMoonrise= ISO8601.toFormatted(df.Moon.Rise);		
				}catch(Exception e){/*ignore dateformat exception*/}
				try{
					dwMoonset = ISO8601.toFormatted(df.Moon.Set);
				}catch(Exception e){/*ignore dateformat exception*/}

				// The formatted text is parsed back into Dates for the arithmetic below; an empty
				// or unparsable string leaves the Date null.
				try{
					moonrise = formatter.parse(dwMoonrise);
				}catch(Exception e){/*ignore dateformat exception*/}

				Calendar cal = Calendar.getInstance();
				try{
					moonset =  formatter.parse(dwMoonset);
				}catch(Exception e){/*ignore dateformat exception*/}

				// average the moonrise and moonset millis and add 60000 to round up the minute
				try{
					// A missing moonrise or moonset throws here, and the catch clears both derived
					// times. Example: rise 1:00 AM and set 1:00 PM give 7:00:30 AM, shown as 7:00
					// AM. Underfoot is then 12 h 25 min later, at 7:25 PM.
					long averageMillis = (moonset.getTime() + moonrise.getTime() + 60000) / 2;
					moonoverhead = new Date(averageMillis);
					dwMoonOverhead = formatter.format(moonoverhead);
					cal.setTime(moonoverhead);
					cal.add(Calendar.HOUR, 12);
					cal.add(Calendar.MINUTE, 25);
					moonunderfoot = cal.getTime();
					dwMoonUnderfoot = formatter.format(moonunderfoot);
				}catch(Exception e){
					dwMoonOverhead = "";
					moonoverhead = null;
					moonunderfoot = null;
				}

				// Chooses the minor slot by the AM or PM of each event: an AM moonrise fills the
				// AM minor and the moonset fills the PM minor, and otherwise the two swap.
				// calcPMMinor gives the same window as calcAMMinor, so calling it for the AM slot
				// changes no numbers. With no moonrise, the moonset alone picks its slot.
				if (moonrise != null) {
					cal.setTime(moonrise);
					if (cal.get(Calendar.AM_PM) == Calendar.AM) {
						dwAMMinor = calcAMMinor(moonrise);
						if (moonset != null)
							dwPMMinor = calcPMMinor(moonset);
					} else {
						dwPMMinor = calcPMMinor(moonrise);
						if (moonset != null)
							dwAMMinor = calcPMMinor(moonset);
					}
				} else {
					if (moonset != null) {
						cal.setTime(moonset);
						if (cal.get(Calendar.AM_PM) == Calendar.AM) {
							dwAMMinor = calcPMMinor(moonset);
						} else {
							dwPMMinor = calcPMMinor(moonset);
						}
					}
				}

				// An AM overhead fills the AM major and places underfoot in the PM major, and a PM
				// overhead does the reverse. Both stay empty when overhead could not be derived.
				if (moonoverhead != null) {
					cal.setTime(moonoverhead);
					if (cal.get(Calendar.AM_PM) == Calendar.AM) {
						dwAMMajor = calcAMMajor(moonoverhead, false);
						if (moonunderfoot != null)
							dwPMMajor = calcPMMajor(moonunderfoot, true);
					} else {
						dwPMMajor = calcPMMajor(moonoverhead, false);
						if (moonunderfoot != null)
							dwAMMajor = calcAMMajor(moonunderfoot, true);
					}
				} 

				// Every view is set, including with empty strings, so text from an earlier call
				// does not remain.
				tvMoonrise.setText(dwMoonrise);
				tvMoonset.setText(dwMoonset);

				tvSunrise.setText(dwSunrise);
				tvSunset.setText(dwSunset);

				tvOverhead.setText(dwMoonOverhead);
				tvUnderfoot.setText(dwMoonUnderfoot);

				tvAMMinor.setText(dwAMMinor);
				tvPMMinor.setText(dwPMMinor);

				tvAMMajor.setText(dwAMMajor);
				tvPMMajor.setText(dwPMMajor);



			}
		}			

	}

	/**
	 * Window from 1 h 03 min before the event to 1 h 07 min after it. Example: 6:00 AM gives 4:57
	 * AM - 7:07 AM.
	 */
	private String calcAMMinor(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.HOUR_OF_DAY, -1);
		cal.add(Calendar.MINUTE, -3);

		Date amMinorBegin = cal.getTime();

		cal.add(Calendar.HOUR_OF_DAY, 2);
		cal.add(Calendar.MINUTE, 10);

		Date amMinorEnd = cal.getTime();

		return formatter.format(amMinorBegin) +
				"   -   " +
				formatter.format(amMinorEnd);
	}

	/**
	 * Same window as calcAMMinor. Example: 7:30 PM gives 6:27 PM - 8:37 PM.
	 */
	private String calcPMMinor(Date date) {

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.HOUR_OF_DAY, -1);
		cal.add(Calendar.MINUTE, -3);

		Date pmMinorBegin = cal.getTime();

		cal.add(Calendar.HOUR_OF_DAY, 2);
		cal.add(Calendar.MINUTE, 10);

		Date pmMinorEnd = cal.getTime();

		return formatter.format(pmMinorBegin) +
				"   -   " +
				formatter.format(pmMinorEnd);
	}

	/**
	 * Overhead gives 57 min before to 1 h 08 min after, so 2:00 AM gives 1:03 AM - 3:08 AM.
	 * Underfoot gives the same window, so 2:25 PM gives 1:28 PM - 3:33 PM.
	 */
	private String calcAMMajor(Date date, boolean underfoot) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		if (!underfoot) {
			cal.add(Calendar.MINUTE, -57);
			Date amMajorBegin = cal.getTime();
			cal.add(Calendar.HOUR_OF_DAY, 2);
			cal.add(Calendar.MINUTE, 5);
			Date amMajorEnd = cal.getTime();
			return formatter.format(amMajorBegin) +
			"   -   " +
			formatter.format(amMajorEnd);
		} else {
			cal.add(Calendar.MINUTE, -57);
			Date amMajorBegin = cal.getTime();
			cal.add(Calendar.HOUR_OF_DAY, 2);
			cal.add(Calendar.MINUTE, 5);
			Date amMajorEnd = cal.getTime();
			return formatter.format(amMajorBegin) +
			"   -   " +
			formatter.format(amMajorEnd);
		}

	}

	/**
	 * Same window as calcAMMajor, 57 min before to 1 h 08 min after, whatever the value of
	 * underfoot. Example: 9:00 PM gives 8:03 PM - 10:08 PM.
	 */
	private String calcPMMajor(Date date, boolean underfoot) {

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		if (!underfoot) {
			cal.add(Calendar.MINUTE, -57);
			Date pmMajorBegin = cal.getTime();
			cal.add(Calendar.HOUR_OF_DAY, 2);
			cal.add(Calendar.MINUTE, 5);
			Date pmMajorEnd = cal.getTime();
			return formatter.format(pmMajorBegin) +
			"   -   " +
			formatter.format(pmMajorEnd);
		} else {
			cal.add(Calendar.MINUTE, -57);
			Date pmMajorBegin = cal.getTime();
			cal.add(Calendar.HOUR_OF_DAY, 2);
			cal.add(Calendar.MINUTE, 5);
			Date pmMajorEnd = cal.getTime();
			return formatter.format(pmMajorBegin) +
			"   -   " +
			formatter.format(pmMajorEnd);
		}
	}

	/**
	 * Only starts a new cache lookup; the views change when the listener receives the result.
	 */
	public void refresh(){
		defaultLocation = ((DraroNorGlobal)getActivity().getApplication()).getDefaultLocation();

		if(defaultLocation != null){
			requestDaily(defaultLocation.getLocationKey());
		}
	}

	@Override
	public void onStart() {
		// The manager is bound to this activity from onStart until shouldStop in onStop.
		spiceManager.start(getActivity());
		super.onStart();
	}

	@Override
	public void onStop() {
		spiceManager.shouldStop();
		super.onStop();
	}

	private void requestDaily(int locationKey) {
		AWDailyWeatherRequest request = new AWDailyWeatherRequest(locationKey);
		// cached data may be up to five days old
		spiceManager.getFromCache(DailyWeather.class, request.getCacheKey(), 432000000L, new AWDailyWeatherRequestListener());
	}

	/**
	 * A failure shows a toast and leaves the current views as they are; a success replaces the
	 * stored forecast and redraws.
	 */
	private final class AWDailyWeatherRequestListener implements RequestListener<DailyWeather> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			Toast.makeText(getActivity(), "No data available for this location. Please refresh.", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onRequestSuccess(DailyWeather result) {
			dw = result;
			// DAY_OFFSET maps today to its slot in the forecast, and index moves further ahead.
			// For example, a sync two days ago with index 1 shows forecast entry 3.
			setView(DAY_OFFSET + index);
		}
	}

}
