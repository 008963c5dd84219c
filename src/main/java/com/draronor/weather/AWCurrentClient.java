/*
 * Shows current weather for the app's default location and lets the user switch locations or move
 * to other forecast screens. Each resume starts a chain of three requests: current conditions,
 * which may come from the network, then a cached forecast array, then cached daily data. Each
 * result's listener starts the next step, so the order is fixed. Hours and days since the last
 * sync, worked out once in initUI, pick which forecast row and which daily entry are shown. If
 * current conditions fail, the useForecast flag makes the forecast row stand in for them.
 */
package com.draronor.weather;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;
import com.draronor.charts.HBar;
import com.draronor.core.HelpDialogs;
import com.draronor.core.HomeActivity;
import com.draronor.core.DraroNorGlobal;
import com.draronor.core.R;
import com.draronor.location.SetLocationActivity;
import com.draronor.location.sqlite.LocationDBAdapter;
import com.draronor.location.sqlite.LocationModel;
import com.draronor.weather.accuweather.model.DailyWeather.DailyWeather;
import com.draronor.weather.accuweather.model.WeatherDataCurrent;
import com.draronor.weather.accuweather.model.WeatherDataForecast24;
import com.draronor.weather.accuweather.request.AWCurrentWeatherRequest;
import com.draronor.weather.accuweather.request.AWDailyWeatherRequest;
import com.draronor.weather.accuweather.request.AWForecast24WeatherRequest;
import com.draronor.weather.accuweather.request.MySpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds the weather results, the views and the wind-ring drawing state in fields that the listener
 * inner classes read and write directly.
 */
public class AWCurrentClient extends Activity {

	// TODO : localized strings
	private final SpiceManager spiceManager = new SpiceManager(
			MySpiceService.class);

	/**
	 * Forecast rows from the last cache hit, indexed by OFFSET when shown.
	 */
	private WeatherDataForecast24[] weatherDataForecast24;
	private WeatherDataCurrent weatherDataCurrent;

	private TextView tvPlaceName, tvWeatherAlertPhrase,
			tvTemperature, tvTemperatureFeelsLike, tvWeatherPhrase,
			tvUpdateTime, tvTemperatureRange, tvHumidity, tvWind,
			tvCloudCover, tvVisibility, tvGust, tvPrecipitation, tvPressure;

	private HBar hbCloudCover, hbHumidity, hbPrecip;

	private ImageView ivWeatherIcon, ivWindIcon;

	private LocationModel defaultLocation; // current location settings used

	private ArrayList<LocationModel> locationList,
			sharedLocationList; // stores the values in database in list

	private LocationDBAdapter locationDBAdapter; // db adapter object

	private SharedPreferences pref; // for storing global preferences
	private SharedPreferences prefs; // for storing user details

	/**
	 * True after the current request fails or returns null, so the forecast listener fills the
	 * main fields from a forecast row; both daily listener callbacks reset it to false.
	 */
	private boolean useForecast = false;

	/**
	 * Static, so the length from the last forecast result is shared by all instances; it is only
	 * used as an upper bound for OFFSET.
	 */
	private static int FORECAST_MAX = 0;

	private DailyWeather dw; // for daily details data

	// view stuff
	private int mWidth = 240;
	/**
	 * The ring bitmap is 240 by 240 with its center at (120, 120), so the outer ring of radius 90
	 * spans 30 to 210 and leaves a 30-pixel band at the top for the arrowhead.
	 */
	private int mHeight = 240;
	private int mRadius = 90;

	/**
	 * Alpha 80 out of 255, so the red arc stays partly see-through over the filled disc.
	 */
	int colorNonHZ = Color.argb(80, 255, 0, 0);
	/**
	 * Fill for the whole disc, drawn first under the rings.
	 */
	int colorCircle = Color.argb(50, 14, 224, 54);
	/**
	 * Same green as colorCircle but with alpha 100, so the rings stand out from the disc.
	 */
	int colorHZ = Color.argb(100, 14, 224, 54);

	Paint paintNonHZ;
	Paint paintCircle;
	Paint paintHZ;
	Paint paintText;

	/**
	 * Bounds for the four concentric rings, set in initWindIcon to 1, 3/4, 1/2 and 1/4 of mRadius.
	 */
	final RectF oval100 = new RectF();
	final RectF oval25 = new RectF();
	final RectF oval50 = new RectF();
	final RectF oval75 = new RectF();

	Canvas canvasHZ;
	/**
	 * Static and shared across instances; finish recycles it and sets it to null, and drawWindIcon
	 * rebuilds it through initWindIcon when it finds null.
	 */
	private static Bitmap bitmapHZ;

	/**
	 * Whole hours since the last sync; it picks the forecast row and must fall in 0 to 71 and
	 * inside the array to be used.
	 */
	private int OFFSET = 0;
	/**
	 * Index into the daily forecasts; -1 means no entry matches and the daily fields are not
	 * filled.
	 */
	private int DAY_OFFSET = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initUI and initWindIcon below need the content view set first, because they look up
		// views by id.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.current_weather_full);

		// Google Analytics
		Tracker t = ((DraroNorGlobal) getApplication())
				.getTracker(DraroNorGlobal.TrackerName.APP_TRACKER);
		// Records one screen view each time the activity is created.
		t.send(new HitBuilders.AppViewBuilder().build());

