/*
 * Shows five action-bar tabs, each holding a SoLunarFragment whose DAY argument is an offset of 0
 * to 4 days and whose label is the short weekday name for that day. Selecting a tab swaps its
 * fragment into the container and records its position, and onLocationChange uses that position to
 * refresh only the visible fragment. A menu item opens a dialog listing the user's saved
 * locations, loaded from the database in onCreate. Picking one created after the last sync shows a
 * toast; any other pick becomes the app-wide default and triggers the refresh. Back and Up both
 * start HomeActivity, and analytics tracking follows onStart and onStop.
 */
package com.draronor.lunar;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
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

public class SoLunarActivity extends FragmentActivity {

	/**
	 * Index of the selected tab, written by onTabSelected and read by onLocationChange; it stays 0
	 * until a selection happens.
	 */
	int current_tab_position = 0;
	
	/**
	 * The fragments are created once with the activity and reused on every tab switch, so each
	 * keeps the DAY argument set in onCreate.
	 */
	Fragment fragment1 = new SoLunarFragment();
	Fragment fragment2 = new SoLunarFragment();
	Fragment fragment3 = new SoLunarFragment();
	Fragment fragment4 = new SoLunarFragment();
	Fragment fragment5 = new SoLunarFragment();
	   
    Tab Tab1, Tab2, Tab3, Tab4, Tab5;
    
    private SharedPreferences prefs;
	private LocationModel defaultLocation;

