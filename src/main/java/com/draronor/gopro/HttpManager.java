/*
 * All methods are static and block the calling thread until the reply arrives, so Android requires
 * them to run off the main thread. Each one goes through request. Those given a Context also send
 * the stored session cookie and csrf token, and keep any new session cookie. The sync methods read
 * local areas, markers and boundaries through the database adapters, turn them into JSON, and post
 * them as one form field named huntareas.
 */
package com.draronor.gopro;

import android.content.Context;
import android.content.SharedPreferences;

import com.draronor.core.data.legacy.mapping.model.BoundaryModel;
import com.draronor.location.sqlite.LocationDBAdapter;
import com.draronor.location.sqlite.LocationModel;
import com.draronor.maps.MarkerIconLookup;
import com.draronor.maps.MyLatLng;
import com.draronor.maps.ObjectSerializer;
import com.draronor.maps.sqlite.BoundaryDBAdapter;
import com.draronor.maps.sqlite.MapMarker;
import com.draronor.maps.sqlite.MarkerDBAdapter;
import com.draronor.utils.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Blocking calls of the old screens to the API of Constants, made from their AsyncTasks. Each
 * returns the reply body, or null when the request fails. A log-in keeps its session cookie in the
 * "sync_file" preferences (with the csrf token the screens store), and the hunt-area calls send
 * both back.
 */
public class HttpManager {

	/**
	 * Holds user_id, csrf and sessionid; only sessionid is written by this class.
	 */
	private static final String SYNC_PREFS = "sync_file";

	/**
	 * Calls without a Context neither send nor store the session cookie.
	 */
	public static String getAppVersion() {
		return request("GET", Constants.GET_APP_VERSION, null, null);
	}

	public static String getAvailability() {
		return request("GET", Constants.GET_AVAILABILITY, null, null);
	}

	public static String getAd0() {
		return request("GET", Constants.GET_AD_0, null, null);
	}

	public static String getAd1() {
		return request("GET", Constants.GET_AD_1, null, null);
	}

	public static String getAd2() {
		return request("GET", Constants.GET_AD_2, null, null);
	}

	public static String getAd3() {
		return request("GET", Constants.GET_AD_3, null, null);
	}

	public static String getAd4() {
		return request("GET", Constants.GET_AD_4, null, null);
	}

	public static String getAd5() {
		return request("GET", Constants.GET_AD_5, null, null);
	}

	/**
	 * Without a Context, any session cookie in the reply isn't kept. app_type 2 goes with every
	 * form this class sends.
	 */
	public static String postRegister(String username, String password, String email) {
		return request("POST", Constants.POST_REGISTER,
				form("app_type", "2", "username", username, "email", email, "passhash", password), null);
	}

	/**
	 * The user name is the account's email. A successful reply's session cookie is stored for the
	 * calls that follow.
	 */
	public static String postLogin(String username, String password, Context context) {
		// The password goes out in the passhash field exactly as given.
		return request("POST", Constants.POST_AUTHENTICATE,
				form("app_type", "2", "email", username, "passhash", password), context);
	}

	public static String postSubscribe(String email) {
		return request("POST", Constants.POST_SUBSCRIBE, form("email", email), null);
	}

	/**
	 * The user's hunt areas; query is added to the URL when not null.
	 */
	public static String getHuntareas(String query, Context context) {
		// The constant must already end in a separator, since app_type=2 is appended directly.
		// query isn't encoded here, so it must arrive encoded: "page=2" gives
		// ...app_type=2&page=2.
		String url = Constants.GET_HUNTAREAS + "app_type=2" + (query != null ? "&" + query : "");
		return request("GET", url, null, context);
	}

