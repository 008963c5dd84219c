/*
 * Lets the user check hunt areas in two lists and runs a sync with the server as a chain of steps,
 * each started when the step before it finishes. The sync button starts SendHATask, which posts
 * local hunt areas and stores what the server returns. GetHuntAreasAT then fetches the full area
 * list and removes local areas the server did not list. prepareHuntAreas looks up an AccuWeather
 * location key for each location, one at a time, and startSync then runs one SyncTask per checked
 * area to apply the markers and boundaries that come back. The checkedSyncArea flags, the toSync
 * and counter counters and the three database adapters opened in init are shared by all steps, and
 * a failed step shows a dialog whose Try again button restarts the chain from the first step.
 */
package com.draronor.gopro;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.draronor.core.HomeActivity;
import com.draronor.core.DraroNorGlobal;
import com.draronor.core.R;
import com.draronor.gopro.model.HuntAreaResponse;
import com.draronor.gopro.model.Huntarea;
import com.draronor.gopro.model.HuntareaJson;
import com.draronor.gopro.model.Huntareas;
import com.draronor.gopro.model.Mapobject;
import com.draronor.location.sqlite.LocationDBAdapter;
import com.draronor.location.sqlite.LocationModel;
import com.draronor.maps.MarkerIconLookup;
import com.draronor.maps.MyLatLng;
import com.draronor.maps.ObjectSerializer;
import com.draronor.maps.sqlite.BoundaryDBAdapter;
import com.draronor.maps.sqlite.MarkerDBAdapter;
import com.draronor.weather.accuweather.model.LocationData;
import com.draronor.weather.accuweather.request.AWLocationRequest;
import com.draronor.weather.accuweather.request.MySpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Keeps the database adapters and the sync state for the life of the screen. The HTTP calls run in
 * doInBackground, while task results and RoboSpice listener callbacks are handled on the UI
 * thread, so the shared fields are only changed there.
 */
public class SyncActivity extends Activity {

    /**
     * Shows the user's own areas; row r uses checkedSyncArea[r].
     */
    private ListView lv;
    /**
     * Shows shared areas; row r uses checkedSyncArea[locationList.size() + r].
     */
    private ListView lv_shared;
    private LocationDBAdapter locationDBAdapter;
    private MarkerDBAdapter markerDBAdapter;
    private BoundaryDBAdapter bda;
    private ArrayList<LocationModel> locationList;
    private ArrayList<LocationModel> sharedLocationList;
    /**
     * Areas chosen for the current run, own areas first and then shared ones, each group in list
     * order; SyncTask sends the entry at index counter.
     */
    private ArrayList<LocationModel> syncList;
    /**
     * One flag per row across both lists, 1 when checked and 0 otherwise. It starts with 100
     * slots, and init and refreshList only grow it, never shrink it. Example: with 3 own and 2
     * shared areas, shared row 1 is index 3 + 1 = 4.
     */
    private int[] checkedSyncArea = new int[100];
    private Button btnSync;
    /**
     * Taken from inside prog each time startSync shows it; SyncTask updates them after each
     * finished area.
     */
    ProgressBar bar;
    TextView tvMsg;
    private Dialog afterSyncDialog;
    private Dialog syncSuccessDialog;
    private Dialog syncFailedDialog;
    /**
     * Progress dialog for the per-area sync, created again by each startSync call that has
     * something to send.
     */
    ProgressDialog prog;
    SharedPreferences prefs;
    /**
     * Holds each boundary's serialized point list, keyed by the server id of its map object.
     */
    SharedPreferences pref_boundary;
    /**
     * Number of areas finished in this run. Together with toSync, the number chosen, it drives the
     * progress text and decides whether SyncTask starts another area or ends the run.
     */
    int counter = 0;
    int toSync = 0;

    /**
     * Spice Service
     */
    private SpiceManager spiceManager = new SpiceManager(MySpiceService.class);

