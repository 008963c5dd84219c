/*
 * Shows a current-weather teaser for the app's default location and opens the full-screen weather
 * screen when tapped. On resume it requests current conditions by the location's stored key, or
 * first resolves a key from latitude and longitude, saves it, and then requests conditions. If
 * current conditions fail or come back empty, it falls back to a cached forecast array and picks
 * the entry by OFFSET, the whole hours since the "lastSync" preference. The click handler and the
 * request listeners share defaultLocation, OFFSET and the view fields set in onCreateView, so the
 * view must be inflated before any listener runs.
 */
package com.draronor.weather;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draronor.core.HomeActivity;
import com.draronor.core.DraroNorGlobal;
import com.draronor.core.R;
import com.draronor.location.SetLocationActivity;
import com.draronor.location.sqlite.LocationDBAdapter;
import com.draronor.location.sqlite.LocationModel;
import com.draronor.weather.accuweather.model.LocationData;
import com.draronor.weather.accuweather.model.WeatherDataCurrent;
import com.draronor.weather.accuweather.model.WeatherDataForecast24;
import com.draronor.weather.accuweather.request.AWCurrentWeatherRequest;
import com.draronor.weather.accuweather.request.AWForecast24WeatherRequest;
import com.draronor.weather.accuweather.request.AWLocationRequest;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Calendar;
import java.util.Date;

public class AWCurrentFragment extends Fragment {
	/**
	 * Whole hours since the last sync, or -1 while no sync is recorded. It serves as the freshness
	 * test (0 to 71 counts as fresh) and as the index into weatherDataForecast24. For example, a
	 * sync 5h30m ago gives 19,800,000 / 3,600,000 = 5, so forecast entry 5 is shown.
	 */
	private int OFFSET = -1;
	private LocationModel defaultLocation;
	private TextView tvTemperature, tvPrecipitation, tvHumidity;
	private ImageView ivWeatherIcon;
	private WeatherDataCurrent weatherDataCurrent;
	private WeatherDataForecast24[] weatherDataForecast24;
	private ProgressBar mProgressBar;


