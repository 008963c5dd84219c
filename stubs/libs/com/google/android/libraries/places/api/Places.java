// Stand-in for the Google Places SDK's Places, whose client needs an API key and Google's server.
// The client it hands out asks the platform Geocoder instead: predictions are the addresses found for
// the typed text, kept by place id so fetchPlace gives their location; calls run off the main thread.
package com.google.android.libraries.places.api;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class Places {

    private static volatile boolean initialized;

    private Places() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initializeWithNewPlacesApiEnabled(Context context, String apiKey) {
        // Only the flag is set: the context and key are ignored, so any key works, while the SDK
        // sends its key with each request to Google's server.
        initialized = true;
    }

    public static PlacesClient createClient(Context context) {
        if (!initialized) throw new IllegalStateException("Places must be initialized first.");
        return new GeocoderClient(context.getApplicationContext());
    }

    /** Places from the platform Geocoder. */
    private static final class GeocoderClient implements PlacesClient {
        private static final int MAX_PREDICTIONS = 5;
        /** Geocoder blocks; its lookups run here. */
        private static final Executor LOOKUPS = Executors.newCachedThreadPool();

        private final Context context;
        private final Map<String, Address> found = new HashMap<>();

        GeocoderClient(Context context) {
            this.context = context;
        }

        @Override
        public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
            return Tasks.call(LOOKUPS, () -> {
                List<Address> addresses = new Geocoder(context).getFromLocationName(request.getQuery(), MAX_PREDICTIONS);
                List<AutocompletePrediction> predictions = new ArrayList<>();
                if (addresses == null) return new FindAutocompletePredictionsResponse(predictions);
                LatLng origin = request.getOrigin();
                for (Address address : addresses) {
                    if (!address.hasLatitude() || !address.hasLongitude()) continue;
                    Integer distance = null;
                    if (origin != null) {
                        float[] meters = new float[1];
                        Location.distanceBetween(origin.latitude, origin.longitude, address.getLatitude(), address.getLongitude(), meters);
                        distance = Math.round(meters[0]);
                    }
                    String placeId;
                    synchronized (found) {
                        // Ids are numbered per client in the order addresses are found
                        // ("geocoder:0", "geocoder:1" and so on), and every search adds new
                        // entries. So fetchPlace knows only ids this client handed out, unlike the
                        // SDK's place ids, which any client can fetch.
                        placeId = "geocoder:" + found.size();
                        found.put(placeId, address);
                    }
                    predictions.add(new AutocompletePrediction(placeId, text(address), distance));
                }
                return new FindAutocompletePredictionsResponse(predictions);
            });
        }

        @Override
        public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
            return Tasks.call(LOOKUPS, () -> {
                Address address;
                synchronized (found) {
                    address = found.get(request.getPlaceId());
                }
                if (address == null) throw new IOException("Unknown place id " + request.getPlaceId());
                LatLng location = new LatLng(address.getLatitude(), address.getLongitude());
                return new FetchPlaceResponse(new Place(location, text(address)));
            });
        }

        /** The address lines joined, as the platform gives them. */
        private static String text(Address address) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (text.length() > 0) text.append(", ");
                text.append(address.getAddressLine(i));
            }
            return text.length() > 0 ? text.toString() : address.getFeatureName();
        }
    }
}
