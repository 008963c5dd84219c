/*
 * Shows the preference screen from R.xml.prefs_fragment and listens for preference changes while
 * it is visible. Toggling the "help_status" preference copies its value to ten help_status_* keys,
 * so one switch turns all help hints on or off together. Up and Back both leave for AppSettings.
 */
package com.draronor.core;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

@SuppressWarnings("deprecation")
public class PreferencesActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true); 
		addPreferencesFromResource(R.xml.prefs_fragment);
		findViewById(android.R.id.list).setBackgroundColor(Color.rgb(104,116,56)); 
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered in onResume and removed in onPause, so changes are handled only while this
		// screen is in the foreground and the listener does not outlive it.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent home;
		switch(item.getItemId()) {
		case android.R.id.home:
			// Up always leads to AppSettings, and finish() keeps this screen from staying beneath
			// it.
			home = new Intent(this, AppSettings.class);
			startActivity(home);
			finish();
			break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		super.finish();
		// AppSettings is started after the back handling, and CLEAR_TOP brings an existing
		// instance forward instead of stacking a new one.
		Intent home = new Intent(this, AppSettings.class);
		home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(home);

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences pref, String s) {
		// Writing the ten keys below fires this listener again once per key. None of those keys
		// equals "help_status" ignoring case, so the callback does not loop.
		if (s.equalsIgnoreCase("help_status")) {
			// Defaults to false when the key is absent, which takes the branch that switches every
			// hint off.
			boolean status = pref.getBoolean(s, false);
			if (status) {

				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("help_status_home", true);
				editor.putBoolean("help_status_hz", true);
				editor.putBoolean("help_status_hz12", true);
				editor.putBoolean("help_status_lz", true);	
				editor.putBoolean("help_status_lz12", true);	
				editor.putBoolean("help_status_measure", true);	
				editor.putBoolean("help_status_icons", true);	
				editor.putBoolean("help_status_weather", true);	
				editor.putBoolean("help_status_measure_area",true);	
				editor.putBoolean("help_status_mapping",true);	

				// commit() writes synchronously, so the keys are saved before this callback
				// returns.
				editor.commit();

			}
			else {

				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("help_status_home", false);
				editor.putBoolean("help_status_hz", false);
				editor.putBoolean("help_status_hz12", false);
				editor.putBoolean("help_status_lz", false);	
				editor.putBoolean("help_status_lz12", false);	
				editor.putBoolean("help_status_measure", false);	
				editor.putBoolean("help_status_icons", false);	
				editor.putBoolean("help_status_weather", false);	
				editor.putBoolean("help_status_measure_area",false);	
				editor.putBoolean("help_status_mapping",false);	
				editor.commit();

			}
		}



	}

}
