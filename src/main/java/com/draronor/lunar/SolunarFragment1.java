/*
 * Builds one day page. onCreateView binds the views, shows the moon for the page's date, turns
 * OFFSET into dayOffset and then calls refresh, which asks spiceManager for the cached daily
 * forecast. The listener picks the forecast entry from dayOffset and index. setView then derives
 * the moon's overhead and underfoot times and the four periods from that entry's rise and set
 * texts. refresh runs only after index and dayOffset are set, because the listener reads both.
 */
package com.draronor.lunar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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

/**
 * One day page of SolunarActivity1 (arguments DAY, days after today, and OFFSET, hours since the
 * last sync): the moon phase and illumination of the day, and from the cached daily forecast its
 * sun and moon times with the moon overhead and underfoot and the minor and major periods around
 * them, as SoLunarFragment shows them.
 */
public class SolunarFragment1 extends Fragment {

	private ImageView ivLunar;
	private TextView tvDisplayDate, tvMoonphase, tvSunrise, tvSunset, tvMoonrise, tvMoonset,
			tvOverhead, tvUnderfoot, tvAMMinor, tvPMMinor, tvAMMajor, tvPMMajor;

	private final SpiceManager spiceManager = new SpiceManager(MySpiceService.class);
	/**
	 * setView formats times with this and parses the same texts back into Dates, so it must keep
	 * the pattern of ISO8601.toFormatted. The pattern has no year, so parsed Dates fall in 1970,
	 * and only their month, day and time are shown.
	 */
	private final DateFormat formatter = new SimpleDateFormat("MMM dd, h:mm a");
	private int index = 0;
	/**
	 * Days since the forecast was synced, or -1 when unknown or more than three.
	 */
	private int dayOffset = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.solunar_fragment, container, false);
		ivLunar = (ImageView) view.findViewById(R.id.ivLunar);
		tvDisplayDate = (TextView) view.findViewById(R.id.tvDisplayDate);
		tvMoonphase = (TextView) view.findViewById(R.id.tvMoonphase);
		tvSunrise = (TextView) view.findViewById(R.id.tvSunrise);
		tvSunset = (TextView) view.findViewById(R.id.tvSunset);
		tvMoonrise = (TextView) view.findViewById(R.id.tvMoonrise);
		tvMoonset = (TextView) view.findViewById(R.id.tvMoonset);
		tvOverhead = (TextView) view.findViewById(R.id.tvOverhead);
		tvUnderfoot = (TextView) view.findViewById(R.id.tvUnderfoot);
		tvAMMinor = (TextView) view.findViewById(R.id.tvAMMinor);
		tvAMMajor = (TextView) view.findViewById(R.id.tvAMMajor);
		tvPMMinor = (TextView) view.findViewById(R.id.tvPMMinor);
		tvPMMajor = (TextView) view.findViewById(R.id.tvPMMajor);

		Bundle args = getArguments();
		// Without arguments the page shows today with an unknown sync time, so its forecast texts
		// stay as the layout set them.
		index = args != null ? args.getInt("DAY", 0) : 0;
		int offset = args != null ? args.getInt("OFFSET", -1) : -1;

		Calendar day = Calendar.getInstance();
		// Calendar carries over month and year ends, e.g. Dec 30 plus 3 days is Jan 2. MONTH is
		// 0-based, hence the + 1.
		day.add(Calendar.DAY_OF_MONTH, index);
		showMoon(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));

		// The forecast's first day is the day of the sync.
		if (offset > -1) {
			Calendar synced = Calendar.getInstance();
			synced.add(Calendar.HOUR_OF_DAY, -offset);
			Calendar now = Calendar.getInstance();
			// Moves the sync day forward one day per step until it is today. With offset 30 at
			// 10:00, synced starts at yesterday 04:00: there is no match at d = 0 and a match at d
			// = 1, so dayOffset = 1. A sync more than three days back leaves -1.
			for (int d = 0; d <= 3 && dayOffset < 0; d++) {
				if (synced.get(Calendar.YEAR) == now.get(Calendar.YEAR)
						&& synced.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
					dayOffset = d;
				}
				synced.add(Calendar.DAY_OF_MONTH, 1);
			}
		}

		refresh();
		return view;
	}

	private void showMoon(int year, int month, int dayOfMonth) {
		MoonAge moonAge = new MoonAge(dayOfMonth, month, year);
		ivLunar.setImageResource(moonAge.getImageResource());
		tvDisplayDate.setText(moonAge.getPhaseText());
		try {
			// The whole day number gives 0 h UT of the date, as in MoonAge. A failure is only
			// logged and leaves the percentage text unchanged.
			Moon m = new Moon(new JulianDay(year, month, (float) dayOfMonth));
			tvMoonphase.setText(m.illuminatedPercentage() + "%");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the daily forecast of the default hunt area from the cache again.
	 */
	public void refresh() {
		LocationModel defaultLocation = ((DraroNorGlobal) getActivity().getApplication()).getDefaultLocation();
		if (defaultLocation != null) {
			// getFromCache reads only the cache under this request's key, so the page shows
			// whatever an earlier fetch stored. With no default location nothing is asked and the
			// texts stay as they are.
			AWDailyWeatherRequest request = new AWDailyWeatherRequest(defaultLocation.getLocationKey());
			// cached data may be up to five days old
			spiceManager.getFromCache(DailyWeather.class, request.getCacheKey(), 432000000L, new DailyWeatherListener());
		}
	}

	@Override
	public void onStart() {
		// Paired with shouldStop in onStop.
		spiceManager.start(getActivity());
		super.onStart();
	}

	@Override
	public void onStop() {
		spiceManager.shouldStop();
		super.onStop();
	}

	private void setView(DailyWeather dw, int day) {
		// An unknown dayOffset (-1), no forecast or a page past the last forecast day all return
		// here, before any text is set.
		if (dw == null || dw.DailyForecasts == null || day < 0 || day >= dw.DailyForecasts.length
				|| dw.DailyForecasts[day] == null)
			return;
		DailyForecastData df = dw.DailyForecasts[day];
		// A missing Sun or Moon, or a time ISO8601 can't read, gives "" here and then a null Date
		// from parsed.
		String sunrise = df.Sun == null ? "" : formatted(df.Sun.Rise);
		String sunset = df.Sun == null ? "" : formatted(df.Sun.Set);
		String moonriseText = df.Moon == null ? "" : formatted(df.Moon.Rise);
		String moonsetText = df.Moon == null ? "" : formatted(df.Moon.Set);
		Date moonrise = parsed(moonriseText);
		Date moonset = parsed(moonsetText);

		// The moon is overhead halfway between rise and set, and underfoot 12 h 25 min later.
		Date overhead = null, underfoot = null;
		String overheadText = "", underfootText = "";
		if (moonrise != null && moonset != null) {
			// Rise at 6:00 AM and set at 6:00 PM give overhead 12:00:30 PM, since the one extra
			// minute is halved, and underfoot 12:25:30 AM.
			overhead = new Date((moonset.getTime() + moonrise.getTime() + 60000) / 2);
			underfoot = new Date(overhead.getTime() + (12 * 60 + 25) * 60000L);
			overheadText = formatter.format(overhead);
			underfootText = formatter.format(underfoot);
		}

		// Minor periods around moonrise and moonset, major periods around overhead and underfoot,
		// each in the AM or PM slot of the half of the day it falls in.
		String amMinor = "", pmMinor = "", amMajor = "", pmMajor = "";
		// When there is a moonrise, the moonset takes the other slot whatever its own half of the
		// day; only a lone moonset goes by its own half.
		if (moonrise != null) {
			if (isAm(moonrise)) {
				amMinor = period(moonrise, -63, 67);
				if (moonset != null) pmMinor = period(moonset, -63, 67);
			} else {
				pmMinor = period(moonrise, -63, 67);
				if (moonset != null) amMinor = period(moonset, -63, 67);
			}
		} else if (moonset != null) {
			if (isAm(moonset)) amMinor = period(moonset, -63, 67);
			else pmMinor = period(moonset, -63, 67);
		}
		if (overhead != null) {
			if (isAm(overhead)) {
				amMajor = period(overhead, -57, 68);
				// underfoot is always set together with overhead, 12 h 25 min later, so the two
				// majors fill opposite slots.
				pmMajor = period(underfoot, -57, 68);
			} else {
				pmMajor = period(overhead, -57, 68);
				amMajor = period(underfoot, -57, 68);
			}
		}

		tvSunrise.setText(sunrise);
		tvSunset.setText(sunset);
		tvMoonrise.setText(moonriseText);
		tvMoonset.setText(moonsetText);
		tvOverhead.setText(overheadText);
		tvUnderfoot.setText(underfootText);
		tvAMMinor.setText(amMinor);
		tvPMMinor.setText(pmMinor);
		tvAMMajor.setText(amMajor);
		tvPMMajor.setText(pmMajor);
	}

	/**
	 * Any failure, including a null time, becomes "", which parsed then turns into null.
	 */
	private static String formatted(String iso8601) {
		try {
			return ISO8601.toFormatted(iso8601);
		} catch (Exception e) {
			return "";
		}
	}

	private Date parsed(String text) {
		try {
			return formatter.parse(text);
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean isAm(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.AM_PM) == Calendar.AM;
	}

	/**
	 * "begin   -   end" from fromMinutes to toMinutes around the date.
	 */
	private String period(Date date, int fromMinutes, int toMinutes) {
		// Minutes become long millis before adding. For example, -57 and +68 around 12:00 PM give
		// "May 01, 11:03 AM   -   May 01, 1:08 PM".
		return formatter.format(new Date(date.getTime() + fromMinutes * 60000L)) + "   -   "
				+ formatter.format(new Date(date.getTime() + toMinutes * 60000L));
	}

	private final class DailyWeatherListener implements RequestListener<DailyWeather> {
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			if (getActivity() != null)
				Toast.makeText(getActivity(), "No data available for this location. Please refresh.", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onRequestSuccess(DailyWeather result) {
			// dayOffset days have passed since the sync, so today's page reads that entry.
			if (getView() != null)
				setView(result, dayOffset < 0 ? -1 : dayOffset + index);
		}
	}
}
