/*
 * Wraps the platform LocationManager to receive GPS fixes and hands each one to registered
 * LocationUpdatedListener objects. At construction it captures a one-off coarse fix from the best
 * enabled provider, which stays null when no provider is enabled or none has a last known
 * location. start() requests GPS updates only when the GPS provider is enabled and records the
 * outcome in isStarted. stop() unregisters and drops the manager, so a later start() fetches it
 * again. Each update is stored and then delivered under the object's lock, wrapped in an
 * EventObject whose source is the Location.
 */
package com.draronor.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

public class GPSListener implements LocationListener {

	private Context context;
	private long minTime; // minimum time interval between location updates,
							// in milliseconds.
	private float minDistance;// minimum distance between location updates,
								// in meters.
	private LocationManager lm;
	private Location coarseLocation;
	private static String tag = GPSListener.class.getName();

	/**
	 * Defaults to updates at least 10000 ms (10 s) apart and after a move of at least 15 m.
	 */
	public GPSListener(Context context) {
		this.context = context;
		minTime = 10000;
		minDistance = 15;

		lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		setCoarseLocation();

	}

	public GPSListener(Context context, long minTime, float minDistance) {
		this.context = context;
		this.minDistance = minDistance;
		this.minTime = minTime;

		lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		setCoarseLocation();
	}

	private void setCoarseLocation() {
		// An empty Criteria sets no requirements, and passing true limits the choice to enabled
		// providers. getBestProvider returns null when none is enabled.
		Criteria criteria = new Criteria();
		String enabled_provider = lm.getBestProvider(criteria, true);

		if (enabled_provider != null) {
			coarseLocation = lm.getLastKnownLocation(enabled_provider);
		}
	}

	public Location getCoarseLocation() {
		return coarseLocation;
	}

	private Location location = null;
	public boolean isStarted = false;

	public boolean isLocationUpdated = false;

	private List<LocationUpdatedListener> _listeners = new ArrayList<LocationUpdatedListener>();

	public synchronized void addLocationUpdatedListener(
			LocationUpdatedListener listener) {
		_listeners.add(listener);
	}

	public synchronized void removeLocationUpdatedListener(
			LocationUpdatedListener listener) {
		_listeners.remove(listener);
	}

	/**
	 * Shares its lock with add and remove, so other threads cannot change the list mid-loop. A
	 * listener that adds or removes a listener from inside locationUpdated would still make the
	 * iterator throw ConcurrentModificationException.
	 */
	private synchronized void fireLocationUpdatedListener(Location loc) {
		EventObject event = new EventObject(loc);
		Iterator<LocationUpdatedListener> i = _listeners.iterator();
		while (i.hasNext()) {
			i.next().locationUpdated(event);
		}
	}

	public interface LocationUpdatedListener {
		public void locationUpdated(EventObject event);
	}

	public void start() {

		if (lm == null)
			lm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
		// When GPS is off, no request is made and isStarted is false, so callers should check it
		// after calling start.
		if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
			isStarted = false;
		else {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime,
					minDistance, this);
			isStarted = true;
		}

	}

	public void stop() {
		if (lm != null) {
			lm.removeUpdates(this);
			// Nulling lm makes a second stop() do nothing and lets start() fetch a fresh manager.
			lm = null;
			isStarted = false;
		}
	}

	/**
	 * Listeners run synchronously inside this callback, so slow work in them delays handling of
	 * later updates.
	 */
	public void onLocationChanged(Location location) {
		this.location = location;
		fireLocationUpdatedListener(location);
	}

	public void onProviderDisabled(String provider) {
	

	}

	public void onProviderEnabled(String provider) {
		
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Status changes are only logged at verbose level; none of them alters isStarted or the
		// listeners.
		switch (status) {
		case LocationProvider.OUT_OF_SERVICE:
			Log.v(tag, "Status Changed: Out of Service");
			
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			Log.v(tag, "Status Changed: Temporarily Unavailable");
			
			break;
		case LocationProvider.AVAILABLE:
			Log.v(tag, "Status Changed: Available");


			break;
		}
	}

	@SuppressWarnings("unused")
	private void GPSEnabler() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(
				"Your GPS seems to be disabled, do you want to enable it?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(
									@SuppressWarnings("unused") final DialogInterface dialog,
									@SuppressWarnings("unused") final int id) {
								context.startActivity(new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS));
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							@SuppressWarnings("unused") final int id) {
						dialog.cancel();
					}
				});
		final AlertDialog alert = builder.create();
		alert.show();
	}
}
