/*
 * Shows an hourly weather forecast split into day tabs and lets the user switch the active
 * location. onCreate works out how many hours and calendar days have passed since the last stored
 * sync time. It then adds up to four tabs, each backed by its own AWHourlyForecastFragment that
 * receives a weekday and that hour offset as arguments; the further back the sync, the fewer tabs
 * appear. A location dialog reads saved and shared locations from LocationDBAdapter, and picking
 * one updates the application-wide default and refreshes the fragment of the selected tab through
 * onLocationChange. The SpiceManager is started and stopped with the activity's visible lifetime
 * and handed out through getSpiceManager.
 */
package com.draronor.weather;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.draronor.weather.accuweather.request.MySpiceService;
import com.octo.android.robospice.SpiceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds the tab and fragment state that onCreate builds and that onLocationChange and the tab
 * listeners later read; current_tab_position and tab_shift together map a visible tab back to its
 * fragment.
 */
public class AWHourlyForecastClient extends Activity {

  /**
   * Created with the activity but started only in onStart and asked to stop in onStop;
   * getSpiceManager returns this same instance.
   */
  private SpiceManager spiceManager = new SpiceManager(MySpiceService.class);

  /**
   * Whole hours elapsed since the stored lastSync time, truncated toward zero; stays 0 when no
   * sync time is stored. Every fragment gets this same value under the OFFSET key.
   */
  int OFFSET = 0;

  /**
   * One fragment per possible day tab, in day order starting today; each keeps the arguments set
   * in onCreate and is swapped into fragment_container by its tab listener.
   */
  AWHourlyForecastFragment fragment1 = new AWHourlyForecastFragment();
  AWHourlyForecastFragment fragment2 = new AWHourlyForecastFragment();
  AWHourlyForecastFragment fragment3 = new AWHourlyForecastFragment();
  AWHourlyForecastFragment fragment4 = new AWHourlyForecastFragment();
  /**
   * Tab1..Tab4 start out matched to fragment1..fragment4, but in the last half hour before
   * midnight onCreate moves each reference one slot down, so Tab1 then holds tomorrow's tab.
   */
  ActionBar.Tab Tab1, Tab2, Tab3, Tab4;

  /**
   * Opened in onCreate and reused by the location dialog and both row adapters for reads and flag
   * updates.
   */
  private LocationDBAdapter locationDBAdapter;
  private ArrayList<LocationModel> locationList;
  private ArrayList<LocationModel> sharedLocationList;
  /**
   * Reads the user_id from the sync_file preferences, while pref below is the default preference
   * store that holds lastSync; the two are separate stores.
   */
  private SharedPreferences prefs;
  /**
   * Current location, first taken from the application object and then replaced whenever a row is
   * picked in the location dialog; returned by getDefaultLocation.
   */
  private LocationModel defaultLocation;
  private SharedPreferences pref;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
      setContentView(R.layout.solunar_layout);

      Tracker t = ((DraroNorGlobal) getApplication()).getTracker(DraroNorGlobal.TrackerName.APP_TRACKER);

      // Report the screen view.
      t.send(new HitBuilders.AppViewBuilder().build());

