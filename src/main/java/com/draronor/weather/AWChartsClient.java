/*
 * Shows four hourly charts (temperature, precipitation probability, wind speed and cloud cover)
 * for the app-wide default location, and offers a dialog for switching that location. onCreate
 * wires the views and sets OFFSET to the whole hours since the last sync. onStart starts the
 * SpiceManager, and onResume then asks its cache for the default location's forecast. The result
 * listener copies the entries from OFFSET onward into four 72-slot arrays plus an hour-label
 * array, pads the rest, and hands them to the charts. The seek bar moves startTime, the first hour
 * shown, and setTimeText prints the span that starts there, counted from beginTime.
 */
package com.draronor.weather;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;
import com.draronor.charts.BarChart;
import com.draronor.charts.LineChart;
import com.draronor.core.HomeActivity;
import com.draronor.core.DraroNorGlobal;
import com.draronor.core.R;
import com.draronor.location.SetLocationActivity;
import com.draronor.location.sqlite.LocationDBAdapter;
import com.draronor.location.sqlite.LocationModel;
import com.draronor.utils.ISO8601;
import com.draronor.weather.accuweather.model.WeatherDataForecast24;
import com.draronor.weather.accuweather.request.AWForecast24WeatherRequest;
import com.draronor.weather.accuweather.request.MySpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Needs a default location in DraroNorGlobal; onResume finishes the activity when there is none.
 */
public class AWChartsClient extends Activity {

	/**
	 * The current user's locations, read from LocationDBAdapter; reloaded each time the popup
	 * opens and used by its item clicks to resolve the tapped row.
	 */
	private ArrayList<LocationModel> locationList;

	private LocationDBAdapter locationDBAdapter;

	private SharedPreferences prefs;

	private LocationModel defaultLocation;

	private TextView tvPlaceName;

	private TextView tvUpdateTime;

	/**
	 * Last non-null forecast array delivered by the listener; its hourly entries are read starting
	 * at index OFFSET.
	 */
	private WeatherDataForecast24[] weatherDataForecast24;

	/**
	 * Length of the last delivered forecast; static, so its value is shared by all instances of
	 * this activity.
	 */
	private static int FORECAST_MAX = 0;

	private LineChart windChart, tempChart, cloudChart;

	private BarChart preciChart;

	/**
	 * Whole hours elapsed since the last sync, used as the index of the forecast entry shown in
	 * chart slot 0; stays 0 when no sync time is stored.
	 */
	int OFFSET = 0;

	private ArrayList<LocationModel> sharedLocationList;

	private SpiceManager spiceManager = new SpiceManager(MySpiceService.class);

	/**
	 * Chart slot i holds forecast entry i + OFFSET; all four value arrays and weatherTime share
	 * this 72-slot indexing.
	 */
	float[] temperature = new float[72];

	int[] precipitation = new int[72];

	float[] windSpeed = new float[72];

	float[] cloudCover = new float[72];

	/**
	 * Reads the same sync_file preferences as prefs.
	 */
	private SharedPreferences pref;

	String[] weatherTime = new String[72];

	private SeekBar seekbar;

