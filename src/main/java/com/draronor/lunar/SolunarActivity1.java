/*
 * Shows five daily tabs in a swipeable pager and lets the user pick the location they apply to.
 * onCreate opens the location database and works out how many hours have passed since the last
 * sync. It passes that hour count to the pager adapter, then builds one action bar tab per day.
 * Tab clicks and page swipes each update the other, so the two stay in step. The options menu
 * opens a dialog listing the user's own and shared locations. Picking one stores it as the
 * application's default location and refreshes the fragment on the selected tab, while the row
 * checkboxes write the default and auto-download flags straight to the database.
 */
package com.draronor.lunar;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The activity is the listener for every tab it adds, so tab clicks come back to onTabSelected.
 */
public class SolunarActivity1 extends FragmentActivity implements ActionBar.TabListener{

	private ViewPager viewPager;
	private TabsPagerAdapter mAdapter;
	private ActionBar actionBar;
	// Tab titles
	public static String[] tabs = new String[5];
	
	private LocationDBAdapter locationDBAdapter;
	private ArrayList<LocationModel> locationList,sharedLocationList;
	private LocationModel defaultLocation;
	private SharedPreferences prefs;
	/**
	 * Whole hours since the last sync, set once in onCreate and handed to the pager adapter; it
	 * stays 0 when no sync time is stored.
	 */
	public  int OFFSET = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solunar);

		// Initilization
		viewPager = (ViewPager) findViewById(R.id.pager);
		actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle("Solunar");
		// Get the Tracker.
		Tracker t = ((DraroNorGlobal) getApplication()).getTracker(DraroNorGlobal.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.AppViewBuilder().build());
		locationDBAdapter = new LocationDBAdapter(this);
		locationDBAdapter = locationDBAdapter.open();
		
		SharedPreferences pref =  PreferenceManager.getDefaultSharedPreferences(this);
		long millis = pref.getLong("lastSync", 0);
		// A missing key yields 0, so both 0 and 1 skip the computation and leave OFFSET at 0.
		if(millis>1){
			// Hours elapsed since the last sync
			Calendar c =  Calendar.getInstance();
			// c2 is cloned before c is moved to the sync time, so c2 keeps the current time.
			Calendar c2 = (Calendar) c.clone();
			Date d = new Date(millis);
			c.setTime(d);
			// Integer division truncates: a sync 3 h 30 min ago gives 12,600,000 ms / 3,600,000 =
			// 3, so OFFSET becomes 3.
			long diff = (c2.getTimeInMillis()-c.getTimeInMillis())/(60 * 60 * 1000);
			OFFSET = (int)diff;
		}
		
		prefs = getSharedPreferences("sync_file", Context.MODE_MULTI_PROCESS);
		// The stored user id scopes every location query in this class, including those made later
		// from the row checkboxes.
		String userid = prefs.getString("user_id", "");
		defaultLocation = ((DraroNorGlobal)getApplication()).getDefaultLocation();
		
		locationList =  locationDBAdapter.getAllLocations(userid);		

		// The adapter gets OFFSET at construction, so a later change to the field does not reach
		// it.
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager(),OFFSET);

		viewPager.setAdapter(mAdapter);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("EEE");
		// Each label is the short weekday name, stepping 24 hours at a time; started on a Monday,
		// the tabs read Mon, Tue, Wed, Thu, Fri. The array is static, so every new instance
		// overwrites it.
		for(int i = 0;i<5;i++){
			tabs[i]=sdf.format(c.getTime());
			c.add(Calendar.HOUR_OF_DAY, 24);
		}
		// Adding Tabs
		for (String tab_name : tabs) {
			actionBar.addTab(actionBar.newTab().setText(tab_name)
					.setTabListener(this));
		}

		/**
		 * on swiping the viewpager make respective tab selected
		 * */
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					// Pairs with onTabSelected: a swipe selects the matching tab, and a tab click
					// moves the pager.
					@Override
					public void onPageSelected(int position) {
						// on changing the page
						// make respected tab selected
						actionBar.setSelectedNavigationItem(position);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
	}
	/**
	 * Returns the location names in list order, or null if the list has not been loaded.
	 */
	private CharSequence[] populateLocationChoiceList(){
		if(locationList!=null){
			CharSequence[] locations = new CharSequence[locationList.size()];
			for(int i=0;i<locationList.size();i++){
				locations[i]=locationList.get(i).getName();
			}
			return locations;
		}
		return null;
	}
	/**
	 * Both lists are reloaded from the database each time the dialog opens, so it reflects flags
	 * changed in earlier dialogs.
	 */
	private void locationPopup(){
		String userid = prefs.getString("user_id", "");
		locationList =  locationDBAdapter.getAllLocations(userid);
		sharedLocationList =  locationDBAdapter.getSharedLocations(userid);
		final Dialog dialog = new Dialog(SolunarActivity1.this,android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.location_list);
		ListView lv = (ListView)dialog.findViewById(R.id.lv);
		ListView lv_shared = (ListView)dialog.findViewById(R.id.lv_shared);
		TextView tvShared = (TextView)dialog.findViewById(R.id.tv_shared);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv_shared.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		// size() is called without a null check, so getSharedLocations must return a list; with no
		// shared locations, both that list and its heading are hidden.
		if(sharedLocationList.size()<1){
			lv_shared.setVisibility(View.GONE);
			tvShared.setVisibility(View.GONE);
		}
		Button b = (Button)dialog.findViewById(R.id.btnEditLocation);
		Button c = (Button)dialog.findViewById(R.id.btnCancel);
		HuntingAreaArrayAdapter adapter = new HuntingAreaArrayAdapter(this,R.layout.row,locationList);
		SHuntingAreaAdapter adapter2 = new SHuntingAreaAdapter(this, R.layout.row_shared, sharedLocationList);
		lv.setAdapter(adapter);
		lv_shared.setAdapter(adapter2);
		c.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		// The position indexes locationList, which holds the same entries in the same order as the
		// adapter's copy made just above. The choice becomes the application default and is
		// mirrored in defaultLocation before the refresh.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				
				((DraroNorGlobal) getApplication()).setDefaultLocation(locationList
						.get(position));
				LatLng temp = new LatLng(locationList.get(position)
						.getLatitude(), locationList.get(position)
						.getLongitude());
				defaultLocation = locationList.get(position);
				onLocationChange(temp);
				
			}
		});
		lv_shared.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				
				((DraroNorGlobal) getApplication()).setDefaultLocation(sharedLocationList
						.get(position));
				LatLng temp = new LatLng(sharedLocationList.get(position)
						.getLatitude(), sharedLocationList.get(position)
						.getLongitude());
				defaultLocation = sharedLocationList.get(position);
				onLocationChange(temp);
				
			}
		});
		// Opens the location editor and finishes this activity, so the Back button from there does
		// not return here.
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				
				Intent intent = new Intent(SolunarActivity1.this, SetLocationActivity.class);
				intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
				startActivity(intent);
				finish();
			}
		});
		
		dialog.setCancelable(true);
		dialog.show();
	}
	/**
	 * Caches a row's views in the row's tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView name;
		CheckBox sync;
		CheckBox home;
	}
	
	/**
	 * Only the fragment on the selected tab is refreshed. It must be registered with the adapter,
	 * or the refresh call fails on null. notifyDataSetChanged then lets the pager rebind its
	 * pages.
	 */
	public void onLocationChange(LatLng location){
		int selected = actionBar.getSelectedNavigationIndex();
		SolunarFragment1 frag = (SolunarFragment1) mAdapter.getRegisteredFragment(selected);
		frag.refresh();
		mAdapter.notifyDataSetChanged();
	}
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.solunar_menu, menu);
        return super.onCreateOptionsMenu( menu );
    }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both cases fall through to the superclass call, so the returned value comes from the
		// framework.
		switch (item.getItemId()) {
		case android.R.id.home:
			// CLEAR_TOP with NEW_TASK returns to an existing HomeActivity instead of stacking a
			// new one when it is already in the task.
			Intent parentActivityIntent = new Intent(SolunarActivity1.this, HomeActivity.class);
			parentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
			    Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(parentActivityIntent);
			break;
		case R.id.menu_set_location:
			locationPopup();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// on tab selected
		// show respected fragment view
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * Keeps its own copy of the list passed in, so later reassignments of locationList do not
	 * affect a dialog that is already showing.
	 */
	private class HuntingAreaArrayAdapter extends ArrayAdapter<LocationModel> {

		private ArrayList<LocationModel> areaList;
		private int rowResourceId;


		public HuntingAreaArrayAdapter(Context context, int resource,
				ArrayList<LocationModel> objects) {
			super(context, resource, objects);
			rowResourceId = resource;
			this.areaList = new ArrayList<LocationModel>();
			this.areaList.addAll(objects);
			
		}

		/**
		 * Walks the view tree depth-first. It unchecks every CheckBox except the clicked one and
		 * those with id cbSync, and makes each one clickable again. Together these give
		 * radio-button behaviour to the default checkboxes, but only among rows that currently
		 * have views.
		 */
		private void uncheckAllChildrenCascade(ViewGroup vg, View current) {
			for (int i = 0; i < vg.getChildCount(); i++) {
				View v = vg.getChildAt(i);
				if (v instanceof CheckBox && v != current&& v.getId()!=R.id.cbSync) {
					((CheckBox) v).setChecked(false);
					v.setClickable(true);
				} else if (v instanceof ViewGroup) {
					uncheckAllChildrenCascade((ViewGroup) v, current);
				}
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The list view is captured here so the checkbox listener can walk every visible row.
			final ViewGroup current = parent;

			ViewHolder viewHolder;
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) SolunarActivity1.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(rowResourceId, null);

				viewHolder = new ViewHolder();

				viewHolder.name = (TextView) convertView
						.findViewById(R.id.tvLocation);
				viewHolder.home = (CheckBox) convertView
						.findViewById(R.id.cbDefault);
				viewHolder.sync = (CheckBox) convertView
						.findViewById(R.id.cbSync);
				convertView.setTag(viewHolder);
				viewHolder.home
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {

								uncheckAllChildrenCascade(current, v);

								CheckBox cb = (CheckBox) v;
								LocationModel area = (LocationModel) cb
										.getTag();
								if (cb.isChecked()) {
									cb.setClickable(false);
									locationDBAdapter
											.setAsDefault(area.getName());
								}
								area.setHome((cb.isChecked()) ? 1 : 0);
							}
						});
				// A negative result from the database reverts the box. The model then copies the
				// final state: for example, a result of -1 unchecks the box and sets autoDownload
				// to 0.
				viewHolder.sync.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						int result;
						String userid = prefs.getString("user_id", "");

						CheckBox cb = (CheckBox) v;
						LocationModel area = (LocationModel) cb.getTag();
						if (cb.isChecked()) {
							result = locationDBAdapter.setAutoDownloadFlag(
									area.getName(), 1,
									userid);
							if (result < 0) {
								cb.setChecked(false);
							}
						} else {
							locationDBAdapter.setAutoDownloadFlag(area
									.getName(), 0, userid);
						}
						area.setAutoDownload((cb.isChecked()) ? 1 : 0);
					}
				});
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Listeners are attached once per inflated row, so the model is stored in each
			// checkbox's tag on every bind; a recycled row then acts on its current item.
			// setClickable(true) clears any lock left over from the row's previous item.
			LocationModel l = areaList.get(position);
			viewHolder.name.setText(l.getName());
			viewHolder.home.setChecked((l.getHome() == 1 ? true : false));
			viewHolder.home.setTag(l);
			viewHolder.home.setClickable(true);
			viewHolder.sync.setChecked((l.getAutoDownload() == 1) ? true
					: false);
			viewHolder.sync.setTag(l);
			// Odd positions get grey and even positions white; the colour is set on every bind
			// because recycled rows keep their old background.
			if(position%2==1){
				convertView.setBackgroundColor(Color.rgb(210, 211, 213));
			}else{
				convertView.setBackgroundColor(Color.rgb(255, 255, 255));
			}
			return convertView;

		}
	}
	/**
	 * Shared rows show only a name and an auto-download box; shared entries have no default
	 * toggle.
	 */
	private class SHuntingAreaAdapter extends ArrayAdapter<LocationModel> {

		private ArrayList<LocationModel> areaList;
		private int rowResourceId;

		public SHuntingAreaAdapter(Context context, int resource, ArrayList<LocationModel> objects) {
			super(context, resource, objects);
			rowResourceId = resource;
			this.areaList = new ArrayList<LocationModel>();
			this.areaList.addAll(objects);
			
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) SolunarActivity1.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(rowResourceId, null);

				viewHolder = new ViewHolder();

				viewHolder.name = (TextView) convertView
						.findViewById(R.id.tvLocation);
				viewHolder.sync = (CheckBox) convertView
						.findViewById(R.id.cbSync);
				convertView.setTag(viewHolder);
				// Same auto-download toggle as the own-location rows, including reverting the box
				// when the database call returns a negative result.
				viewHolder.sync.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						int result;
						String userid = prefs.getString("user_id", "");

						CheckBox cb = (CheckBox) v;
						LocationModel area = (LocationModel) cb.getTag();
						if (cb.isChecked()) {
							result = locationDBAdapter.setAutoDownloadFlag(
									area.getName(), 1,
									userid);
							if (result < 0) {
								cb.setChecked(false);
							}
						} else {
							locationDBAdapter.setAutoDownloadFlag(area
									.getName(), 0, userid);
						}
						area.setAutoDownload((cb.isChecked()) ? 1 : 0);
					}
				});
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			LocationModel l = areaList.get(position);
			viewHolder.name.setText(l.getName());
			viewHolder.sync.setChecked((l.getAutoDownload() == 1) ? true
					: false);
			viewHolder.sync.setTag(l);
			if(position%2==1){
				convertView.setBackgroundColor(Color.rgb(210, 211, 213));
			}else{
				convertView.setBackgroundColor(Color.rgb(255, 255, 255));
			}
			return convertView;
		}
		/**
		 * A separate two-field holder, since shared rows have no default checkbox.
		 */
		private class ViewHolder {
			TextView name;
			CheckBox sync;
		}

	}
	@Override
	protected void onStart() {
		// Start and stop reports are paired in onStart and onStop so Analytics can time the
		// activity's visible period.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		super.onStart();

	}

	@Override
	protected void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
		 // Home is started with CLEAR_TOP before the default back handling and finish close this
		 // activity.
		 Intent intent = new Intent(this, HomeActivity.class);
		 intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
		 startActivity(intent);
	     super.onBackPressed();
	     super.finish(); 
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate; the dialogs and row listeners can no longer
		// query it after this.
		locationDBAdapter.close();
	}
}
