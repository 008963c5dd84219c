package com.draronor.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.IBinder;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.draronor.gopro.HttpManager;
import com.draronor.gopro.model.Ad;
import com.draronor.gopro.model.Message;
import com.draronor.gopro.sqlite.AdDBAdapter;
import com.draronor.location.sqlite.LocationDBAdapter;
import com.draronor.location.sqlite.LocationModel;
import com.draronor.weather.accuweather.model.DailyWeather.DailyWeather;
import com.draronor.weather.accuweather.model.LocationData;
import com.draronor.weather.accuweather.model.WeatherDataCurrent;
import com.draronor.weather.accuweather.model.WeatherDataForecast24;
import com.draronor.weather.accuweather.request.AWCurrentWeatherRequest;
import com.draronor.weather.accuweather.request.AWDailyWeatherRequest;
import com.draronor.weather.accuweather.request.AWForecast24WeatherRequest;
import com.draronor.weather.accuweather.request.AWLocationRequest;
import com.draronor.weather.accuweather.request.InAnotherProcessSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Background sync service. It first looks up missing Accuweather keys for the user's locations one
 * at a time. It then resolves the default location and runs a chain per location in locationList:
 * current, then daily, then 24-hour forecast, then the next location.
 */
public class AWDataService extends Service {

	private static String TAG = "DRARONOR";
	private SharedPreferences prefs;
	private SpiceManager spiceManager;
	private LocationDBAdapter locationDBAdapter;
	private LocationModel defaultLocation;
	private ArrayList<LocationModel> locationList;
	ArrayList<LocationModel> locs4AWKey;
	private int locationIndex;
	private int locationDataCount;
	int count4AWKey;
	private boolean awKeyLookupRunning;
	private AdDBAdapter adDBAdapter;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Runs on every start request. onCreate always runs first, so spiceManager is already built
	 * here.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Get the shared preferences
		prefs = this.getSharedPreferences("sync_file", Context.MODE_MULTI_PROCESS);
		String userid = prefs.getString("user_id", "");

		// Starts the SpiceService
		if (!spiceManager.isStarted()) {
			spiceManager.start(this);
		}

		// Are we online?
		boolean isOffline = !prefs.getBoolean("isonline", true);

		// Open location databases
		if (locationDBAdapter == null) {
			// Get instance of Data Source
			locationDBAdapter = new LocationDBAdapter(this);
			locationDBAdapter = locationDBAdapter.open();
		}

		if (adDBAdapter == null) {
			adDBAdapter = new AdDBAdapter(this);
			adDBAdapter = adDBAdapter.open();
		}

		// get a list of locations that need to sync their Accuweather key
		if (!awKeyLookupRunning)
			locs4AWKey = locationDBAdapter.getLocationsForAWKey(userid);

		// if no keys are missing, use the default location
		// Also, make sure we have a network connection
		if (!awKeyLookupRunning && defaultLocation != null && !isOffline
				&& locs4AWKey.size() == 0)
			requestLocation(defaultLocation.getLatitude(),
					defaultLocation.getLongitude());
		else if(!awKeyLookupRunning && defaultLocation != null && !isOffline && locs4AWKey.size() > 0){
			// Key lookups run one after another, starting at index 0. The listener advances to the
			// next location itself.
			awKeyLookupRunning = true;
			LocationModel l = locs4AWKey.get(0);
			requestLocation4AWKey(l.getLatitude(), l.getLongitude());
		}

		// check if the API is still online and if the app version is behind.
		// 12 hours between checks
		long lastChecked = prefs.getLong("APILastChecked", 0);
		long now = System.currentTimeMillis();
		// 1000 * 60 * 60 * 12 = 43,200,000 ms. APILastChecked is stamped only by a parsed
		// response, so a failed check repeats on the next start.
		if (now - lastChecked > 1000 * 60 * 60 * 12) {
			HSPStatusAsyncTask statusTask = new HSPStatusAsyncTask();
			statusTask.execute();

			AppVersionAsyncTask task = new AppVersionAsyncTask();
			task.execute();
		}

		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (locationDBAdapter != null)
			locationDBAdapter.close();