      ActionBar actionBar = getActionBar();
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeButtonEnabled(true);
      // Home, custom view and home-as-up are enabled together; DISPLAY_SHOW_CUSTOM must be among
      // them for the view set below to appear.
      actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM
              | ActionBar.DISPLAY_HOME_AS_UP);
      LayoutInflater linflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
      // Inflated with a null parent, so the layout params are set by hand on the next lines to
      // center it in the bar.
      View view = linflater.inflate(R.layout.weather_forecast_actionbar, null);
      ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
      lp.gravity = Gravity.CENTER;
      view.setLayoutParams(lp);
      actionBar.setCustomView(view);
      // Tab navigation mode is needed for the tabs added at the end of onCreate to be shown.
      actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

      // get a location list
      locationDBAdapter = new LocationDBAdapter(this);
      // open returns the adapter to use afterwards, so the field is reassigned with its result.
      locationDBAdapter = locationDBAdapter.open();
      // MODE_MULTI_PROCESS makes the file be reread when another process changes it; an empty user
      // id is used when none is stored.
      prefs = getSharedPreferences("sync_file", Context.MODE_MULTI_PROCESS);
      String userid = prefs.getString("user_id", "");
      defaultLocation = ((DraroNorGlobal)getApplication()).getDefaultLocation();
      locationList = locationDBAdapter.getAllLocations(userid);

      // Whole calendar days between the sync day and today, found by weekday comparison. It stays
      // -1 when there is no sync time, the hour offset is out of range, or the sync lies four or
      // more weekdays back, and then no tab is added at all.
      int DAY_OFFSET = -1;
      pref = PreferenceManager.getDefaultSharedPreferences(this);
      long millis = pref.getLong("lastSync", 0);

      // Only a positive stored time counts; the default 0 skips this block and leaves OFFSET at 0.
      if(millis > 1) {
          // get times
          Calendar cal_now  = Calendar.getInstance();
          // Cloned so both calendars share the same time zone and locale before the sync time is
          // set on one of them.
          Calendar cal_sync = (Calendar)cal_now.clone();
          Date date = new Date(millis);
          cal_sync.setTime(date);

          // time offset in hours
          OFFSET = (int) ( (cal_now.getTimeInMillis() - cal_sync.getTimeInMillis()) / (1000 * 60 * 60));

          int today = cal_now.get(Calendar.DAY_OF_WEEK);

          // Only a sync from 0 to 95 whole hours ago is used; a sync time at least an hour in the
          // future gives a negative offset and is skipped.
          if(OFFSET > -1 && OFFSET < 4 * 24) {
              // Steps the sync calendar forward a day at a time until its weekday matches today.
              // In the example above, Monday plus 24 hours is Tuesday and plus 48 is Wednesday, so
              // DAY_OFFSET becomes 2.
              if(today == cal_sync.get(Calendar.DAY_OF_WEEK)) {
                  DAY_OFFSET = 0;
              } else {
                  cal_sync.add(Calendar.HOUR, 24);
                  if(today == cal_sync.get(Calendar.DAY_OF_WEEK)) {
                      DAY_OFFSET = 1;
                  } else {
                      cal_sync.add(Calendar.HOUR, 24);
                      if(today == cal_sync.get(Calendar.DAY_OF_WEEK)) {
                          DAY_OFFSET = 2;
                      } else {
                          // A match here needs a sync three weekdays back; 95 hours can still span
                          // four weekday changes, for instance 23:59 Monday to 00:01 Friday, which
                          // matches nothing and leaves -1.
                          cal_sync.add(Calendar.HOUR, 24);
                          if(today == cal_sync.get(Calendar.DAY_OF_WEEK)) {
                              DAY_OFFSET = 3;
                          }
                      }
                  }
              }
          }
      }

      Calendar cal = Calendar.getInstance();
      // Short weekday name in the default locale, used as each tab's text.
      SimpleDateFormat df = new SimpleDateFormat("EEE");

      boolean isLastHalfHour = false;

      int hour = cal.get(Calendar.HOUR_OF_DAY);
      int minute = cal.get(Calendar.MINUTE);
      // From 23:31 to 23:59 today's tab is dropped and the remaining tabs start at tomorrow.
      if(hour == 23 && minute > 30) {
          isLastHalfHour = true;
      }

      // DAY is the Calendar weekday constant of the day this tab shows, 1 for Sunday to 7 for
      // Saturday.
      Bundle args1 = new Bundle();
      args1.putInt("DAY", cal.get(Calendar.DAY_OF_WEEK));
      args1.putInt("OFFSET", OFFSET);
      Tab1 = actionBar.newTab().setText(df.format(cal.getTime()));

      // Moving 24 hours ahead gives the next weekday for both the argument and the tab label.
      cal.add(Calendar.HOUR_OF_DAY,24);
      Bundle args2 = new Bundle();
      args2.putInt("DAY", cal.get(Calendar.DAY_OF_WEEK));
      args2.putInt("OFFSET", OFFSET);
      Tab2 = actionBar.newTab().setText(df.format(cal.getTime()));

      cal.add(Calendar.HOUR_OF_DAY, 24);
      Bundle args3 = new Bundle();
      args3.putInt("DAY", cal.get(Calendar.DAY_OF_WEEK));
      args3.putInt("OFFSET", OFFSET);
      Tab3 = actionBar.newTab().setText(df.format(cal.getTime()));

      cal.add(Calendar.HOUR_OF_DAY,24);
      Bundle args4 = new Bundle();
      args4.putInt("DAY", cal.get(Calendar.DAY_OF_WEEK));
      args4.putInt("OFFSET", OFFSET);
      Tab4 = actionBar.newTab().setText(df.format(cal.getTime()));

      // Arguments are attached here, before any tab listener can put a fragment into a
      // transaction.
      fragment1.setArguments(args1);
      fragment2.setArguments(args2);
      fragment3.setArguments(args3);
      fragment4.setArguments(args4);

      // Set tab listeners
      Tab1.setTabListener(new MyTabsListener(fragment1, getApplicationContext()));
      // Each listener keeps one fragment for good, so the link between a tab and its fragment
      // survives the shift of Tab references below.
      Tab2.setTabListener(new MyTabsListener(fragment2, getApplicationContext()));
      Tab3.setTabListener(new MyTabsListener(fragment3, getApplicationContext()));
      Tab4.setTabListener(new MyTabsListener(fragment4, getApplicationContext()));

      // Add appropriate tabs to action bar
      if(!isLastHalfHour) {
          // One tab fewer for each day since the sync: DAY_OFFSET 0 adds four tabs, 1 adds three,
          // 2 adds two and 3 adds one.
          if(DAY_OFFSET == 0) {
              actionBar.addTab(Tab1);
              actionBar.addTab(Tab2);
              actionBar.addTab(Tab3);
              actionBar.addTab(Tab4);
          } else if(DAY_OFFSET == 1) {
              actionBar.addTab(Tab1);
              actionBar.addTab(Tab2);
              actionBar.addTab(Tab3);
          } else if(DAY_OFFSET == 2) {
              actionBar.addTab(Tab1);
              actionBar.addTab(Tab2);
          } else if(DAY_OFFSET == 3) {
              actionBar.addTab(Tab1);
          }
      } else {
          // tab_shift makes onLocationChange map tab position 0 to fragment2; moving the Tab
          // references down one slot makes the adds below skip today's tab.
          tab_shift = 1;
          Tab1 = Tab2;
          Tab2 = Tab3;
          Tab3 = Tab4;

          // With today dropped, one tab fewer is added than in the branch above, and a DAY_OFFSET
          // of 3 adds none.
          if(DAY_OFFSET == 0) {
              actionBar.addTab(Tab1);
              actionBar.addTab(Tab2);
              actionBar.addTab(Tab3);
          } else if(DAY_OFFSET == 1) {
              actionBar.addTab(Tab1);
              actionBar.addTab(Tab2);
          } else if(DAY_OFFSET == 2) {
              actionBar.addTab(Tab1);
          }
      }
  }

  /**
   * Position of the last selected tab among the tabs actually added, written by
   * MyTabsListener.onTabSelected.
   */
  int current_tab_position = 0;
  /**
   * 1 when the day tabs start at tomorrow, otherwise 0.
   */
  int tab_shift = 0;
  /**
   * Refreshes a single fragment, picked by tab position plus the tab shift in the order
   * fragment1..fragment4. The LatLng argument is not passed on.
   */
  public void onLocationChange(LatLng location) {
      // Example: in the last half hour with the second visible tab selected, 1 + 1 gives 2 and
      // fragment3 is refreshed. A sum outside 0 to 3 refreshes nothing.
      switch(current_tab_position + tab_shift) {
          case 0:
              fragment1.refresh();
              break;
          case 1:
              fragment2.refresh();
              break;
          case 2:
              fragment3.refresh();
              break;
          case 3:
              fragment4.refresh();
              break;
      }
  }

    /**
     * Returns the manager that onStart starts; requests sent through it rely on that start.
     */
    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    public LocationModel getDefaultLocation() {
        return defaultLocation;
    }

    /**
     * Reloads both location lists for the current user each time it runs, so the dialog reflects
     * changes made since onCreate. Picking a row in either list dismisses the dialog, stores that
     * location as the application-wide default, updates defaultLocation and refreshes the fragment
     * of the selected tab.
     */
    private void locationPopup() {
        String userid = prefs.getString("user_id", "");
        locationList = locationDBAdapter.getAllLocations(userid);
        sharedLocationList = locationDBAdapter.getSharedLocations(userid);

        // Translucent theme without a title bar, so the location_list layout is drawn over the
        // forecast.
        final Dialog dialog = new Dialog(AWHourlyForecastClient.this,
                android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.location_list);

        ListView lv = (ListView) dialog.findViewById(R.id.lv);
        ListView lv_shared = (ListView) dialog.findViewById(R.id.lv_shared);
        TextView tvShared = (TextView) dialog.findViewById(R.id.tv_shared);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_shared.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // The shared list and its heading are hidden when the user has no shared locations.
        if(sharedLocationList.size() < 1) {
            lv_shared.setVisibility(View.GONE);
            tvShared.setVisibility(View.GONE);
        }
        Button editLocation = (Button) dialog.findViewById(R.id.btnEditLocation);
        Button cancel = (Button) dialog.findViewById(R.id.btnCancel);

        // Each adapter builds its own copy of the list it is given, in its constructor.
        HuntingAreaArrayAdapter adapter = new HuntingAreaArrayAdapter(
                this, R.layout.row, locationList);

        SHuntingAreaAdapter adapter2 = new SHuntingAreaAdapter(
                this, R.layout.row_shared, sharedLocationList);

        lv.setAdapter(adapter);
        lv_shared.setAdapter(adapter2);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Indexes the activity's locationList, which lines up with the adapter's rows
                // because the adapter copied this same list at the top of locationPopup.
                dialog.dismiss();
                ((DraroNorGlobal)getApplication()).setDefaultLocation(locationList.get(position));

                LatLng temp = new LatLng(locationList.get(position).getLatitude(), locationList.get(position).getLongitude());
                defaultLocation = locationList.get(position);
                onLocationChange(temp);
            }
        });

        lv_shared.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                dialog.dismiss();
                ((DraroNorGlobal)getApplication()).setDefaultLocation(sharedLocationList.get(position));

                LatLng temp = new LatLng(sharedLocationList.get(position).getLatitude(), sharedLocationList.get(position).getLongitude());
                defaultLocation = sharedLocationList.get(position);
                onLocationChange(temp);
            }
        });

        // Leaves this screen: SetLocationActivity is started with CLEAR_TOP and this activity
        // finishes.
        editLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(AWHourlyForecastClient.this, SetLocationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Row adapter for the user's own locations with a home and a sync checkbox. Its private list
     * is a new ArrayList holding the same LocationModel objects as the activity's list, so model
     * changes made by the checkboxes show through both.
     */
    private class HuntingAreaArrayAdapter extends ArrayAdapter<LocationModel> {

        private ArrayList<LocationModel> areaList;
        private int rowResourceId;

        public HuntingAreaArrayAdapter(Context context, int rowResourceId, ArrayList<LocationModel> areaList) {
            super(context, rowResourceId, areaList);
            this.rowResourceId = rowResourceId;
            this.areaList = new ArrayList<LocationModel>();
            this.areaList.addAll(areaList);
        }

        /**
         * Walks the view tree below vg depth first and unchecks every CheckBox except the clicked
         * one and any with id cbSync, making each clickable again. It reaches only rows the
         * ListView currently holds; models for other rows are reset in the click handler.
         */
        private void uncheckAllChildrenCascade(ViewGroup vg, View view) {
            for (int i = 0; i < vg.getChildCount(); i++) {
                View v = vg.getChildAt(i);
                if(v instanceof CheckBox && v != view && v.getId() != R.id.cbSync) {
                    ((CheckBox) v).setChecked(false);
                    v.setClickable(true);
                }
                else if(v instanceof ViewGroup) {
                    uncheckAllChildrenCascade((ViewGroup) v, view);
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
            ViewHolder holder = null;

            // Listeners are attached only when a row is first inflated; a recycled row keeps them,
            // and the checkbox tags below are re-pointed at the current model on every call.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(rowResourceId, null);

                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.tvLocation);
                holder.home = (CheckBox) convertView.findViewById(R.id.cbDefault);
                holder.sync = (CheckBox) convertView.findViewById(R.id.cbSync);

                convertView.setTag(holder);

                holder.home.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // Clears the home box on the other visible rows first, so at most one
                        // visible row stays checked.
                        uncheckAllChildrenCascade(parent, v);

                        CheckBox cb = (CheckBox) v;
                        LocationModel area = (LocationModel) cb.getTag();

                        // Checking a box makes its location the only home: every model in the copy
                        // is cleared, the box becomes unclickable so it cannot be unchecked
                        // directly, and the choice is stored by name through setAsDefault.
                        if(cb.isChecked()) {
                            for (LocationModel m : areaList) {
                                m.setHome(0);
                            }
                            cb.setClickable(false);
                            locationDBAdapter.setAsDefault(area.getName());
                        }

                        area.setHome(cb.isChecked() ? 1 : 0);
                    }
                });

                holder.sync.setOnClickListener( new View.OnClickListener() {
                    public void onClick(View v) {
                        String userid = prefs.getString("user_id", "");

                        CheckBox cb = (CheckBox) v;
                        // the tag holds the row's current location, which stays right when the view is recycled
                        LocationModel area = (LocationModel) cb.getTag();
                        if(cb.isChecked()) {
                            // A negative result means the flag was not set, so the checkbox is
                            // reverted; the model then takes whatever state the box ended in.
                            // Turning the flag off does not check the result.
                            int result = locationDBAdapter.setAutoDownloadFlag(
                                    area.getName(), 1, userid);
                            if(result < 0) {
                                cb.setChecked(false);
                            }
                        } else {
                            locationDBAdapter.setAutoDownloadFlag(
                                    area.getName(), 0, userid);
                        }

                        area.setAutoDownload(cb.isChecked() ? 1 : 0);
                    }

                });
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }



            LocationModel l = areaList.get(position);

            holder.name.setText(l.getName());
            // A home row is shown checked and unclickable, the same state the click handler leaves
            // behind.
            holder.home.setChecked((l.getHome() == 1));
            holder.home.setClickable(l.getHome() != 1);
            holder.home.setTag(l);

            holder.sync.setChecked((l.getAutoDownload() == 1));
            holder.sync.setTag(l);

            // set alternating row colors
            if(position%2 == 1) {
                convertView.setBackgroundColor(Color.rgb(210, 211, 213));
            }
            else {
                convertView.setBackgroundColor(Color.rgb(255, 255, 255));
            }


            return convertView;

        }
    }

    /**
     * Row adapter for shared locations; it works like the one above but has only the sync
     * checkbox, so there is no home handling.
     */
    private class SHuntingAreaAdapter extends ArrayAdapter<LocationModel> {

        private ArrayList<LocationModel> areaList;
        private int rowResourceId;

        public SHuntingAreaAdapter(Context context, int rowResourceId, ArrayList<LocationModel> areaList) {
            super(context, rowResourceId, areaList);
            this.rowResourceId = rowResourceId;
            this.areaList = new ArrayList<LocationModel>();
            this.areaList.addAll(areaList);
        }

        private class ViewHolder {
            TextView name;
            CheckBox sync;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(rowResourceId, null);

                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.tvLocation);
                holder.sync = (CheckBox) convertView.findViewById(R.id.cbSync);

                convertView.setTag(holder);

                // Same sync handling as the own-locations adapter: a negative result from
                // setAutoDownloadFlag reverts the box before the model is updated.
                holder.sync.setOnClickListener( new View.OnClickListener() {
                    public void onClick(View v) {
                        String userid = prefs.getString("user_id", "");

                        CheckBox cb = (CheckBox) v;
                        // the tag holds the row's current shared location
                        LocationModel area = (LocationModel) cb.getTag();
                        if(cb.isChecked()) {
                            int result = locationDBAdapter.setAutoDownloadFlag(
                                    area.getName(), 1, userid);
                            if(result < 0) {
                                cb.setChecked(false);
                            }
                        } else {
                            locationDBAdapter.setAutoDownloadFlag(
                                    area.getName(), 0, userid);
                        }

                        area.setAutoDownload(cb.isChecked() ? 1 : 0);
                    }

                });
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }



            LocationModel l = areaList.get(position);

            holder.name.setText(l.getName());

            holder.sync.setChecked((l.getAutoDownload() == 1));
            holder.sync.setTag(l);

            // set alternating row colors
            if(position%2 == 1) {
                convertView.setBackgroundColor(Color.rgb(210, 211, 213));
            }
            else {
                convertView.setBackgroundColor(Color.rgb(255, 255, 255));
            }


            return convertView;

        }
    }

  @Override
  protected void onStart() {
    super.onStart();
      // Started here and asked to stop in onStop, so the manager runs only while the activity is
      // visible.
      spiceManager.start(this);
      GoogleAnalytics.getInstance(this).reportActivityStart(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
      // Asks the manager to stop; onStart starts it again when the activity returns.
      spiceManager.shouldStop();
      GoogleAnalytics.getInstance(this).reportActivityStop(this);
  }

  /**
   * Binds one fixed fragment to a tab: selecting the tab records its position and puts the
   * fragment into fragment_container, unselecting removes it, and reselecting does nothing.
   * Positions count only the tabs added, so tab_shift is added to them to find the fragment again.
   */
  class MyTabsListener implements ActionBar.TabListener {
    public Fragment fragment;
    public Context context;

    public MyTabsListener(Fragment fragment, Context context) {
      this.fragment = fragment;
      this.context = context;
    }

    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        current_tab_position = tab.getPosition();

      // replace rather than add, so whatever fragment is still in the container is dropped as
      // well.
      ft.replace(R.id.fragment_container, fragment);
    }

    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
      ft.remove(fragment);
    }

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
      // Every item, handled or not, still reaches the superclass call, whose result is returned.
      switch (item.getItemId()){
          case android.R.id.home:
              // CLEAR_TOP drops the activities above an existing HomeActivity, and NEW_TASK allows
              // it to be started in its own task.
              Intent mainActivityIntent = new Intent(this, HomeActivity.class);
              mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
              startActivity(mainActivityIntent);
              break;
          case R.id.menu_set_location:
              locationPopup();
              break;
          case R.id.menu_get_current_forecast:
              Intent intent = new Intent();
              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
              intent.setClass(AWHourlyForecastClient.this, AWCurrentClient.class);
              startActivity(intent);
              break;
          case R.id.menu_get_daily_forecast_5_day:
              Intent intent5 = new Intent();
              intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
              intent5.setClass(AWHourlyForecastClient.this, AWDailyForecastClient.class);
              startActivity(intent5);
              break;

      }

      return super.onOptionsItemSelected(item);
  }

    /**
     * Dispatches clicks by view id to the same screens as the menu, plus a charts screen; any
     * other id is ignored.
     */
    public void actionBarClick(View view) {
        Intent intent;

        switch (view.getId()) {
            case R.id.ivLocation:
                locationPopup();
                break;
            case R.id.ivNow:
                intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.setClass(AWHourlyForecastClient.this, AWCurrentClient.class);
                startActivity(intent);
                break;
            case R.id.ivCharts:
                Intent charts = new Intent();
                charts.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                charts.setClass(AWHourlyForecastClient.this, AWChartsClient.class);
                startActivity(charts);
                break;
            case R.id.iv5days:
                Intent intent5 = new Intent();
                intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent5.setClass(AWHourlyForecastClient.this, AWDailyForecastClient.class);
                startActivity(intent5);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Opens HomeActivity instead of the previous screen; the default back handling and finish
        // then close this activity.
        Intent mainActivityIntent = new Intent(this, HomeActivity.class);
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainActivityIntent);
        super.onBackPressed();
        super.finish();
    }
}
