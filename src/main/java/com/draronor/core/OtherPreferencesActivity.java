/*
 * Shows a list of preference headers loaded from a resource and turns most header taps into
 * launches of HelpActivity, each with a "help_page" extra taken from the DraroNorGlobal help
 * constants. The static toControls flag links the header-click path to the navigation path.
 * Position 9 sets it and lets the default header handling open its screen. The next Up or Back
 * then reopens this activity instead of HomeActivity, and clears the flag as it does.
 */
package com.draronor.core;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import java.util.List;

@SuppressWarnings("deprecation")
public class OtherPreferencesActivity extends PreferenceActivity {
	/**
	 * Static, so every instance of this activity shares it; it is set only at position 9 and
	 * cleared by the first Up or Back that reads it.
	 */
	static boolean toControls = false;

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

	}

	@Override
	public void onBuildHeaders(List<Header> target) {
		loadHeadersFromResource(R.xml.preference, target);
		getListView().setBackgroundColor(Color.TRANSPARENT);

		getListView().setCacheColorHint(Color.TRANSPARENT);

		getListView().setBackgroundColor(Color.rgb(104,116,56));
	}

	@Override
	public void onHeaderClick(Header header, int position) {
		// Positions map to help pages as follows: 0 users, 2 offline, 3 hunt zone, 4 land zone, 5
		// measure, 6 add icons, 7 weather, 8 solunar. Position 1 and any position above 9 match no
		// case and do nothing, because only case 9 calls the default handler.
		switch (position) {
		case 0:
			Intent i = new Intent(this,HelpActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("help_page",DraroNorGlobal.HELP_TO_USERS);
			startActivity(i);
			break;
		case 2:
			Intent i1 = new Intent(this,HelpActivity.class);
			i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i1.putExtra("help_page",DraroNorGlobal.HELP_OFFLINE);
			startActivity(i1);
			break;	
		case 3:
			Intent i2 = new Intent(this,HelpActivity.class);
			i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i2.putExtra("help_page",DraroNorGlobal.HELP_HUNTZONE);
			startActivity(i2);
			break;
		case 7:

			Intent i3 = new Intent(this,HelpActivity.class);
			i3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i3.putExtra("help_page",DraroNorGlobal.HELP_WEATHER);
			startActivity(i3);	
			break;
		case 8:

			Intent i4 = new Intent(this,HelpActivity.class);
			i4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i4.putExtra("help_page",DraroNorGlobal.HELP_SOLUNAR);
			startActivity(i4);
			break;

		case 4:

			Intent i5 = new Intent(this,HelpActivity.class);
			i5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i5.putExtra("help_page",DraroNorGlobal.HELP_LANDZONE);
			startActivity(i5);
			break;
		case 5:

			Intent i6 = new Intent(this,HelpActivity.class);
			i6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i6.putExtra("help_page",DraroNorGlobal.HELP_MEASURE);
			startActivity(i6);	
			break;
		case 6:

			Intent i7 = new Intent(this,HelpActivity.class);
			i7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i7.putExtra("help_page",DraroNorGlobal.HELP_ADDICONS);
			startActivity(i7);	
			break;
		case 9:
			// Set before the default handler opens the header's screen, so the following Up or
			// Back reopens this header list rather than HomeActivity.
			toControls = true;
			super.onHeaderClick(header, position);

			break;
		}




	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home:
			Intent home = null;

			// Example: after a tap on position 9, Up clears toControls and relaunches this
			// activity; a second Up then goes to HomeActivity.
			if (toControls) {
				setTitle("");
				toControls = false;
				home = new Intent(this,OtherPreferencesActivity.class);

			}
			else {
				home = new Intent(this, HomeActivity.class);
			}
			home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(home);
			finish();
			break;
		}
		// Returns true for every item, so no item is ever passed on to the superclass handler.
		return true;
	}

	@Override
	public void onBackPressed() {
		Intent home = null;

		if (toControls) {
			toControls = false;
			home = new Intent(this,OtherPreferencesActivity.class);

		}
		else {
			home = new Intent(this, HomeActivity.class);
		}

		home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(home);

		super.onBackPressed();
		super.finish();

	}



}
