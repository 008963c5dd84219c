// Stand-in for play-services-location's LocationServices, which needs Google Play services (under
// Robolectric the real clients fail every call with API_UNAVAILABLE). The clients it hands out read the
// platform LocationManager, so positions reach the app from the run as on a device without Play
// services (under Robolectric: ShadowLocationManager.simulateLocation / setProviderEnabled).
package com.google.android.gms.location;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new LocationManagerClient(activity);
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new LocationManagerClient(context);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new LocationManagerSettings(activity);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new LocationManagerSettings(context);
    }

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    /** Fused positions from the platform LocationManager's GPS and network providers. */
    private static final class LocationManagerClient implements FusedLocationProviderClient {
        /** Callback to its listener; shared, as the app removes updates through a client other than the one that asked. */
        private static final Map<LocationCallback, LocationListener> LISTENERS = new IdentityHashMap<>();

        private final Context context;

        LocationManagerClient(Context context) {
            this.context = context;
        }

        private LocationManager manager() {
            return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        @Override
        public Task<Location> getLastLocation() {
            try {
                LocationManager manager = manager();
                Location newest = null;
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (newest == null || location.getTime() > newest.getTime())) newest = location;
                }
                return Tasks.forResult(newest);
            } catch (SecurityException e) {
                return Tasks.forException(e);
            }
        }

        @Override
        public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
            removeLocationUpdates(callback);
            // Each position arrives as a result of exactly one location; the library can batch
            // several positions into one result when a max wait time is set.
            LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            Looper target = looper != null ? looper : Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
            try {
                LocationManager manager = manager();
                for (String provider : PROVIDERS) {
                    if (manager.getAllProviders().contains(provider)) {
                        // Only the interval reaches the LocationManager, with no minimum distance;
                        // priority, fastest interval and max wait time are ignored, and each
                        // present provider reports on its own, whereas the library's fused
                        // provider picks and merges sources by priority.
                        manager.requestLocationUpdates(provider, request.getInterval(), 0.0f, listener, target);
                    }
                }
            } catch (SecurityException e) {
                return Tasks.forException(e);
            }
            synchronized (LISTENERS) {
                LISTENERS.put(callback, listener);
            }
            return Tasks.forResult(null);
        }

        @Override
        public Task<Void> removeLocationUpdates(LocationCallback callback) {
            LocationListener listener;
            synchronized (LISTENERS) {
                listener = LISTENERS.remove(callback);
            }
            if (listener != null) manager().removeUpdates(listener);
            return Tasks.forResult(null);
        }
    }

    /** Location settings as the platform LocationManager's provider switches stand. */
    private static final class LocationManagerSettings implements SettingsClient {
        private final Context context;

        LocationManagerSettings(Context context) {
            this.context = context;
        }

        @Override
        public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // The request's contents are ignored and any enabled provider passes, whereas the
            // library checks the settings against what the requests need.
            for (String provider : PROVIDERS) {
                if (manager.isProviderEnabled(provider)) return Tasks.forResult(new LocationSettingsResponse());
            }
            // Location is off: the user can turn it on from the system's location settings.
            PendingIntent resolution = PendingIntent.getActivity(context, 0,
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
            return Tasks.forException(new ResolvableApiException(
                    new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location is turned off", resolution)));
        }
    }
}