		if (adDBAdapter != null)
			adDBAdapter.close();
	}

	@Override
	public void onCreate() {
		// this function will get called when the service is created
		super.onCreate();

		locationIndex = -1;
		count4AWKey = 0;

		// Open location databases
		locationDBAdapter = new LocationDBAdapter(this);
		locationDBAdapter = locationDBAdapter.open();

		// Open ad databases
		adDBAdapter = new AdDBAdapter(this);
		adDBAdapter = adDBAdapter.open();

		// Get the shared preferences
		prefs = this.getSharedPreferences("sync_file", Context.MODE_MULTI_PROCESS);
		String userid = prefs.getString("user_id", "");

		// Get the default location
		defaultLocation = locationDBAdapter.getDefaultLocation(userid);

		// Requests run in a separate process service, so a request can still be pending when this
		// service is recreated.
		this.spiceManager = new SpiceManager(InAnotherProcessSpiceService.class);

		if (defaultLocation != null) {
			// Set the location in the global application
			((DraroNorGlobal) this.getApplication()).setDefaultLocation(defaultLocation);

			// Retrieve a list of locations we need to sync
			locationList = locationDBAdapter.getLocations4Download(userid);
			locs4AWKey = locationDBAdapter.getLocationsForAWKey(userid);

			if (locationIndex < 0)
				locationIndex = 0;
		}
		// Reattaches to a location request left pending by an earlier instance, so the weather
		// chain still continues.
		spiceManager.addListenerIfPending(LocationData.class, null,
				new AccuweatherRequestLocationListener());
	}

	/**
	 * Starts the weather sync chain for the locations once the default
	 * location has been resolved.
	 */
	private final class AccuweatherRequestLocationListener implements
			RequestListener<LocationData> {
		@Override
		public void onRequestFailure(SpiceException spiceException) {
		}

		@Override
		public void onRequestSuccess(LocationData result) {
			// Remove the data that may be cached
			if (locationList.size() > 0) {
				spiceManager.removeDataFromCache(
						WeatherDataForecast24[].class);
				spiceManager.removeDataFromCache(
						WeatherDataCurrent[].class);
				spiceManager.removeDataFromCache(
						DailyWeather.class);
				// locationDataCount indexes locationList. It starts at 0 and is reset to 0 after
				// the last location.
				requestCurrent(locationList.get(locationDataCount)
						.getLocationKey());
			}
		}
	}

	/**
	 * Last step of the chain for one location: moves on to the next location
	 * or finishes the sync.
	 */
	private final class AccuweatherRequestForecast24Listener implements
			RequestListener<WeatherDataForecast24[]> {
		@Override
		public void onRequestFailure(SpiceException spiceException) {
		}

		@Override
		public void onRequestSuccess(WeatherDataForecast24[] result) {
			// The forecast is the last step for a location, so only its success advances the
			// index. A failure at any step stops the chain.
			locationDataCount++;

			// If we climbed through all locations we can end the sync and restart
			// our loop.
			// Otherwise we will request the current weather for the next location.
			if (locationDataCount < locationList.size()) {
				requestCurrent(locationList.get(locationDataCount)
						.getLocationKey());
			} else {
				// Resets the index so the next sync starts again at the first location.
				locationDataCount = 0;
				Calendar c = Calendar.getInstance();

				// Record the time of the last sync
				SharedPreferences.Editor editor = prefs.edit();
				editor.putLong("lastSync", c.getTime().getTime());
				editor.commit();

				// Stop the spice service. Stopping drops the listeners of any key lookup still
				// pending, so the next start looks up the missing keys again.
				if (spiceManager.isStarted()) {
					spiceManager.shouldStop();
					awKeyLookupRunning = false;
				}
			}
		}
	}

	/**
	 * After the current weather, requests the daily weather of the same location.
	 */
	private final class AccuweatherRequestCurrentListener implements
			RequestListener<WeatherDataCurrent[]> {
		@Override
		public void onRequestFailure(SpiceException spiceException) {
		}

		@Override
		public void onRequestSuccess(WeatherDataCurrent[] result) {
			requestDaily(locationList.get(locationDataCount).getLocationKey());
		}
	}

	private final class AWDailyWeatherRequestListener implements
			RequestListener<DailyWeather> {
		@Override
		public void onRequestFailure(SpiceException spiceException) {
		}

		@Override
		public void onRequestSuccess(DailyWeather result) {
			requestForecast(locationList.get(locationDataCount).getLocationKey());
		}
	}

	public void requestLocation4AWKey(double latitude, double longitude) {
		AWLocationRequest request = new AWLocationRequest(latitude, longitude);

		// Each key lookup builds a new listener. Results are matched to locs4AWKey by count4AWKey,
		// not by the request.
		spiceManager.execute(request, request.getCacheKey(), -1,
				new AWRequestLocationListener4AWKey());
	}

	public void requestLocation(double latitude, double longitude) {
		AWLocationRequest request = new AWLocationRequest(latitude, longitude);

		spiceManager.execute(request, request.getCacheKey(), -1,
				new AccuweatherRequestLocationListener());
	}

	public void requestForecast(int locationKey) {
		AWForecast24WeatherRequest requestForecast = new AWForecast24WeatherRequest(
				locationKey);
		// 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms (3 days). This stays below Integer.MAX_VALUE,
		// so the int product does not overflow.
		spiceManager.execute(requestForecast, requestForecast.getCacheKey(),
				3 * 24 * 60 * 60 * 1000, new AccuweatherRequestForecast24Listener());
	}

	private void requestCurrent(int locationKey) {

		AWCurrentWeatherRequest requestCurrent = new AWCurrentWeatherRequest(
				locationKey);
		// 60 * 60 * 1000 = 3,600,000 ms, so current weather is reused for up to one hour.
		spiceManager.execute(requestCurrent, requestCurrent.getCacheKey(),
				60 * 60 * 1000, new AccuweatherRequestCurrentListener());
	}

	private void requestDaily(int locationKey) {
		AWDailyWeatherRequest requestDaily = new AWDailyWeatherRequest(
				locationKey);
		// 5 * 24 * 60 * 60 * 1000 = 432,000,000 ms (5 days). This is still within int range.
		spiceManager.execute(requestDaily, requestDaily.getCacheKey(),
				5 * 24 * 60 * 60 * 1000, new AWDailyWeatherRequestListener());
	}

	/**
	 * Stores the Accuweather key of each pending location in turn, then
	 * requests the default location.
	 */
	private final class AWRequestLocationListener4AWKey implements
			RequestListener<LocationData> {
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// A failed lookup abandons the remaining keys and falls back to the default location,
			// so weather still syncs.
			count4AWKey = 0;
			awKeyLookupRunning = false;
			requestLocation(defaultLocation.getLatitude(),
					defaultLocation.getLongitude());
		}

		@Override
		public void onRequestSuccess(LocationData result) {
			if(result != null){
				String AWKey = result.getKey();
	
				// Update the location with the AWKey and then move to the 
				// getting the next Key.
				if (locationDBAdapter == null) {
					// Get instance of Data Source
					locationDBAdapter = new LocationDBAdapter(AWDataService.this);
					locationDBAdapter = locationDBAdapter.open();
				}
				// The key is stored against the location's name. A null result stores no key and
				// moves on to the next location.
				locationDBAdapter.updateAWKey(AWKey, locs4AWKey.get(count4AWKey).getName());
			}
			count4AWKey++;
			if(count4AWKey < locs4AWKey.size()){
				LocationModel l = locs4AWKey.get(count4AWKey);
				requestLocation4AWKey(l.getLatitude(), (l.getLongitude()));
			}
			// Once every key is handled, the counter resets and the default-location lookup starts
			// the weather chain.
			if(count4AWKey >= locs4AWKey.size()){
				count4AWKey = 0;
				awKeyLookupRunning = false;
				requestLocation(defaultLocation.getLatitude(),
						defaultLocation.getLongitude());
			}
		}
	}

	private class AdAsyncTask extends AsyncTask<String, Integer, String> {
		String adPosition;

		@Override
		protected String doInBackground(String... params) {
			// Positions "0" to "5" choose an ad endpoint. Any other value returns null, and
			// nothing is stored.
			adPosition = params[0];

			if (params[0].equalsIgnoreCase("0"))
				return HttpManager.getAd0();
			else if (params[0].equalsIgnoreCase("1"))
				return HttpManager.getAd1();
			else if (params[0].equalsIgnoreCase("2"))
				return HttpManager.getAd2();
			else if (params[0].equalsIgnoreCase("3"))
				return HttpManager.getAd3();
			else if (params[0].equalsIgnoreCase("4"))
				return HttpManager.getAd4();
			else if (params[0].equalsIgnoreCase("5"))
				return HttpManager.getAd5();

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				if (result != null) {
					Editor edit = prefs.edit();
					// Any non-null ad response also stamps the API check time.
					edit.putLong("APILastChecked", System.currentTimeMillis());
					edit.commit();

					Message adMsg = new Message();
					Gson gson = new GsonBuilder().setFieldNamingPolicy(
							FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
							.create();
					adMsg = gson.fromJson(result, Message.class);

					// An "error" status removes the stored ad for this position instead of keeping
					// a stale one.
					if (adMsg.getStatus().equalsIgnoreCase("error")) {
						adDBAdapter.deleteAdByPosition(adPosition);
					} else {
						Ad ad = adMsg.getAd();
						if (ad != null) {
							// Insert to database
							adDBAdapter.insertEntry(ad.getUrl(), ad.getImage(),
									ad.getWidth(), ad.getHeight(),
									ad.getVersion(), ad.getLocation(),
									ad.getDate(), ad.getId());

						}
					}
				}
			} catch (Exception e) {

			}

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
	}

	private class HSPStatusAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			return HttpManager.getAvailability();
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				if (result != null) {
					JSONObject jResult = new JSONObject(result);
					// optString returns an empty string when the key is missing. So the check time
					// is stamped for any valid JSON response.
					String msg = jResult.optString("api_status");
					if (msg != null) {
						Editor edit = prefs.edit();
						edit.putLong("APILastChecked", System.currentTimeMillis());
						edit.commit();
						// Only an "online" status writes HSPOnline. Any other status leaves the
						// stored value as it was.
						if (msg.equalsIgnoreCase("online")) {
							edit.putBoolean("HSPOnline", true);
							edit.commit();
						}
					}
				}
			} catch (Exception e) {

			}

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
	}

	private class AppVersionAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			return HttpManager.getAppVersion();
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				if (result != null) {
					JSONObject jResult = new JSONObject(result);
					String apiversion = jResult.optString("version");
					if (apiversion != null) {
						// "2.2" is used when no version has been stored yet.
						String oldversion = prefs.getString("AppVersion", "2.2");
						if (!apiversion.equalsIgnoreCase(oldversion)) {
							// A version that is not numeric throws here. The catch below then
							// leaves the stored version and check time untouched.
							float app_v = Float.parseFloat(oldversion);
							float api_v = Float.parseFloat(apiversion);
							// Only change if API is not older
							if (api_v >= app_v) {
								Editor edit = prefs.edit();
								edit.putString("AppVersion", apiversion);
								edit.putLong("APILastChecked", System.currentTimeMillis());
								edit.commit();
							}
						}
					}
				}
			} catch (Exception e) {

			}

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
	}
}