		// Build the action bar w/ custom layout
		ActionBar ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);
		// Custom view, home icon and up arrow are shown together; the up press arrives as
		// android.R.id.home in onOptionsItemSelected.
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);

		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Custom action bar content; its icons lead to actionBarClick.
		View v = inflator.inflate(R.layout.weather_now_actionbar, null);

		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		v.setLayoutParams(params);

		ab.setCustomView(v);

		// init user input fields
		initUI();

		// init HZ Icon
		initWindIcon();

		// The helper may return null, and then no help dialog is shown.
		Dialog d = HelpDialogs.getCurrentWeather(this);
		if(d != null) {
			d.show();
		}
	}

	private void initUI() {

		// open() returns the adapter to use, so the result replaces the unopened one; finish
		// closes it.
		locationDBAdapter = new LocationDBAdapter(this);
		locationDBAdapter = locationDBAdapter.open();

		defaultLocation = ((DraroNorGlobal) getApplication())
				.getDefaultLocation();

		// retrieve list of location from database and populate the fields
		prefs = getSharedPreferences("sync_file",
				Context.MODE_MULTI_PROCESS);
		String userid = prefs.getString("user_id", "");
		locationList = locationDBAdapter
				.getAllLocations(userid);

		tvPlaceName = (TextView) findViewById(R.id.tvPlaceName);

		tvUpdateTime = (TextView) findViewById(R.id.tvUpdateTime);
		tvWeatherPhrase = (TextView) findViewById(R.id.tvWeatherPhrase);
		
		
		ivWindIcon = (ImageView) findViewById(R.id.ivWindIcon);
		
		ivWeatherIcon = (ImageView) findViewById(R.id.ivWeatherIcon);
		tvWeatherAlertPhrase = (TextView) findViewById(R.id.tvWeatherAlertPhrase);
		tvTemperature = (TextView) findViewById(R.id.tvTemperature);
		tvTemperatureFeelsLike = (TextView) findViewById(R.id.tvTemperatureFeelsLike);
		tvTemperatureRange = (TextView) findViewById(R.id.tvTemperatureRange);

		// fields
		tvHumidity = (TextView) findViewById(R.id.tvHumidity);
		tvVisibility = (TextView) findViewById(R.id.tvVisibility);
		tvWind = (TextView) findViewById(R.id.tvWind);
		tvPrecipitation = (TextView) findViewById(R.id.tvPrecipitation);
		tvCloudCover = (TextView) findViewById(R.id.tvCloudCover);
		tvPressure = (TextView) findViewById(R.id.tvPressure);
		tvGust = (TextView) findViewById(R.id.tvGust);
		hbCloudCover = (HBar) findViewById(R.id.hbCloudCover);
		hbPrecip = (HBar) findViewById(R.id.hbPrecip);
		hbHumidity = (HBar) findViewById(R.id.hbHumidity);

		// check forecast data availability
		pref = getSharedPreferences("sync_file",
				Context.MODE_MULTI_PROCESS);
		// Time of the last sync in milliseconds; 0 means none is stored, and then OFFSET and
		// DAY_OFFSET keep their defaults 0 and -1.
		long l = pref.getLong("lastSync", 0);

		if (l > 1) {
			Calendar cal = Calendar.getInstance();
			Calendar calnow = (Calendar) cal.clone();

			java.util.Date now = new java.util.Date(l);
			cal.setTime(now);

			// check offsets
			long diff = (calnow.getTimeInMillis() - cal.getTimeInMillis())
					/ (1000 * 60 * 60);

			OFFSET = (int) diff;

			int day_now = calnow.get(Calendar.DAY_OF_WEEK);

			// DAY_OFFSET counts calendar days from the sync day to today. The sync time is stepped
			// forward 24 hours at a time until its weekday matches today. Sync on a Monday
			// evening, read on Wednesday morning: no match, then Tuesday, then Wednesday, giving
			// 2. After more than four days, or when the clock is behind the sync time, it stays
			// -1.
			if (OFFSET > -1 && OFFSET < 5 * 24) {
				if (day_now == cal.get(Calendar.DAY_OF_WEEK)) {
					DAY_OFFSET = 0;
				} else {
					cal.add(Calendar.HOUR, 24);
					if (day_now == cal.get(Calendar.DAY_OF_WEEK)) {
						DAY_OFFSET = 1;
					} else {
						cal.add(Calendar.HOUR, 24);
						if (day_now == cal.get(Calendar.DAY_OF_WEEK)) {
							DAY_OFFSET = 2;
						} else {
							cal.add(Calendar.HOUR, 24);
							if (day_now == cal.get(Calendar.DAY_OF_WEEK)) {
								DAY_OFFSET = 3;
							} else {
								cal.add(Calendar.HOUR, 24);
								if (day_now == cal.get(Calendar.DAY_OF_WEEK)) {
									DAY_OFFSET = 4;
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Builds the bitmap, canvas, paints and ring bounds used by drawWindIcon; any exception is
	 * swallowed, which can leave these fields null, and drawWindIcon's own catch then absorbs the
	 * failure.
	 */
	private void initWindIcon() {
		try{
		bitmapHZ = Bitmap
				.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_4444);
		
		if (bitmapHZ.isRecycled()) {
			bitmapHZ = Bitmap.createBitmap(mWidth, mHeight,
					Bitmap.Config.ARGB_4444);
		}

		// Drawing on canvasHZ writes straight into bitmapHZ, so the ImageView shows whatever was
		// last drawn there.
		canvasHZ = new Canvas(bitmapHZ);

		paintNonHZ = new Paint();
		paintNonHZ.setColor(colorNonHZ);
		paintNonHZ.setAntiAlias(true);
		// The ring stroke width comes from a dimension resource, truncated to whole pixels.
		paintNonHZ.setStrokeWidth((int) getResources().getDimension(
				R.dimen.hz_width));
		paintNonHZ.setStyle(Paint.Style.STROKE);

		paintHZ = new Paint();
		paintHZ.setColor(colorHZ);
		paintHZ.setAntiAlias(true);
		paintHZ.setStrokeWidth((int) getResources().getDimension(
				R.dimen.hz_width));
		paintHZ.setStyle(Paint.Style.STROKE);

		paintText = new Paint();
		paintText.setColor(Color.WHITE);
		paintText.setAntiAlias(true);

		paintCircle = new Paint();
		paintCircle.setColor(colorCircle);
		paintCircle.setAntiAlias(true);
		paintCircle.setStyle(Paint.Style.FILL);

		// Outer ring: 120 minus and plus 90 gives the box 30 to 210 on both axes.
		oval100.set((mWidth / 2) - mRadius, (mHeight / 2) - mRadius,
				(mWidth / 2) + mRadius, (mHeight / 2) + mRadius);
		// Radius 67.5, giving the box 52.5 to 187.5.
		oval75.set((mWidth / 2) - 0.75f * mRadius, (mHeight / 2) - 0.75f
				* mRadius, (mWidth / 2) + 0.75f * mRadius, (mHeight / 2)
				+ 0.75f * mRadius);
		// Integer division: 90 / 2 = 45, giving the box 75 to 165.
		oval50.set((mWidth / 2) - (mRadius / 2), (mHeight / 2)
				- (mRadius / 2), (mWidth / 2) + (mRadius / 2), (mHeight / 2)
				+ (mRadius / 2));
		// Integer division: 90 / 4 = 22, not 22.5, giving the box 98 to 142.
		oval25.set((mWidth / 2) - (mRadius / 4), (mHeight / 2)
				- (mRadius / 4), (mWidth / 2) + (mRadius / 4), (mHeight / 2)
				+ (mRadius / 4));
		} catch(Exception e) {
			// fail silently for user!
		}
	}

	@Override
	protected void onStart() {
		// start spice manager
		spiceManager.start(AWCurrentClient.this);
		// log analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

		// onStart runs before onResume, so the spice manager is already running when onResume
		// sends its first request.
		super.onStart();
	}

	@Override
	protected void onStop() {
		// stop spice manager
		spiceManager.shouldStop();

		GoogleAnalytics.getInstance(this).reportActivityStop(this);

		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Turned off in the success callbacks of the current and daily listeners.
		setProgressBarIndeterminateVisibility(true);

		// access default location from global preferences
		defaultLocation = ((DraroNorGlobal) getApplication())
				.getDefaultLocation();
		// No default location means there is nothing to request, so the activity closes.
		if (defaultLocation == null) {
			// nothing to show without a location
			finish();

		} else {

			// default location exists
			tvPlaceName = (TextView) findViewById(R.id.tvPlaceName);
			tvUpdateTime = (TextView) findViewById(R.id.tvUpdateTime);

			// request data
			requestCurrent(defaultLocation.getLocationKey());
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Fresh listeners are attached to any matching request still pending, so results that
		// arrive after the activity is recreated update this instance's views.
		spiceManager.addListenerIfPending(DailyWeather.class, null,
				new AWDailyWeatherRequestListener());

		spiceManager.addListenerIfPending(WeatherDataCurrent[].class, null,
				new AccuweatherRequestCurrentListener());

		spiceManager.addListenerIfPending(WeatherDataForecast24[].class, null,
				new AccuweatherRequestForecast24Listener());

		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Cached current data under an hour old is used as it is; older or missing data is fetched
	 * from the network, and the result or failure goes to the current listener.
	 */
	private void requestCurrent(int locationKey) {

		AWCurrentWeatherRequest request = new AWCurrentWeatherRequest(
				locationKey);
		// use cache, load from network if expired
		spiceManager.getFromCacheAndLoadFromNetworkIfExpired(request,
				request.getCacheKey(), DurationInMillis.ONE_HOUR,
				new AccuweatherRequestCurrentListener());

	}

	/**
	 * Reads only from the cache and accepts entries up to five days old; on a miss or an error the
	 * daily listener's failure path runs.
	 */
	private void requestDaily(int locationKey) {

		AWDailyWeatherRequest request = new AWDailyWeatherRequest(locationKey);

		spiceManager.getFromCache(DailyWeather.class, request.getCacheKey(),
				DurationInMillis.ONE_DAY * 5, new AWDailyWeatherRequestListener());
	}

	/**
	 * Reads only from the cache and accepts entries up to three days old; the listener goes on to
	 * requestDaily on success and on failure.
	 */
	public void requestForecast(int locationKey) {

		AWForecast24WeatherRequest request = new AWForecast24WeatherRequest(
				locationKey);

		// check cache for data
		spiceManager.getFromCache(WeatherDataForecast24[].class,
				request.getCacheKey(), DurationInMillis.ONE_DAY * 3,
				new AccuweatherRequestForecast24Listener());
	}

	private void showDailyWeather() {
		
		// Null only when no daily data has been received; then both daily fields are cleared.
		if(dw != null) {
				// With five forecasts and DAY_OFFSET 2 the third entry is shown; DAY_OFFSET -1 or
				// too short an array leaves the fields as they are.
				if (dw.DailyForecasts.length > DAY_OFFSET && DAY_OFFSET > -1) {
							
					String dwDate, dwHeaderText;
					dwDate = dwHeaderText = "";
					
					// A missing or broken headline leaves these strings empty instead of stopping
					// the update.
					try {
							dwDate = dw.Headline.getFormattedEffectiveDate()
									+ ": ";
					} catch (Exception e) {
						
					}
					
					try {
						dwHeaderText = dw.Headline.Text;
					} catch (Exception e) {
						
					}
					
					String dwTempMin, dwTempMax;
					dwTempMin = dw.DailyForecasts[DAY_OFFSET].Temperature.Minimum
							.getDisplayText();
					dwTempMax = dw.DailyForecasts[DAY_OFFSET].Temperature.Maximum
							.getDisplayText();
	
					// Displayed as "minimum | maximum" for the chosen day.
					tvTemperatureRange.setText(dwTempMin + " | " + dwTempMax);
					tvWeatherAlertPhrase.setText(dwDate + dwHeaderText);
	
				} 
		} else {
			tvTemperatureRange.setText("");
			tvWeatherAlertPhrase.setText("");
		}
	}

	/**
	 * Fills the main fields from weatherDataCurrent, or shows only the place name while it is
	 * null.
	 */
	private void showCurrentWeather() {

		String placeName = defaultLocation.getName();
		tvPlaceName.setText("Hunting Area: " + placeName);

		if (weatherDataCurrent != null) {

			// Request last update time
			long l = pref.getLong("lastSync", 0);
			if (l > 1) {
				java.util.Date now = new java.util.Date(l);
				// Abbreviated month and day, then the time on a 12-hour clock with an AM/PM
				// marker.
				SimpleDateFormat dfDate = new SimpleDateFormat(
						"MMM dd, hh:mm a");
				String foo = dfDate.format(now.getTime());
				tvUpdateTime.setText(foo);
			}

			String temperature = weatherDataCurrent.getTemperature()
					.getImperial().getDisplayText();
			String temperatureFeelsLike = weatherDataCurrent
					.getRealFeelTemperature().getImperial().getDisplayText();
			String weatherPhrase = weatherDataCurrent.getWeatherText();
			int inthumidity = weatherDataCurrent.getRelativeHumidity();
			String wind = weatherDataCurrent.getWind().getSpeed()
					.ImperialToString()
					+ " "
					+ weatherDataCurrent.getWind().getDirection().getEnglish();
			String pressure = weatherDataCurrent.getPressure().getImperial()
					.getDisplayText();
			int intcloudCover = weatherDataCurrent.getCloudCover();
			String visibility = weatherDataCurrent.getVisibility()
					.ImperialToString();
			String gust = weatherDataCurrent.getWindGust().getSpeed()
					.getImperial().getDisplayText();
			
			// The bars take percentages, and invalidate makes them redraw with the new values.
			hbCloudCover.setValue(intcloudCover);
			hbHumidity.setValue(inthumidity);
			hbCloudCover.invalidate();
			hbHumidity.invalidate();

			tvGust.setText(gust);
			tvTemperature.setText(temperature);
			tvTemperatureFeelsLike.setText("Feels like: "+temperatureFeelsLike);
			tvPressure.setText(pressure);
			tvWeatherPhrase.setText(weatherPhrase);

			tvHumidity.setText("" + inthumidity + "%");
			tvWind.setText(wind);
			tvCloudCover.setText(intcloudCover + "%");
			tvVisibility.setText(visibility);

			int weatherIcon = weatherDataCurrent.getWeatherIcon();
			// Icon numbers start at 1, so icon 1 reads entry 0; an entry of -1 means no image and
			// the previous icon stays.
			int resId = AW_WeatherIconLookup.IMAGE_LOOKUP[weatherIcon - 1];

			if (resId != -1) {
				ivWeatherIcon.setImageResource(resId);
			}

			int windDirection = weatherDataCurrent.getWind().getDirection()
					.getDegrees();
			// Adding 270 turns a compass bearing, 0 at the top, into a canvas angle, 0 at three
			// o'clock turning clockwise; adding 180 more points to the opposite side, so the net
			// effect is +90: wind from 0 gives 90, the bottom of the ring.
			windDirection = (windDirection + 270 + 180) % 360;

			// HZ image
			drawWindIcon(windDirection);

		}
	}

	/**
	 * Fills the same views as showCurrentWeather from forecast row index, for use when current
	 * data failed; values the row lacks show "NA", and the cloud and humidity bars are left
	 * unchanged.
	 */
	private void showOfflineCurrentData(int index) {

		String placeName = defaultLocation.getName();
		tvPlaceName.setText("Hunting Area: " + placeName);

		if (weatherDataForecast24 != null) {

			// Request last update time
			long l = pref.getLong("lastSync", 0);
			if (l > 1) {
				java.util.Date now = new java.util.Date(l);
				SimpleDateFormat dfDate = new SimpleDateFormat(
						"MMM dd, hh:mm a");
				String foo = dfDate.format(now.getTime());
				tvUpdateTime.setText(foo);
			}

			String temperature = weatherDataForecast24[index].getTemperature()
					.getDisplayText();

			String temperatureFeelsLike = "NA";
			String weatherPhrase = weatherDataForecast24[index].getIconPhrase();

			String humidity = weatherDataForecast24[index]
					.getRelativeHumidity() + "%";
			String wind = weatherDataForecast24[index].getWind().getSpeed()
					.getDisplayText()
					+ " "
					+ weatherDataForecast24[index].getWind().getDirection()
							.getEnglish();

			String pressure = "NA";
			int precip = weatherDataForecast24[index]
					.getPrecipitationProbability();
			// Unlike the current-data path, a space is placed before the percent sign here.
			String cloudCover = "" + weatherDataForecast24[index].getCloudCover() + " %";
			String visibility = weatherDataForecast24[index].getVisibility()
					.ImperialToString();
			String gust = "NA";
			
			hbPrecip.setValue(precip);
			hbPrecip.invalidate();

			tvGust.setText(gust);
			tvTemperature.setText(temperature);
			tvTemperatureFeelsLike.setText("Feels like: "+temperatureFeelsLike);
			tvPressure.setText(pressure);
			tvWeatherPhrase.setText(weatherPhrase);

			tvHumidity.setText(humidity);
			tvWind.setText(wind);
			tvCloudCover.setText(cloudCover);
			tvPrecipitation.setText(precip+"%");
			tvVisibility.setText(visibility);

			int weatherIcon = weatherDataForecast24[index].getWeatherIcon();

			int resId = AW_WeatherIconLookup.IMAGE_LOOKUP[weatherIcon - 1];

			if (resId != -1) {
				ivWeatherIcon.setImageResource(resId);
			}
			
			int windDirection = weatherDataForecast24[index].getWind().getDirection()
					.getDegrees();
			
			// Same +90 mapping as in showCurrentWeather.
			windDirection = (windDirection + 270 + 180) % 360;

			// HZ image
			drawWindIcon(windDirection);
		}
	}

	private void drawWindIcon(int windDirection) {
		
		try {
		// Null after finish recycled the shared bitmap, so it is rebuilt before drawing.
		if (bitmapHZ == null) {
			initWindIcon();
		}
		
		// Clears the previous drawing, because the same bitmap is reused on every call.
		bitmapHZ.eraseColor(Color.TRANSPARENT);
		
		// Centers a 30-degree arc on the direction; direction 5 gives -10, wrapped to 350, so the
		// arc runs from 350 through 0 to 20.
		int red_start = windDirection - 15;
		
		if (red_start < 0) {
			red_start += 360;
		}


		// A 360-degree sweep with the center included fills the whole disc under the rings.
		canvasHZ.drawArc(oval100, 0, 360, true, paintCircle);

		// On each ring a red 30-degree arc is followed by a green 330-degree arc starting where it
		// ends, so together they close the full circle.
		canvasHZ.drawArc(oval100, red_start, 30, false, paintNonHZ);
		canvasHZ.drawArc(oval100, (red_start + 30) % 360, 330, false, paintHZ);

		canvasHZ.drawArc(oval75, red_start, 30, false, paintNonHZ);
		canvasHZ.drawArc(oval75, (red_start + 30) % 360, 330, false, paintHZ);

		canvasHZ.drawArc(oval50, red_start, 30, false, paintNonHZ);
		canvasHZ.drawArc(oval50, (red_start + 30) % 360, 330, false, paintHZ);

		canvasHZ.drawArc(oval25, red_start, 30, false, paintNonHZ);
		canvasHZ.drawArc(oval25, (red_start + 30) % 360, 330, false, paintHZ);

		// Draw wind arrow now
		Paint imgp = new Paint();
		imgp.setAntiAlias(true);
		imgp.setFilterBitmap(true);
		imgp.setDither(true);

		// The arrowhead is decoded and scaled to 30 by 30 on every call.
		Bitmap bmpicon = ThumbnailUtils
				.extractThumbnail(BitmapFactory.decodeResource(getResources(),
						R.drawable.arrowhead), 30, 30);

		// x = 120 - 15 = 105 centers the arrow, and y = 0 puts it in the band above the outer
		// ring, which starts at 30.
		canvasHZ.drawBitmap(bmpicon, (mWidth / 2) - 15, 0, imgp);

		ivWindIcon.setImageBitmap(bitmapHZ);
		} catch(Exception e) {
			// Fail silently again
		}

	}

	/**
	 * Requests current weather for defaultLocation, so callers must assign defaultLocation first;
	 * the LatLng argument is not read.
	 */
	public void onLocationChange(LatLng location) {

		requestCurrent(defaultLocation.getLocationKey());

	}

	// populates the location list using locationList
	private CharSequence[] populateLocationChoiceList() {
		CharSequence[] temp;
		// Returns null when the list has not been loaded, otherwise the names in list order.
		if (locationList != null) {
			temp = new CharSequence[locationList.size()];
			for (int i = 0; i < locationList.size(); i++) {
				temp[i] = locationList.get(i).getName();
			}
			return temp;
		} else {
			return null;
		}
	}

	// popup window for displaying location and shared location list
	private void locationPopup() {

		// The lists are read again on each opening, so changes made through the popup's checkboxes
		// appear next time.
		String userid = prefs.getString("user_id", "");
		locationList = locationDBAdapter.getAllLocations(userid);

		sharedLocationList = locationDBAdapter
				.getSharedLocations(userid);

		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.location_list);

		final ListView lv = (ListView) dialog.findViewById(R.id.lv);
		final ListView lv_shared = (ListView) dialog.findViewById(R.id.lv_shared);
		TextView tvShared = (TextView) dialog.findViewById(R.id.tv_shared);

		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv_shared.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// With no shared locations the shared list and its label are hidden.
		if (sharedLocationList.size() < 1) {
			lv_shared.setVisibility(View.GONE);
			tvShared.setVisibility(View.GONE);
		}
		Button editLocation = (Button) dialog.findViewById(R.id.btnEditLocation);
		Button cancel = (Button) dialog.findViewById(R.id.btnCancel);

		// Each adapter builds its rows from a copy of the list taken here.
		HuntingAreaArrayAdapter adapt = new HuntingAreaArrayAdapter(this,
				R.layout.row, locationList);
		SHuntingAreaAdapter adapt2 = new SHuntingAreaAdapter(this,
				R.layout.row_shared, sharedLocationList);


		lv.setAdapter(adapt);
		lv_shared.setAdapter(adapt2);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				dialog.dismiss();

				// set as global default location
				((DraroNorGlobal) getApplication())
						.setDefaultLocation(locationList.get(position));

				LatLng temp = new LatLng(locationList.get(position)
						.getLatitude(), locationList.get(position)
						.getLongitude());
				// Must be set before onLocationChange, which requests data for defaultLocation.
				defaultLocation = locationList.get(position);

				// reload weather for the new location
				onLocationChange(temp);

			}

		});

		lv_shared.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				dialog.dismiss();

				// set as global default location
				((DraroNorGlobal) getApplication())
						.setDefaultLocation(sharedLocationList.get(position));

				LatLng temp = new LatLng(sharedLocationList.get(position)
						.getLatitude(), sharedLocationList.get(position)
						.getLongitude());
				defaultLocation = sharedLocationList.get(position);

				// reload weather for the new location
				onLocationChange(temp);

			}

		});

		editLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				// Clears activities above the location screen and then closes this one.
				Intent intent = new Intent(AWCurrentClient.this, SetLocationActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();

			}
		});

		dialog.setCancelable(true);
		dialog.show();

	}

	void showMsg(String msg) {
		Toast.makeText(AWCurrentClient.this, msg, Toast.LENGTH_LONG).show();
	}

	// Action Bar stuff
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		switch (item.getItemId()) {

			// Goes back to the home screen by clearing activities above it, then closes this one.
			case android.R.id.home :
				Intent parentActivityIntent = new Intent(AWCurrentClient.this,
						HomeActivity.class);
				parentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(parentActivityIntent);
				finish();
				break;

			case R.id.menu_set_location :
				locationPopup();
				break;

			// Opens the hourly forecast screen in place of this one.
			case R.id.menu_get_hourly_forecast_72hr :

				Intent intent72 = new Intent();
				intent72.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent72.setClass(this, AWHourlyForecastClient.class);
				startActivity(intent72);
				finish();
				break;

			case R.id.menu_get_daily_forecast_5_day :

				Intent intent5 = new Intent();
				intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent5.setClass(this, AWDailyForecastClient.class);
				startActivity(intent5);
				finish();
				break;


			default :
				break;
		}

		// The base class handles items not consumed above, and its result is returned for every
		// item.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {

		// Starts the home screen before the normal back handling closes this activity.
		Intent intent = new Intent(this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		super.onBackPressed();
		finish();
	}


	/**
	 * Last step of the chain: fills or clears the temperature range and headline.
	 */
	private final class AWDailyWeatherRequestListener
			implements RequestListener<DailyWeather> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			
			// On failure the daily fields are cleared rather than left showing an older location's
			// values.
			tvTemperatureRange.setText("");
			tvWeatherAlertPhrase.setText("");
			useForecast = false;

		}

		@Override
		public void onRequestSuccess(DailyWeather result) {

			setProgressBarIndeterminateVisibility(false);

			dw = result;
			showDailyWeather();
			useForecast = false;
		}

	}

	/**
	 * First step of the chain: on success it shows current data and asks for the forecast,
	 * otherwise it marks the forecast as the fallback source.
	 */
	private final class AccuweatherRequestCurrentListener
			implements
				RequestListener<WeatherDataCurrent[]> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {

			// The forecast listener shows a forecast row in place of current data when this flag
			// is set.
			useForecast = true;
			// request for forecast
			requestForecast(defaultLocation.getLocationKey());

		}

		@Override
		public void onRequestSuccess(WeatherDataCurrent[] result) {

			setProgressBarIndeterminateVisibility(false);

			if (result != null) {
				// Only the first element of the result is used.
				weatherDataCurrent = result[0];
				useForecast = false;
				showCurrentWeather();

				// request for forecast
				requestForecast(defaultLocation.getLocationKey());

			} else {
				// A null result is handled like a failure.
				useForecast = true;
				// request for forecast
				requestForecast(defaultLocation.getLocationKey());
			}
		}

	}

	/**
	 * Middle step of the chain: updates precipitation from the row matching OFFSET and, on the
	 * fallback path, the main fields too, then always asks for daily data.
	 */
	private final class AccuweatherRequestForecast24Listener
			implements
				RequestListener<WeatherDataForecast24[]> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {

			// The chain goes on to daily data even without a forecast.
			requestDaily(defaultLocation.getLocationKey());
		}

		@Override
		public void onRequestSuccess(WeatherDataForecast24[] result) {

			if (result != null) {
				weatherDataForecast24 = result;
				FORECAST_MAX = weatherDataForecast24.length;
				// OFFSET must be a valid index and under 72: synced 3 hours ago with 24 rows, row
				// 3 is used; synced 30 hours ago, nothing is shown from the forecast.
				if(FORECAST_MAX > 0 && OFFSET > -1 && OFFSET < FORECAST_MAX && OFFSET < 72) {
					WeatherDataForecast24 d_tf = weatherDataForecast24[OFFSET];
					float var = (float)d_tf.getTemperature().getValue();
					int v = d_tf.getPrecipitationProbability();
					tvPrecipitation.setText(v+"%");
					hbPrecip.setValue(v);
					hbPrecip.invalidate();
					
					if(useForecast == true) {
						// Fills the main fields from the forecast row because current conditions
						// were not available.
						showOfflineCurrentData(OFFSET);
					}
				}
			}
			// request daily weather
			requestDaily(defaultLocation.getLocationKey());
		}
		
		

	}

	/**
	 * Releases the shared ring bitmap and closes the database before the activity ends; this runs
	 * on every path that calls finish.
	 */
	@Override
	public void finish() {

		try {
			// Recycling and setting the static field to null makes the next drawWindIcon rebuild
			// the bitmap instead of drawing on a recycled one.
			if (bitmapHZ != null && !bitmapHZ.isRecycled()) {
				bitmapHZ.recycle();
				bitmapHZ = null;
				canvasHZ = null;
				System.gc();
			}
		} catch (Exception e) {

		}
		// Closes the adapter opened in initUI.
		locationDBAdapter.close();
		super.finish();
	}

	// Adapter for the listview
	private class HuntingAreaArrayAdapter extends ArrayAdapter<LocationModel> {

		/**
		 * Row layout inflated for each new row.
		 */
		private int rowResourceId;
		private ArrayList<LocationModel> areaList;

		public HuntingAreaArrayAdapter(Context context, int layoutResourceId,
				ArrayList<LocationModel> objects) {

			super(context, layoutResourceId, objects);
			rowResourceId = layoutResourceId;
			// The rows are drawn from this copy, taken when the adapter is built. The click
			// handlers find their location through the checkbox tag, reset on every bind.
			areaList = new ArrayList<LocationModel>();
			areaList.addAll(objects);

		}

		// do radio behaviour checkboxes
		private void uncheckAllChildrenCascade(ViewGroup vg, View view) {

			// Walks the row views below the list recursively, unchecking and re-enabling every
			// home checkbox except the clicked one; sync checkboxes are skipped by id, so only one
			// home box stays checked.
			for (int i = 0; i < vg.getChildCount(); i++) {
				View v = vg.getChildAt(i);
				if (((v instanceof CheckBox) && v != view)
						&& (v.getId() != R.id.cbSync)) {
					((CheckBox) v).setChecked(false); // use a setChecked
														// function here
					v.setClickable(true);
				} else if (v instanceof ViewGroup) {
					// Recursively search for more checkboxes in this ViewGroup
					uncheckAllChildrenCascade((ViewGroup) v, view);
				}
			}
		}

		/**
		 * Builds or reuses a row view, then binds it to the location at position.
		 */
		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			View v = convertView;
			ViewHolder holder;

			// Listeners are attached once per new row view; reused views keep them and get the
			// current location through the checkbox tags set below.
			if (v == null) {
				// constructs a new view
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(rowResourceId, null);
				holder = new ViewHolder();
				holder.name = (TextView) v.findViewById(R.id.tvLocation);
				holder.home = (CheckBox) v.findViewById(R.id.cbDefault);
				holder.sync = (CheckBox) v.findViewById(R.id.cbSync);
				v.setTag(holder);
				holder.home.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// parent is the ListView, so every visible row's home checkbox is covered.
						uncheckAllChildrenCascade(parent, v);

						CheckBox cb = (CheckBox) v;
						LocationModel area = (LocationModel) cb.getTag();

						// On checking, home is cleared for every location in the copy, the clicked
						// box is locked so it cannot be unchecked, and the database default is
						// changed by location name.
						if (cb.isChecked()) {
							for (LocationModel m : areaList) {
								m.setHome(0);
							}
							cb.setClickable(false);
							locationDBAdapter
									.setAsDefault(area.getName());
						}

						area.setHome(cb.isChecked() ? 1 : 0);
					}
				});

				holder.sync.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Read on each click, so the current user id is used.
						String userid = prefs.getString("user_id", "");
						CheckBox cb = (CheckBox) v;
						if (cb.isChecked()) {// set download flag

							// A negative result from the database call undoes the check, so the
							// box and the model flag stay at 0.
							int result = locationDBAdapter
									.setAutoDownloadFlag(((LocationModel) cb
											.getTag()).getName(), 1, userid);

							if (result < 0)
								cb.setChecked(false);
						} else {// reset download flag
							locationDBAdapter.setAutoDownloadFlag(((LocationModel) cb
									.getTag()).getName(), 0, userid);
						}

						((LocationModel) cb.getTag()).setAutoDownload(cb.isChecked() ? 1 : 0);
					}
				});
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// Binding resets all state from the model, so a reused view shows no leftover checks
			// from its previous row.
			LocationModel l = areaList.get(position);
			holder.name.setText(l.getName());
			holder.home.setChecked(l.getHome() == 1 ? true : false);
			// The row that is already home cannot be clicked, so the user cannot end up with no
			// home location.
			holder.home.setClickable(l.getHome() != 1);
			holder.home.setTag(l);
			holder.sync.setChecked(l.getAutoDownload() == 1 ? true : false);
			holder.sync.setTag(l);
			// Odd positions get a grey background and even ones white, giving alternating rows.
			if (position % 2 == 1) {
				v.setBackgroundColor(Color.rgb(210, 211, 213));
			} else {
				v.setBackgroundColor(Color.rgb(255, 255, 255));
			}
			return v;

		}

		private class ViewHolder {

			TextView name;
			CheckBox home, sync;

		}

	}

	// Adapter for the listview
	private class SHuntingAreaAdapter extends ArrayAdapter<LocationModel> {

		/**
		 * Row layout inflated for each new shared row.
		 */
		private int rowResourceId;
		private ArrayList<LocationModel> areaList;

		public SHuntingAreaAdapter(Context context, int layoutResourceId,
				ArrayList<LocationModel> objects) {

			super(context, layoutResourceId, objects);
			rowResourceId = layoutResourceId;
			// Rows are drawn from this copy; the sync handler finds its location through the
			// checkbox tag reset on every bind.
			areaList = new ArrayList<LocationModel>();
			areaList.addAll(objects);

		}

		/**
		 * Same reuse and binding pattern as HuntingAreaArrayAdapter, but with only the sync
		 * checkbox.
		 */
		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			View v = convertView;
			ViewHolder holder;

			if (v == null) {
				// constructs a new view
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(rowResourceId, null);
				holder = new ViewHolder();
				holder.name = (TextView) v.findViewById(R.id.tvLocation);

				holder.sync = (CheckBox) v.findViewById(R.id.cbSync);
				v.setTag(holder);

				// Attached once per new row view; the location comes from the tag set at bind
				// time.
				holder.sync.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String userid = prefs.getString("user_id", "");
						CheckBox cb = (CheckBox) v;
						if (cb.isChecked()) {// set download flag

							int result = locationDBAdapter
									.setAutoDownloadFlag(((LocationModel) cb
											.getTag()).getName(), 1, userid);

							// A negative result from the database call undoes the check.
							if (result < 0)
								cb.setChecked(false);
						} else {// reset download flag
							locationDBAdapter.setAutoDownloadFlag(((LocationModel) cb
									.getTag()).getName(), 0, userid);
						}

						((LocationModel) cb.getTag()).setAutoDownload(cb.isChecked() ? 1 : 0);
					}
				});
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// Resets name, check state and tag from the model on every bind.
			LocationModel l = areaList.get(position);
			holder.name.setText(l.getName());
			holder.sync.setChecked(l.getAutoDownload() == 1 ? true : false);
			holder.sync.setTag(l);
			if (position % 2 == 1) {
				v.setBackgroundColor(Color.rgb(210, 211, 213));
			} else {
				v.setBackgroundColor(Color.rgb(255, 255, 255));
			}
			return v;

		}

		private class ViewHolder {

			TextView name;
			CheckBox  sync;

		}

	}
	
	/**
	 * Handles the action bar icons by view id; unlike the menu items, none of these cases closes
	 * this activity.
	 */
	public void actionBarClick(View v) {

		Intent i;

		switch (v.getId()) {

			// Opens the same location popup as the menu item.
			case R.id.ivLocation :
				locationPopup();
				break;

			case R.id.iv72hours :
				i = new Intent();
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.setClass(this, AWHourlyForecastClient.class);
				startActivity(i);
				break;
				
			// Opens the charts screen.
			case R.id.ivCharts:
				i = new Intent();
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.setClass(this, AWChartsClient.class);
				startActivity(i);
				break;
				
			case R.id.iv5days:

				i = new Intent();
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.setClass(this, AWDailyForecastClient.class);
				startActivity(i);
				break;

			default :
				break;
		}
	}
}