	private TextView tvTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_charts);
		// Sends one screen-view hit to the app tracker each time the activity is created.
		Tracker t = ((DraroNorGlobal) getApplication())
				.getTracker(DraroNorGlobal.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.AppViewBuilder().build());
		ActionBar ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_HOME);
		// The custom view is inflated without a parent, so its centering comes only from the
		// LayoutParams set below.
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View mCustomView = mInflater.inflate(
				R.layout.weather_charts_actionbar, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		mCustomView.setLayoutParams(params);
		ab.setCustomView(mCustomView);
		// Open LocationDB
		locationDBAdapter = new LocationDBAdapter(this);
		// The reference returned by open() is kept and used for every later query.
		locationDBAdapter = locationDBAdapter.open();

		// get user id from preferences misc file
		prefs = getSharedPreferences("sync_file", MODE_MULTI_PROCESS);
		String USER_ID = prefs.getString("user_id", "");

		defaultLocation = ((DraroNorGlobal) this.getApplication())
				.getDefaultLocation();
		locationList = locationDBAdapter.getAllLocations(USER_ID);

		tvPlaceName = (TextView) findViewById(R.id.tvPlaceName);
		tvUpdateTime = (TextView) findViewById(R.id.tvUpdateTime);
		windChart = (LineChart) findViewById(R.id.windGraphIndex);
		tempChart = (LineChart) findViewById(R.id.temperatureGraph);
		preciChart = (BarChart) findViewById(R.id.precipitationGraph);
		cloudChart = (LineChart) findViewById(R.id.cloudcoverGraph);
		seekbar = (SeekBar) findViewById(R.id.seekBar);
		tvTime = (TextView) findViewById(R.id.tvTime);
		pref = getSharedPreferences("sync_file", MODE_MULTI_PROCESS);
		long lastSyncTime = pref.getLong("lastSync", 0);

		// A stored value of 0 means no sync time was found, so OFFSET keeps its default of 0.
		if (lastSyncTime > 1) {
			// hours elapsed since the last sync
			Calendar offset = Calendar.getInstance();
			// The clone is taken before setTime, so lastSync keeps the current time while offset
			// is moved to the stored sync time.
			Calendar lastSync = (Calendar) offset.clone();
			Date d = new Date(lastSyncTime);
			offset.setTime(d);

			// Integer division truncates: a sync 5.5 hours ago gives 19,800,000 ms, then 5, so
			// chart slot 0 shows forecast entry 5. A stored time in the future yields a negative
			// OFFSET, which onRequestSuccess rejects.
			long diff = lastSync.getTimeInMillis() - offset.getTimeInMillis();
			diff /= 3600000;

			OFFSET = (int) diff;
		}

		seekbar.setProgress(0);

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress above 48 is ignored, so the charts keep their last position; 48 is the
				// last start whose span in setTimeText (start plus 23 hours) still ends inside the
				// 72 slots.
				if(progress <= 48){
					// Stored so that setTimeText and the redraw after a forecast load both use the
					// current slider position.
					startTime = progress;
					windChart.update(progress, progress, OFFSET);
					tempChart.update(progress, progress, OFFSET);
					preciChart.update(progress, progress, OFFSET);
					cloudChart.update(progress, progress, OFFSET);
					setTimeText();
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		setProgressBarIndeterminateVisibility(true);

		// Read again on every resume so a default changed elsewhere in DraroNorGlobal is picked
		// up; without one there is nothing to load, so the activity closes.
		defaultLocation = ((DraroNorGlobal) this.getApplication())
				.getDefaultLocation();
		if (defaultLocation == null) {
			finish();
		} else {
			requestForecast(defaultLocation.getLocationKey());
		}
	}

	// build contents for location list
	private CharSequence[] populateLocationChoiceList() {
		if (locationList != null) {
			CharSequence[] temp = new CharSequence[locationList.size()];
			for (int i = 0; i < locationList.size(); i++) {
				temp[i] = locationList.get(i).getName();
			}
			return temp;
		} else
			return null;
	}

	// Location Change popup programmatic
	private void locationPopup() {

		// Both lists are queried again on each call, so the dialog reflects defaults and flags
		// changed through earlier popups.
		String USER_ID = prefs.getString("user_id", "");
		locationList = locationDBAdapter.getAllLocations(USER_ID);
		sharedLocationList = locationDBAdapter.getSharedLocations(USER_ID);

		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.location_list);

		ListView lv = (ListView) dialog.findViewById(R.id.lv);
		ListView lv_shared = (ListView) dialog.findViewById(R.id.lv_shared);
		TextView tvShared = (TextView) dialog.findViewById(R.id.tv_shared);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv_shared.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// If there are no shared locations, hide shared locations section
		if (sharedLocationList.size() < 1) {
			lv_shared.setVisibility(View.GONE);
			tvShared.setVisibility(View.GONE);
		}

		Button editLocation = (Button) dialog
				.findViewById(R.id.btnEditLocation);

		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

		HuntingAreaArrayAdapter arrayAdapter = new HuntingAreaArrayAdapter(
				AWChartsClient.this, R.layout.row, locationList);
		SHuntingAreaAdapter sharedArrayAdapter = new SHuntingAreaAdapter(
				this, R.layout.row_shared, sharedLocationList);

		lv.setAdapter(arrayAdapter);
		lv_shared.setAdapter(sharedArrayAdapter);

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View view, int which,
					long id) {

				// Dismisses first, then stores the tapped location as the app-wide default and as
				// this activity's default before reloading, because onLocationChange reads
				// defaultLocation.
				dialog.dismiss();
				((DraroNorGlobal) AWChartsClient.this.getApplication())
						.setDefaultLocation(locationList
								.get(which));

				LatLng temp = new LatLng(locationList
						.get(which).getLatitude(),
						locationList.get(which)
								.getLongitude());
				defaultLocation = locationList.get(which);
				onLocationChange(temp);

			}
		});

		lv_shared.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View view, int which,
					long id) {

				// Same sequence as the own-locations list, but it indexes sharedLocationList,
				// matching the adapter bound to lv_shared.
				dialog.dismiss();

				((DraroNorGlobal) AWChartsClient.this.getApplication())
						.setDefaultLocation(sharedLocationList
								.get(which));

				LatLng temp = new LatLng(sharedLocationList
						.get(which).getLatitude(),
						sharedLocationList.get(which)
								.getLongitude());
				defaultLocation = sharedLocationList
						.get(which);
				onLocationChange(temp);

			}
		});

		editLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent mapActivity = new Intent(AWChartsClient.this,
						SetLocationActivity.class);
				mapActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				AWChartsClient.this.startActivity(mapActivity);
				// This screen finishes after launching the location editor, so it is not left on
				// the back stack behind it.
				AWChartsClient.this.finish();
			}
		});

		dialog.setCancelable(true);
		dialog.show();

	}

	/*
	 * Change in interface when location is changed
	 */
	public void onLocationChange(LatLng latLng) {
		// Reload the forecast for the current default location
		requestForecast(defaultLocation.getLocationKey());
	}

	@Override
	protected void onStart() {
		// The SpiceManager must be started before any request; onResume runs after onStart, so
		// requestForecast always finds it started.
		spiceManager.start(this);
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// shouldStop pairs with the start in onStart.
		spiceManager.shouldStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Reattaches a new listener to a still-pending forecast request of this result type after
		// the activity is recreated, so a late result still reaches the charts.
		spiceManager.addListenerIfPending(WeatherDataForecast24[].class, null,
				new AccuweatherRequestForecast24Listener());
		super.onRestoreInstanceState(savedInstanceState);
	}

	public void actionBarClick(View v) {
		// Dispatches on the clicked view's id; each forecast icon opens its screen with CLEAR_TOP
		// and NO_ANIMATION, and an unknown id does nothing.
		switch (v.getId()) {
		case R.id.ivLocation:
			locationPopup();
			break;
		case R.id.ivNow:
			Intent i24 = new Intent();
			i24.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			i24.setClass(AWChartsClient.this, AWCurrentClient.class);
			startActivity(i24);
			break;
		case R.id.iv72hours:
			Intent current = new Intent();
			current.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			current.setClass(AWChartsClient.this, AWHourlyForecastClient.class);
			startActivity(current);
			break;
		case R.id.iv5days:
			Intent daily = new Intent();
			daily.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			daily.setClass(AWChartsClient.this, AWDailyForecastClient.class);
			startActivity(daily);
			break;
		}

	}

	public void requestForecast(int locationKey) {
		// The request is built only for its cache key: getFromCache reads the RoboSpice cache and
		// delivers the stored array, if young enough, to a new listener.
		AWForecast24WeatherRequest forecast24WeatherRequest = new AWForecast24WeatherRequest(
				locationKey);
		// cached data is accepted for up to three days
		spiceManager.getFromCache(WeatherDataForecast24[].class,
				forecast24WeatherRequest.getCacheKey(),
				259200000L,
				new AccuweatherRequestForecast24Listener());
	}

	private final class AccuweatherRequestForecast24Listener implements
			RequestListener<WeatherDataForecast24[]> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// A failure is only shown as a short toast; the charts keep whatever they showed
			// before.
			Toast.makeText(AWChartsClient.this,
					"Error: " + spiceException.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onRequestSuccess(WeatherDataForecast24[] result) {
			// A null result leaves every view unchanged.
			if (result != null) {
				// defaultLocation is read when the result arrives, so the label names the location
				// that is current at that moment.
				String placeName = defaultLocation.getName();
				tvPlaceName.setText("Hunting Area: " + placeName);

				weatherDataForecast24 = result;
				FORECAST_MAX = weatherDataForecast24.length;
				// Nothing is redrawn when the result is empty, when 72 or more hours have passed
				// since the sync, or when OFFSET is outside the result.
				if (FORECAST_MAX > 0 && OFFSET > -1 && OFFSET < FORECAST_MAX && OFFSET < 72) {
					try {
						// beginTime is the time of entry OFFSET, the entry in chart slot 0; if it
						// cannot be parsed, beginTime and the time text stay as they were.
						beginTime = ISO8601
								.toCalendar(
										weatherDataForecast24[OFFSET]
												.getDateTime()).getTime();
						setTimeText();
					} catch (ParseException e1) {
					}
					// Example: with OFFSET 5 and 72 entries, entries 5 to 71 fill slots 0 to 66.
					for (int i = OFFSET; i < FORECAST_MAX; i++) {
						WeatherDataForecast24 data = weatherDataForecast24[i];
						temperature[i - OFFSET] = (float) data.getTemperature()
								.getValue();
						precipitation[i - OFFSET] = data
								.getPrecipitationProbability();
						windSpeed[i - OFFSET] = (float) data.getWind()
								.getSpeed().getValue();
						cloudCover[i - OFFSET] = data.getCloudCover();

						try {
							// Calendar.HOUR is the 12-hour field, 0 to 11, so midnight and noon
							// both read 0 and are labelled 12. Only hours 1 and 2 get the AM/PM
							// suffix from ISO8601.getAM_PM; the others show the bare number, so
							// 15:00 gives "3".
							int time_hours = ISO8601.toCalendar(
									data.getDateTime()).get(Calendar.HOUR);
							if (time_hours == 0) {
								weatherTime[i - OFFSET] = "12";
							} else if (time_hours == 1) {
								weatherTime[i - OFFSET] = "1"
										+ ISO8601.getAM_PM(data.getDateTime());
							} else if (time_hours == 2) {
								weatherTime[i - OFFSET] = "2"
										+ ISO8601.getAM_PM(data.getDateTime());
							} else
								weatherTime[i - OFFSET] = time_hours + "";
						} catch (ParseException e) {
							e.printStackTrace();
							// An unparseable time leaves a blank label, so the slot still has
							// text.
							weatherTime[i - OFFSET] = " ";
						}
					}

					// Clears the slots past the copied data, which may still hold values from an
					// earlier, longer result: with OFFSET 5 and 72 entries, slots 67 to 71 become
					// zero with blank labels.
					for (int i = FORECAST_MAX - OFFSET; i < 72; i++) {
						temperature[i] = 0;
						precipitation[i] = 0;
						windSpeed[i] = 0;
						cloudCover[i] = 0;
						weatherTime[i] = " ";
					}

					// Values and labels are handed to all four charts before any update call.
					tempChart.setValues(temperature);
					tempChart.setXlabel(weatherTime);
					preciChart.setValues(precipitation);
					preciChart.setXlabel(weatherTime);
					windChart.setXlabel(weatherTime);
					windChart.setValues(windSpeed);
					cloudChart.setXlabel(weatherTime);
					cloudChart.setValues(cloudCover);
					
					// Redraws at the slider's current position rather than at 0, so a reload keeps
					// the user's place.
					tempChart.update(startTime, startTime, OFFSET);
					preciChart.update(startTime, startTime, OFFSET);
					windChart.update(startTime, startTime, OFFSET);
					cloudChart.update(startTime, startTime, OFFSET);

				} else {
					return;
				}

			} else {
				return;
			}
		}
	}

	/**
	 * Time of the forecast entry in chart slot 0; null until the first successful load with a
	 * parseable time.
	 */
	private Date beginTime;

	/**
	 * Current seek bar position in hours past beginTime, kept between 0 and 48 by the listener.
	 */
	private int startTime = 0;

	/**
	 * Prints the span from beginTime plus startTime to 23 hours later. Example: beginTime 6 AM and
	 * startTime 10 give a range from 4 PM to 3 PM the next day, each shown with month and day.
	 * Nothing is printed while beginTime is null.
	 */
	private void setTimeText() {
		Calendar c = Calendar.getInstance();
		if (beginTime != null) {
			c.setTime(beginTime);
			c.add(Calendar.HOUR_OF_DAY, startTime);
			Calendar tmp = (Calendar) c.clone();
			SimpleDateFormat df = new SimpleDateFormat("MMMM d, h a");
			tmp.add(Calendar.HOUR_OF_DAY, 23);
			tvTime.setText(df.format(c.getTime()) + " to "
					+ df.format(tmp.getTime()));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every branch falls through to the superclass result; only the 72-hour choice also
		// finishes this activity.
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up navigation opens HomeActivity with CLEAR_TOP and NEW_TASK instead of relying on a
			// declared parent.
			Intent parentActivityIntent = new Intent(this, HomeActivity.class);
			parentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(parentActivityIntent);
			break;
		case R.id.menu_set_location:
			locationPopup();
			break;
		case R.id.menu_get_current_forecast:
			Intent i24 = new Intent();
			i24.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			i24.setClass(AWChartsClient.this, AWCurrentClient.class);
			startActivity(i24);
			break;
		case R.id.menu_get_hourly_forecast_72hr:
			Intent current = new Intent();
			current.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			current.setClass(AWChartsClient.this, AWHourlyForecastClient.class);
			startActivity(current);
			finish();
			break;
		case R.id.menu_get_daily_forecast_5_day:
			Intent daily = new Intent();
			daily.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			daily.setClass(AWChartsClient.this, AWDailyForecastClient.class);
			startActivity(daily);
			break;
		}
		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onBackPressed() {
		// Back always leads to HomeActivity: it is started with CLEAR_TOP before the default back
		// handling and finish run.
		Intent parentActivityIntent = new Intent(this, HomeActivity.class);
		parentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(parentActivityIntent);
		super.onBackPressed();
		super.finish();
	}

	/**
	 * Adapter for the user's own locations; each row has a name, a default (home) checkbox and an
	 * auto-download checkbox.
	 */
	private class HuntingAreaArrayAdapter extends
			ArrayAdapter<LocationModel> {

		private class ViewHolder {
			TextView name;
			CheckBox home, sync;;
		}

		/**
		 * Copy of the list given at construction; getView reads rows from this copy, so later
		 * changes to the source list do not reach the rows.
		 */
		private ArrayList<LocationModel> areaList;
		private int rowResourceId;

		public HuntingAreaArrayAdapter(Context mContext, int textViewResourceId, ArrayList<LocationModel> locationList) {
			super(mContext, textViewResourceId, locationList);
			this.rowResourceId = textViewResourceId;
			this.areaList = new ArrayList<LocationModel>();
			this.areaList.addAll(locationList);
		}

		/**
		 * Walks the view tree under vg depth first and unchecks every checkbox except caller and
		 * those with id cbSync, making each clickable again. Called on the ListView, it reaches
		 * only the rows currently attached as its children.
		 */
		private void uncheckAllChildrenCascade(ViewGroup vg, View caller) {

			for (int i = 0; i < vg.getChildCount(); i++) {

				View v = vg.getChildAt(i);

				if (v instanceof CheckBox && v != caller
						&& v.getId() != R.id.cbSync) {
					((CheckBox) v).setChecked(false);
					v.setClickable(true);
				} else if (v instanceof ViewGroup) {
					uncheckAllChildrenCascade((ViewGroup) v, caller);
				}
			}
		}

		public android.view.View getView(final int position,
				android.view.View convertView, final ViewGroup parent) {

			ViewHolder holder = null;

			// Listeners are attached only when a row is first inflated; recycled rows keep them
			// and act on whichever LocationModel getView last put in the checkbox tag.
			if (convertView == null) {

				LayoutInflater vi = (LayoutInflater) AWChartsClient.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(rowResourceId, null);

				holder = new ViewHolder();

				holder.name = (TextView) convertView
						.findViewById(R.id.tvLocation);
				holder.home = (CheckBox) convertView
						.findViewById(R.id.cbDefault);
				holder.sync = (CheckBox) convertView.findViewById(R.id.cbSync);

				convertView.setTag(holder);

				holder.home.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        
						// Runs before the box's state is read, so every other default box in view
						// is cleared first.
						uncheckAllChildrenCascade(parent, v);
						
						CheckBox cb = (CheckBox) v;
						LocationModel area = (LocationModel) cb.getTag();
						
						// Checking clears the home flag on every model in areaList, locks this box
						// so the default cannot be unchecked by a tap, and writes the new default
						// to the database by name.
						if (cb.isChecked()) {
							for (LocationModel m : areaList) {
								m.setHome(0);
							}
							cb.setClickable(false);
							locationDBAdapter.setAsDefault(area.getName());
						} 
						
						area.setHome(cb.isChecked()?1:0);
					}

				});

				holder.sync.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						String USER_ID = prefs.getString("user_id", "");

						CheckBox cb = (CheckBox) v;

						// The auto-download flag is written by name for the current user; a
						// negative result when enabling reverts the box, and the model then copies
						// the box's final state.
						if (cb.isChecked()) {
							int result = locationDBAdapter.setAutoDownloadFlag(
									((LocationModel) cb.getTag()).getName(), 1,
									USER_ID);
							if (result < 0) {
								// Uncheck
								cb.setChecked(false);
							}

						} else {
							locationDBAdapter.setAutoDownloadFlag(((LocationModel) cb
									.getTag()).getName(), 0, USER_ID);
						}

						((LocationModel) cb.getTag()).setAutoDownload(cb.isChecked()?1:0);
					}
				});

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			LocationModel l = areaList.get(position);

			holder.name.setText(l.getName());

			// The current default is shown checked and unclickable; any other location stays
			// clickable.
			holder.home.setChecked((l.getHome() == 1));
			holder.home.setClickable(l.getHome() != 1);
			// Tags are reset on every bind, so the listeners above find this row's model even in a
			// reused view.
			holder.home.setTag(l);

			holder.sync.setChecked(l.getAutoDownload() == 1 ? true : false);
			holder.sync.setTag(l);

			// Odd positions get a light gray background and even ones white, striping the list.
			if (position % 2 == 1) {
				convertView.setBackgroundColor(Color.rgb(210, 211, 213));
			} else {
				convertView.setBackgroundColor(Color.rgb(255, 255, 255));
			}

			return convertView;
		}

	}

	/**
	 * Adapter for shared locations: it uses the same row reuse, striping and auto-download
	 * handling as HuntingAreaArrayAdapter, but its rows have no default checkbox.
	 */
	private class SHuntingAreaAdapter extends ArrayAdapter<LocationModel> {

		private class ViewHolder {
			TextView name;
			CheckBox sync;
		}

		private ArrayList<LocationModel> areaList;
		private int rowResourceId;

		public SHuntingAreaAdapter(Context mContext, int textViewResourceId,
				ArrayList<LocationModel> locationList) {
			super(mContext, textViewResourceId, locationList);
			this.rowResourceId = textViewResourceId;
			this.areaList = new ArrayList<LocationModel>();
			this.areaList.addAll(locationList);
		}

		public android.view.View getView(final int position,
				android.view.View convertView, final ViewGroup parent) {

			ViewHolder holder = null;

			if (convertView == null) {

				LayoutInflater vi = (LayoutInflater) AWChartsClient.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(rowResourceId, null);

				holder = new ViewHolder();

				holder.name = (TextView) convertView
						.findViewById(R.id.tvLocation);
				holder.sync = (CheckBox) convertView.findViewById(R.id.cbSync);

				convertView.setTag(holder);

				holder.sync.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						String USER_ID = prefs.getString("user_id", "");

						CheckBox cb = (CheckBox) v;
						// the tag holds the shared location shown in this row
						LocationModel area = (LocationModel) cb.getTag();

						// Enabling writes flag 1 and reverts the box if the database call returns
						// a negative result; disabling writes 0 without checking. The model then
						// takes the box's final state.
						if (cb.isChecked()) {
							int result = locationDBAdapter.setAutoDownloadFlag(
									area.getName(), 1,
									USER_ID);
							if (result < 0) {
								// Uncheck
								cb.setChecked(false);
							}

						} else {
							locationDBAdapter.setAutoDownloadFlag(area
									.getName(), 0, USER_ID);
						}

						area.setAutoDownload(cb.isChecked()?1:0);
					}
				});

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			LocationModel l = areaList.get(position);

			holder.name.setText(l.getName());

			holder.sync.setChecked(l.getAutoDownload() == 1 ? true : false);
			// Reset on each bind so a recycled row's listener acts on this position's location.
			holder.sync.setTag(l);

			if (position % 2 == 1) {
				convertView.setBackgroundColor(Color.rgb(210, 211, 213));
			} else {
				convertView.setBackgroundColor(Color.rgb(255, 255, 255));
			}
			return convertView;
		}
	}

}
