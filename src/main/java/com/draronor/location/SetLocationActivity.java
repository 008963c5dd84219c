/*
 * Lets the user mark named hunting areas on a map and store them in a local database, drawing each
 * stored area as a marker with a surrounding circle. A map tap or an address search places a
 * temporary marker and circle, and tapping that marker opens the add dialog. Confirming the dialog
 * sends a location request through the SpiceManager. A successful reply inserts a database row and
 * draws a permanent marker and circle, each keyed by the area's name in mMarkerList and
 * mCircleList. Tapping a stored marker makes it the selection in mMarkerTitle and enables the edit
 * and delete dialogs, which update the database and re-key both maps. The dialogs are built in
 * onCreate before any listener can show them, the map arrives asynchronously from onResume, and
 * requests can only run between onStart and onStop.
 */
package com.draronor.location;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.draronor.core.HomeActivity;
import com.draronor.core.DraroNorGlobal;
import com.draronor.core.R;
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
import com.draronor.weather.accuweather.request.MySpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the map's click and marker-click listener and as a LocationListener. All listener
 * callbacks read and write the same selection fields, so they share one set of state.
 */
public class SetLocationActivity extends Activity  implements LocationListener, GoogleMap.OnMapClickListener,
GoogleMap.OnMarkerClickListener {

	/**
	 * Shown from the add button and cancelled by every outcome of the location request.
	 */
	private ProgressDialog pdAddLocation;
	/**
	 * Only cancelled by the weather request listeners, on both success and failure.
	 */
	private ProgressDialog pdSetUp;
	/**
	 * Shown while an address search runs, and dismissed in onPostExecute.
	 */
	private ProgressDialog pdSearchAddr;

	/**
	 * Reused for each search hit instead of creating a new toast each time.
	 */
	private Toast toast;
	/**
	 * Shown when a search finds no address. Its text is only replaced when the geocoder throws an
	 * IOException.
	 */
	private Toast toastError;

	/**
	 * Holds the name for a new area. onRequestSuccess reads it after the asynchronous reply
	 * arrives, so it must keep its text until then, and it is cleared on each outcome.
	 */
	private EditText userInput;
	private EditText userInputEdit;
	private Button btnDone1;
	private Button btnDone2;
	private Button btnDone3;
	private Button btnCancel1;
	private Button btnCancel2;
	private Button btnCancel3;

	/**
	 * Delete and edit stay enabled only while a stored marker is selected. A map tap, a search
	 * hit, a resume or an open dialog disables them.
	 */
	private ImageButton btnDelete;
	private Button btnStay;
	private ImageButton btnEdit;

	/**
	 * Made visible by a click on a stored marker. It is hidden again by map taps, search expand
	 * and collapse, deletion and completed add requests.
	 */
	private LinearLayout bottomActionBar;


	private TextView tvLatLngAdd;
	private TextView tvLatLngEdit;
	private TextView tvLatLngDel;
	private TextView tvTitleDel;

	private TextView tvAfterAddMsg;


	/**
	 * Name of the selected stored area. It doubles as the key into mMarkerList and mCircleList, so
	 * it must match those keys for edit and delete lookups to succeed.
	 */
	private String mMarkerTitle;
	private String mMarkerId;

	// Map components
	private GoogleMap mMap;
	/**
	 * Started in onStart and asked to stop in onStop. All weather and location requests go through
	 * it.
	 */
	private SpiceManager spiceManager = new SpiceManager(MySpiceService.class);

	private LocationManager locationManager;
	private String provider;
	/**
	 * One options object reused for every temporary marker, with position and title overwritten
	 * before each addMarker call.
	 */
	private MarkerOptions map_markerOptions = new MarkerOptions();
	/**
	 * The point the user is adding. It is set by a map tap, a search hit or a tap on the temporary
	 * marker, and read again when the location reply arrives.
	 */
	private LatLng selectedLatLng;
	/**
	 * Filled only by onLocationChanged. setUpMap uses it when no stored areas exist.
	 */
	private LatLng currentLatLng;


	/**
	 * Temporary selection, always added and removed as a pair. The removal guards test only the
	 * marker and then remove the circle too, relying on that pairing.
	 */
	private Marker mapClickMarker;
	private Circle mapClickCircle;

	/**
	 * Same blue in both colors. Alpha 200 of 255 makes the outline nearly opaque, and alpha 50
	 * makes the fill faint.
	 */
	private int strokeColor = Color.argb(200, 0, 128, 255);
	private int fillColor = Color.argb(50, 0, 128, 255);

	/**
	 * Keyed by area name, so names act as unique IDs. A failed database insert is reported to the
	 * user as a duplicate name.
	 */
	private HashMap<String, Marker> mMarkerList;
	private HashMap<String, Circle> mCircleList;

	private MenuItem menuSearch;
	private EditText editsearch;

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	private LocationDBAdapter locationDBAdapter;
	private LocationData locationData;

	private Dialog addDialog;
	private Dialog editDialog;
	private Dialog deleteDialog;
	private Dialog noLocationDialog;
	private Dialog noLocation2Dialog;
	private Dialog afterAddDialog;

	/**
	 * Mirrors the number of stored areas. setUpMapIfNeeded recounts it, a successful insert raises
	 * it and a delete lowers it. It picks the primary flag for new rows, guards Up navigation and
	 * triggers the lastSync reset.
	 */
	private int markerCount = 0;
	/**
	 * Zoom used when centering on the device's own location.
	 */
	private float previousZoomLevel = (float) 14.0;
	/**
	 * Location key from the most recent successful location reply, parsed to int. The daily and
	 * 24-hour requests read this field rather than a parameter.
	 */
	private int AWKey = 0;

	/**
	 * The default store holds "lastSync", and "sync_file" holds "user_id". The multi-process mode
	 * lets another process's writes to the user ID be seen.
	 */
	private SharedPreferences prefs;
	private SharedPreferences prefs_multiprocess;
	/**
	 * Snapshot of the application's default area. A rename updates its name, and a delete clears
	 * it in the application object.
	 */
	private LocationModel defaultLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setlocation);

		final ActionBar ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);

		// Get tracker.
		Tracker t = ((DraroNorGlobal) getApplication()).getTracker(
				DraroNorGlobal.TrackerName.APP_TRACKER);

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
		// Default preferences carry lastSync, which the delete and forecast paths write.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs_multiprocess = getSharedPreferences("sync_file", Context.MODE_MULTI_PROCESS);

		// Force the overflow menu even on devices with a physical menu key
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// sHasPermanentMenuKey is a static field, so the config argument to setBoolean is
			// ignored. Setting it false makes the action bar show an overflow menu, and any
			// reflection failure is swallowed.
			Field f = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if(f != null) 
			{
				f.setAccessible(true);
				f.setBoolean(config, false);
			}
		} catch(Exception e) {
		}

		// Get default location
		defaultLocation = ((DraroNorGlobal)getApplication()).getDefaultLocation();

		// Created before any marker can be drawn, because setUpMapIfNeeded iterates both maps.
		mMarkerList = new HashMap<String, Marker>();
		mCircleList = new HashMap<String, Circle>();

		pdAddLocation = new ProgressDialog(this);
		pdSearchAddr = new ProgressDialog(this);
		pdAddLocation.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// At creation markerCount is 0, so this reads "1". The add button rebuilds the message
		// before each show.
		pdAddLocation.setMessage("Setting up hunting area...\n       " + (markerCount+1));
		pdAddLocation.setCancelable(true);

		pdSetUp = new ProgressDialog(this);
		pdSetUp.setMessage("Downloading weather data...");
		pdSetUp.setCancelable(true);

		pdSearchAddr.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdSearchAddr.setCancelable(true);

		toast = Toast.makeText(this, "Tap the map to select the final location", Toast.LENGTH_LONG);
		toastError = Toast.makeText(this, " ", Toast.LENGTH_SHORT);
		locationDBAdapter = new LocationDBAdapter(this);
		// open returns the adapter to use. It stays open for the activity's life and is closed in
		// onDestroy.
		locationDBAdapter = locationDBAdapter.open();

		btnDelete = (ImageButton) findViewById(R.id.btnDelete);
		// Both buttons start disabled because nothing is selected yet.
		btnDelete.setEnabled(false);

		btnEdit = (ImageButton) findViewById(R.id.btnEdit);
		btnEdit.setEnabled(false);

		bottomActionBar = (LinearLayout) findViewById(R.id.bottomActionBar);


		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete dialog's title and coordinates were filled in by onMarkerClick. The
				// buttons are disabled while it is open, and its cancel button re-enables them.
				deleteDialog.show();
				btnDelete.setEnabled(false);
				btnEdit.setEnabled(false);
			}
		});

		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Prefilled with the current name so the user edits it rather than retyping it.
				userInputEdit.setText(mMarkerTitle);
				editDialog.show();
				btnDelete.setEnabled(false);
				btnEdit.setEnabled(false);
			}
		});

		// Must run here, because this is where the dialog fields are assigned. Every click
		// listener and onMarkerClick dereferences them.
		buildAddDeleteDialog();
	}

	/**
	 * Builds six translucent dialogs: add, edit, delete, two no-location notices and the post-add
	 * prompt. It wires their buttons and stores them in fields only at the end, since the
	 * listeners read those fields only when clicked.
	 */
	private void buildAddDeleteDialog() {
		// Build layout for adding location
		Dialog addPromptView = new Dialog(SetLocationActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		addPromptView.setContentView(R.layout.addlocation);

		tvLatLngAdd = (TextView) addPromptView.findViewById(R.id.tvLatLng);
		userInput = (EditText) addPromptView.findViewById(R.id.editTextDialogUserInput);
		btnDone1 = (Button) addPromptView.findViewById(R.id.btnAdd);
		btnCancel1 = (Button) addPromptView.findViewById(R.id.btnCancel);

		btnDone1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed before the length test, so a name of only spaces is rejected. The text
				// stored later is read untrimmed.
				if(userInput.getText().toString().trim().length() > 0) {			
					pdAddLocation.setMessage("Setting up hunting area...\n       " + (markerCount+1));
					pdAddLocation.show();
					// Asynchronous: the add completes in AccuweatherRequestLocationListener, which
					// uses selectedLatLng and userInput as they stand when the reply arrives.
					requestLocation(selectedLatLng.latitude, selectedLatLng.longitude);
					addDialog.cancel();
					btnDelete.setEnabled(true);
					btnEdit.setEnabled(true);
				} else {
					Toast.makeText(SetLocationActivity.this, "Name field is empty", Toast.LENGTH_SHORT).show();
				}
			}
		});

		btnCancel1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addDialog.cancel();
				btnDelete.setEnabled(false);
				btnEdit.setEnabled(false);

				// Cancelling an add discards the temporary selection, so the point is not kept.
				if(mapClickMarker != null) {
					// Remove temporary selection
					mapClickMarker.remove();
					mapClickCircle.remove();
				}
			}
		});

		// Build layout for editing location name
		Dialog editPromptView = new Dialog(SetLocationActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		editPromptView.setContentView(R.layout.editlocation);

		tvLatLngEdit = (TextView) editPromptView.findViewById(R.id.tvLatLng);
		userInputEdit = (EditText) editPromptView.findViewById(R.id.editTextDialogUserInput);
		btnDone2 = (Button) editPromptView.findViewById(R.id.btnEdit);
		btnCancel2 = (Button) editPromptView.findViewById(R.id.btnCancel);

		btnDone2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Update edit
				String newName = userInputEdit.getText().toString().trim();

				if(newName.length() > 0) {
					// The database row is found by the old name, so this must run before
					// mMarkerTitle is replaced.
					locationDBAdapter.update(mMarkerTitle, newName);
					// Hiding and then showing the info window refreshes the visible title.
					mMarkerList.get(mMarkerTitle).hideInfoWindow();
					mMarkerList.get(mMarkerTitle).setTitle(newName);
					mMarkerList.get(mMarkerTitle).showInfoWindow();
					if(defaultLocation != null) {
						// Compared case-insensitively, so a default area named "Ridge" is renamed
						// when the selection is "ridge".
						if(defaultLocation.getName().equalsIgnoreCase(mMarkerTitle)){
							defaultLocation.setName(newName);
							// Store default location in global application
							((DraroNorGlobal)getApplication()).setDefaultLocation(defaultLocation);
						}	
					}

					// Change name in the markerlist
					Marker m = mMarkerList.get(mMarkerTitle);
					// Re-keys the marker under the new name so later edit and delete lookups by
					// mMarkerTitle still find it. The marker is fetched before the old key is
					// removed. mCircleList is re-keyed the same way.
					mMarkerList.remove(mMarkerTitle);
					Circle c = mCircleList.remove(mMarkerTitle);
					mMarkerTitle = newName;
					mMarkerList.put(mMarkerTitle, m);
					mCircleList.put(mMarkerTitle, c);

					editDialog.cancel();
					btnDelete.setEnabled(true);
					btnEdit.setEnabled(true);
				}
				else {
					Toast.makeText(SetLocationActivity.this, "Name field is empty", Toast.LENGTH_SHORT).show();
				}
			}
		});

		btnCancel2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editDialog.cancel();
				// Cancel re-enables the buttons because the marker is still selected.
				btnDelete.setEnabled(true);
				btnEdit.setEnabled(true);
			}
		});

		// Build layout for deleted location
		Dialog delPromptView = new Dialog(SetLocationActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		delPromptView.setContentView(R.layout.deletelocation);

		tvLatLngDel = (TextView) delPromptView.findViewById(R.id.tvLatLng);
		tvTitleDel = (TextView) delPromptView.findViewById(R.id.tvMarker);
		btnDone3 = (Button) delPromptView.findViewById(R.id.btnDelete);
		btnCancel3 = (Button) delPromptView.findViewById(R.id.btnCancel);


		btnDone3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Remove entry
				locationDBAdapter.markForDelete(mMarkerTitle);
				markerCount--;

				// Remove marker from the map
				mMarkerList.get(mMarkerTitle).remove();
				mMarkerList.remove(mMarkerTitle);

				// Remove circle from the map
				mCircleList.get(mMarkerTitle).remove();
				mCircleList.remove(mMarkerTitle);

				if(defaultLocation != null) {
					if(defaultLocation.getName().equalsIgnoreCase(mMarkerTitle)){
						// Store default location in global application
						((DraroNorGlobal)getApplication()).setDefaultLocation(null);	
					}
				}

				deleteDialog.cancel();
				bottomActionBar.setVisibility(View.GONE);
				btnDelete.setEnabled(false);
				btnEdit.setEnabled(false);

				// When the last area goes, lastSync is reset to 0. onRequestSuccess later reads
				// that value through its millis < 1 test.
				if(markerCount == 0) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putLong("lastSync", 0);
					// Commit the edits!
					editor.commit();
				}
			}
		});


		btnCancel3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.cancel();
				btnDelete.setEnabled(true);
				btnEdit.setEnabled(true);
			}
		});

		// Build layout for no location popup
		Dialog noLocationView = new Dialog(SetLocationActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		noLocationView.setContentView(R.layout.no_location_alert);

		Button done = (Button) noLocationView.findViewById(R.id.btnOK);

		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two notices are chained, so OK on the first opens the second.
				noLocationDialog.cancel();
				noLocation2Dialog.show();
			}
		});

		// Build layout for second no location popup
		Dialog noLocationSecondView = new Dialog(SetLocationActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		noLocationSecondView.setContentView(R.layout.no_location_second_alert);

		// Put icon in the message
		TextView tvHow2Add = (TextView) noLocationSecondView.findViewById(R.id.tvHow2Add);
		ImageSpan searchImg = new ImageSpan(SetLocationActivity.this, R.drawable.pop_up_search);
		SpannableString text = new SpannableString(getResources().getString(R.string.no_location_second_msg));
		// The image replaces the single character at index 103 of the string resource. Editing
		// that string moves which character is replaced, and text shorter than 104 characters
		// makes setSpan throw.
		text.setSpan(searchImg, 103, 104, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tvHow2Add.setText(text, TextView.BufferType.SPANNABLE);

		Button done2 = (Button) noLocationSecondView.findViewById(R.id.btnOK);

		done2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noLocation2Dialog.cancel();
			}
		});

		// Build layout for after location add
		Dialog afterAddView = new Dialog(SetLocationActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		afterAddView.setContentView(R.layout.after_add_location_alert);

		tvAfterAddMsg = (TextView) afterAddView.findViewById(R.id.tvAfterAddMsg);
		Button cont = (Button) afterAddView.findViewById(R.id.btnContinue);
		btnStay = (Button) afterAddView.findViewById(R.id.btnStay);

		cont.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the home screen without finishing this activity.
				Intent intent = new Intent(SetLocationActivity.this, com.draronor.core.HomeActivity.class);
				startActivity(intent);
			}
		});

		btnStay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				afterAddDialog.cancel();
			}
		});



		// Assigned last. Listeners created above only dereference these fields when clicked, by
		// which time they are set.
		addDialog = addPromptView;
		editDialog = editPromptView;
		deleteDialog = delPromptView;
		noLocationDialog = noLocationView;
		afterAddDialog = afterAddView;
		noLocation2Dialog = noLocationSecondView;
	}

	@Override
	public void onLocationChanged(Location location) {
		double lat = location.getLatitude();
		double lng = location.getLongitude();
		// Only stores the fix. The camera is moved later by setUpMap if no stored areas exist.
		currentLatLng = new LatLng(lat, lng);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Looks the buttons up again and disables them because no marker is selected after a
		// resume.
		btnDelete = (ImageButton) findViewById(R.id.btnDelete);
		btnDelete.setEnabled(false);

		btnEdit = (ImageButton) findViewById(R.id.btnEdit);
		btnEdit.setEnabled(false);

		// Runs on every resume, so markers are redrawn from the database each time the screen
		// returns.
		setUpMapIfNeeded();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.setlocation_menu, menu);

		menuSearch = menu.findItem(R.id.menu_search);
		// The search item's action view is an EditText, and the search runs from its IME action.
		editsearch = (EditText) menu.findItem(R.id.menu_search).getActionView();

		editsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
					// Empty input is ignored. Returning false below leaves the editor's default
					// handling in place either way.
					if (text == null || text.equals("")) {
						// Nothing happens
					} else {
						// Set up location
						new AsyncTask<Void, Void, Void>(){
							LatLng addr; 

							@Override
							protected void onPreExecute() {
								pdSearchAddr.show();
							}

							protected Void doInBackground(Void... params) {
								String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
								addr = getLocationfromAddress(text);
								return null;
							}

							protected void onPostExecute(Void result){
								if(pdSearchAddr != null && pdSearchAddr.isShowing()){
									pdSearchAddr.dismiss();
								}

								if(addr != null){
									// Jumps to zoom 15 at the found point, then runs a 2000 ms
									// animation to the same zoom.
									mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(addr, 15));
									editsearch.setText("");
									mMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);

									// Mirrors onMapClick but does not open the add dialog. Tapping
									// the new temporary marker opens it through onMarkerClick.
									selectedLatLng = addr;
									map_markerOptions.position(addr);
									map_markerOptions.title("Set location");

									if(mapClickMarker != null) {
										// Remove temporary selection
										mapClickMarker.remove();
										mapClickCircle.remove();
									}

									// Add temporary selection to map
									mapClickMarker = mMap.addMarker(map_markerOptions);
									mapClickCircle = mMap.addCircle(new CircleOptions()
									.center(selectedLatLng)
									.radius(3218) // 2 miles in meters
									.strokeColor(strokeColor)
									.strokeWidth(1)
									.fillColor(fillColor));
									btnDelete.setEnabled(false);
									btnEdit.setEnabled(false);

									toast.show();
								}
								else {
									toastError.show();
								}
							};
						}.execute((Void) null);


					}
				}
				return false;
			}
		});

		// Both directions hide the bottom bar so it cannot act on a selection while the search
		// field has focus.
		menuSearch.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			public boolean onMenuItemActionCollapse(MenuItem item) {
				bottomActionBar.setVisibility(View.GONE);
				editsearch.setText("");
				editsearch.clearFocus();
				return true;  // Return true to collapse action view
			}

			public boolean onMenuItemActionExpand(MenuItem item) {
				bottomActionBar.setVisibility(View.GONE);
				editsearch.requestFocus();
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// SHOW_FORCED toggles the keyboard open as the field expands.
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				return true;  // Return true to expand action view
			}
		});

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){

		case android.R.id.home:
			// Up leads home only when at least one area exists. Otherwise it explains how to add
			// one.
			if(markerCount > 0){
				Intent parentActivityIntent = new Intent(this, com.draronor.core.HomeActivity.class);
				parentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(parentActivityIntent);
			}
			else {
				noLocationDialog.show();
			}
			
			break;

		case R.id.menu_satellite:
			// These map-type cases assume onMapReady has already set mMap.
			mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			break;

		case R.id.menu_hybrid:
			mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			break;

		case R.id.menu_terrain:
			mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
			break;

		case R.id.menu_normal:
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Chooses the camera from the best data available: bounds over all areas when there are two or
	 * more, zoom 12 on a single area, then the last onLocationChanged fix, then the device's last
	 * known location, and finally a wide zoom-3 view. The my-location layer is enabled afterwards
	 * in every case.
	 */
	private void setUpMap() {
		String userid = prefs_multiprocess.getString("user_id", "");
		List<LocationModel> locations = locationDBAdapter.getEvenSharedLocations(userid);

		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		// One area cannot form a bounds with extent, so it takes the fixed-zoom branch below.
		if(locations.size() > 1) {
			for(LocationModel l: locations){
				LatLng tempLatLng = new LatLng(l.getLatitude(), l.getLongitude());
				builder.include(tempLatLng);
			}

			LatLngBounds latlngBound = builder.build();
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Fits all areas inside a box half the screen's size with no padding. For example, a
			// 1080 by 1920 display gives a 540 by 960 box, which leaves a margin around the
			// points.
			CameraUpdate center = CameraUpdateFactory.newLatLngBounds(latlngBound, metrics.widthPixels/2, metrics.heightPixels/2, 0);
			mMap.moveCamera(center);
		}
		else if(locations.size() == 1){
			LocationModel l = locations.get(0);
			LatLng tempLatLng = new LatLng(l.getLatitude(), l.getLongitude());
			
			CameraPosition cameraPosition = new CameraPosition.Builder()
			.target(tempLatLng)
			.zoom(12)
			.build();
		
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}
		else if (currentLatLng != null) {
			// Move the camera to the center first
			CameraPosition cameraPosition = new CameraPosition.Builder()
			.target(currentLatLng)
			.zoom(previousZoomLevel)
			.build();

			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		} 
		else {
			// First check if the location service is available
			Location loc = getMyLocation();
			if(loc != null) {
				// Move the camera to current location if the service is enabled
				LatLng temp = new LatLng(getMyLocation().getLatitude(), getMyLocation().getLongitude());

				CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(temp)
				.zoom(previousZoomLevel)
				.build();

				mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			}
			else {
				// Fall back to a wide view of a fixed point
				LatLng temp = new LatLng(41.08, -96.39);

				CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(temp)
				.zoom(3)
				.build();

				mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			}
		}	

		mMap.setMyLocationEnabled(true);
	}

	/**
	 * Runs in two passes. While mMap is null it requests the map and returns. onMapReady stores
	 * the map and calls this method again, and the second pass draws the overlays.
	 */
	private void setUpMapIfNeeded() {
		String userid = prefs_multiprocess.getString("user_id", "");
		
		// Do a null check to confirm that we have not already instantiated the map.
		if (mMap == null) {
			// Obtain the map from the MapFragment; the rest runs once the map is ready.
			((MapFragment) getFragmentManager().findFragmentById(R.id.setlocation_map))
					.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
					mMap = googleMap;
					mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
					mMap.setOnMapClickListener(SetLocationActivity.this);
					mMap.setOnMarkerClickListener(SetLocationActivity.this);
					mMap.getUiSettings().setZoomControlsEnabled(false);
					setUpMapIfNeeded();
				}
			});
			return;
		}
		List<LocationModel> locations = locationDBAdapter.getEvenSharedLocations(userid);
		// An empty list opens the first no-location notice, but the overlays are still cleared and
		// the camera is still placed below.
		if(locations.size() == 0){
			noLocationDialog.show();
		}

		// Add markers
		for(Marker old: mMarkerList.values()){
			old.remove();
		}
		for(Circle old: mCircleList.values()){
			old.remove();
		}
		mMarkerList.clear();
		mCircleList.clear();
		markerCount = 0;
		for(LocationModel l: locations){
			markerCount++;
			LatLng tempLatLng = new LatLng(l.getLatitude(), l.getLongitude());
			// Two rows with the same name are both drawn, but only the later one stays reachable
			// through the maps.
			mMarkerList.put(l.getName(),mMap.addMarker(new MarkerOptions().title(l.getName()).position(tempLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_measurement))));
			mCircleList.put(l.getName(), mMap.addCircle(new CircleOptions().center(tempLatLng).radius(3218).strokeColor(strokeColor).strokeWidth(1).fillColor(fillColor)));
		}	

		if (mMap != null) {
			setUpMap();
		}
	}

	void setUpLocations() {
	}

	/**
	 * Runs on the AsyncTask's background thread. It returns the first of up to 5 geocoder matches,
	 * or null when there is none. On an IOException it falls back to the web geocoder, and any
	 * failure there also yields null.
	 */
	private LatLng getLocationfromAddress(String address){
		LatLng lng = null;
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());


		try {

			// May throw an IOException
			List<Address> addresses;

			addresses = geocoder.getFromLocationName(address, 5);

			if (addresses.size() > 0) {
				Double lat = addresses.get(0).getLatitude();
				Double lon = addresses.get(0).getLongitude();

				lng = new LatLng(lat, lon);
			}
		} catch (IOException ex) {
			toastError.setText("Service not available.");
			try {
				// The fallback's exceptions are swallowed here, so a failed lookup reaches
				// onPostExecute as a null address.
				lng = getLocationFromString(address);
			}
			catch(Exception e) {
			}
		}


		return lng;
	}

	/**
	 * Queries a web geocoding endpoint over HTTP and returns the first result's coordinates. Any
	 * JSON, URL or URI problem is thrown to the caller.
	 */
	public static LatLng getLocationFromString(String address) throws JSONException, URISyntaxException, MalformedURLException {

		StringBuilder stringBuilder = null; 

		String urlStr = "http://maps.google.com/maps/api/geocode/json?"
				+ "address=" + address
				+ "&ka&sensor=false";

		URL url = new URL(urlStr);

		// The multi-argument URI constructor quotes characters that are illegal in a URI, so an
		// address such as "main st" is sent with its space encoded.
		URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
		url = uri.toURL();

		HttpGet httpGet = new HttpGet(url.toURI());
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		stringBuilder = new StringBuilder();

		try {
			response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream stream = entity.getContent();
			int b;
			// Reads the body one byte at a time and maps each byte to one char.
			while ((b = stream.read()) != -1) {
				stringBuilder.append((char) b);
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		JSONObject jsonObject = new JSONObject();
		jsonObject = new JSONObject(stringBuilder.toString());

		// An empty "results" array makes getJSONObject(0) throw JSONException, which the caller
		// treats as not found.
		double lng = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
				.getJSONObject("geometry").getJSONObject("location")
				.getDouble("lng");

		double lat = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
				.getJSONObject("geometry").getJSONObject("location")
				.getDouble("lat");

		return new LatLng(lat, lng);
	}

	private void startGPSSelection(){
	}

	/**
	 * Recenters on the given fix at the current zoom. A null fix does nothing.
	 */
	private void displayGPSLocation(Location l){
		if (l != null) {
			LatLng mapCenter = new LatLng(l.getLatitude(), l.getLongitude());
			float current_zoom = mMap.getCameraPosition().zoom;
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapCenter, current_zoom));
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// RESULT_CLOSE_ALL is passed on to this activity's caller, and then this screen closes.
		switch (resultCode) {
		case DraroNorGlobal.RESULT_CLOSE_ALL:
			setResult(DraroNorGlobal.RESULT_CLOSE_ALL);
			finish();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Location getMyLocation() {
		// Get location from GPS if it's available
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Prefers the GPS fix. Otherwise it asks for the best enabled provider with coarse
		// accuracy, and the result is null when neither has a last known location.
		Location myLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// Location wasn't found, check the next most accurate place for the current location
		if (myLocation == null) {
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			// Finds a provider that matches the criteria
			String provider = lm.getBestProvider(criteria, true);
			// Use the provider to get the last known location
			if(provider != null){
				myLocation = lm.getLastKnownLocation(provider);
			}
		}
		return myLocation;
	}

	@Override
	public void onProviderDisabled(String provider) {
		Toast.makeText(this, "Disabled provider " + provider,
				Toast.LENGTH_SHORT).show();		
	}

	@Override
	public void onProviderEnabled(String provider) {
		Toast.makeText(this, "Enabled new provider " + provider,
				Toast.LENGTH_SHORT).show();		}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {		
	}

	/**
	 * Returning true consumes the click, so the map's default handling is skipped. That is why
	 * showInfoWindow is called explicitly.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {

		// Stored markers live in mMarkerList. Any other marker on this map is the temporary
		// selection from a tap or a search.
		if(mMarkerList.containsValue(marker)){
			bottomActionBar.setVisibility(View.VISIBLE);
			// Update mMarkerId with the clicked marker's key
			for ( Map.Entry<String, Marker> entry : mMarkerList.entrySet())
			{
				if ( marker.equals( entry.getValue()) )
				{
					mMarkerId = entry.getKey();
					break; // breaking because its one to one map
				}
			}
			marker.showInfoWindow();
			// The title equals the map key, because drawing, inserting and renaming all keep the
			// title and the key in step.
			mMarkerTitle = marker.getTitle();

			// Update edit and delete dialog texts
			userInputEdit.setText(mMarkerTitle);
			tvTitleDel.setText(mMarkerTitle);
			tvLatLngEdit.setText("Lat, Long: " 
					+ String.format("%.3f, %.3f", marker.getPosition().latitude, marker.getPosition().longitude));
			tvLatLngDel.setText("Lat, Long: " 
					+ String.format("%.3f, %.3f", marker.getPosition().latitude, marker.getPosition().longitude));

			if(mapClickMarker != null) {
				// Remove temporary selection
				mapClickMarker.remove();
				mapClickCircle.remove();
			}

			btnDelete.setEnabled(true);
			btnEdit.setEnabled(true);

		} else {
			// Tapping the temporary marker adopts it as the selection and opens the add dialog for
			// its position.
			selectedLatLng = marker.getPosition();
			mapClickMarker = marker;

			// Update dialog texts
			tvLatLngAdd.setText("Lat, Long: " 
					+ String.format("%.3f, %.3f", marker.getPosition().latitude, marker.getPosition().longitude));

			// Show dialog
			addDialog.show();
		}
		// The tap is always consumed, whichever branch ran.
		return true;
	}

	@Override
	public void onMapClick(LatLng point) {
		// Any tap on bare map replaces the selection with a new temporary point and opens the add
		// dialog at once.
		bottomActionBar.setVisibility(View.GONE);
		selectedLatLng = point;
		map_markerOptions.position(point);
		map_markerOptions.title("Set location");

		if(mapClickMarker != null) {
			// Remove temporary selection
			mapClickMarker.remove();
			mapClickCircle.remove();
		}
		
		// Add temporary selection as marker and circle
		mapClickMarker = mMap.addMarker(map_markerOptions);
		mapClickCircle = mMap.addCircle(new CircleOptions()
		.center(selectedLatLng)
		.radius(3218) // 2 miles in meters
		.strokeColor(strokeColor)
		.strokeWidth(1)
		.fillColor(fillColor));
		btnDelete.setEnabled(false);
		btnEdit.setEnabled(false);

		// Set dialog text
		tvLatLngAdd.setText("Lat, Long: " 
				+ String.format("%.3f, %.3f", point.latitude, point.longitude));

		// Show dialog
		addDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the adapter that onCreate opened.
		locationDBAdapter.close();
	}

	@Override
	protected void onStart()
	{
		// Started before super so the manager is ready for any request issued while the activity
		// is visible.
		spiceManager.start(this);
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// shouldStop lets the manager wind down after the activity is no longer visible.
		spiceManager.shouldStop();

		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		String userid = prefs_multiprocess.getString("user_id", "");
		
		// Queries the database rather than trusting markerCount, so back behaves according to the
		// stored rows.
		List<LocationModel> locations = locationDBAdapter.getEvenSharedLocations(userid);
		if(locations.size() > 0) {
			final Intent intent = new Intent(SetLocationActivity.this, com.draronor.core.HomeActivity.class);
			startActivity(intent);
			// Goes home and also finishes this activity through the default back handling.
			super.onBackPressed();
		}
		else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setMessage("Do you want to exit?")
    		    .setCancelable(false)
    		    .setPositiveButton("Quit", new DialogInterface.OnClickListener() {
    		        public void onClick(final DialogInterface dialog, final int id) {
    		        	// Quit sends the user to the launcher without finishing this activity.
    		        	// Cancel only closes the dialog.
    		        	Intent intent = new Intent(Intent.ACTION_MAIN);
    		        	intent.addCategory(Intent.CATEGORY_HOME);
    		        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		        	startActivity(intent);
    		        }
    		    })
    		    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    		        public void onClick(final DialogInterface dialog, final int id) {
    		        }
    		    });
    		final AlertDialog alert = builder.create();
    		alert.show();
		}		   
	}

	/**
	 * Prepare the methods to handle request invocation through 
	 * restoring instance state
	 */
	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		// Reattaches new listeners to requests still pending when the activity is recreated, so
		// their results reach the current instance's fields.
		spiceManager.addListenerIfPending(LocationData.class, null, new AccuweatherRequestLocationListener());
		spiceManager.addListenerIfPending(DailyWeather.class, null, new AWDailyWeatherRequestListener());
		spiceManager.addListenerIfPending(WeatherDataCurrent[].class, null, new AccuweatherRequestCurrentListener());
		spiceManager.addListenerIfPending(WeatherDataForecast24[].class, null, new AccuweatherRequestForecast24Listener());	
		super.onRestoreInstanceState(savedInstanceState);

	}

	public void requestLocation(final double lat, final double lon) {
		final AWLocationRequest request = new AWLocationRequest(lat, lon);
		// The result is cached for three days under the request's own key. The reply, or a
		// failure, is handled by AccuweatherRequestLocationListener.
		spiceManager.execute(request, request.getCacheKey(), DurationInMillis.ONE_DAY * 3, new AccuweatherRequestLocationListener());
	}

	private final class AccuweatherRequestLocationListener implements RequestListener<LocationData> {
		@Override
		public void onRequestFailure(final SpiceException spiceException) {
			Toast.makeText(SetLocationActivity.this, "Error: Server not available", Toast.LENGTH_SHORT).show();
			// On failure the add is abandoned: the progress dialog closes, the temporary selection
			// is removed and the typed name is cleared.
			pdAddLocation.cancel();

			if(mapClickMarker != null) {
				// Remove temporary selection
				mapClickMarker.remove();
				mapClickCircle.remove();
			}

			userInput.setText("");
			bottomActionBar.setVisibility(View.GONE);
		}

		@Override
		public void onRequestSuccess(final LocationData result) {
			final String userid = prefs_multiprocess.getString("user_id", "");			

			if(result == null){
				Toast.makeText(getApplicationContext(), "Could not fetch location data. Please try again.", Toast.LENGTH_SHORT).show();
			}
			else {
				locationData = result;
				// The key must be a decimal integer string. Otherwise parseInt throws
				// NumberFormatException.
				AWKey = Integer.parseInt(locationData.getKey());
				String name = userInput.getText().toString();

				// A return of -1 is treated as a duplicate name. The primary flag is 1 only for
				// the first area: with markerCount at 0 the row gets 1, and later rows get 0.
				if(locationDBAdapter.insertEntry(AWKey, (float)selectedLatLng.latitude, (float)selectedLatLng.longitude, name, (markerCount == 0)?1:0, userid) != -1) {
					mMarkerList.put(name,mMap.addMarker(new MarkerOptions().title(name).position(selectedLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_measurement))));
					mCircleList.put(name, mMap.addCircle(new CircleOptions().center(selectedLatLng).radius(3218).strokeColor(strokeColor).strokeWidth(1).fillColor(fillColor)));

					// Zoom to that location
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, 12));
					// Incremented after the row and overlays exist, so the message below counts
					// the new area. Adding a second area reads "hunt area(s): 2".
					markerCount++;
					userInput.setText("");

					if(mapClickMarker != null) {
						// Remove temporary selection
						mapClickMarker.remove();
						mapClickCircle.remove();
					}

					pdAddLocation.cancel();

					StringBuilder msg = new StringBuilder();
					long millis = prefs.getLong("lastSync", 0);
					msg.append("\n\tCongratulations! You have hunt area(s): ")
					.append(markerCount)
					.append(". Would you like to add another hunt area or continue to the app?")
					.append(" You can always add/delete/edit areas from the main menu screen.\n");

					// The post-add dialog's stay button is relabelled "Add", and dismissing it
					// returns the user to the map to add more.
					btnStay.setText("Add");
					tvAfterAddMsg.setText(msg.toString());

					if(markerCount == 1 && millis < 1) {
						if(afterAddDialog != null) {
							afterAddDialog.show();
						}
					}
					else {
						if(afterAddDialog != null) {
							afterAddDialog.show();
						}
					}

					bottomActionBar.setVisibility(View.GONE);
				}
				else {
					userInput.setText("");

					if(mapClickMarker != null) {
						// Remove temporary selection
						mapClickMarker.remove();
						mapClickCircle.remove();
					}

					pdAddLocation.cancel();

					Toast.makeText(getApplicationContext(), "Duplicate name", Toast.LENGTH_SHORT).show();
					bottomActionBar.setVisibility(View.GONE);
				}
			}

		}
	}

	/**
	 * Forecasts for the coming 24 hours
	 */
	public void requestForecast(final int loc) {
		// The last step of the weather chain: a daily success calls this with AWKey. Its cached
		// reply lasts three days.
		final AWForecast24WeatherRequest request = new AWForecast24WeatherRequest(loc);
		spiceManager.execute(request, request.getCacheKey(), DurationInMillis.ONE_DAY * 3, new AccuweatherRequestForecast24Listener());
	}

	private final class AccuweatherRequestForecast24Listener implements RequestListener<WeatherDataForecast24[]> {
		@Override
		public void onRequestFailure(final SpiceException spiceException) {
			pdSetUp.cancel();
		}

		@Override
		public void onRequestSuccess(final WeatherDataForecast24[] result) {

			Calendar c = Calendar.getInstance();
			SharedPreferences.Editor editor = prefs.edit();
			// Records the sync time as epoch milliseconds. commit writes it synchronously.
			editor.putLong("lastSync", c.getTime().getTime());
			// Commit the edits!
			editor.commit();

			pdSetUp.cancel();
			afterAddDialog.show();
		}
	}

	/**
	 * Current Conditions
	 */
	private void requestCurrent(final int loc) {
		final AWCurrentWeatherRequest request = new AWCurrentWeatherRequest(loc);
		// Current conditions are cached for one hour, the shortest of the three requests. A
		// success moves the chain on to the daily request.
		spiceManager.execute(request, request.getCacheKey(), DurationInMillis.ONE_HOUR, new AccuweatherRequestCurrentListener());
	}

	private final class AccuweatherRequestCurrentListener implements RequestListener<WeatherDataCurrent[]> {
		@Override
		public void onRequestFailure(final SpiceException spiceException) {
			pdSetUp.cancel();
		}

		@Override
		public void onRequestSuccess(final WeatherDataCurrent[] result) {
			// Ignores the result and passes the AWKey field on. AWKey must therefore still hold
			// the key of the area being set up.
			requestDaily(AWKey);
		}
	}

	/**
	 * Daily forecasts
	 */
	private void requestDaily(final int key) {
		final AWDailyWeatherRequest request = new AWDailyWeatherRequest(key);
		// Daily forecasts are cached for five days. Each failure in the chain cancels pdSetUp and
		// stops there.
		spiceManager.execute(request, request.getCacheKey(), DurationInMillis.ONE_DAY * 5, new AWDailyWeatherRequestListener());
	}

	private final class AWDailyWeatherRequestListener implements RequestListener<DailyWeather> {
		@Override
		public void onRequestFailure(final SpiceException spiceException) {
			pdSetUp.cancel();
		}

		@Override
		public void onRequestSuccess(final DailyWeather result) {
			requestForecast(AWKey);
		}
	}
}
