/*
 * Bound Android service that starts listening for GPS fixes when it is created and stops when it
 * is destroyed. Clients in the same process bind to get a LocalBinder, whose getService returns
 * this instance.
 */
package com.draronor.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class GPSService extends Service {

	/**
	 * With zero time and distance thresholds, the provider sends updates as often as it produces
	 * them.
	 */
	private static long minTimeMillis = 0;
	private static long minDistanceMeters = 0;
	private static float minAccuracyMeters = 35;

	private final DecimalFormat sevenSigDigits = new DecimalFormat("0.#######");
	private final SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	
	private final IBinder mBinder = new LocalBinder();

	private LocationManager lm;
	private MyLocationListener locationListener;

	
	private void startLoggerService() {
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationListener = new MyLocationListener();
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTimeMillis,
				minDistanceMeters, locationListener);

		Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (loc != null) {
			double lat = loc.getLatitude();
			double lng = loc.getLongitude();
		}

	}

	private void shutdownLoggerService() {
		lm.removeUpdates(locationListener);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startLoggerService();
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		// Relies on lm and locationListener being set in onCreate, which the framework calls
		// before onDestroy.
		shutdownLoggerService();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public class LocalBinder extends Binder {
		/**
		 * Package-private, so only classes in this package can reach the service through the
		 * binder.
		 */
		GPSService getService() {
			return GPSService.this;
		}
	}

	public class MyLocationListener implements LocationListener {
		public void onLocationChanged(Location loc) {
			if (loc != null) {
				try {
					double lat = loc.getLatitude();
					double lng = loc.getLongitude();

				} catch (Exception e) {
				}
			}
		}

		public void onProviderDisabled(String provider) {

		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
}