    // Database
    private LocationDBAdapter locationDBAdapter;
    /**
     * Locations for the stored user id, in the order the popup shows them; list positions from the
     * dialog index straight into this list.
     */
    private ArrayList<LocationModel> locationList;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.solunar_layout);
		
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Solunar");
        
        
        // The adapter is reassigned to what open() returns and then queried with the user id from
        // the sync_file preferences; when no id is stored, the empty string is passed.
        locationDBAdapter = new LocationDBAdapter(this);
        locationDBAdapter = locationDBAdapter.open();
        prefs = this.getSharedPreferences("sync_file", Context.MODE_MULTI_PROCESS);
        String userid = prefs.getString("user_id", "");
        locationList = locationDBAdapter.getAllLocations(userid);

		
		// Create bundle with arguments/parameters.
		Bundle args1 = new Bundle();
		// Each fragment gets its day offset from today, so tabs one to five map to DAY 0 to 4.
		args1.putInt("DAY", 0);
		fragment1.setArguments(args1);

		Bundle args2 = new Bundle();
		args2.putInt("DAY", 1);
		fragment2.setArguments(args2);
		
		Bundle args3 = new Bundle();
		args3.putInt("DAY", 2);
		fragment3.setArguments(args3);
		
		Bundle args4 = new Bundle();
		args4.putInt("DAY", 3);
		fragment4.setArguments(args4);
		
		Bundle args5 = new Bundle();
		args5.putInt("DAY", 4);
		fragment5.setArguments(args5);
		
		//Enable Tabs on Action Bar
      actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

      Calendar cal = Calendar.getInstance();
      SimpleDateFormat df = new SimpleDateFormat("EEE");

      // Each label is taken after moving the calendar 24 hours forward; starting on a Monday, the
      // tabs read Mon, Tue, Wed, Thu, Fri in the default locale's short weekday form.
      int hourDifference = 24;

      Tab1 = actionBar.newTab().setText(df.format(cal.getTime()));
      cal.add(Calendar.HOUR_OF_DAY, hourDifference);
      Tab2 = actionBar.newTab().setText(df.format(cal.getTime()));
      cal.add(Calendar.HOUR_OF_DAY, hourDifference);
      Tab3 = actionBar.newTab().setText(df.format(cal.getTime()));
      cal.add(Calendar.HOUR_OF_DAY, hourDifference);
      Tab4 = actionBar.newTab().setText(df.format(cal.getTime()));
      cal.add(Calendar.HOUR_OF_DAY, hourDifference);
      Tab5 = actionBar.newTab().setText(df.format(cal.getTime()));

      	// Each listener is bound to one fragment; the context it receives is stored but not used
      	// by its callbacks.
      	Tab1.setTabListener(new MyTabsListener(fragment1, getApplicationContext()));
        Tab2.setTabListener(new MyTabsListener(fragment2, getApplicationContext()));
        Tab3.setTabListener(new MyTabsListener(fragment3, getApplicationContext()));
        Tab4.setTabListener(new MyTabsListener(fragment4, getApplicationContext()));
        Tab5.setTabListener(new MyTabsListener(fragment5, getApplicationContext()));

        // Adding the first tab in tab navigation mode selects it, so onTabSelected places
        // fragment1 in the container before any user action.
        actionBar.addTab(Tab1);
        actionBar.addTab(Tab2);
        actionBar.addTab(Tab3);
        actionBar.addTab(Tab4);
        actionBar.addTab(Tab5);


		
	}

    /**
     * The LatLng argument is not read; only the fragment for the recorded tab position is
     * refreshed, and any position outside 0 to 4 refreshes nothing.
     */
    public void onLocationChange(LatLng location) {
        switch (current_tab_position) {
            case 0:
                ((SoLunarFragment) fragment1).refresh();
                break;
            case 1:
                ((SoLunarFragment) fragment2).refresh();
                break;
            case 2:
                ((SoLunarFragment) fragment3).refresh();
                break;
            case 3:
                ((SoLunarFragment) fragment4).refresh();
                break;
            case 4:
                ((SoLunarFragment) fragment5).refresh();
                break;
        }
    }
	
    class MyTabsListener implements ActionBar.TabListener {
	 	public Fragment fragment;
	 	public Context context;
        public MyTabsListener(Fragment fragment, Context context) {
            this.fragment = fragment;
            this.context = context;
        }

        public void onTabReselected(Tab tab, FragmentTransaction ft) {
        }

        /**
         * The replace runs inside the transaction that the action bar supplies and commits, so no
         * commit is called here.
         */
        public void onTabSelected(Tab tab, FragmentTransaction ft) {
            current_tab_position = tab.getPosition();
            ft.replace(R.id.fragment_container, fragment);
        }

        /**
         * Removing the outgoing fragment pairs with the replace in onTabSelected, so the container
         * holds only the selected day's fragment.
         */
        public void onTabUnselected(Tab tab, FragmentTransaction ft) {
            ft.remove(fragment);
        }
    }

    /**
     * Returns the location names in list order, or null when the list was never loaded.
     */
    private CharSequence[] populateLocationChoiceList() {
        if (locationList != null) {
            CharSequence[] items = new CharSequence[locationList.size()];
            for (int i = 0; i < locationList.size(); i++)
                items[i] = locationList.get(i).getName();

            return items;
        } else {
            return null;
        }
    }


    /**
     * Builds a translucent, cancelable dialog with the location names, a cancel button, and a
     * button that opens SetLocationActivity.
     */
    private void locationPopup() {
        CharSequence[] items = populateLocationChoiceList();
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < items.length; i++) {
            list.add(items[i].toString());
        }
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.location_list);



        ListView lv = (ListView) dialog.findViewById(R.id.lv);
        Button editLocation = (Button) dialog.findViewById(R.id.btnEditLocation);
        Button lblEditLocation = (Button) dialog.findViewById(R.id.lblEditLocation);

        lblEditLocation.setText("Select Hunting Area");
        Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        HuntingAreaArrayAdapter adapter = new HuntingAreaArrayAdapter(this, list.toArray());
        lv.setAdapter(adapter);

        // The position maps directly into locationList because the adapter was built from the
        // names in the same order.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SoLunarActivity.this);
                long lastSync = pref.getLong("lastSync", 0);

                LocationModel loc = locationList.get(position);
                long locationAdded = loc.getTimeCreated();

                // The location's creation time is compared with "lastSync" from the default
                // preferences, which reads as 0 if it was never saved. For example, with lastSync
                // 1000, a location created at 1500 only shows the toast, while one created at 900
                // becomes the default.
                if (locationAdded > lastSync) {
                    Toast.makeText(SoLunarActivity.this, "No data for this area. Please refresh.", Toast.LENGTH_LONG).show();
                } else {
                    ((DraroNorGlobal) SoLunarActivity.this.getApplication()).setDefaultLocation(locationList.get(position));

                	LatLng temp = new LatLng(locationList.get(position).getLatitude(), locationList.get(position).getLongitude());
                    defaultLocation = locationList.get(position);
                    onLocationChange(temp);            
                }
            }
        });

        editLocation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(SoLunarActivity.this, SetLocationActivity.class);
                startActivity(intent);
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }
	
    /**
     * Shows each location name in an R.layout.row view with a fixed height.
     */
    private class HuntingAreaArrayAdapter extends ArrayAdapter<Object> {
      private Context context;
      private Object[] values;

      public HuntingAreaArrayAdapter(Context context, Object[] objects) {
        super(context, R.layout.row, objects);
        this.context = context;
        this.values = objects;
      }

      /**
       * A fresh row is inflated on every call and convertView is never reused; its height is then
       * forced to the listview_height dimension.
       */
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.row, parent, false);

        ViewGroup.LayoutParams params = rowView.getLayoutParams();

        // A row inflated without layout params gets new ones with a parent-wide width; otherwise
        // only the height of the existing params is overwritten.
        if(params==null)
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.listview_height));
        else
        	params.height = (int)getResources().getDimension(R.dimen.listview_height);
        rowView.setLayoutParams(params);
        
        tvLocation = (TextView) rowView.findViewById(R.id.tvLocation);
        // The cast to String holds because locationPopup builds the adapter from an ArrayList of
        // Strings.
        tvLocation.setText(((String)values[position]));

        return rowView;
      }

      /**
       * Written and read only within getView, so it always points to the row most recently built.
       */
      private TextView tvLocation;
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.solunar_menu, menu);
		return super.onCreateOptionsMenu(menu);
		
	}
	

	/**
	 * Both handled items still fall through, so the value returned is super's result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.menu_set_location:
	        	locationPopup();
	        	break;
	        case android.R.id.home:

	            // Respond to the action bar's Up/Home button
	            Intent upIntent = new Intent(this, HomeActivity.class);
	            // With CLEAR_TOP, an existing HomeActivity in the task has the activities above it
	            // cleared instead of a second copy being stacked.
	            upIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
	                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(upIntent);

	           break;
	        default:
	        	break;
	        }
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed(){
	    // Back starts HomeActivity and then also runs the default back handling and finish, so
	    // this screen always closes.
	    Intent upIntent = new Intent(this, HomeActivity.class);
	    upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(upIntent);
	    super.onBackPressed();
	    super.finish();
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		// Result codes other than RESULT_CLOSE_ALL are passed only to super.
		switch(resultCode)
		{
			// RESULT_CLOSE_ALL from a child activity is passed on to this activity's caller, and
			// this screen closes.
			case DraroNorGlobal.RESULT_CLOSE_ALL:
				setResult(DraroNorGlobal.RESULT_CLOSE_ALL);
				finish();
					
				break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    @Override
    protected void onStart() {
      super.onStart();
      
      // Analytics tracking starts here and stops in onStop, so only the visible lifetime is
      // recorded.
      EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
      super.onStop();
      
      EasyTracker.getInstance(this).activityStop(this);
    } 
}