	/**
	 * Modal dialog that the back button cannot dismiss; Yes opens SetLocationActivity and No only
	 * closes the dialog.
	 */
	private void CheckLocation(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("You have no locations set, do you want to set them?")
		.setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				Intent i = new Intent(getActivity(), SetLocationActivity.class);
				startActivity(i);
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle saved) {

		// Get the current weather fragment
		final LinearLayout weatherFragment = (LinearLayout) inflater.inflate(R.layout.current_weather_teaser, group, false);

		/*
		 *	Start the current weather activity(full screen).
		 *	OFFSET controls how old the data is and if data is synced we overwrite OFFSET
		 */
		weatherFragment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
				long millis = pref.getLong("lastSync",0);
				// A stored value of 0 means no sync was ever saved; in that case OFFSET keeps its
				// previous value, which is -1 unless an earlier call set it.
				if(millis>1){
					Calendar cal = Calendar.getInstance();
					Calendar now = (Calendar) cal.clone();
					final Date date = new Date(millis);
					cal.setTime(date);
					long milis1 = now.getTimeInMillis();
					long milis2 = cal.getTimeInMillis();
					long diff = milis1-milis2;
					long hours = diff / (60 * 60 * 1000);
					OFFSET = (int)hours;
				}
				// Check if the data is still fresh and we can use the old data
				if(OFFSET<72&&OFFSET>-1){
					// Fetch the default location
					defaultLocation = ((DraroNorGlobal) getActivity().getApplication()).getDefaultLocation();					
					// Reached only when the last sync is under 72 hours old.
					if(defaultLocation != null){
						long lastSync = pref.getLong("lastSync",0);
						long locationAdded = defaultLocation.getTimeCreated();
						// A location created after the last sync has no synced weather yet, so the
						// user is asked to sync instead of being sent to the full-screen client.
						if(locationAdded>lastSync){
							CheckDataSynced();
						} else {
							// Refreshes the teaser in the background while the full-screen client
							// starts.
							requestCurrent(defaultLocation.getLocationKey());
							Intent intent = new Intent();
							intent.setClass(getActivity(), AWCurrentClient.class);			
							startActivity(intent);
						}
					} else {				
						CheckLocation();
					}
				}else{
					// Reached when OFFSET is -1 (never synced) or 72 hours or more.
					CheckDataSynced();
				}
			}
		});
		// Get the progress bar and display it for now
		mProgressBar = (ProgressBar)weatherFragment.findViewById(R.id.progressBar1);
		// Stays visible until one of the request listeners hides it.
		mProgressBar.setVisibility(View.VISIBLE);

		// Set the TextView for Temperature
		tvTemperature = (TextView)weatherFragment.findViewById(R.id.tvTemperature);

		// Set the textView for Precipitation
		tvPrecipitation = (TextView)weatherFragment.findViewById(R.id.tvPrecipitation);

		// Set the TextView for Humidity
		tvHumidity = (TextView)weatherFragment.findViewById(R.id.tvHumidity);

		// Set the ImageView for the icon for now
		ivWeatherIcon = (ImageView)weatherFragment.findViewById(R.id.ivWeatherIcon);

		return weatherFragment;		
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume(){
		super.onResume();
		// Same hour computation as the click handler; integer division drops partial hours.
		long millis = PreferenceManager.getDefaultSharedPreferences(getActivity()).getLong("lastSync",0);
		if(millis>1){
			long diff = Calendar.getInstance().getTimeInMillis() - millis;
			OFFSET = (int)(diff / (60 * 60 * 1000));
		}
		// Fetch the default location
		defaultLocation = ((DraroNorGlobal) getActivity().getApplication()).getDefaultLocation();
		if(defaultLocation != null){
			int AWKey = defaultLocation.getLocationKey();
			// A positive key means it was already resolved. Otherwise a lookup by coordinates
			// runs, and its listener stores the key and then calls requestCurrent. Nothing is
			// requested when there is no default location.
			if(AWKey>0){
				requestCurrent(defaultLocation.getLocationKey());
			}else{
				requestLocation(defaultLocation.getLatitude(), defaultLocation.getLongitude());
			}
		} 
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Modal, non-cancelable prompt. Yes hands off to HomeActivity.checkDataConnection, so the host
	 * activity must be a HomeActivity or the cast throws.
	 */
	private void CheckDataSynced(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("You have added a new hunt area or your weather data has expired. You must sync the weather information in order to use most features of the app. Would you like to sync the weather information now?")
		.setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				((HomeActivity) getActivity()).checkDataConnection();
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Resolves a location key from coordinates. ALWAYS_EXPIRED makes the result come from the
	 * network every time. If the activity has no SpiceManager, nothing runs and no listener is
	 * called.
	 */
	public void requestLocation(double lat, double lon){
		AWLocationRequest request = new AWLocationRequest(lat,lon);
		SpiceManager spiceManager = ((HomeActivity) getActivity()).getSpiceManager();
		if (spiceManager != null) {
			spiceManager.execute(request,
					request.getCacheKey(), 
					DurationInMillis.ALWAYS_EXPIRED,
					new AccuweatherRequestLocationListener());
		}
	}

	/**
	 * Request latest weather conditions at a location from Accuweather's current weather API.
	 * 
	 * @param locationkey
	 */
	public void requestCurrent(int locationkey) {
		AWCurrentWeatherRequest request = new AWCurrentWeatherRequest(locationkey);
		SpiceManager spiceManager = ((HomeActivity) getActivity()).getSpiceManager();
		if (spiceManager != null) {
			// A cached result younger than an hour is returned without a network call.
			spiceManager.getFromCacheAndLoadFromNetworkIfExpired(
					request,
					request.getCacheKey(), 
					DurationInMillis.ONE_HOUR,
					new AccuweatherRequestCurrentListener());
		}
	}

	/**
	 * Reads only from the cache and never from the network. 259200000 ms is 72 hours, which
	 * matches the OFFSET < 72 freshness limit used in the click handler. A missing or older entry
	 * reaches the listener as no data.
	 */
	public void requestForecast(int locationKey) {
		AWForecast24WeatherRequest request = new AWForecast24WeatherRequest(locationKey);
		SpiceManager spiceManager = ((HomeActivity) getActivity()).getSpiceManager();
		if (spiceManager != null) {
			spiceManager.getFromCache(WeatherDataForecast24[].class,
					request.getCacheKey(), 
					259200000L,
					new AccuweatherRequestForecast24Listener());		
		}
	}

	/**
	 * Uses the imperial values of the current conditions and expects weatherDataCurrent to be set
	 * by the current-weather listener.
	 */
	private void showCurrentWeather(){
		// Get the current temperature
		double temperatureValue = weatherDataCurrent.getTemperature().getImperial().getValue();
		// Get the temperature unit
		String temperatureUnit = weatherDataCurrent.getTemperature().getImperial().getUnit();
		String temperature = temperatureValue + " " + "°" + temperatureUnit;		

		// Get the current humidity
		String humidity = weatherDataCurrent.getRelativeHumidity() + "%";

		// Get the precipitation
		String precip = weatherDataCurrent.getPrecip1hr().getImperial().getDisplayText();

		// Set the TextView's
		tvHumidity.setText("Humidity: " + humidity);
		tvPrecipitation.setText("Precipitation: " + precip);
		tvTemperature.setText(temperature);

		// Set the ImageView for the correct icon
		int weatherIcon = weatherDataCurrent.getWeatherIcon();
		// Icon numbers start at 1 and the lookup table starts at 0, so icon 7 reads
		// IMAGE_LOOKUP[6]. An entry of -1 leaves the previous image in place.
		int resId = AW_WeatherIconLookup.IMAGE_LOOKUP[weatherIcon-1];
		if(resId!=-1){
			ivWeatherIcon.setImageResource(resId);
		}
	}

	private void showOfflineWeather(int i){
		// The bounds check covers OFFSET of -1 or an offset past the forecast's length (for
		// example, 30 hours into a shorter array). Both cases show the placeholder instead.
		if (weatherDataForecast24 != null && i>=0 && i<weatherDataForecast24.length) {
			// Get the current temperature
			double temperatureValue = weatherDataForecast24[i].getTemperature().getValue();
			// Get the temperature unit
			String temperatureUnit = weatherDataForecast24[i].getTemperature().getUnit();
			// Forecast entries supply no precipitation text here, so the value is fixed at NA.
			String temperature = temperatureValue + " " + "°" + temperatureUnit;		

			// Get the current humidity
			String humidity = weatherDataForecast24[i].getRelativeHumidity() + "%";

			// Get the precipitation
			String precip = "NA";

			// Set the TextView's
			tvHumidity.setText("Humidity: " + humidity);
			tvPrecipitation.setText("Precipitation: " + precip);
			tvTemperature.setText(temperature);

			// Set the ImageView for the correct icon
			int weatherIcon = weatherDataForecast24[i].getWeatherIcon();
			int resId = AW_WeatherIconLookup.IMAGE_LOOKUP[weatherIcon-1];
			if(resId!=-1){
				ivWeatherIcon.setImageResource(resId);
			}
		} else {
			tvHumidity.setText("");
			tvPrecipitation.setText("");
			tvTemperature.setText("No weather data");
			ivWeatherIcon.setImageResource(R.drawable.dummy);
		}
	}

	/**
	 * Recomputes OFFSET, shows the progress bar again and reruns the same key-or-lookup choice as
	 * onResume for the current default location. It dereferences defaultLocation directly, so a
	 * default location must exist.
	 */
	public void refresh(int locationKey){
		long millis = PreferenceManager.getDefaultSharedPreferences(getActivity()).getLong("lastSync",0);
		if(millis>1){
			Calendar cal = Calendar.getInstance();
			Calendar now = (Calendar) cal.clone();
			final Date date = new Date(millis);
			cal.setTime(date);
			long milis1 = now.getTimeInMillis();
			long milis2 = cal.getTimeInMillis();
			long diff = milis1-milis2;
			long hours = diff / (60 * 60 * 1000);
			OFFSET = (int)hours;
		}
		mProgressBar.setVisibility(View.VISIBLE);
		// Fetch the default location
		defaultLocation = ((DraroNorGlobal) getActivity().getApplication()).getDefaultLocation();
		int AWKey = defaultLocation.getLocationKey();
		if(AWKey>0){
			requestCurrent(defaultLocation.getLocationKey());
		}else{
			requestLocation(defaultLocation.getLatitude(), defaultLocation.getLongitude());
		}
	}

	/**
	 * Request listener for current weather conditions by location key request.
	 */
	private final class AccuweatherRequestCurrentListener implements RequestListener<WeatherDataCurrent[]> {

		/**
		 * A network failure falls back to the cached forecast, which is indexed by OFFSET.
		 */
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// Failed to fetch from network
			requestForecast(defaultLocation.getLocationKey());
		}

		@Override
		public void onRequestSuccess(WeatherDataCurrent[] currentWeatherResult) {
			// Only the first element of the result array is used. An empty or null result takes
			// the same cached-forecast path as a failure.
			if(currentWeatherResult != null && currentWeatherResult.length>0){
				weatherDataCurrent = currentWeatherResult[0];

				// Hide the progress bar
				mProgressBar.setVisibility(View.GONE);

				// Show the current weather variable on the screen
				showCurrentWeather();
			}else{
				requestForecast(defaultLocation.getLocationKey());
			}
		}
	}

	/**
	 * Handles the cache-only forecast read. Both outcomes hide the progress bar.
	 */
	private final class AccuweatherRequestForecast24Listener implements RequestListener<WeatherDataForecast24[]> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// Shows the placeholder state, the same one showOfflineWeather uses for a missing or
			// out-of-range entry.
			mProgressBar.setVisibility(View.GONE);
			tvHumidity.setText("");
			tvPrecipitation.setText("");
			tvTemperature.setText("No weather data");
			ivWeatherIcon.setImageResource(R.drawable.dummy);
		}

		@Override
		public void onRequestSuccess(WeatherDataForecast24[] forecastResults) {
			// A null result keeps any previously loaded array, so showOfflineWeather shows older
			// data if it has some and otherwise the placeholder.
			if(forecastResults!=null){
				weatherDataForecast24 = forecastResults;
			}
			mProgressBar.setVisibility(View.GONE);
			showOfflineWeather(OFFSET);
		}
	}

	/**
	 * Completes the coordinate lookup by storing the key and chaining to the current-weather
	 * request.
	 */
	private final class AccuweatherRequestLocationListener implements RequestListener<LocationData> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			mProgressBar.setVisibility(View.GONE);
			tvHumidity.setText("");
			tvPrecipitation.setText("");
			tvTemperature.setText("No weather data");
			ivWeatherIcon.setImageResource(R.drawable.dummy);
		}

		@Override
		public void onRequestSuccess(LocationData locationData) {
			// A null result leaves the progress bar visible and requests nothing further.
			if(locationData!=null){
				// we have to save it into the database now
				LocationDBAdapter ldba = new LocationDBAdapter(getActivity());
				ldba = ldba.open();
				// Stores the key in the database row matched by the location's name, so later
				// launches skip the coordinate lookup.
				ldba.updateAWKey(locationData.getKey(), defaultLocation.getName());
				ldba.close();
				// Updates the in-memory model too, so that onResume and refresh see a positive key
				// without reloading. The key arrives as a string and must parse as an int.
				defaultLocation.setLocationKey(Integer.parseInt(locationData.getKey()));
				requestCurrent(Integer.parseInt(locationData.getKey()));
			}
		}
	}
}
