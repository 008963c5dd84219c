/*
 * Activity that shows a daily forecast list for the app-wide default location and lets the user
 * switch that location from a dialog. onCreate builds the views, opens the location database,
 * measures the screen and reads the hours since the last sync. onStart starts the RoboSpice
 * manager before onResume asks it for the cached forecast of the default location, and
 * AWDailyWeatherRequestListener then fills the list through DailyForecastDataArrayAdapter. The
 * location dialog reads the user's own and shared locations from LocationDBAdapter. A pick stores
 * the new default on the application object and in defaultLocation, then reloads the forecast
 * through onLocationChange; its row adapters write the home and auto-download flags back to the
 * database.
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
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;
import com.draronor.core.HomeActivity;
import com.draronor.core.DraroNorGlobal;
import com.draronor.core.R;
import com.draronor.location.SetLocationActivity;
import com.draronor.location.sqlite.LocationDBAdapter;
import com.draronor.location.sqlite.LocationModel;
import com.draronor.weather.accuweather.model.DailyWeather.DailyForecastData;
import com.draronor.weather.accuweather.model.DailyWeather.DailyWeather;
import com.draronor.weather.accuweather.request.AWDailyWeatherRequest;
import com.draronor.weather.accuweather.request.MySpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AWDailyForecastClient extends Activity {
	/**
	 * Preferences file "sync_file", read in multi-process mode; it supplies the "user_id" used for
	 * every database query here.
	 */
	private SharedPreferences prefs;
	private LocationModel defaultLocation;
	
	private MenuItem menuItemPressed;
	
	private DailyForecastDataArrayAdapter dfAdapter;
		
	private TextView tvLocation;
	private ListView lv;
	/**
	 * Usable screen height in pixels, not dp: the display height less 82dp converted to pixels.
	 * Each forecast row is one fifth of it.
	 */
	private float dpHeight;
	
	/**
	 * Default shared preferences; only the "lastSync" timestamp is read from them.
	 */
	private SharedPreferences pref;
	
	/**
	 * Whole hours elapsed since the last sync, worked out in onCreate; it stays 0 when no sync
	 * time is stored.
	 */
	private int OFFSET = 0;
	
	/**
	 * Headline date and text of the last forecast received, rebuilt on each successful request.
	 */
	String dwHeaderText;

	private LocationDBAdapter locationDBAdapter;
	private ArrayList<LocationModel> locationList;
	private ArrayList<LocationModel> sharedLocationList;
	
	/**
	 * Created with the activity, but it only runs between onStart and onStop, so requests must be
	 * made after onStart.
	 */
	private SpiceManager spiceManager = new SpiceManager(MySpiceService.class);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_forecast_full);
		
		lv = (ListView) findViewById(R.id.lv);

		
		// begin google analytics stuff
		DraroNorGlobal application = (DraroNorGlobal) getApplication();
		Tracker t = application.getTracker(DraroNorGlobal.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.AppViewBuilder().build());
		// end google analytics stuff
		
		// customizing actionbar
	    ActionBar ab = getActionBar();
	    ab.setDisplayHomeAsUpEnabled(true);
	    ab.setHomeButtonEnabled(true);
	    // DISPLAY_SHOW_CUSTOM is needed for the custom view set below to appear next to the
	    // home/up icon.
	    ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
	    LayoutInflater linflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	    View view = linflater.inflate(R.layout.weather_daily_actionbar, null);
	    ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
	    lp.gravity = Gravity.CENTER;
	    view.setLayoutParams(lp);
	    ab.setCustomView(view);
	    // end customize actionbar
	    
		Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density  = getResources().getDisplayMetrics().density;
        // Example: with heightPixels 1920 and density 3.0 this is 1920 - 246 = 1674 pixels, so
        // each forecast row is 334 pixels high.
        dpHeight = (outMetrics.heightPixels - 82 * density);
        
    	locationDBAdapter = new LocationDBAdapter(this);
		// The adapter stays open for the whole life of the activity and is closed in onDestroy.
		locationDBAdapter = locationDBAdapter.open();
		
		prefs = getSharedPreferences("sync_file", Context.MODE_MULTI_PROCESS);
		String userid = prefs.getString("user_id", "");
		
		defaultLocation = ((DraroNorGlobal) getApplication()).getDefaultLocation();
		
		// This list is read again each time locationPopup opens, so the dialog reflects later
		// database changes.
		locationList = locationDBAdapter.getAllLocations(userid);
		
    	tvLocation = (TextView) findViewById(R.id.tvLocation);
		// With no default location the label is left as is; onResume then closes the screen.
		if (defaultLocation != null) {
			tvLocation.setText("Hunting Area: " + defaultLocation.getName());
		}
		
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		
        long millis = pref.getLong("lastSync", 0);

	    // A missing "lastSync" reads as 0 and skips the calculation, so OFFSET stays 0.
	    if(millis > 1){        
	           Calendar cal = Calendar.getInstance();
	           Calendar now = (Calendar) cal.clone();
	          
	           Date date = new Date(millis);
	           cal.setTime(date);
	          
	           // Integer division truncates: a sync 3.5 hours ago (12,600,000 ms) gives OFFSET 3.
	           OFFSET = (int) ((now.getTimeInMillis() - cal.getTimeInMillis())/3600000);  
	    } 
	}
	
	@Override
    protected void onStart() {
		// The manager is started here so that it is running when onResume makes its request, since
		// onStart always comes before onResume.
		spiceManager.start(this);
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		super.onStart();
	}
	
	@Override
    protected void onStop() {
		// shouldStop ends the service binding; results that arrive while stopped can be picked up
		// again through addListenerIfPending.
		spiceManager.shouldStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		
		// The spinner is hidden only in onRequestSuccess.
		setProgressBarIndeterminateVisibility(true);
		
		// The default location is read again on every resume, so a location changed on another
		// screen is shown on return.
		defaultLocation = ((DraroNorGlobal) getApplication()).getDefaultLocation();
		
		if (defaultLocation == null) {
    		finish();
    	} else {
    		requestDaily(defaultLocation.getLocationKey());
    	}
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    }
	
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// A fresh listener is attached to any DailyWeather request still pending, so a result that
		// arrives after the activity is recreated reaches this instance.
		spiceManager.addListenerIfPending(DailyWeather.class, null, new AWDailyWeatherRequestListener());
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Receives the forecast for requestDaily. On success it replaces the list adapter with one
	 * built from the forecast's DailyForecasts array.
	 */
	private final class AWDailyWeatherRequestListener implements RequestListener<DailyWeather> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {

		}

		@Override
		public void onRequestSuccess(final DailyWeather dw) {
			setProgressBarIndeterminateVisibility(false);
			
			// dw is null when the cache holds no usable forecast; the list then keeps its current
			// contents.
			if (dw != null) {
				// Set the list adapter for the ListView
				dfAdapter = new DailyForecastDataArrayAdapter(AWDailyForecastClient.this, dw.DailyForecasts);
				
				dwHeaderText = dw.Headline.getFormattedEffectiveDate() + ": " + dw.Headline.Text;
				
				lv.setAdapter(dfAdapter);
			}
		}
	}
	
	/**
	 * Reads only from the RoboSpice cache, keyed by the request's cache key for this location key;
	 * nothing is fetched from the network here.
	 */
	private void requestDaily(int locationKey) {
		AWDailyWeatherRequest request = new AWDailyWeatherRequest(locationKey);
		
		// cached daily forecast is accepted for up to five days
		spiceManager.getFromCache(DailyWeather.class, request.getCacheKey(), 432000000L, new AWDailyWeatherRequestListener());
	}
	
	/**
	 * The location argument is not read. Callers must set defaultLocation first, because the label
	 * and the request are both taken from it.
	 */
	public void onLocationChange(final LatLng location) {
		tvLocation.setText("Hunting Area: " + defaultLocation.getName());
		
		requestDaily(defaultLocation.getLocationKey());
    }
	
	/**
	 * Returns the location names in list order: an empty array for an empty list, and null when no
	 * list has been loaded.
	 */
	private CharSequence[] populateLocationChoiceList() {
		if (locationList != null) {
			CharSequence[] cseq = new CharSequence[locationList.size()];
	
			for (int i = 0; i < locationList.size(); i++) {
				cseq[i] = locationList.get(i).getName();
			}
			
			return cseq;
		} else {
			return null;
		}
	}
	
	/**
	 * Shows the dialog box with the Location Names. 
	 */
	private void locationPopup() {
		// Both lists are queried again on each opening, so the dialog rows match the current
		// database.
		String userid = prefs.getString("user_id", "");
		locationList = locationDBAdapter.getAllLocations(userid);
		sharedLocationList = locationDBAdapter.getSharedLocations(userid);
		
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.location_list);
		
		// This lv is the dialog's own list and shadows the forecast list field of the same name.
		ListView lv = (ListView) dialog.findViewById(R.id.lv);
		ListView lv_shared = (ListView) dialog.findViewById(R.id.lv_shared);
		TextView tvShared = (TextView) dialog.findViewById(R.id.tv_shared);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv_shared.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// With no shared locations, the shared list and its heading are removed from the layout.
		if (sharedLocationList.size() < 1) {
			lv_shared.setVisibility(View.GONE);
			tvShared.setVisibility(View.GONE);
		}
		Button editLocation = (Button) dialog.findViewById(R.id.btnEditLocation);
		Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
		
		HuntingAreaArrayAdapter adapter = new HuntingAreaArrayAdapter(this, R.layout.row, locationList);
		SHuntingAreaAdapter adapter2 = new SHuntingAreaAdapter(this, R.layout.row_shared, sharedLocationList);
		lv.setAdapter(adapter);
		lv_shared.setAdapter(adapter2);
		
		cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
		 });
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pick updates the application default and the local field before
				// onLocationChange, which reads defaultLocation to relabel and reload.
				dialog.dismiss();
				
				((DraroNorGlobal) getApplication()).setDefaultLocation(locationList.get(position));
            	LatLng temp = new LatLng(locationList.get(position).getLatitude(), locationList.get(position).getLongitude());
            	
            	defaultLocation = locationList.get(position);
            	
            	onLocationChange(temp);
			}
	    });
		
		lv_shared.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				
				((DraroNorGlobal) getApplication()).setDefaultLocation(sharedLocationList.get(position));
            	LatLng temp = new LatLng(sharedLocationList.get(position).getLatitude(), sharedLocationList.get(position).getLongitude());
            	
            	defaultLocation = sharedLocationList.get(position);
            	
            	onLocationChange(temp);
			}
	    });
		
		// Edit opens SetLocationActivity and finishes this screen, so the forecast is reloaded
		// from onResume the next time this activity starts.
		editLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				Intent intent = new Intent(AWDailyForecastClient.this, SetLocationActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		dialog.setCancelable(true);
		dialog.show();
	}
	
	/**
	 * Rows for the user's own locations, each with a home checkbox and an auto-download checkbox.
	 * Clicks update the database and the LocationModel tagged on the box.
	 */
	private class HuntingAreaArrayAdapter extends ArrayAdapter<LocationModel> {
		
        private ArrayList<LocationModel> areaList;
        private int rowResourceId;

          public HuntingAreaArrayAdapter(Context context, int textViewResourceId, ArrayList<LocationModel> areaList){
                  super(context, textViewResourceId, areaList);
                  this.rowResourceId = textViewResourceId;
                  // getView reads the copy, while ArrayAdapter keeps its own reference to the list
                  // it was given.
                  this.areaList = new ArrayList<LocationModel>();
                  this.areaList.addAll(areaList);
          }
          
          /**
           * Walks the whole view tree under vg recursively. It unchecks and re-enables every
           * CheckBox except the clicked one and the sync boxes (R.id.cbSync), so only one home box
           * stays checked.
           */
          private void uncheckAllChildrenCascade(ViewGroup vg, View view) {

              for (int i = 0; i < vg.getChildCount(); i++) {
                  View v = vg.getChildAt(i);

                  if (v instanceof CheckBox && v != view && v.getId() != R.id.cbSync) {
                      ((CheckBox)v).setChecked(false);
                      v.setClickable(true);
                  } else if (v instanceof ViewGroup) {
                      uncheckAllChildrenCascade((ViewGroup)v, view);
                  }
              }
          }
          
          private class ViewHolder {
                  TextView name;
                  CheckBox home;
                  CheckBox sync;
          }
          
          @Override
          public View getView(final int position, View convertView, final ViewGroup parent) {

        	  ViewHolder holder;
        	  
                  // Listeners are attached once, when the row view is created. Recycled rows keep
                  // them, and the listeners read their LocationModel from the tag that is reset on
                  // every bind below.
                  if (convertView == null) {
                          LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                          convertView = vi.inflate(rowResourceId, null);
                          
                          holder = new ViewHolder();
                          
                          holder.name = (TextView) convertView.findViewById(R.id.tvLocation);
                          holder.home = (CheckBox) convertView.findViewById(R.id.cbDefault);
                          holder.sync = (CheckBox) convertView.findViewById(R.id.cbSync);
                          
                          convertView.setTag(holder);

                          holder.home.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                    		// The other rows are cleared first, whatever the new
                                    		// state of this box.
                                    		uncheckAllChildrenCascade(parent, v);
                                            CheckBox cb = (CheckBox) v ;
                                            LocationModel area = (LocationModel) cb.getTag();
                                            if (cb.isChecked()) {    
                                            	for (LocationModel m : areaList) {
                                            		m.setHome(0);
                                            	}
                                            	// The checked home box is made unclickable so the
                                            	// home location cannot be unset by tapping it again;
                                            	// it is re-enabled when another box is chosen.
                                            	cb.setClickable(false);
                                            	locationDBAdapter.setAsDefault(area.getName());
                                            }
                                            
                                            // After a checked click this sets the tapped model's
                                            // home to 1, following the loop that set every model
                                            // to 0.
                                            area.setHome((cb.isChecked() ? 1 : 0));

                                    }
                            });
                          
                          holder.sync.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                    		String userid = prefs.getString("user_id", "");
                                            CheckBox cb = (CheckBox) v ;
                                            LocationModel area = (LocationModel) cb.getTag();
                                            if (cb.isChecked()) {    
                                            	int result = locationDBAdapter.setAutoDownloadFlag(area.getName(), 1, userid);
                                            	
                                            	// A negative result from the database means the flag
                                            	// was not stored, so the box is unchecked again and
                                            	// the model below records 0.
                                            	if (result < 0) {
                                            		cb.setChecked(false);
                                            	}
                                            } else {
                                            	locationDBAdapter.setAutoDownloadFlag(area.getName(), 0, userid);
                                            }

                                            // The model mirrors the final state of the box, which
                                            // covers the revert above.
                                            area.setAutoDownload(cb.isChecked() ? 1 : 0);
                                    }
                            });

                  } else {
                  	  holder = (ViewHolder) convertView.getTag();
                  }

                  LocationModel l = areaList.get(position);
                  
                  holder.name.setText(l.getName());
                  holder.home.setChecked(l.getHome() == 1);
                  // The current home row cannot be toggled off directly.
                  holder.home.setClickable(l.getHome() != 1);
                  holder.home.setTag(l);
                  holder.sync.setChecked(l.getAutoDownload() == 1);
                  holder.sync.setTag(l);
                  
                  // Odd positions get a grey background and even ones white; for example, position
                  // 3 is grey and position 4 is white.
                  if ((position % 2) == 1) {
                  	convertView.setBackgroundColor(Color.rgb(210,211,213));
                  } else {
                  	convertView.setBackgroundColor(Color.rgb(255,255,255));
                  }

                  return convertView;
          }
        }
	
	/**
	 * Rows for locations shared with the user, with only an auto-download checkbox. It follows the
	 * same recycling, tagging and row colouring as HuntingAreaArrayAdapter.
	 */
	private class SHuntingAreaAdapter extends ArrayAdapter<LocationModel> {
		
        private ArrayList<LocationModel> areaList;
        private int rowResourceId;

          public SHuntingAreaAdapter(Context context, int textViewResourceId, ArrayList<LocationModel> areaList){
                  super(context, textViewResourceId, areaList);
                  this.rowResourceId = textViewResourceId;
                  this.areaList = new ArrayList<LocationModel>();
                  this.areaList.addAll(areaList);
          }
          
          private class ViewHolder {
                  TextView name;
                  CheckBox sync;
          }
          
          @Override
          public View getView(final int position, View convertView, final ViewGroup parent) {

        	  ViewHolder holder;
        	  
                  if (convertView == null) {
                          LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                          convertView = vi.inflate(rowResourceId, null);
                          
                          holder = new ViewHolder();
                          
                          holder.name = (TextView) convertView.findViewById(R.id.tvLocation);
                          holder.sync = (CheckBox) convertView.findViewById(R.id.cbSync);
                          
                          convertView.setTag(holder);
                          
                          holder.sync.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                    		String userid = prefs.getString("user_id", "");
                                            CheckBox cb = (CheckBox) v ;
                                            // the tag holds the shared location shown in this row
                                            LocationModel area = (LocationModel) cb.getTag();
                                            if (cb.isChecked()) {    
                                            	int result = locationDBAdapter.setAutoDownloadFlag(area.getName(), 1, userid);
                                            	
                                            	if (result < 0) {
                                            		cb.setChecked(false);
                                            	}
                                            } else {
                                            	locationDBAdapter.setAutoDownloadFlag(area.getName(), 0, userid);
                                            }

                                            area.setAutoDownload(cb.isChecked() ? 1 : 0);
                                    }
                            });

                  } else {
                  	  holder = (ViewHolder) convertView.getTag();
                  }

                  // Items are read from the private copy of the list made in the constructor.
                  LocationModel l = areaList.get(position);
                  
                  holder.name.setText(l.getName());
                  holder.sync.setChecked(l.getAutoDownload() == 1);
                  holder.sync.setTag(l);
                  
                  if ((position % 2) == 1) {
                  	convertView.setBackgroundColor(Color.rgb(210,211,213));
                  } else {
                  	convertView.setBackgroundColor(Color.rgb(255,255,255));
                  }

                  return convertView;
          }
        }
	
	/**
	 * Dispatches on the tapped view's id: the location icon opens the dialog, and the other icons
	 * open their forecast screens with CLEAR_TOP and no animation.
	 */
	public void actionBarClick(View view){
	    switch (view.getId()) {
	        case R.id.ivLocation:
	        	locationPopup();
	            break;
	        case R.id.ivNow:
	        	Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.setClass(this, AWCurrentClient.class);
				startActivity(intent);
	            break;
	        case R.id.iv72hours:
	        	Intent intent5 = new Intent();
				intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent5.setClass(this, AWHourlyForecastClient.class);
				startActivity(intent5);
	            break;
	        case R.id.ivCharts:
	        	Intent intentCharts = new Intent();
				intentCharts.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intentCharts.setClass(this, AWChartsClient.class);
				startActivity(intentCharts);
	            break;
	    }
	}
	
	/**
	 * Up and the menu entries navigate or open the location dialog. Every case, handled or not,
	 * also reaches the superclass call at the end.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case android.R.id.home:
				// CLEAR_TOP with NEW_TASK returns to an existing HomeActivity instance and clears
				// the activities above it.
				Intent parentActivityIntent = new Intent(this, HomeActivity.class);
				parentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(parentActivityIntent);
				break;
			case R.id.menu_set_location:
				locationPopup();
				break;
			case R.id.menu_get_current_forecast:
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.setClass(this, AWCurrentClient.class);
				startActivity(intent);
				break;
			case R.id.menu_get_hourly_forecast_72hr:
				Intent intent72 = new Intent();
				intent72.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent72.setClass(this, AWHourlyForecastClient.class);
				startActivity(intent72);
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    public void onBackPressed() {
    	// Home is started before the default back handling finishes this activity, so the user
    	// lands on HomeActivity.
    	Intent intent = new Intent(this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
    	super.onBackPressed();
    	super.finish();
    }
    
    @Override
    public void onDestroy() {
    	// Closes the database adapter opened in onCreate.
    	locationDBAdapter.close();
    	super.onDestroy();
    }
	
	/**
	 * Builds one row per forecast day, holding the date, the minimum and maximum temperature, and
	 * day and night icons, phrases and precipitation chances.
	 */
	private class DailyForecastDataArrayAdapter extends ArrayAdapter<DailyForecastData> {
		private Context context;
		/**
		 * Holds the array passed in; getView reads it by position.
		 */
		private DailyForecastData[] values;
		
		/**
		 * These view fields are overwritten on each getView call and refer to the most recently
		 * built row.
		 */
		private TextView tvUpdateTime;
		private TextView tvTemperatureRange;
    	private ImageView ivDayWeatherIcon;
    	private ImageView ivNightWeatherIcon;
    	private TextView tvDayWeatherPhrase;
    	private TextView tvDayPrecipProb;
    	private TextView tvNightWeatherPhrase;
    	private TextView tvNightPrecipProb;
		
		public DailyForecastDataArrayAdapter(Context context, DailyForecastData[] objects) {
			super(context, R.layout.daily_forecast_teaser, objects);
			this.context = context;
			this.values = objects;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// A new row is inflated on every call; convertView is not reused.
			View rowView = inflater.inflate(R.layout.daily_forecast_teaser, parent, false);
			ViewGroup.LayoutParams params = rowView.getLayoutParams();
			if (params == null) {
				// The height is set whether or not the inflated row has layout params, so five
				// rows fill the measured height.
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (dpHeight / 5));
			} else {
				params.height = (int) (dpHeight / 5);
			}
			
			rowView.setLayoutParams(params);
			
			DailyForecastData df = values[position];
			
			final String updateTime = TimeUtils.getCalendarDisplayDateTime(df.Date);
			final String dwTempMin = df.Temperature.Minimum.getDisplayText();
			final String dwTempMax = df.Temperature.Maximum.getDisplayText();
	        final int dayPrecipChance = df.Day.PrecipitationProbability;
			final int dayWeatherIcon = df.Day.Icon;
			final String dayWeatherPhrase = df.Day.ShortPhrase;
			final int nightPrecipChance = df.Night.PrecipitationProbability;
			final int nightWeatherIcon = df.Night.Icon;
			final String nightWeatherPhrase = df.Night.ShortPhrase;
			
			tvUpdateTime = (TextView) rowView.findViewById(R.id.tvForecastTeaserUpdateTime);
			tvTemperatureRange = (TextView) rowView.findViewById(R.id.tvTemperatureRange);
			
			ivDayWeatherIcon = (ImageView) rowView.findViewById(R.id.ivDayWeatherIcon);
			tvDayWeatherPhrase = (TextView) rowView.findViewById(R.id.tvDayWeatherPhrase);
			tvDayPrecipProb = (TextView) rowView.findViewById(R.id.tvDayPrecipChance);
			
			ivNightWeatherIcon = (ImageView) rowView.findViewById(R.id.ivNightWeatherIcon);
			tvNightWeatherPhrase = (TextView) rowView.findViewById(R.id.tvNightWeatherPhrase);
			tvNightPrecipProb = (TextView) rowView.findViewById(R.id.tvNightPrecipChance);
			
			tvUpdateTime.setText(updateTime);
			tvTemperatureRange.setText(dwTempMin + "\n" + dwTempMax);
	        
			tvDayPrecipProb.setText("Precip Chance " + dayPrecipChance + "%");
			tvNightPrecipProb.setText("Precip Chance " + nightPrecipChance + "%");
			
	        tvDayWeatherPhrase.setText(dayWeatherPhrase);
	        tvNightWeatherPhrase.setText(nightWeatherPhrase);
	        
	        // Icon codes are 1-based, so code n uses table index n-1. An entry of -1 leaves the
	        // layout's default image in place.
	        int resId1 = AW_WeatherIconLookup.IMAGE_LOOKUP[dayWeatherIcon - 1];
	        if (resId1 != -1) {
	        	ivDayWeatherIcon.setImageResource(resId1);
	        }
	        int resId2 = AW_WeatherIconLookup.IMAGE_LOOKUP[nightWeatherIcon - 1];
	        if (resId2 != -1) {
	        	ivNightWeatherIcon.setImageResource(resId2);
	        }

    		return rowView;
		}
	}
}
