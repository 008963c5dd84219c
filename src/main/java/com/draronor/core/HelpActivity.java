/*
 * Shows one help page chosen by the caller: onCreate reads the "help_page" extra, maps it to a
 * title and an HTML string resource, and renders both into one text view. Back and any menu item
 * return to AppSettings. A RESULT_CLOSE_ALL result is passed up so callers can close too, and
 * onStart and onStop report the activity to Google Analytics.
 */
package com.draronor.core;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

public class HelpActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.tips_layout);

		ActionBar actionBar = this.getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		
		// Get tracker.
		DraroNorGlobal application = (DraroNorGlobal) getApplication();
		application.getTracker(DraroNorGlobal.TrackerName.APP_TRACKER);
		
		int help_code;
		Intent i = getIntent();
		// A missing extra gives -1, which matches no case below, so resId stays -1 and the view is
		// emptied.
		help_code = i.getIntExtra("help_page", -1);
		
		String pageName = "";
		int resId;
		TextView aboutTextView = (TextView) this.findViewById(R.id.tvTips);
		
		// -1 marks that no page was found; each case sets both the title and its resource so they
		// stay paired.
		resId = -1;
		switch(help_code){
		case DraroNorGlobal.HELP_TO_USERS:
			pageName = "To Our Users";
			resId = R.string.settings_user;
			break;
		case DraroNorGlobal.HELP_HUNTZONE:
			pageName = "HuntZone";
			resId = R.string.settings_huntzone;
			break;
		case DraroNorGlobal.HELP_LANDZONE:
			pageName = "LandZone";
			resId = R.string.settings_landzone;
			break;
		case DraroNorGlobal.HELP_MEASURE:
			pageName = "Measure Tool";
			resId = R.string.settings_measure;
			break;
		case DraroNorGlobal.HELP_ADDICONS:
			pageName = "Icon Tool";
			resId = R.string.settings_icons;
			break;
		case DraroNorGlobal.HELP_WEATHER:
			pageName = "Weather Tool";
			resId = R.string.settings_weather;
			break;
		case DraroNorGlobal.HELP_SOLUNAR:
			pageName = "Solunar Tool";
			resId = R.string.settings_solunar;
			break;
		case DraroNorGlobal.HELP_OFFLINE:
			pageName = "How to use the app offline";
			resId = R.string.settings_offline;
			break;
		case DraroNorGlobal.HELP_MEASURE_AREA:
			pageName = "Area Measurement Tool";
			resId = R.string.settings_area_measure;
			break;
		}
		
		if(resId != -1){
			// The page name becomes an h1 heading in front of the resource text; for HELP_WEATHER
			// the markup is "<h1>Weather Tool</h1>" followed by the settings_weather string,
			// parsed as HTML.
			Spanned aboutText = Html.fromHtml("<h1>" + pageName + "</h1>" + this.getString(resId));
			aboutTextView.setText(aboutText); //just set html
		} else
			aboutTextView.setText("");
		
	}
	
	@Override
	public void onBackPressed() {
		// CLEAR_TOP brings back an AppSettings already in the task and closes the activities above
		// it, rather than stacking another copy.
		Intent i = new Intent(this, AppSettings.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		super.onBackPressed();
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(resultCode){
			// Forwarding RESULT_CLOSE_ALL lets the chain of activities finish one after another.
			case DraroNorGlobal.RESULT_CLOSE_ALL:
				setResult(DraroNorGlobal.RESULT_CLOSE_ALL);
				this.finish();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including the up/home button enabled in onCreate, leads back to AppSettings;
        // returning true marks the item as handled.
        Intent i = new Intent(getApplicationContext(), AppSettings.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		return true;
    }
	
	@Override
	protected void onStart() {
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}
}