	/**
	 * Sends the areas that were never synced or were deleted here, without their map objects, so
	 * the server gives the new ones their ids.
	 */
	public static String postSyncHAOnly(Context context) {
		try {
			String userid = prefs(context).getString("user_id", "");
			LocationDBAdapter locations = new LocationDBAdapter(context).open();
			JSONArray areas = new JSONArray();
			try {
				// The adapter is closed in finally, even when reading or building the JSON fails.
				for (LocationModel l : locations.getAllLocationsforSync(userid)) {
					areas.put(areaJson(l));
				}
			} finally {
				locations.close();
			}
			// Any exception on the way, from the database or the JSON, returns null just like a
			// failed request.
			return request("POST", Constants.POST_SYNC, form("app_type", "2", "huntareas", areas.toString()), context);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends the area of this name with its markers and boundaries; the reply holds the area's map
	 * objects as the server has them afterwards. Null when no area has this name.
	 */
	public static String postSync(String name, Context context) {
		try {
			String userid = prefs(context).getString("user_id", "");
			LocationDBAdapter locations = new LocationDBAdapter(context).open();
			LocationModel area;
			try {
				// This adapter is closed before the marker and boundary adapters open their own
				// connections.
				area = locations.getSinlgeEntry(name);
			} finally {
				locations.close();
			}
			if (area == null) return null;
			// An area without a positive hsid sends "" as its id. areaJson and every map object
			// follow the same rule.
			String areaId = area.getHsid() > 0 ? String.valueOf(area.getHsid()) : "";

			JSONArray mapobjects = new JSONArray();
			MarkerDBAdapter markers = new MarkerDBAdapter(context).open();
			try {
				// The adapter decides which markers go out, from the area's key, hsid and last
				// sync time.
				for (MapMarker m : markers.getAllMarkersToSync(area.getLocationKey(), String.valueOf(area.getHsid()), area.getLastSynced())) {
					JSONObject o = new JSONObject();
					o.put("geometry", "point");
					o.put("id", m.getHsId() > 0 ? String.valueOf(m.getHsId()) : "");
					o.put("android_id", String.valueOf(m.getId()));
					o.put("huntarea_id", areaId);
					o.put("user_id", userid);
					o.put("layer_id", "public");
					// A marker's position is a two-element array of strings, latitude first.
					o.put("geoposition", new JSONArray().put(String.valueOf(m.getLatitude())).put(String.valueOf(m.getLongitude())));
					o.put("type", MarkerIconLookup.getFeatureTypeFromIconType(m.getType()));
					o.put("title", m.getName());
					o.put("comment", m.getComment());
					// Status 2 is sent as deleted "1"; every other status is sent as "0".
					o.put("deleted", m.getStatus() == 2 ? "1" : "0");
					o.put("created", utc(m.getTimeCreated()));
					o.put("updated", utc(m.getTimeUpdated()));
					mapobjects.put(o);
				}
			} finally {
				markers.close();
			}

			// Boundaries are only sent for areas with a positive hsid, and are looked up by that
			// id.
			if (area.getHsid() > 0) {
				SharedPreferences outlines = context.getSharedPreferences("pref_boundary", Context.MODE_MULTI_PROCESS);
				BoundaryDBAdapter boundaries = new BoundaryDBAdapter(context).open();
				try {
					for (BoundaryModel b : boundaries.getBoundaryByLocation(areaId, userid)) {
						// Outline points are stored in pref_boundary under the hsid when it is
						// positive, else under the local id. So hsid 15 gives key "15", and hsid 0
						// with id 7 gives "7".
						String key = String.valueOf(b.getHsID() > 0 ? b.getHsID() : b.getId());
						JSONArray geoposition = new JSONArray();
						@SuppressWarnings("unchecked")
						List<MyLatLng> points = (List<MyLatLng>) ObjectSerializer.deserialize(outlines.getString(key, null));
						// Missing points leave an empty geoposition array, but the boundary is
						// still sent.
						if (points != null) {
							for (MyLatLng p : points) {
								// Unlike a marker's position, a polygon's positions are flat: two
								// points give [lat1, lon1, lat2, lon2].
								geoposition.put(String.valueOf(p.getLatitude())).put(String.valueOf(p.getLongitude()));
							}
						}
						JSONObject o = new JSONObject();
						o.put("geometry", "polygon");
						o.put("id", b.getHsID() > 0 ? String.valueOf(b.getHsID()) : "");
						o.put("android_id", String.valueOf(b.getId()));
						o.put("huntarea_id", areaId);
						o.put("user_id", userid);
						o.put("layer_id", "public");
						o.put("geoposition", geoposition);
						o.put("title", b.getTitle());
						o.put("comment", b.getComment());
						// Boundaries are always sent as not deleted.
						o.put("deleted", "0");
						o.put("created", utc(b.getTimeCreated()));
						o.put("updated", utc(b.getTimeUpdated()));
						mapobjects.put(o);
					}
				} finally {
					boundaries.close();
				}
			}

			JSONObject json = areaJson(area);
			json.put("mapobjects", mapobjects);
			// One area goes in a one-element array, the same shape postSyncHAOnly sends for many
			// areas.
			JSONArray areas = new JSONArray().put(json);
			return request("POST", Constants.POST_SYNC, form("app_type", "2", "huntareas", areas.toString()), context);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * lat and lon go out as JSON numbers, unlike the string coordinates of map objects. A
	 * deleteflag of 1 becomes "1".
	 */
	private static JSONObject areaJson(LocationModel l) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("id", l.getHsid() > 0 ? String.valueOf(l.getHsid()) : "");
		o.put("android_id", String.valueOf(l.getId()));
		o.put("name", l.getName());
		o.put("lat", l.getLatitude());
		o.put("lon", l.getLongitude());
		o.put("deleted", l.getDeleteflag() == 1 ? "1" : "0");
		o.put("created", utc(l.getTimeCreated()));
		o.put("updated", utc(l.getUpdated()));
		return o;
	}

	private static String utc(long millis) {
		// A new formatter is made on each call, since a SimpleDateFormat can't be shared across
		// threads. Locale.US keeps ASCII digits, and 0 millis gives "1970-01-01T00:00:00Z".
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(millis));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(SYNC_PREFS, Context.MODE_MULTI_PROCESS);
	}

	private static String form(String... namesAndValues) {
		StringBuilder sb = new StringBuilder();
		try {
			// Walks the name/value pairs. A pair with a null value is dropped and a trailing name
			// without a value is ignored, so form("a","1","b",null,"c","x y") gives "a=1&c=x+y".
			for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
				if (namesAndValues[i + 1] == null) continue;
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(namesAndValues[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
			}
		} catch (IOException e) {
			// Every JVM supports UTF-8, so this only turns the checked exception into an unchecked
			// one.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/**
	 * With a context, the stored session goes with the request and a new session cookie of the
	 * reply is stored.
	 */
	private static String request(String method, String url, String body, Context context) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			// Allows 30 seconds to connect and 60 seconds between reads.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(60000);
			if (context != null) {
				SharedPreferences prefs = prefs(context);
				String sessionId = prefs.getString("sessionid", "");
				String csrf = prefs.getString("csrf", "");
				// The cookie and the header only go out when a session id is stored.
				if (sessionId.length() > 0) {
					connection.setRequestProperty("Cookie", "sessionid=" + sessionId + ";csrftoken=" + csrf);
					connection.setRequestProperty("X-CSRFToken", csrf);
				}
			}
			if (body != null) {
				connection.setDoOutput(true);
				// Only calls with a body send content, as form data.
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Sends the request and reads the status. A connection failure throws here and ends in
			// the IOException branch.
			int code = connection.getResponseCode();
			if (context != null) {
				// Any sessionid cookie in the reply is stored, even with an error status.
				storeSession(connection.getHeaderFields().get("Set-Cookie"), context);
			}
			// For statuses from 400 up the error stream is read. It can be null, which returns
			// null.
			InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null) return null;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// An error body is read to the end but discarded. Callers get null for every status
			// from 400 up and can't tell it apart from a network failure.
			return code >= 400 ? null : bytes.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Disconnect runs on every path, including the early returns.
			if (connection != null) connection.disconnect();
		}
	}

	private static void storeSession(List<String> cookies, Context context) {
		if (cookies == null) return;
		for (String cookie : new ArrayList<String>(cookies)) {
			// Only cookies that start exactly with "sessionid=" count; others, such as a csrf
			// cookie, are ignored.
			if (cookie.startsWith("sessionid=")) {
				String value = cookie.substring("sessionid=".length());
				int end = value.indexOf(';');
				// The value ends at the first ';', so "sessionid=abc; Path=/" stores "abc". commit
				// writes synchronously. When the reply has no session cookie, the stored one
				// stays.
				prefs(context).edit().putString("sessionid", end < 0 ? value : value.substring(0, end)).commit();
			}
		}
	}
}
