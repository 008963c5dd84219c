package com.draronor.core;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.draronor.location.sqlite.LocationModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Application subclass: one instance per process, so these fields are app-wide state held in
 * memory and lost when the process is killed.
 */
public class DraroNorGlobal extends MultiDexApplication {

	/**
	 * Lazily builds one tracker per TrackerName and caches it. Synchronized so two callers cannot
	 * both miss the cache and create two trackers for the same name.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t = null;
			// APP_TRACKER is configured from the app_tracker XML resource; every other name,
			// GLOBAL_TRACKER included, is built from PROPERTY_ID.
			if (trackerId == TrackerName.APP_TRACKER) {
				t = analytics.newTracker(R.xml.app_tracker);
			} else if (trackerId == TrackerName.GLOBAL_TRACKER) {

				t= analytics.newTracker(PROPERTY_ID);
			} else
				t= analytics.newTracker(PROPERTY_ID);

			mTrackers.put(trackerId, t);

		}
		return mTrackers.get(trackerId);
	}

	public static final int HUNTZONE = 1;
	public static final int ADDICON = 2;
	public static final int MEASURE = 3;
	public static final int COMPASS = 4;
	public static final int RESULT_CLOSE_ALL = 10;

	/**
	 * Sent as the "help_page" extra to HelpActivity. The numbers do not follow declaration order
	 * (OFFLINE is 8, WEATHER 6), so always refer to them by name.
	 */
	public static final int HELP_TO_USERS = 1;
	public static final int HELP_HUNTZONE = 2;
	public static final int HELP_LANDZONE = 3;
	public static final int HELP_MEASURE = 4;
	public static final int HELP_ADDICONS = 5;
	public static final int HELP_OFFLINE = 8;
	public static final int HELP_SOLUNAR = 7;
	public static final int HELP_WEATHER = 6;
	public static final int HELP_MEASURE_AREA=11;

	public static int GENERAL_TRACKER=0;

	/**
	 * Enum used to identify the tracker that needs to be used for tracking.
	 *
	 * A single tracker is usually enough for most purposes. In case you do need
	 * multiple trackers, storing them all in Application object helps ensure
	 * that they are created only once per application instance.
	 */
	public enum TrackerName {
		APP_TRACKER, // Tracker used only in this app.
		GLOBAL_TRACKER, // Tracker created from the property id.
	}

	/**
	 * Tracker cache read and filled by getTracker under its lock; touch it elsewhere only while
	 * holding the same lock.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	private static final String TAG="DRARONOR";

	private float setLocationZoom;

	private ArrayList<LocationModel> locationList;

	private LocationModel defaultLocation;

	@Override
	public void onCreate() {
		super.onCreate();


	}

	public float getSetLocationZoom() {
		return setLocationZoom;
	}

	public void setSetLocationZoom(float setLocationZoom) {
		this.setLocationZoom = setLocationZoom;
	}

	public ArrayList<LocationModel> getLocationList() {
		return locationList;
	}

	public void setLocationList(ArrayList<LocationModel> locationList) {
		this.locationList = locationList;
	}

	public LocationModel getDefaultLocation() {
		return defaultLocation;
	}

	public void setDefaultLocation(LocationModel defaultLocation) {
		this.defaultLocation = defaultLocation;
	}
	private String mStringValue;

	public String getStringValue() {
		return mStringValue;
	}

	public void setStringValue(String stringValue) {
		mStringValue = stringValue;
	}

	private static final String PROPERTY_ID = "UA-XXXXXXXX-X";
}