    /**
     * Progress dialog shown while hunt areas are prepared for sync
     */
    private ProgressDialog pd4AWKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_area_list);
        ActionBar ab = getActionBar();
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        // Get a tracker - the default tracker template
        Tracker tracker = ((DraroNorGlobal) SyncActivity.this.getApplication()).getTracker(DraroNorGlobal.TrackerName.APP_TRACKER);
        // A screen view is reported once each time the activity is created.
        tracker.setScreenName("Sync Screen");
        tracker.send(new HitBuilders.AppViewBuilder().build());

        // Both lists and all three result dialogs are built here, before the sync button can be
        // tapped and before any task can show a dialog.
        init();
        initDialog();
    }

    /**
     * Opens the three database adapters, which stay open until the screen is left, loads both area
     * lists for the stored user, and connects the lists and the sync button.
     */
    private void init() {

        locationDBAdapter = new LocationDBAdapter(SyncActivity.this);
        // open() returns the adapter to use, so the field is set from its result.
        locationDBAdapter = locationDBAdapter.open();
        markerDBAdapter = new MarkerDBAdapter(SyncActivity.this);
        markerDBAdapter = markerDBAdapter.open();
        bda = new BoundaryDBAdapter(SyncActivity.this);
        bda = bda.open();
        prefs = getSharedPreferences("sync_file",MODE_MULTI_PROCESS);
        pref_boundary = getSharedPreferences("pref_boundary",MODE_MULTI_PROCESS);

        // An empty user id is used when none is stored; every later step reads the id from these
        // preferences again.
        String userid = prefs.getString("user_id", "");
        locationList = locationDBAdapter.getAllLocations(userid);
        sharedLocationList = locationDBAdapter.getSharedLocations(userid);
        syncList = new ArrayList<LocationModel>();
        // Grows the flag array to the combined row count only when that count is larger than the
        // current length; otherwise it keeps its current length, at least 100.
        checkedSyncArea = Arrays.copyOf(checkedSyncArea, Math.max(checkedSyncArea.length, locationList.size() + sharedLocationList.size()));

        // Nothing is checked when the screen opens.
        for (int i = 0; i < checkedSyncArea.length; i++) {
            checkedSyncArea[i] = 0;
        }

        lv = (ListView) findViewById(R.id.lv);
        // Several rows can be checked at once.
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        lv_shared = (ListView) findViewById(R.id.lv_shared);
        lv_shared.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        btnSync = (Button) findViewById(R.id.btnStartSync);
        // A tap always starts the whole chain at SendHATask, even with no rows checked; the checks
        // are only read later, in startSync.
        btnSync.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SendHATask t = new SendHATask();
                t.execute();
            }
        });

        // Each adapter copies its list when built, so refreshList must build new adapters after
        // the lists are reloaded.
        SyncAreaArrayAdapter adapter = new SyncAreaArrayAdapter(SyncActivity.this, R.layout.sync_area_row,
                locationList);
        SyncAreaArrayAdapter2 adapter2 = new SyncAreaArrayAdapter2(SyncActivity.this, R.layout.sync_area_row,
                sharedLocationList);
        lv.setAdapter(adapter);
        lv_shared.setAdapter(adapter2);

        // Must run after the adapters are set, since it changes the layout params of both list
        // views.
        setListViewHeight();

        pd4AWKey = new ProgressDialog(this);
        pd4AWKey.setMessage("Preparing your hunt areas..");
        // Cancelling only hides this dialog; any lookup already started still goes on and can
        // still lead to startSync.
        pd4AWKey.setCancelable(true);
    }

    /**
     * Builds the three full-screen translucent result dialogs once; every sync run reuses them.
     */
    private void initDialog() {

        afterSyncDialog = new Dialog(SyncActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        afterSyncDialog.setContentView(R.layout.dlg_huntarea_synced);
        Button btnOk = (Button) afterSyncDialog.findViewById(R.id.btnOK);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                afterSyncDialog.dismiss();
            }
        });

        syncSuccessDialog = new Dialog(SyncActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        syncSuccessDialog.setContentView(R.layout.dlg_sync_success);
        Button btnSuccess = (Button) syncSuccessDialog.findViewById(R.id.btnOK);
        btnSuccess.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Success is shown in two stages: closing the success dialog opens the dialog
                // built from dlg_huntarea_synced.
                syncSuccessDialog.dismiss();
                afterSyncDialog.show();
            }
        });

        syncFailedDialog = new Dialog(SyncActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        syncFailedDialog.setContentView(R.layout.dlg_sync_failure);
        Button btnFailed = (Button) syncFailedDialog.findViewById(R.id.btnCancel);
        Button btnTryAgain = (Button) syncFailedDialog.findViewById(R.id.btnTryAgain);
        btnFailed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                syncFailedDialog.dismiss();
                // Cancel gives up on the run: the counters are reset and every row loses its
                // check.
                resetSyncRequest();
                for (int i = 0; i < checkedSyncArea.length; i++) {
                    checkedSyncArea[i] = 0;
                }
            }
        });
        btnTryAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                syncFailedDialog.dismiss();
                // Try again runs the whole chain again from SendHATask, with the same rows still
                // checked.
                SendHATask t = new SendHATask();
                t.execute();
            }
        });
    }

    /**
     * Clears the counters. The selection is kept, so trying again after a failure syncs the same
     * areas.
     */
    private void resetSyncRequest() {
        toSync = 0;
        counter = 0;
    }

    /*
     * Resize lists relative to the screen height
     */
    private void setListViewHeight() {

        // Heights come from the raw screen height in pixels: a third for own areas and half for
        // shared ones. Example: a 1920-pixel screen gives 640 and 960.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int i = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
        ViewGroup.LayoutParams lp1 = lv.getLayoutParams();
        lp1.height = height / 3;
        lv.setLayoutParams(lp1);

        ViewGroup.LayoutParams lp2 = lv_shared.getLayoutParams();
        lp2.height = height / 2;
        lv_shared.setLayoutParams(lp2);
    }

    /**
     * Locations returned by getLocationsForAWKey for the current run; the listener walks them in
     * order.
     */
    private ArrayList<LocationModel> locs4AWKey;

    /**
     * Index into locs4AWKey of the lookup now in flight; set back to 0 after the last location or
     * when a lookup fails.
     */
    private int count4AWKey = 0;

    /**
     * Only the first lookup starts here. Each later one is started by the listener after the one
     * before it succeeds, so at most one request is in flight at a time. With no locations to look
     * up, it goes straight to startSync.
     */
    public void prepareHuntAreas() {
        String userid = prefs.getString("user_id", "");
        locs4AWKey = locationDBAdapter.getLocationsForAWKey(userid);
        if (locs4AWKey.size() > 0) {
            pd4AWKey.show();
            LocationModel l = locs4AWKey.get(0);
            requestLocation4AWKey(l.getLatitude(), l.getLongitude());
        } else {
            startSync();
        }
    }

    public void requestLocation4AWKey(double lat, double lon) {

        AWLocationRequest request = new AWLocationRequest(lat, lon);
        // ALWAYS_EXPIRED makes RoboSpice skip any cached result and fetch fresh data each time,
        // while the request supplies its own cache key.
        spiceManager.execute(request, request.getCacheKey(), DurationInMillis.ALWAYS_EXPIRED, new AWRequestLocationListener4AWKey());
    }

    @Override
    protected void onStart() {

        // The SpiceManager is bound here and released in onStop, so key lookups can only be sent
        // while the screen is started.
        spiceManager.start(SyncActivity.this);
        GoogleAnalytics.getInstance(SyncActivity.this).reportActivityStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {

        // Stops the spice service binding; results of a lookup still in flight are not delivered
        // while the screen is stopped.
        spiceManager.shouldStop();

        GoogleAnalytics.getInstance(SyncActivity.this).reportActivityStop(this);
        super.onStop();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Gives a pending LocationData request a new listener after the activity is restored,
        // passing no cache key.
        spiceManager.addListenerIfPending(LocationData.class, null, new AWRequestLocationListener4AWKey());
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Each adapter is checked for null, since these fields are only set once init has run.
        if (locationDBAdapter != null)
            locationDBAdapter.close();
        if (markerDBAdapter != null)
            markerDBAdapter.close();
        if (bda != null)
            bda.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent i;
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Going up opens HomeActivity, closes the database adapters and finishes this
                // screen. onDestroy closes them again.
                i = new Intent(SyncActivity.this, HomeActivity.class);
                startActivity(i);
                if (locationDBAdapter != null)
                    locationDBAdapter.close();
                if (markerDBAdapter != null)
                    markerDBAdapter.close();
                if (bda != null)
                    bda.close();
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // This does not call super. It opens HomeActivity, closes the database adapters and
        // finishes this screen instead.
        startActivity(new Intent(SyncActivity.this, HomeActivity.class));
        if (locationDBAdapter != null)
            locationDBAdapter.close();
        if (markerDBAdapter != null)
            markerDBAdapter.close();
        if (bda != null)
            bda.close();
        finish();
    }

    /*
     * syncs locations and shared locations at the same time for all checked items
     */
    private void startSync() {
        // The counters and syncList are rebuilt from the current flags on every run, so Try again
        // syncs the same checked areas.
        toSync = 0;
        counter = 0;
        syncList.clear();
        // Own areas use flag indices 0 up to locationList.size() - 1.
        for (int i = 0; i < locationList.size(); i++) {
            if (checkedSyncArea[i] == 1) {
                // Adding at index toSync is the same as appending, since toSync always equals the
                // list's current size.
                syncList.add(toSync, locationList.get(i));
                toSync++;
            }
        }
        // Shared areas follow the own areas in the flag array. Example: with 3 own areas, flag 3
        // picks shared area 0 and flag 4 picks shared area 1.
        for (int i = locationList.size(); i < locationList.size() + sharedLocationList.size(); i++) {
            if (checkedSyncArea[i] == 1) {
                syncList.add(toSync, sharedLocationList.get(i - locationList.size()));
                toSync++;
            }
        }

        // With nothing checked, no dialog is shown and no request is sent; the run just ends.
        if (toSync > 0) {
            prog = new ProgressDialog(SyncActivity.this);
            prog.show();
            // The custom layout is set after show so that it replaces the layout the dialog puts
            // in place when it is first created, and the progress bar and text are then found
            // inside it.
            prog.setContentView(R.layout.dlg_sync);
            bar = (ProgressBar) prog.findViewById(R.id.progressBar);
            tvMsg = (TextView) prog.findViewById(R.id.tvMid);
            // The bar counts finished areas, from 0 up to toSync.
            bar.setMax(toSync);

            SyncTask task = new SyncTask();
            // Only the first area is sent here, by its name; SyncTask.onPostExecute sends each
            // later one after the previous response has been handled.
            task.execute(syncList.get(0).getName());
        }
    }

    /**
     * Reloads both lists after a step has changed the location table and puts new adapters on the
     * views. The flag array only grows here; existing flags keep their positions.
     */
    private void refreshList() {
        String userid = prefs.getString("user_id", "");
        locationList = locationDBAdapter.getAllLocations(userid);
        sharedLocationList = locationDBAdapter.getSharedLocations(userid);
        checkedSyncArea = Arrays.copyOf(checkedSyncArea, Math.max(checkedSyncArea.length, locationList.size() + sharedLocationList.size()));
        SyncAreaArrayAdapter adapter = new SyncAreaArrayAdapter(SyncActivity.this, R.layout.sync_area_row,
                locationList);
        SyncAreaArrayAdapter2 adapter2 = new SyncAreaArrayAdapter2(SyncActivity.this, R.layout.sync_area_row,
                sharedLocationList);

        lv.setAdapter(adapter);
        lv_shared.setAdapter(adapter2);
    }

    /**
     * Row adapter for the own-areas list; a row's position is also its index in checkedSyncArea.
     */
    private class SyncAreaArrayAdapter extends ArrayAdapter<LocationModel> {

        /**
         * A copy of the list taken when the adapter is built; getView and the click handler read
         * from this copy, not from locationList.
         */
        private ArrayList<LocationModel> countryList = new ArrayList<LocationModel>();

        public SyncAreaArrayAdapter(Context context, int textViewResourceId,
                                    ArrayList<LocationModel> countryList) {
            super(context, textViewResourceId, countryList);
            this.countryList.addAll(countryList);
        }

        private class ViewHolder {
            TextView name;
            CheckBox cbsync;
            TextView tvsync;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row view is inflated only when there is none to reuse, so the click listener
            // is attached once per inflated view.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.sync_area_row, null);

                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.tvLocation);
                holder.cbsync = (CheckBox) convertView.findViewById(R.id.cbSync);
                holder.tvsync = (TextView) convertView.findViewById(R.id.tvLastSynced);
                convertView.setTag(holder);

                holder.cbsync.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        // The row view is reused for other rows as the list scrolls, so the row is
                        // found from the area bound to it last, not from the first position.
                        int row = countryList.indexOf(cb.getTag());
                        if (cb.isChecked()) {
                            checkedSyncArea[row] = 1;
                        } else {
                            checkedSyncArea[row] = 0;
                        }
                    }
                });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            LocationModel country = countryList.get(position);
            holder.name.setText(country.getName());
            holder.cbsync.setTag(country);
            // The checkbox state is set from the flags every time a row is bound, because a reused
            // view would otherwise keep the state of the row it showed before.
            holder.cbsync.setChecked(checkedSyncArea[position] == 1);

            long lastSynced = country.getLastSynced();
            // Values of 1 or less count as never synced and show as ---; larger values are read as
            // epoch milliseconds and printed as month/day/year.
            if (lastSynced > 1) {
                Date date = new Date(lastSynced);
                SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
                String time = df.format(date.getTime());
                holder.tvsync.setText(time);
            } else {
                holder.tvsync.setText("---");
            }
            // Odd rows get a grey background and even rows white; the color is set on every bind,
            // since reused views keep it.
            if (position % 2 == 1) {
                convertView.setBackgroundColor(Color.rgb(210, 211, 213));
            } else {
                convertView.setBackgroundColor(Color.rgb(255, 255, 255));
            }
            return convertView;
        }
    }

    /**
     * Works like SyncAreaArrayAdapter but for shared areas; each flag index is offset by the
     * current size of locationList.
     */
    private class SyncAreaArrayAdapter2 extends ArrayAdapter<LocationModel> {

        private ArrayList<LocationModel> countryList = new ArrayList<LocationModel>();

        public SyncAreaArrayAdapter2(Context context, int textViewResourceId,
                                     ArrayList<LocationModel> countryList) {
            super(context, textViewResourceId, countryList);
            this.countryList.addAll(countryList);
        }

        private class ViewHolder {
            TextView name;
            CheckBox cbsync;
            TextView tvsync;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.sync_area_row, null);

                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.tvLocation);
                holder.cbsync = (CheckBox) convertView.findViewById(R.id.cbSync);
                holder.tvsync = (TextView) convertView.findViewById(R.id.tvLastSynced);
                convertView.setTag(holder);

                holder.cbsync.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        int row = countryList.indexOf(cb.getTag());
                        if (cb.isChecked()) {
                            // Example: with 3 own areas, checking shared row 1 sets flag 4.
                            checkedSyncArea[locationList.size() + row] = 1;
                        } else {
                            checkedSyncArea[locationList.size() + row] = 0;
                        }
                    }
                });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            LocationModel country = countryList.get(position);
            holder.name.setText(country.getName());
            holder.cbsync.setTag(country);
            // Uses the same offset as the click handler, so checks made before scrolling show
            // again when the row comes back into view.
            holder.cbsync.setChecked(checkedSyncArea[locationList.size() + position] == 1);

            long lastSynced = country.getLastSynced();
            if (lastSynced > 1) {
                Date date = new Date(lastSynced);
                SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
                String time = df.format(date.getTime());
                holder.tvsync.setText(time);
            } else {
                holder.tvsync.setText("---");
            }
            if (position % 2 == 1) {
                convertView.setBackgroundColor(Color.rgb(210, 211, 213));
            } else {
                convertView.setBackgroundColor(Color.rgb(255, 255, 255));
            }
            return convertView;
        }
    }

    /**
     * Syncs one area per task instance. Tasks run one after another, each starting the next from
     * onPostExecute, so counter always points at the area whose response is being handled.
     */
    private class SyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Posts the area's name; a null result is treated below as a response with nothing to
            // apply.
            return HttpManager.postSync(params[0],SyncActivity.this);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null) {

                try {
                    HuntAreaResponse response = new HuntAreaResponse();
                    // With this policy, lower-case JSON keys with underscores map to camelCase
                    // Java fields, so a field named userLevel is read from the key user_level.
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                            .create();
                    response = gson.fromJson(result, HuntAreaResponse.class);
                    // An empty body parses to null. It brings no areas, and the area still counts
                    // as finished below.
                    if (response == null)
                        response = new HuntAreaResponse();
                    List<Huntarea> has = response.getHuntareas();
                    // Each returned area is applied on its own: its markers, then its boundaries,
                    // then any deletions, then its sync time.
                    if (has != null && has.size() > 0) {
                        for (Huntarea ha : has) {
                            boolean flag = false;
                            List<Mapobject> mos = ha.getMapobjects();

                            ArrayList<String> mapObjsNotToDelete = new ArrayList<String>();
                            ArrayList<String> boundariesNotToDelete = new ArrayList<String>();
                            // Both id lists are read before the loop below writes any returned
                            // marker into the database.
                            ArrayList<String> localIdsSent = markerDBAdapter.getToSyncMarkerIds(ha.getId(),locationDBAdapter.getlocationKey(ha.getId()));//this function should represent the values of android_id field of mapobjects
                            ArrayList<String> hsIdsSent = markerDBAdapter.getToSyncMarkerHSIds(ha.getId(),locationDBAdapter.getlocationKey(ha.getId()));//this function should represent the draronor_api_id field mapobjects

                            if (mos != null && mos.size() > 0) {
                                for (Mapobject m : mos) {
                                    // For a point, the first geoposition entry is read as latitude
                                    // and the second as longitude. flag records whether the
                                    // marker's Android id was among the local ids, and it is
                                    // passed to the insert.
                                    if ("point".equalsIgnoreCase(m.getGeometry())) {
                                        flag = localIdsSent.contains(m.getAndroidId());//checks the array of android_id fields of mapobjects
                                        mapObjsNotToDelete.add(m.getId());
                                        markerDBAdapter.insertEntryFromWeb(Double.parseDouble(m.getGeoposition()
                                                        .get(0)), Double.parseDouble(m.getGeoposition()
                                                        .get(1)), MarkerIconLookup.INSTANCE.getIconTypeFromFeatureType(m.getType()),
                                                m.getTitle(), m.getComment(), locationDBAdapter.getlocationKey(ha.getId()), m.getDeleted(), m.getAndroidId(),
                                                m.getId(), ha.getId(), m.getCreated(), m.getUpdated(), flag);

                                    }

                                    // For a polygon, geoposition is a flat list of latitude and
                                    // longitude strings that alternate.
                                    if ("polygon".equalsIgnoreCase(m.getGeometry())) {
                                        boundariesNotToDelete.add(m.getId());

                                        ArrayList<MyLatLng> points = new ArrayList<MyLatLng>();
                                        List<String> geoPos = m.getGeoposition();
                                        if (geoPos != null) {
                                            int size = geoPos.size();
                                            // An odd trailing entry is dropped so only whole pairs
                                            // are read. Example: 5 entries become 4, giving points
                                            // from indices 0–1 and 2–3.
                                            if (size > 0 && size % 2 == 1)
                                                size--;
                                            for (int i = 0; i < size - 1; i +=2) {
                                                double lat = Double.parseDouble(geoPos.get(i));
                                                double lng = Double.parseDouble(geoPos.get(i+1));
                                                points.add(new MyLatLng(lat, lng));
                                            }
                                        }
                                        bda.insertEntryFromWeb(ha.getId(), m.getTitle(), m.getComment(),
                                                m.getDeleted(), m.getAndroidId(), m.getId(), prefs.getString("user_id", ""),
                                                m.getCreated(), m.getUpdated());
                                        // The point list is kept in preferences rather than in the
                                        // boundary table, keyed by the map object's server id.
                                        SharedPreferences.Editor editor = pref_boundary.edit();
                                        try {
                                            // If serializing fails, this boundary's points are not
                                            // stored, but commit still runs.
                                            editor.putString(m.getId() + "", ObjectSerializer.serialize(points));
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        editor.commit();
                                    }
                                }

                                // c is the list of sent ids the server did not return
                                int locationKey = locationDBAdapter.getlocationKey(ha.getId());
                                // Markers are deleted only for an area with a positive local key,
                                // and only when at least one sent id was returned. Example: sent
                                // a, b, c with a and c returned leaves c = [b]; its size 1 is not
                                // 3, so b is deleted. If none of the sent ids came back, c keeps
                                // its full size and nothing is deleted.
                                if (locationKey > 0) {
                                    ArrayList<String> c = new ArrayList<String>(hsIdsSent.size());
                                    c.addAll(hsIdsSent);
                                    c.removeAll(mapObjsNotToDelete);
                                    if ( c.size() != hsIdsSent.size()) {
                                        markerDBAdapter.deleteOnlyThese(c, ha.getId());
                                    }
                                }
                                // Deletes this area's boundaries that were not in the response.
                                // This step and the marker deletion above run only when the
                                // response held map objects; an area with none keeps all its local
                                // markers and boundaries.
                                bda.deleteExceptThese(boundariesNotToDelete, ha.getId());
                            }
                            // The sync time is updated for each returned area, whether or not it
                            // held map objects.
                            locationDBAdapter.updateSyncTime(ha.getAndroidId());
                        }
                    }
                } catch (Exception e) {
                    // Any exception while applying the response stops the run: the counters are
                    // reset, the progress dialog stays open under the failure dialog, and no
                    // further area is sent.
                    syncFailedDialog.show();
                    resetSyncRequest();
                    return;
                }
            }

            // A null response also counts as a finished area, so the chain moves on to the next
            // area. Only an exception while applying a response stops the chain and resets the
            // counters.
            counter++;
            bar.setProgress(counter);
            tvMsg.setText(counter + " of " + toSync + " areas synced");
            // Example: with toSync 3, the first two responses send syncList entries 1 and 2 next,
            // and the third makes counter equal toSync and ends the run.
            if (toSync == counter) {
                toSync = 0;
                counter = 0;
                prog.dismiss();
                // The lists are reloaded so the new last-synced dates show, and then every check
                // is cleared.
                refreshList();
                for (int i = 0; i < checkedSyncArea.length; i++) {
                    checkedSyncArea[i] = 0;
                }
                syncSuccessDialog.show();

            } else if (counter < toSync) {
                SyncTask task = new SyncTask();
                // The next area is picked by counter, which was just raised past the area that
                // finished.
                task.execute(syncList.get(counter).getName());
            }
        }
    }

    /**
     * Second step of the chain: fetches the full hunt area list, writes each area into the
     * location table, removes local areas the server did not list, and then hands over to
     * prepareHuntAreas.
     */
    private class GetHuntAreasAT extends AsyncTask<String, Integer, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(SyncActivity.this);
            pd.setMessage("Fetching your hunt areas..");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Fetches the area list with a null first argument.
            return HttpManager.getHuntareas(null,SyncActivity.this);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String result) {

            String userid = prefs.getString("user_id", "");

            // The dialog is closed before the result is checked, so it closes on both success and
            // failure.
            pd.dismiss();

            if (result != null) {
                HuntareaJson json = new HuntareaJson();
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create();
                LocationModel l;

                try {
                    json = gson.fromJson(result, HuntareaJson.class);
                    // An empty body parses to null and is read as a missing list.
                    Huntareas[] h = json != null ? json.getHuntareas() : null;
                    if (h != null && h.length > 0) {
                        ArrayList<String> idsNotToDelete = new ArrayList<String>();
                        try {
                            for (int i = 0; i < h.length; i++) {
                                idsNotToDelete.add(h[i].getId());
                                // The two calls differ only in the seventh argument: 0 for areas
                                // where the user level is owner, and 1 for any other level.
                                if ("owner".equalsIgnoreCase(h[i].getUser_level())) {
                                    locationDBAdapter.insertEntryFromGetHuntareas(0, h[i].getLat(), h[i].getLon(),
                                            h[i].getName(), 0, h[i].getId(), 0, h[i].getDeleted(),
                                            h[i].getAndroid_id(), userid, h[i].getUpdated(), true);
                                } else {
                                    locationDBAdapter.insertEntryFromGetHuntareas(0, h[i].getLat(), h[i].getLon(),
                                            h[i].getName(), 0, h[i].getId(), 1, h[i].getDeleted(),
                                            h[i].getAndroid_id(), userid, h[i].getUpdated(), true);
                                }
                            }
                            // Local areas whose server ids were not listed are removed. This only
                            // runs when the list is non-empty, so an empty or missing list leaves
                            // local rows unchanged.
                            locationDBAdapter.deleteExceptThese(idsNotToDelete);
                            // The app-wide default location is cleared when no entry with its name
                            // is found any more, or when that entry's delete flag equals 3.
                            LocationModel defaultLocation = ((DraroNorGlobal) getApplication()).getDefaultLocation();
                            if (defaultLocation != null) {
                                l = locationDBAdapter.getSinlgeEntry(defaultLocation.getName());
                                if (l == null || l.getDeleteflag() == 3)
                                    ((DraroNorGlobal) getApplication()).setDefaultLocation(null);
                            }
                        } catch (Exception e) {
                            // Database errors here show the failure dialog and stop the chain
                            // before prepareHuntAreas.
                            syncFailedDialog.show();
                            resetSyncRequest();
                            return;
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // A body that is not valid JSON for HuntareaJson stops the chain in the same
                    // way.
                    syncFailedDialog.show();
                    resetSyncRequest();
                    return;
                }
                // Also reached when the server listed no areas; the lists are reloaded and the key
                // lookups begin.
                refreshList();
                prepareHuntAreas();
            } else {
                // No response from the server stops the chain at this step.
                syncFailedDialog.show();
                resetSyncRequest();
            }
        }
    }

    /**
     * First step of the chain: posts the local hunt areas, stores the areas the server returns,
     * and then starts GetHuntAreasAT.
     */
    private class SendHATask extends AsyncTask<String, Integer, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(SyncActivity.this);
            pd.setMessage("Sending HuntAreas..");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return HttpManager.postSyncHAOnly(SyncActivity.this);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String result) {

            String userid = prefs.getString("user_id", "");
            pd.dismiss();

            if (result != null) {

                try {
                    HuntAreaResponse response = new HuntAreaResponse();
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                            .create();
                    // A body that parses to null makes the next line throw, and the catch below
                    // then shows the failure dialog.
                    response = gson.fromJson(result, HuntAreaResponse.class);

                    List<Huntarea> has = response.getHuntareas();
                    locationDBAdapter.getUnsyncedLocationIds(userid);
                    ArrayList<String> idsNotToDelete = new ArrayList<String>();
                    // Each returned area is written back to the location table, with owner areas
                    // and other areas told apart as in GetHuntAreasAT.
                    if (has != null && has.size() > 0) {
                        for (Huntarea ha : has) {
                            if (ha.getName() != null) {
                                idsNotToDelete.add(ha.getId());
                            }

//                      Client sends update for unsynced area only and server assigns their draronor_api_id to them here,
//                            but to also have their id value, we already store this draronor_api_id value of server to the physical id of the local instance,
//                      which then enables us to have 2 copies of the same hunt area since the server hasnt created theirs for the first time

                            if ("owner".equalsIgnoreCase(ha.getUserLevel())) {
                                locationDBAdapter.insertEntryFromSync(0, ha.getLat(), ha.getLon(), ha.getName(),
                                        0, ha.getId(), 0, ha.getDeleted(), ha.getAndroidId(), userid,
                                        ha.getUpdated(), true);
                            } else {
                                locationDBAdapter.insertEntryFromSync(0, ha.getLat(), ha.getLon(), ha.getName(),
                                        0, ha.getId(), 1, ha.getDeleted(), ha.getAndroidId(), userid,
                                        ha.getUpdated(), true);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while storing the response stops the chain before the area list
                    // is fetched.
                    syncFailedDialog.show();
                    resetSyncRequest();
                    return;
                }

                // The lists are reloaded before the area list is fetched, so new rows appear right
                // away.
                refreshList();
                GetHuntAreasAT t = new GetHuntAreasAT();
                t.execute();
            } else {
                // No response from the server stops the chain at the first step.
                syncFailedDialog.show();
                resetSyncRequest();
            }
        }
    }

    /**************
     * SpiceManager request listener for the AccuWeather location key lookup
     **************/
    private final class AWRequestLocationListener4AWKey implements RequestListener<LocationData> {

        /**
         * A failed lookup ends the chain here: the dialog closes, the index resets, and startSync
         * is not called, so no area is synced in this run.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {

            pd4AWKey.dismiss();
            count4AWKey = 0;
        }

        /**
         * Handles one finished lookup, then either starts the next one or, after the last, starts
         * the area sync.
         */
        @Override
        public void onRequestSuccess(final LocationData result) {

            // A null result stores no key and moves on to the next location.
            if (result != null) {
                String AWKey = result.getKey();
                // The key is stored for the location at the current index, matched by its name.
                locationDBAdapter.updateAWKey(AWKey, locs4AWKey.get(count4AWKey).getName());
            }
            count4AWKey++;

            if (count4AWKey < locs4AWKey.size()) {
                LocationModel l = locs4AWKey.get(count4AWKey);
                requestLocation4AWKey(l.getLatitude(), l.getLongitude());
            } else {
                // The dialog is closed only if it is still showing, since it can be cancelled.
                if (pd4AWKey.isShowing())
                    pd4AWKey.dismiss();
            }

            // This check runs after the branch above, so the last success both closes the dialog
            // and starts the area sync, with the index set back to 0 for the next run.
            if (count4AWKey >= locs4AWKey.size()) {
                count4AWKey = 0;
                startSync();
            }
        }
    }
}
