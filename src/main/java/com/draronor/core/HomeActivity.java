/*
 * Runs the home screen: it shows the default hunt area and its weather, opens the map screens only
 * when the downloaded weather is fresh enough, and hosts the sign-up, log-in and subscribe
 * dialogs. Sync state is kept in two preference files, the default one and the multi-process
 * "sync_file", and the code writes lastSync and isonline to both. A weather download starts in
 * checkDataConnection. It first resolves missing location keys one area at a time, then walks
 * locationList through a current, daily and forecast request per area, with each listener starting
 * the next request. A successful log-in chains SendHATask, GetHuntAreasAT and a key-only pass that
 * ends in SyncActivity.
 */
package com.draronor.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.draronor.gopro.HttpManager;
import com.draronor.gopro.SyncActivity;
import com.draronor.gopro.model.HuntAreaResponse;
import com.draronor.gopro.model.Huntarea;
import com.draronor.gopro.model.HuntareaJson;
import com.draronor.gopro.model.Huntareas;
import com.draronor.location.SetLocationActivity;
import com.draronor.location.sqlite.LocationDBAdapter;
import com.draronor.location.sqlite.LocationModel;
import com.draronor.core.mvvm.mapping.ui.MappingActivity;
import com.draronor.core.mvvm.subscriptions.ui.SubscriptionsActivity;
import com.draronor.weather.AWCurrentFragment;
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
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class HomeActivity extends Activity {
	private static String TAG = "DRARONOR";
	private AWCurrentFragment weatherFragment;
	private Button btnHuntzone, btnLandzone, btnMeasure, btnSyncSquare;
	private TextView tvLocation,tvLastSync;
	private SharedPreferences prefs, prefs_multiprocess;
	private LocationModel defaultLocation;
	private LocationDBAdapter locationDBAdapter;
	/**
	 * Every weather request and its cache go through this manager; onStart starts it and onStop
	 * stops it, so requests can only be issued while the activity is started.
	 */
	private SpiceManager spiceManager = new SpiceManager(MySpiceService.class);
	private ArrayList<LocationModel> locationList;
	private ArrayList<LocationModel> ownLocationList;
	private ArrayList<LocationModel> sharedLocationList;
	/**
	 * Horizontal bar for the full weather download; its max is the number of areas in
	 * locationList, and it advances one step per finished area.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Shared by the register and log-in tasks, which set their own message before showing it.
	 */
	private ProgressDialog pd;
	/**
	 * Shown while location keys are being resolved area by area; AWRequestLocationListener4AWKey
	 * dismisses it when the last area is done or a request fails.
	 */
	private ProgressDialog pd4AWKey;
	/**
	 * True when either preference file says the app is offline; the toggle button flips it and
	 * writes the new value to both files.
	 */
	private boolean isOffline=false;
	/**
	 * Whole hours since the last weather sync, or -1 when no sync was ever recorded; the map
	 * buttons accept only 0 to 71.
	 */
	private int  OFFSET = -1;
	/**
	 * Index into locationList of the area whose current, daily and forecast requests are in
	 * flight; reset to 0 after the last area.
	 */
	private int locationDataCount = 0;
	private ImageButton offlineBtn;
	/**
	 * When true, checkDataConnection only resolves missing keys and then opens SyncActivity
	 * instead of downloading weather.
	 */
	private boolean getOnlyAWkey=false;
	/**
	 * Chooses the options menu resource and whether the sync button leads to sign-up or sync
	 * rather than the subscribe prompt.
	 */
	private boolean hspOnline = false;
	/**
	 * Areas returned by getLocationsForAWKey for the current user; checkDataConnection refills it,
	 * and count4AWKey indexes it during the key pass.
	 */
	ArrayList<LocationModel> locs4AWKey;
	private Dialog subscribeDialog;
	private Dialog signupDialog ;
	private Dialog whySignupDlg	;

	public SpiceManager getSpiceManager() {
		return spiceManager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		
		getActionBar().setHomeButtonEnabled(true);

        // The application object supplies the analytics tracker, so this cast requires the
        // manifest to use DraroNorGlobal as the application class.
        Tracker t = ((DraroNorGlobal) getApplication()).getTracker(
                DraroNorGlobal.TrackerName.APP_TRACKER);

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
		
		// init must run first: it loads the preferences and defaultLocation, and initService needs
		// both to decide whether to schedule the background alarm.
		init();
		initService();

        Dialog d = HelpDialogs.getHome(this);
        if (d != null) d.show();

		// check if it's time to show the rating dialog
		int appUseCount = prefs_multiprocess.getInt("appUseCount", 0);
		boolean userHasRated = prefs_multiprocess.getBoolean("userHasRated", false);
		if (!userHasRated) {
			if (appUseCount >= 15) {
				// the user has never rated and has started the app often enough:
				// display the rate dialog.
				showRateDialog();
			} else {
				// keep track of how often the user launched the app
				SharedPreferences.Editor edit = prefs_multiprocess.edit();
				edit.putInt("appUseCount", ++appUseCount);
				edit.commit();
			}
		}
	}

	/**
	 * Builds the rating prompt in code. Rating and declining both set userHasRated, which stops
	 * the prompt for good; only "Remind me later" restarts the count.
	 */
	private void showRateDialog() {
		String APP_TITLE;
		final Dialog dialog = new Dialog(this);
        APP_TITLE = "DraroNor Lite";
		dialog.setTitle("Rate "+APP_TITLE);

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(this);
		tv.setText("If you enjoy using "+APP_TITLE+", please take a moment to rate it. Thanks for your support!");
		// Width is in pixels, so the text wraps at the same pixel width on every screen density.
		tv.setWidth(240);
		tv.setPadding(4, 0, 4, 10);
		ll.addView(tv);

		Button b1 = new Button(this);
		b1.setText("Rate "+APP_TITLE);

		b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// no longer bother showing the "Rate dialog"
				SharedPreferences.Editor edit = prefs_multiprocess.edit();
				edit.putBoolean("userHasRated", true);
				edit.commit();
				// If no activity can handle the market URI, the exception is ignored, and the
				// dialog still closes with userHasRated already saved.
				try {
					// open google play page to rate the app
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.draronor.core")));
				}
				catch (Exception e) {

				}
				dialog.dismiss();
			}
		});
		ll.addView(b1);

		Button b2 = new Button(this);
		b2.setText("Remind me later");
		b2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// reset the app use count and try again next time
				SharedPreferences.Editor edit = prefs_multiprocess.edit();
				edit.putInt("appUseCount", 0);
				edit.commit();
				dialog.dismiss();
			}
		});
		ll.addView(b2);

		Button b3 = new Button(this);
		b3.setText("No, thanks");
		b3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// don't bother showing the "Rate dialog"
				SharedPreferences.Editor edit = prefs_multiprocess.edit();
				edit.putBoolean("userHasRated", true);
				edit.commit();
				dialog.dismiss();
			}
		});
		ll.addView(b3);

		dialog.setContentView(ll);
		dialog.show();
	}

	/**
	 * Schedules a repeating alarm that starts AWDataService, aligned to the minute of the hour at
	 * which the app was first installed, and sets OFFSET from the newest recorded sync time.
	 */
	private void initService() {
		Calendar firstInstallCal = Calendar.getInstance();
		// init has already written the same isonline value into both files, so reading the default
		// file alone gives the merged state.
		boolean isOffline = !prefs.getBoolean("isonline", true);
		long firstInstallTime = prefs.getLong("firstInstallTime", 0);
		long millis = prefs.getLong("lastSync", 0);
		long millis_mp = prefs_multiprocess.getLong("lastSync", 0);
		// Takes the newer of the two sync times and writes it back to both files, so either
		// process sees the latest sync.
		millis = millis > millis_mp?millis:millis_mp;
		Editor editor = prefs.edit();
		Editor editor_mp = prefs_multiprocess.edit();
		editor.putLong("lastSync", millis);
		editor_mp.putLong("lastSync", millis);
		editor.commit();
		editor_mp.commit();
		firstInstallCal.setTimeInMillis(firstInstallTime);
		Calendar lastSyncCal = Calendar.getInstance();
		Calendar now = (Calendar)lastSyncCal.clone();
		// A stored 0 means no sync was ever recorded, so OFFSET keeps its -1 and the map buttons
		// ask for a sync.
		if (millis>1) {
			lastSyncCal.setTimeInMillis(millis);
			
			// Integer division truncates to whole hours. For example, a sync 90 minutes ago gives
			// 1, and one 71 hours 59 minutes ago still gives 71.
			long hours = (now.getTimeInMillis() - lastSyncCal.getTimeInMillis()) / (60 * 60 * 1000);
			OFFSET = (int) hours;
		}
		
		// Picks the next time whose minute matches the install minute. If it is 10:20 and the
		// install minute is 45, the alarm starts at 10:45; at 10:50 it starts at 11:45. An equal
		// minute also moves to the next hour. Seconds keep their current value.
		if (now.get(Calendar.MINUTE)<firstInstallCal.get(Calendar.MINUTE)){ // not yet passed the first install minutes
			now.set(Calendar.MINUTE, firstInstallCal.get(Calendar.MINUTE));
		}else {
			now.add(Calendar.HOUR, 1);
			now.set(Calendar.MINUTE, firstInstallCal.get(Calendar.MINUTE));
		}
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		sdf.format(now.getTime());
		Intent intent = new Intent(this, AWDataService.class);
		// Request code 0 and no flags, so each call reuses the same PendingIntent for the same
		// service intent, and the alarm set below replaces any earlier one for it.
		PendingIntent pintent = PendingIntent.getService(this, 0, intent, 0);
		AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// Scheduled only when there is an area to fetch for, the app is online, and the service is
		// not already running.
		if (defaultLocation != null && !isOffline && !isMyServiceRunning()){
			// Wakes the device and repeats every 1,800,000 ms, which is 30 minutes, from the
			// aligned start time.
			alarm.setRepeating(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(),1000 * 60 * 30, pintent);
		}
	}
	
	/**
	 * Compares the class name of each running service against AWDataService; returns false when
	 * none match or the list is empty.
	 */
	private boolean isMyServiceRunning() {
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (AWDataService.class.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}

	/**
	 * Sets up the whole screen. It merges the state of the two preference files, wires every
	 * button, loads the default area and location lists from SQLite, builds the dialogs, and
	 * starts a weather download if an area is newer than the last sync.
	 */
	private void init() {
		pd = new ProgressDialog(this);
		pd.setCancelable(true);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// MODE_MULTI_PROCESS makes the file pick up values that another process has written since
		// the last read.
		prefs_multiprocess = getSharedPreferences("sync_file",Context.MODE_MULTI_PROCESS);
		long millis = prefs.getLong("lastSync", 0);
		long millis_mp = prefs_multiprocess.getLong("lastSync", 0);
		isOffline = !prefs.getBoolean("isonline", true);
		boolean offline_mp = !prefs_multiprocess.getBoolean("isonline", true);
		// The later sync time wins. Offline wins if either file says offline. For example, default
		// "online" with sync_file "offline" gives offline, and both files are then rewritten with
		// that result.
		millis = millis > millis_mp?millis:millis_mp;
		isOffline = isOffline?isOffline:offline_mp;
		this.hspOnline = prefs.getBoolean("HSPOnline", false);

		this.hspOnline = true;
		Editor editor = prefs.edit();
		Editor editor_mp = prefs_multiprocess.edit();
		editor.putLong("lastSync", millis);
		editor.putBoolean("isonline", !isOffline);
		editor_mp.putLong("lastSync", millis);
		editor_mp.putBoolean("isonline", !isOffline);
		editor.commit();
		editor_mp.commit();
		
		btnHuntzone = (Button) findViewById(R.id.btnHuntzone);
		btnLandzone = (Button) findViewById(R.id.btnCompass);
		btnSyncSquare = (Button) findViewById(R.id.btnAddIcons);
		btnMeasure = (Button) findViewById(R.id.btnMeasure);
		weatherFragment = (AWCurrentFragment) getFragmentManager().findFragmentById(R.id.WeatherFragment);

		tvLastSync = (TextView)findViewById(R.id.tvLastSync);
		// Only a real sync time is shown; with 0 the label keeps its layout text.
		if (millis > 1){
			Date date=new Date(millis);
			SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm a");
			String time = df.format(date.getTime());
			tvLastSync.setText(time);
		}
		
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		
        offlineBtn = (ImageButton) findViewById(R.id.offline_btn);
        if(isOffline) { 
        	offlineBtn.setImageResource(R.drawable.ic_menu_offline);
        } else {
        	offlineBtn.setImageResource(R.drawable.ic_menu_online);
        }
        
        offlineBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
		        // Flips the shared field that initService and other code read, then saves the new
		        // state to both files so the background service sees it.
		        isOffline = !isOffline;
	        	if (isOffline){
		        	offlineBtn.setImageResource(R.drawable.ic_menu_offline);
			        Toast.makeText(HomeActivity.this, "Offline mode enabled.",Toast.LENGTH_SHORT).show();
	        	} else {
		        	offlineBtn.setImageResource(R.drawable.ic_menu_online);
			        Toast.makeText(HomeActivity.this, "Online mode enabled.",Toast.LENGTH_SHORT).show();
	        	}
		        Editor edit = prefs.edit();
				edit.putBoolean("isonline", !isOffline);
		        edit.commit();
		        edit = prefs_multiprocess.edit();
				edit.putBoolean("isonline", !isOffline?true:false);
		        edit.commit();
            }
        });

		btnHuntzone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The hunt zone flow: with no default area, ask the user to set one. With a recent
				// sync (OFFSET 0 to 71), go to the map unless the default area was created after
				// that sync. Otherwise, which includes never synced (-1) or 72 hours and more,
				// offer a sync.
				if (defaultLocation==null){
					CheckLocation();
				} else if ((OFFSET>=0 && OFFSET<=71)){
					long millis = prefs.getLong("lastSync", 0);
					long millis1 = defaultLocation.getTimeCreated();
					// An area whose creation time is later than the last sync has no downloaded
					// weather yet, so the user is offered a sync before the map opens.
					if (millis1>millis){
						CheckNewLocationAfterSynced();
					} else{
						Intent i = new Intent(HomeActivity.this, MappingActivity.class);
						// MappingActivity reads "page" to pick its start page; CLEAR_TOP plus
						// finish leaves only the map screen on the back stack.
						i.putExtra("page", 1);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
					}
				}else {
					CheckDataSynced();
				}
			}
		});
		btnLandzone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (defaultLocation==null){
					CheckLocation();
				} else if ((OFFSET>=0 && OFFSET<=71)){
					long millis = prefs.getLong("lastSync", 0);
					long millis1 = defaultLocation.getTimeCreated();
					if (millis1>millis){
						CheckNewLocationAfterSynced();
					} else{
						Intent i = new Intent(HomeActivity.this, MappingActivity.class);
						// Same checks as the hunt zone button, but opens the map on page 4.
						i.putExtra("page", 4);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
					}
				} else {
					CheckDataSynced();
				}
			}
		});
		btnSyncSquare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Authenticated users with hspOnline go straight to SyncActivity, unauthenticated
				// users get the sign-up prompt, and when hspOnline is false everyone gets the
				// subscribe prompt.
				SharedPreferences preferences=getSharedPreferences("sync_file",Context.MODE_MULTI_PROCESS);
				boolean result = preferences.getBoolean("userAuthenticated", false);
				if (!result && hspOnline){
					signupDialog.show();
				} else if (result && hspOnline){
					Intent i = new Intent(HomeActivity.this, SyncActivity.class);
					startActivity(i);
					finish();
				}else {
					subscribeDialog.show();
				}
			}
		});
		btnMeasure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other map buttons, this one skips the OFFSET check and only compares
				// the default area's creation time with the last sync.
				if (defaultLocation==null){
					CheckLocation();
				} else{
					long millis = prefs.getLong("lastSync", 0);
					long millis1 = defaultLocation.getTimeCreated();
					if (millis1>millis){
						// Declining the sync here still opens the map, on page 3.
						CheckNewLocationAfterSynced1(3);
					}else {
						Intent i = new Intent(HomeActivity.this, MappingActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
					}
				}
				
			}
		});

		// The adapter stays open for the life of the activity and is closed in onDestroy; the list
		// adapters and async tasks all use it.
		locationDBAdapter = new LocationDBAdapter(this);
		locationDBAdapter = locationDBAdapter.open();
		// The application's cached default area wins. Otherwise the area is read from SQLite for
		// the stored user id, which is an empty string before any log-in.
		defaultLocation = ((DraroNorGlobal) this.getApplication()).getDefaultLocation();
		/**
		 * If defaultLocation is empty; get it from Sqlite
		 */
		String userid = prefs_multiprocess.getString("user_id", "");
		if (defaultLocation==null){
			defaultLocation = locationDBAdapter.getDefaultLocation(userid);
		}
		// With no default area at all, the user is asked to create one, and the location lists
		// stay unloaded.
		if (defaultLocation==null){
			CheckLocation();
		}else {
			((DraroNorGlobal) this.getApplication()).setDefaultLocation(defaultLocation);
			// locationList includes areas shared with the user and drives the weather download;
			// ownLocationList holds only the user's own areas.
			locationList = locationDBAdapter.getEvenSharedLocations(userid);
			ownLocationList = locationDBAdapter.getAllLocations(userid);
			((DraroNorGlobal) this.getApplication()).setLocationList(locationList);
			tvLocation.setText(defaultLocation.getName());
		}
		
		pd4AWKey = new ProgressDialog(this);
		pd4AWKey.setMessage("Preparing your hunt areas..");
		pd4AWKey.setCancelable(true);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// One progress step per area; with no areas loaded the dialog keeps its default max.
		if (locationList != null){
			mProgressDialog.setMax(locationList.size());
		}
		mProgressDialog.setMessage("Downloading weather data...");
		mProgressDialog.setCancelable(false);
		// Also builds the subscribe and why-sign-up dialogs, which the sync button and the sign-up
		// link show later.
		initDialog();

		if (locationList != null){
			// a hunt area added after the last sync triggers a new weather download
			for (LocationModel l : locationList){
				// Compares against the time stored in sync_file before the merge. The break makes
				// sure only one download starts, however many areas are new.
				if (l.getTimeCreated() > millis_mp){
					checkDataConnection();
					break;
				}
			}
		}
	}

	/**
	 * A full-screen translucent page explaining sign-up; its bottom button only closes it,
	 * returning to the sign-up prompt underneath.
	 */
	private void initWhySignUp(){
		Dialog dlg = new Dialog(HomeActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
		dlg.setContentView(R.layout.why_sign_up);
		Button back = (Button)dlg.findViewById(R.id.tvBottom);
		final Dialog fdlg = dlg;
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fdlg.dismiss();
			}
		});

		whySignupDlg = dlg;
	}

	/**
	 * Builds the sign-up prompt. It holds three choice buttons and two hidden panels, one for
	 * registration and one for log-in, and each choice button shows one panel and hides the other.
	 */
	private void initDialog(){
		Dialog dlg = new Dialog(HomeActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
		dlg.setContentView(R.layout.signup_prompt);
		TextView link = (TextView)dlg.findViewById(R.id.tvWhySignup);
		TextView view1 = (TextView)dlg.findViewById(R.id.tvLoginResult);
		Button btnSignup = (Button)dlg.findViewById(R.id.btnSignup);
		Button btnLogin = (Button)dlg.findViewById(R.id.btnLogin);
		Button btnNoThanks = (Button)dlg.findViewById(R.id.btnNoThanks);
		Button btnSubmitRegister = (Button)dlg.findViewById(R.id.btnSubmitRegister);
		Button btnSubmitLogin= (Button)dlg.findViewById(R.id.btnSubmitLogin);
		link.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				whySignupDlg.show();
			}
		});

		final EditText etUsername = (EditText)dlg.findViewById(R.id.etUsername);
		final EditText etEmail = (EditText)dlg.findViewById(R.id.etEmail);
		final EditText etEmailConfirm = (EditText)dlg.findViewById(R.id.etEmailConfirm);
		final EditText etPassword = (EditText)dlg.findViewById(R.id.etPassword);
		final EditText etPasswordConfirm = (EditText)dlg.findViewById(R.id.etPasswordConfirm);
		final EditText etLoginEmail = (EditText)dlg.findViewById(R.id.etLoginEmail);
		final EditText etLoginPassword = (EditText)dlg.findViewById(R.id.etLoginPassword);
		final LinearLayout lytRegister = (LinearLayout)dlg.findViewById(R.id.lytRegister);
		final LinearLayout lytLogin = (LinearLayout)dlg.findViewById(R.id.lytLogin);
		// Cancelling hides both panels, so the next time the dialog opens it starts at the three
		// choices again.
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {	
			@Override
			public void onCancel(DialogInterface dialog) {
				lytLogin.setVisibility(LinearLayout.GONE);
				lytRegister.setVisibility(LinearLayout.GONE);
				
			}
		});
		// Html.fromHtml lets each button show a large title line above smaller text.
		btnSignup.setText(Html.fromHtml("<big>SIGN UP</big><br /><small>Create a New <br/>DraroNor Account</small><br />"));
		btnLogin.setText(Html.fromHtml("<big>LOG IN</big><br /><small>Returning Users</small><br />"));
		btnNoThanks.setText(Html.fromHtml("<big>NO,<br/> THANKS</big><br /><small>Later</small><br />"));
		btnSignup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lytLogin.setVisibility(LinearLayout.GONE);
				lytRegister.setVisibility(LinearLayout.VISIBLE);
				
			}
		});
		
		btnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lytRegister.setVisibility(LinearLayout.GONE);
				lytLogin.setVisibility(LinearLayout.VISIBLE);
				
			}
		});
		
		btnNoThanks.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lytRegister.setVisibility(LinearLayout.GONE);
				lytLogin.setVisibility(LinearLayout.GONE);
				// cancel rather than dismiss, so the cancel listener above runs as well.
				signupDialog.cancel();
			}
		});
		
		btnSubmitRegister.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = etUsername.getText().toString().trim();
				String email = etEmail.getText().toString().trim();
				String emailConfirm = etEmailConfirm.getText().toString().trim();
				String password = etPassword.getText().toString().trim();
				String passwordConfirm = etPasswordConfirm.getText().toString().trim();

				// Checks run in a fixed order and only the first failing one is shown. For
				// example, an empty email with a bad username reports the username.
				if (username==null || username.length()==0){
					showMsg("Username is empty.");
				} else if (username!=null & !username.matches("^[A-Za-z0-9_@.+-]*$")){
					showMsg("Invalid Username. Only alphanumeric characters and ._+-@ are allowed.");
				}else if (email==null || email.length()==0){
					showMsg("Email field is empty.");
				} else if (password==null || password.length()==0){
					showMsg("Password field is empty.");
				}else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()){
					showMsg("Invalid Email address.");
				} else if (!email.equalsIgnoreCase(emailConfirm)){
					showMsg("Email addresses don't match.");
				}else if (!password.equals(passwordConfirm)){
					showMsg("Passwords don't match.");
				}else{
					// The fields are cleared and the dialog closed before the request starts, so
					// the entered password is not left on screen.
					lytRegister.setVisibility(LinearLayout.GONE);
					etUsername.setText("");
					etEmail.setText("");
					etEmailConfirm.setText("");
					etPassword.setText("");
					etPasswordConfirm.setText("");
					signupDialog.cancel();
					RegisterAsyncTask task = new RegisterAsyncTask();
					// The argument order must match RegisterAsyncTask, which passes params[0..2]
					// to postRegister as username, password, email.
					task.execute(username,password,email);
				}
			}
		});
		
		btnSubmitLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = etLoginEmail.getText().toString().trim();
				String password = etLoginPassword.getText().toString().trim();
				// Log-in only checks that both fields are non-empty; the text from the field named
				// etLoginEmail is sent as the user name.
				if (username==null || username.length()==0){
					showMsg("Username is empty.");
				} else if (password==null || password.length()==0){
					showMsg("Password field is empty.");
				}else {
					etLoginEmail.setText("");
					etLoginPassword.setText("");
					lytLogin.setVisibility(LinearLayout.GONE);
					signupDialog.cancel();
					LoginAsyncTask task = new LoginAsyncTask();
					task.execute(username,password);
				}
			}
		});
		
		signupDialog = dlg;
		initSubscribeDlg();
		initWhySignUp();
	}
	
	/**
	 * Builds the subscribe prompt shown when hspOnline is false; it checks the email the same way
	 * as registration.
	 */
	private void initSubscribeDlg(){
		Dialog dlg = new Dialog(HomeActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
		dlg.setContentView(R.layout.subscribe_prompt);
		Button btnSubscribe = (Button)dlg.findViewById(R.id.btnSubscribe);
		Button btnCancel = (Button)dlg.findViewById(R.id.btnCancel);
		final EditText etEmail = (EditText)dlg.findViewById(R.id.etEmail);
		final EditText etEmailConfirm = (EditText)dlg.findViewById(R.id.etEmailConfirm);
		
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				subscribeDialog.cancel();
			}
		});
		
		btnSubscribe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = etEmail.getText().toString().trim();
				String emailConfirm = etEmailConfirm.getText().toString().trim();
				if (email==null || email.length()==0){
					showMsg("Email field is empty.");
				}else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()){
					showMsg("Invalid Email address.");
				} else if (!email.equalsIgnoreCase(emailConfirm)){
					showMsg("Email addresses don't match.");
				}else{
					etEmail.setText("");
					etEmailConfirm.setText("");
					subscribeDialog.dismiss();
					SubscribeAsyncTask task = new SubscribeAsyncTask();
					task.execute(email);
				}
			}
		});
		
		subscribeDialog = dlg;
	}

	private void showMsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Non-cancellable prompt; "Yes" replaces this screen with SetLocationActivity, and "No" leaves
	 * the user on the home screen.
	 */
	private void CheckLocation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setMessage("You have no hunting areas, do you want to set them?")
               .setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        Intent i = new Intent(HomeActivity.this, SetLocationActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						finish();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
					}
				});
        AlertDialog alert = builder.create();
        alert.show();
	}
	
	/**
	 * Sync prompt used by the measure button. "Yes" starts checkDataConnection; "No" still opens
	 * the map on page 2 or 3, and any other page value just closes the prompt.
	 */
	private void CheckNewLocationAfterSynced1(final int page) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setMessage("You have added a new hunt area or your weather data has expired. You must sync the weather information in order to use most features of the app. Would you like to sync the weather information now?")
               .setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   dialog.cancel();
                       checkDataConnection();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (page == 2){
							Intent i = new Intent(HomeActivity.this, MappingActivity.class);
							i.putExtra("page", 2);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
							finish();
                        }else if (page == 3){
							Intent i = new Intent(HomeActivity.this, MappingActivity.class);
							i.putExtra("page", 3);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
							finish();
                        }
					}
				});
        AlertDialog alert = builder.create();
        alert.show();
	}
	/**
	 * Shown when the last sync is missing or older than 71 hours; "Yes" starts the download and
	 * "No" leaves the user here without opening the map.
	 */
	private void CheckDataSynced() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setMessage("You have added a new hunt area or your weather data has expired.You must sync the weather information in order to use most features of the app. Would you like to sync the weather information now?")
               .setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   dialog.cancel();
                       checkDataConnection();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
					}
				});
        AlertDialog alert = builder.create();
        alert.show();
	}
	
	/**
	 * Shown when the default area is newer than the last sync; its buttons behave the same as in
	 * CheckDataSynced.
	 */
	private void CheckNewLocationAfterSynced() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setMessage("You have added a new hunt area or your weather data has expired. You must sync the weather information in order to use most features of the app. Would you like to sync the weather information now?")
               .setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   dialog.cancel();
                       checkDataConnection();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
					}
				});
        AlertDialog alert = builder.create();
        alert.show();
	}
	
	/**
	 * Confirms a successful subscription; its only button closes it.
	 */
	private void showSubscribeResult(){
		Dialog dlg = new Dialog(HomeActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
		dlg.setContentView(R.layout.subscribe_success);
		Button btnCancel = (Button)dlg.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dlg.show();
	}
	
	/**
	 * Area picker. It reloads own and shared areas from SQLite, lets the user choose the default
	 * area or toggle per-area download, and offers a jump to the area editor.
	 */
	private void locationPopup(){

		String userid = prefs_multiprocess.getString("user_id", "");
		// setTopFive stays true until the user first toggles a download checkbox. Until then every
		// opening of this picker lets updateDownloadFlags reset the flags.
		boolean setTopFiveForDownloadFlag = prefs_multiprocess.getBoolean("setTopFive", true);
		if (setTopFiveForDownloadFlag){
			locationDBAdapter.updateDownloadFlags(userid);
		}
		
		locationList = locationDBAdapter.getEvenSharedLocations(userid);
		ownLocationList = locationDBAdapter.getAllLocations(userid);
		sharedLocationList = locationDBAdapter.getSharedLocations(userid);
		
		Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.location_list);
		ListView lv = (ListView) dialog.findViewById(R.id.lv);
		ListView lv_shared = (ListView) dialog.findViewById(R.id.lv_shared);
		TextView tvShared = (TextView) dialog.findViewById(R.id.tv_shared);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv_shared.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// With no shared areas, the shared list and its heading are hidden.
		if (sharedLocationList.size()<1){
			lv_shared.setVisibility(View.GONE);
			tvShared.setVisibility(View.GONE);
		}
		
		final Dialog myDialog = dialog;
		Button editLocation = (Button) dialog.findViewById(R.id.btnEditLocation);
		Button cancel = (Button) dialog.findViewById(R.id.btnCancel);

        // Each adapter copies its list, so later reloads of these fields do not change rows
        // already shown.
        HuntingAreaArrayAdapter adapter = new HuntingAreaArrayAdapter(this, R.layout.row, ownLocationList);
        SHuntingAreaAdapter adapter2 = new SHuntingAreaAdapter(this, R.layout.row_shared, sharedLocationList);

	    lv.setAdapter(adapter);
	    lv_shared.setAdapter(adapter2);
		
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		
		// Choosing an area here sets the default only in the application object, not in SQLite,
		// and refreshes the weather panel for that area's key.
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				myDialog.dismiss();
				
				((DraroNorGlobal) HomeActivity.this.getApplication()).setDefaultLocation(ownLocationList.get(position));
				defaultLocation = ((DraroNorGlobal) HomeActivity.this.getApplication()).getDefaultLocation();
				tvLocation.setText(defaultLocation.getName());
				
				if (weatherFragment!=null){
					weatherFragment.refresh(defaultLocation.getLocationKey());
				}
			}
		});
		
		lv_shared.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				myDialog.dismiss();
				((DraroNorGlobal) HomeActivity.this.getApplication()).setDefaultLocation(sharedLocationList.get(position));
				defaultLocation = ((DraroNorGlobal) HomeActivity.this.getApplication()).getDefaultLocation();
				tvLocation.setText(defaultLocation.getName());
				if (weatherFragment!=null){
					weatherFragment.refresh(defaultLocation.getLocationKey());
				}
			}
		});
		
		// Leaves the home screen for SetLocationActivity; CLEAR_TOP plus finish keeps the back
		// stack to that screen.
		editLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				Intent intent = new Intent(HomeActivity.this, SetLocationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		dialog.setCancelable(true);
		dialog.show();
		
	}
	
	/**
	 * Callers use this to return to the home screen; CLEAR_TOP removes any activities above an
	 * existing home screen.
	 */
	public static Intent createIntent(Context context) {
	Intent i = new Intent(context, HomeActivity.class);
    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return i;
	}
	
	/**
	 * Two menu resources, chosen by hspOnline; the item ids handled below must exist in whichever
	 * one is inflated.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater menuInflater = getMenuInflater();
	    if (hspOnline){
	    	menuInflater.inflate(R.menu.main_menu, menu);
	    } else {
	    	menuInflater.inflate(R.menu.main_menu2, menu);
	    }
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.menu_set_location:
	            locationPopup();
	            break;
	        case R.id.menu_sync:
	        	// The menu sync always does a full download, so any key-only flag left from a
	        	// log-in pass is cleared first.
	        	getOnlyAWkey=false;
	        	checkDataConnection();
	            break;
	        case R.id.menu_settings:
	            startActivity(new Intent(this, AppSettings.class));
	            break;
	        case R.id.menu_go_pro:
		        startActivity(new Intent(this, SubscriptionsActivity.class));
	            break;
	    }
	    return super.onOptionsItemSelected(item);
	}

	
	/**
	 * Asks before leaving. "Quit" opens the device home screen and finishes this activity; the
	 * dialog cannot be dismissed by tapping outside or by back.
	 */
	@Override
	public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setMessage("Do you want to exit?")
               .setCancelable(false).setPositiveButton("Quit", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       Intent intent = new Intent(Intent.ACTION_MAIN);
                       intent.addCategory(Intent.CATEGORY_HOME);
                       intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                       startActivity(intent);
                       finish();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
					}
				});
        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();
	}
	
	@Override
	protected void onStop() {
		// Stops the request manager. Listeners of requests still in flight are no longer called,
		// though onRestoreInstanceState can reattach them.
		spiceManager.shouldStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	    super.onStop();    
        // The activity finishes whenever it stops, so coming back always builds a fresh home
        // screen through onCreate.
        finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter is null only if init never reached the point where it is created.
		if (locationDBAdapter != null){
			locationDBAdapter.close();
		}
	}

	/**
	 * Entry point for every download. It reloads the areas that need a key, the default area and
	 * the full area list from SQLite. If any keys are missing it resolves them first. Otherwise,
	 * unless in key-only mode, it starts the weather chain from the default area's position.
	 */
	public void checkDataConnection() {

		String userid = prefs_multiprocess.getString("user_id", "");
		locs4AWKey = locationDBAdapter.getLocationsForAWKey(userid);
		defaultLocation = locationDBAdapter.getDefaultLocation(userid);
		((DraroNorGlobal) this.getApplication()).setDefaultLocation(defaultLocation);
		locationList = locationDBAdapter.getEvenSharedLocations(userid);
		((DraroNorGlobal) this.getApplication()).setLocationList(locationList);
		
		// Full download needs a default area, no missing keys and no key-only flag. Any missing
		// keys take priority. With nothing missing in key-only mode, or with no default and no
		// missing keys, nothing starts.
		if (defaultLocation!=null && locs4AWKey.size()==0 && !getOnlyAWkey){
			requestLocation(defaultLocation.getLatitude(), defaultLocation.getLongitude());
		} else if (locs4AWKey.size()>0){
			// Only the first area is requested here; AWRequestLocationListener4AWKey requests the
			// rest one by one.
			pd4AWKey.show();
			LocationModel l = locs4AWKey.get(0);
			requestLocation4AWKey((l.getLatitude()),l.getLongitude());
		}
	}	

	@Override
	protected void onStart() {
		// The manager must be started before the fragment refresh below can issue requests.
		spiceManager.start(this);
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		if (weatherFragment!=null && defaultLocation!=null){
			weatherFragment.refresh(defaultLocation.getLocationKey());
		}
	}

	/**
	 * Reattaches fresh listeners to requests still pending for each result type, so a request
	 * started before the activity was recreated still reaches this instance's callbacks.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		spiceManager.addListenerIfPending(LocationData.class, null, new AWRequestLocationListener4AWKey());
		spiceManager.addListenerIfPending(LocationData.class, null, new AccuweatherRequestLocationListener());
		spiceManager.addListenerIfPending(DailyWeather.class, null, new AWDailyWeatherRequestListener());
		spiceManager.addListenerIfPending(WeatherDataCurrent[].class, null, new AccuweatherRequestCurrentListener());
		spiceManager.addListenerIfPending(WeatherDataForecast24[].class, null, new AccuweatherRequestForecast24Listener());
		super.onRestoreInstanceState(savedInstanceState);
	}

	public void requestLocation(double lat, double lon) {
		AWLocationRequest request = new AWLocationRequest(lat, lon);
		// The result only triggers the download chain: AccuweatherRequestLocationListener does not
		// read the returned data and starts from locationList instead.
		spiceManager.execute(request, request.getCacheKey(), -1L, new AccuweatherRequestLocationListener());
	}
	
	public void requestLocation4AWKey(double lat, double lon) {
		AWLocationRequest request = new AWLocationRequest(lat, lon);
		spiceManager.execute(request, request.getCacheKey(), -1L, new AWRequestLocationListener4AWKey());
	}
	
	public void requestForecast(int locationKey) {
		AWForecast24WeatherRequest request = new AWForecast24WeatherRequest(locationKey);
		// cached for 3 days
		spiceManager.execute(request, request.getCacheKey(), 259200000L, new AccuweatherRequestForecast24Listener());
	}
	
	private void requestCurrent(int locationKey) {
		AWCurrentWeatherRequest request = new AWCurrentWeatherRequest(locationKey);
		// cached for 1 hour
		spiceManager.execute(request, request.getCacheKey(), 3600000L, new AccuweatherRequestCurrentListener());
	}
	
	private void requestDaily(int locationKey) {
		AWDailyWeatherRequest request = new AWDailyWeatherRequest(locationKey);
		// cached for 5 days
		spiceManager.execute(request, request.getCacheKey(), 432000000L, new AWDailyWeatherRequestListener());
	}

	/**
	 * First link of the download chain. It clears cached weather so every area is fetched again,
	 * shows the progress bar, and starts the current-weather request for the area at
	 * locationDataCount.
	 */
	final private class AccuweatherRequestLocationListener implements RequestListener<LocationData> {
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			Toast.makeText(HomeActivity.this,"Connection failure", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onRequestSuccess(LocationData AWDataLocation) {
			// Without these removals the expiry windows below could let the chain return stale
			// cached data instead of fresh weather.
			spiceManager.removeDataFromCache(WeatherDataForecast24[].class);
			spiceManager.removeDataFromCache(WeatherDataCurrent[].class);
			spiceManager.removeDataFromCache(DailyWeather.class);
			mProgressDialog.show();
			requestCurrent(locationList.get(locationDataCount).getLocationKey());
		}
	}
	
	/**
	 * Position in locs4AWKey of the area whose key request is in flight; reset to 0 at the end of
	 * a pass or on failure.
	 */
	int count4AWKey=0;
	/**
	 * Walks locs4AWKey one request at a time. For example, with two areas: area 0 succeeds, count
	 * becomes 1 and area 1 is requested; after it succeeds count becomes 2, the dialog closes, and
	 * the next step runs.
	 */
	private final class AWRequestLocationListener4AWKey implements RequestListener<LocationData> {
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// A failure ends the pass. In full mode, checkDataConnection runs again and re-reads
			// which areas still lack a key.
			pd4AWKey.dismiss();
			count4AWKey=0;
			if (!getOnlyAWkey){
				checkDataConnection();
			}
		}

		@Override
		public void onRequestSuccess(LocationData AWDataLocation) {
			if (AWDataLocation!=null){
				String AWKey = AWDataLocation.getKey();
				// The key is stored by area name. A null result stores no key and moves on to the
				// next area.
				locationDBAdapter.updateAWKey(AWKey, locs4AWKey.get(count4AWKey).getName());
			}
			// The index moves on even after a null result, so one bad area cannot stop the pass.
			count4AWKey++;
			if (count4AWKey < locs4AWKey.size()){
				LocationModel l = locs4AWKey.get(count4AWKey);
				requestLocation4AWKey((l.getLatitude()),l.getLongitude());
			} else if (pd4AWKey.isShowing()){
				pd4AWKey.dismiss();
			}
			// When the pass is done, full mode goes on to the weather download, while key-only
			// mode after a log-in opens SyncActivity and closes this screen.
			if (count4AWKey >= locs4AWKey.size()){
				count4AWKey=0;
				if (!getOnlyAWkey){
					checkDataConnection();
				} else {
					Intent i = new Intent(HomeActivity.this, SyncActivity.class);
					startActivity(i);
					finish();
				}
			}
		}
	}
	
	
	
	/**
	 * Last link for one area. It advances the progress bar and locationDataCount, then starts the
	 * next area's current request, or, after the last area, records the sync time.
	 */
	final private class AccuweatherRequestForecast24Listener implements RequestListener<WeatherDataForecast24[]> {
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			Toast.makeText(HomeActivity.this, "Error: " + spiceException.getMessage(), Toast.LENGTH_SHORT).show();
			mProgressDialog.dismiss();
		}
		
		@Override
		public void onRequestSuccess(WeatherDataForecast24[] arrayDatas) {
			// Progress is set before the increment: with three areas the bar reads 1, 2 and 3 as
			// each area's forecast arrives.
			mProgressDialog.setProgress(locationDataCount + 1);
			locationDataCount++;
			if (locationDataCount<locationList.size()){
				requestCurrent(locationList.get(locationDataCount).getLocationKey());
			} else {
				// Resets the index so the next download starts at the first area again.
				locationDataCount=0;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				mProgressDialog.dismiss();
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm a");
				String time = df.format(c.getTime());
				tvLastSync.setText(time);
				Editor editor = prefs.edit();
				Editor editor_mp = prefs_multiprocess.edit();
				// Both files get the same time so the background service and the map buttons agree
				// on freshness; OFFSET 0 then lets the map buttons open at once.
				editor.putLong("lastSync", (c.getTime()).getTime());
				editor_mp.putLong("lastSync", (c.getTime()).getTime());
				editor.commit();	
				editor_mp.commit();
				OFFSET = 0;
			}
		}
	}
	
	/**
	 * Middle link: after the daily data for the current area arrives, its 24-hour forecast is
	 * requested. A failure ends the chain with a toast.
	 */
	private final class AWDailyWeatherRequestListener implements RequestListener<DailyWeather> {
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			Toast.makeText(HomeActivity.this, "Error: " + spiceException.getMessage(), Toast.LENGTH_SHORT).show();
			mProgressDialog.dismiss();
		}
		@Override
		public void onRequestSuccess(DailyWeather dailyweatherArr) {
			// Uses the same index as the current request, since locationDataCount changes only in
			// the forecast listener.
			requestForecast(locationList.get(locationDataCount).getLocationKey());
			
		}
	}
	
	/**
	 * First request for each area; its success starts the daily request for the same area, and a
	 * failure ends the chain.
	 */
	final private class AccuweatherRequestCurrentListener implements RequestListener<WeatherDataCurrent[]> {
		@Override
		public void onRequestFailure(SpiceException spiceException) {
			Toast.makeText(HomeActivity.this, "Error: " + spiceException.getMessage(), Toast.LENGTH_SHORT).show();
			mProgressDialog.dismiss();
		}
		@Override
		public void onRequestSuccess(WeatherDataCurrent[] arrayDatas) {
			requestDaily(locationList.get(locationDataCount).getLocationKey());
		}
	}
	
	/**
	 * Reports progress as a percentage of the given strings, using mProgressDialog on the UI
	 * thread.
	 */
	protected class FetchAWDataTask extends AsyncTask<String, Integer, Void> {

        @Override
        protected void onPreExecute() {
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(String... urls) {
            // publish the percentage of processed urls
            for (int i = 0; i < urls.length; i++) {
            	// The value is the share of items handled so far. For example, four strings give
            	// 25, 50, 75 and 100.
            	int p = (int) (((float)(i+1)/(float)urls.length) * 100);
            	publishProgress(p);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // runs on the UI thread with the value passed to publishProgress
        	mProgressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
        	mProgressDialog.dismiss();
        }
    }
	/**
	 * Rows for the user's own areas, each with a default-area checkbox and a download checkbox.
	 * Changes go straight to SQLite and to the row's LocationModel.
	 */
	private class HuntingAreaArrayAdapter extends ArrayAdapter<LocationModel>{
        private int rowResourceId;
        private ArrayList<LocationModel> areaList;

        public HuntingAreaArrayAdapter(Context context, int textViewResourceId, ArrayList<LocationModel> locationList) {
            super(context, textViewResourceId, locationList);

            rowResourceId = textViewResourceId;
            // getView reads this private copy, so the list passed in can be reloaded without
            // changing the rows.
            areaList = new ArrayList<LocationModel>();
            areaList.addAll(locationList);
        }

		/**
		 * Recursively unchecks every checkbox under vg except the one clicked and any download box
		 * (cbSync). This leaves at most one default box checked among the rows currently laid out.
		 */
		private void uncheckAllChildrenCascade (ViewGroup vg, View view)
		{
			for (int i = 0; i < vg.getChildCount(); i++)
			{
				View v = vg.getChildAt(i);
				if (v instanceof CheckBox && v != view && v.getId()!=R.id.cbSync) {
					((CheckBox) v).setChecked(false);	
					v.setClickable(true);
				} else if (v instanceof ViewGroup) {
					uncheckAllChildrenCascade((ViewGroup) v, view);
				}
			}
		}
        
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;

            // Listeners are attached only when a row is first inflated. They read the area from
            // the checkbox tag, which every bind resets, so a recycled row always acts on its
            // current area.
            if (convertView == null) {
                // Inflate the row layout
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(rowResourceId, null);

                holder = new ViewHolder();
                holder.name = (TextView)convertView.findViewById(R.id.tvLocation);
                holder.home = (CheckBox)convertView.findViewById(R.id.cbDefault);
                holder.sync = (CheckBox)convertView.findViewById(R.id.cbSync);
                convertView.setTag(holder);

				// Checking a default box unchecks the others, makes the checked box unclickable,
				// and sets that area as default in SQLite by name.
				holder.home.setOnClickListener( new OnClickListener() {
					@Override
					public void onClick(View v) {
						uncheckAllChildrenCascade(parent, v);
						CheckBox cb = (CheckBox) v ;
						LocationModel area = (LocationModel) cb.getTag();
						if (cb.isChecked())
						{
							cb.setClickable(false);
							locationDBAdapter.setAsDefault(area.getName());
						}
						area.setHome(cb.isChecked()?1:0);
					}
				});
                // Toggling a download box clears setTopFive, so locationPopup no longer resets the
                // flags.
                holder.sync.setOnClickListener( new OnClickListener() {
					@Override
					public void onClick(View v) {
						String userid = prefs_multiprocess.getString("user_id", "");
						boolean setTopFiveForDownloadFlag = prefs_multiprocess.getBoolean("setTopFive", true);
						if (setTopFiveForDownloadFlag){
							Editor edit = prefs_multiprocess.edit();
							edit.putBoolean("setTopFive", false);
							edit.commit();
						}
						CheckBox cb = (CheckBox) v ;
						LocationModel area = (LocationModel) cb.getTag();
						if (cb.isChecked())
						{
							int result = locationDBAdapter.setAutoDownloadFlag(area.getName(),1,userid);
							// A negative result from setAutoDownloadFlag means the area could not
							// be marked; the box is unchecked again and the limit dialog explains
							// why.
							if (result<0){
	        	                cb.setChecked(false);
								Dialog dlg = new Dialog(HomeActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
								dlg.setContentView(R.layout.dlg_huntarea_limit);
								Button back = (Button)dlg.findViewById(R.id.btnOK);
								back.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										dlg.dismiss();
									}
								});
								dlg.show();
							}
						}else {
							locationDBAdapter.setAutoDownloadFlag(area.getName(), 0,userid);
						}
						// The model keeps the box's final state, so a refused check is stored as
						// 0.
						area.setAutoDownload(cb.isChecked()?1:0);
					}
				});

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every bind restores both boxes from the model and makes the default box clickable
            // again, undoing the lock on rows that are reused.
            LocationModel l = areaList.get(position);
            holder.name.setText(l.getName());
            holder.home.setChecked(l.getHome()==1);
            holder.home.setTag(l);
            holder.home.setClickable(true);
            holder.sync.setChecked(l.getAutoDownload()==1);
            holder.sync.setTag(l);
            
            // Odd positions get a grey background and even positions white, giving striped rows.
            if (position % 2 == 1){
    			convertView.setBackgroundColor(Color.rgb(210, 211, 213));
            }
            else
            {
            	convertView.setBackgroundColor(Color.rgb(255, 255, 255));
            }
            return convertView;
        }
        private class ViewHolder {
            TextView name;
            CheckBox home,sync;
        }
    }
	
	/**
	 * Rows for areas shared with the user. They carry only the download checkbox, which works the
	 * same way as in HuntingAreaArrayAdapter.
	 */
	private class SHuntingAreaAdapter extends ArrayAdapter<LocationModel>{
		private int rowResourceId;
		private ArrayList<LocationModel> areaList;

		public SHuntingAreaAdapter(Context context, int textViewResourceId, ArrayList<LocationModel> locationList) {
			super(context, textViewResourceId, locationList);

			rowResourceId = textViewResourceId;
			areaList = new ArrayList<LocationModel>();
			areaList.addAll(locationList);
		}

	
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				// Inflate the row layout
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(rowResourceId, null);

				holder = new ViewHolder();
				holder.name = (TextView)convertView.findViewById(R.id.tvLocation);
				holder.sync = (CheckBox)convertView.findViewById(R.id.cbSync);
				convertView.setTag(holder);
				holder.sync.setOnClickListener( new OnClickListener() {
					@Override
					public void onClick(View v) {
						String userid = prefs_multiprocess.getString("user_id", "");
						boolean setTopFiveForDownloadFlag = prefs_multiprocess.getBoolean("setTopFive", true);
						if (setTopFiveForDownloadFlag){
							Editor edit = prefs_multiprocess.edit();
							edit.putBoolean("setTopFive", false);
							edit.commit();
						}
						CheckBox cb = (CheckBox) v ;
						LocationModel area = (LocationModel) cb.getTag();
						if (cb.isChecked())
						{
							int result = locationDBAdapter.setAutoDownloadFlag(area.getName(),1,userid);
							if (result<0){
	        	                cb.setChecked(false);
								Dialog dlg = new Dialog(HomeActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
								dlg.setContentView(R.layout.dlg_huntarea_limit);
								Button back = (Button)dlg.findViewById(R.id.btnOK);
								back.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										dlg.dismiss();
									}
								});
								dlg.show();
							}
						}else {
							locationDBAdapter.setAutoDownloadFlag(area.getName(), 0,userid);
						}
						area.setAutoDownload(cb.isChecked()?1:0);
					}
				});

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			LocationModel l = areaList.get(position);
			holder.name.setText(l.getName());
			holder.sync.setChecked(l.getAutoDownload()==1);
			holder.sync.setTag(l);
			if (position % 2 == 1){
				convertView.setBackgroundColor(Color.rgb(210, 211, 213));
			}
			else
			{
				convertView.setBackgroundColor(Color.rgb(255, 255, 255));
			}
			return convertView;
		}
		private class ViewHolder {
			TextView name;
			CheckBox sync;
		}
	}
	
	/**
	 * Sends registration in the background. A JSON status of "ok" shows a success dialog; any
	 * other status shows the server's message.
	 */
	private class RegisterAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			pd.setMessage("Wait till we register you..");
			pd.show();
		}
		@Override
		protected String doInBackground(String... params) {
			// Arguments arrive as username, password, email, in the order the register button
			// passes them.
			return HttpManager.postRegister(params[0], params[1], params[2]);
		}
		@Override
		protected void onPostExecute(String result) {
			pd.setMessage("");
			pd.dismiss();
			try {
				// A null response, or JSON that fails to parse, only closes the progress dialog
				// and shows nothing else.
				if (result!=null){
					JSONObject jsonResponse = new JSONObject(result);
					String msg = jsonResponse.optString("message");
					String status = jsonResponse.optString("status");
					if ("ok".equalsIgnoreCase(status)){
						AlertDialog.Builder dialog = new AlertDialog.Builder(HomeActivity.this);
						dialog.setMessage(R.string.registration_success);
						dialog.setPositiveButton(" OK ", new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int id) {
					        	dialog.dismiss();
							}
					    });
						dialog.show();
					}else {
						showMsg(msg);
					}
				}
			}catch (Exception e) {
			}
		}
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
	}
	
	/**
	 * Logs in in the background. On status "ok" it saves the session in sync_file and starts
	 * syncing hunt areas; otherwise it shows the server's message.
	 */
	private class LoginAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			pd.setMessage("Logging in..");
			pd.show();
		}
		@Override
		protected String doInBackground(String... params) {
			return HttpManager.postLogin(params[0], params[1], HomeActivity.this);
		}
		@Override
		protected void onPostExecute(String result) {
			pd.setMessage("");
			pd.dismiss();
			if (result!=null){
				try {
					JSONObject jsonResponse = new JSONObject(result);
					String status = jsonResponse.optString("status");
					String msg = jsonResponse.optString("message");
					if (msg!=null){
						if (status.equalsIgnoreCase("ok")){
							// sync_file holds the session so other processes can read it: the sync
							// button checks userAuthenticated, and every SQLite query uses
							// user_id.
							Editor edit = prefs_multiprocess.edit();
							String user_id = jsonResponse.optString("user_id");
							String csrftoken = jsonResponse.optString("csrftoken");
							String profile_id = jsonResponse.optString("profile_id");
							edit.putBoolean("userAuthenticated", true);
							edit.putString("user_id", user_id);
							edit.putString("profile_id", profile_id);
							edit.putString("csrf", csrftoken);
							edit.commit();
							// Moves existing local rows to the new user id before SendHATask
							// uploads them.
							locationDBAdapter.updateUserId(user_id);
							SendHATask t = new SendHATask();
							t.execute();
						}else {
							showMsg(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
	}
	
	/**
	 * Subscribes an email with no progress dialog. A success is recognised only when the message
	 * equals "Successfully subscribed.", ignoring case.
	 */
	private class SubscribeAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			return HttpManager.postSubscribe(params[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				if (result!=null){
					JSONObject jsonResponse = new JSONObject(result);
					String msg = jsonResponse.optString("message");
					if (msg!=null){
						if (msg.equalsIgnoreCase("Successfully subscribed.")){
							showSubscribeResult();
						}else {
							showMsg(msg);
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

	/**
	 * Uploads the local hunt areas and saves the areas the server returns. GetHuntAreasAT then
	 * runs whether the upload worked or not.
	 */
	private class SendHATask extends AsyncTask<String, Integer, String> {
		/**
		 * A separate dialog from the activity's pd, so the log-in dialog and this one never share
		 * a message.
		 */
		ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(HomeActivity.this);
			pd.setMessage("Sending HuntAreas..");
			pd.show();
		}
		@Override
		protected String doInBackground(String... params) {
			return HttpManager.postSyncHAOnly(HomeActivity.this);
		}
		@Override
		protected void onPostExecute(String result) {
			String userid = prefs_multiprocess.getString("user_id", "");
			pd.dismiss();
			if (result!=null){
				try {
					HuntAreaResponse response = new HuntAreaResponse();
					// Field names in the JSON use underscores; this policy maps them to the
					// model's camel-case fields.
					Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
					response = gson.fromJson(result, HuntAreaResponse.class);		
					List<Huntarea> has = response.getHuntareas();
										
					if (has!= null && has.size()>0){
						for (Huntarea ha: has){
							if (ha.getName()!=null){
								// The seventh argument is 0 for areas the user owns and 1 for any
								// other user level, which marks the area as shared.
								if ("owner".equalsIgnoreCase(ha.getUserLevel())){
									locationDBAdapter.insertEntryFromSync(0, ha.getLat(), ha.getLon(), ha.getName(), 0, ha.getId(), 0,ha.getDeleted(),ha.getAndroidId(),userid,ha.getUpdated(),true);
								}else {
									locationDBAdapter.insertEntryFromSync(0, ha.getLat(), ha.getLon(), ha.getName(), 0, ha.getId(), 1,ha.getDeleted(),ha.getAndroidId(),userid,ha.getUpdated(),true);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			GetHuntAreasAT t = new GetHuntAreasAT();
			t.execute();
		}
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
	}
	
	/**
	 * Downloads the server's full area list and makes the local table match it. It then reloads
	 * the default area and starts the key-only pass that leads to SyncActivity.
	 */
	private class GetHuntAreasAT extends AsyncTask<String, Integer, String> {
		ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(HomeActivity.this);
			pd.setMessage("Fetching your hunt areas..");
			pd.show();
		}
		@Override
		protected String doInBackground(String... params) {
			return HttpManager.getHuntareas(null, HomeActivity.this);
		}
		@Override
		protected void onPostExecute(String result) {
			String userid = prefs_multiprocess.getString("user_id", "");
			pd.dismiss();
			if (result!=null){
				HuntareaJson json = new HuntareaJson();
				Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
				try {
					// Unparseable JSON is treated like an empty list, so nothing is inserted or
					// deleted.
					json = gson.fromJson(result, HuntareaJson.class);
				} catch (Exception e) {
					json = null;
				}
				Huntareas[] h = json != null ? json.getHuntareas() : null;
				
				ArrayList<String> idsNotToDelete = new ArrayList<String>();
				
				// An empty or missing list skips the whole block, so local areas are kept, and
				// neither the key pass nor SyncActivity starts.
				if (h!= null && h.length>0){
					try {
						for (int i = 0; i<h.length;i++){
							idsNotToDelete.add(h[i].getId());
							if ("owner".equalsIgnoreCase(h[i].getUser_level())){
								locationDBAdapter.insertEntryFromGetHuntareas(0, h[i].getLat(), h[i].getLon(), h[i].getName(), 0, h[i].getId(), 0,h[i].getDeleted(),h[i].getAndroid_id(),userid,h[i].getUpdated(),true);
							}else {
								locationDBAdapter.insertEntryFromGetHuntareas(0, h[i].getLat(), h[i].getLon(), h[i].getName(), 0, h[i].getId(), 1,h[i].getDeleted(),h[i].getAndroid_id(),userid,h[i].getUpdated(),true);								
							}
						}
						// Deletes local areas whose server id is not in the downloaded list.
						locationDBAdapter.deleteExceptThese(idsNotToDelete);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// The server list may have changed which area is default, so it is read again
					// and the label updated, or cleared when none is left.
					defaultLocation = locationDBAdapter.getDefaultLocation(userid);
					if (defaultLocation!=null){
						((DraroNorGlobal) getApplication()).setDefaultLocation(defaultLocation);
						tvLocation.setText(defaultLocation.getName());
					}else {
						tvLocation.setText("");
					}
					// Marks a key-only pass. checkDataConnection then resolves missing keys and
					// opens SyncActivity. If no keys are missing, that call does nothing and the
					// flag is cleared again.
					getOnlyAWkey = true;
					
					checkDataConnection();
					if (locs4AWKey.size()==0) getOnlyAWkey = false;
				}
			}
		}
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
	}
}
