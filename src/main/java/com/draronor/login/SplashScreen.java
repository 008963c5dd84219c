/*
 * Launch screen that prepares preferences, checks Google Play Services, opens the location, marker
 * and ad databases, and then shows a continue button, two social links and three footer ads.
 * onCreate runs in a fixed order: the help-flag and install-time preferences, the diameter reset,
 * the Play Services check, opening the databases and looking up the default location, a one-time
 * marker migration, then init. init wires the buttons, compares versions and calls initADs. The
 * three database adapters are opened only when the Play Services check succeeds, and later methods
 * and click handlers share them until onDestroy closes them. Every user id used for lookups comes
 * from the multi-process "sync_file" preferences.
 */
package com.draronor.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.LatLng;
import com.draronor.core.HomeActivity;
import com.draronor.core.DraroNorGlobal;
import com.draronor.core.R;
import com.draronor.gopro.sqlite.AdDBAdapter;
import com.draronor.gopro.sqlite.AdModel;
import com.draronor.location.SetLocationActivity;
import com.draronor.location.sqlite.LocationDBAdapter;
import com.draronor.location.sqlite.LocationModel;
import com.draronor.maps.sqlite.MapMarker;
import com.draronor.maps.sqlite.MarkerDBAdapter;
import com.google.maps.android.SphericalUtil;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

/**
 * Activity that routes the user onward: the continue button leads to location setup or to the home
 * screen, depending on whether the current user has a default location.
 */
public class SplashScreen extends Activity {

    private Button btnFB;
    private Button btnTwitter;
    private Button btnContinue;

    /**
     * Hidden in init and shown only while the profile link launches the external app.
     */
    private ProgressBar mProgressBar;
    private LocationDBAdapter locationDBAdapter;
    private MarkerDBAdapter markerDBAdapter;
    private AdDBAdapter adDBAdapter;
    private LocationModel defaultLocation;
    /**
     * The "sync_file" preferences, opened in multi-process mode and read for "user_id" on every
     * lookup.
     */
    private SharedPreferences prefs_multiprocess;

    /**
     * Footer ad views built in initADs, one for each ad position 0, 1 and 2.
     */
    private SmartImageView btnAd0;
    private SmartImageView btnAd1;
    private SmartImageView btnAd2;
    /**
     * Ads read by position in init; a null ad makes initADs use the bundled fallback image and
     * link.
     */
    private AdModel ad0;
    private AdModel ad1;
    private AdModel ad2;

    /**
     * Links opened by the click handler of the matching ad view; initADs sets them before adding
     * the listeners.
     */
    private String url0;
    private String url1;
    private String url2;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, which is why the window setup
        // comes before the layout is loaded.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.splash);
        // Package whose install info is read below; if no package has this name, the
        // NameNotFoundException is swallowed and no install time is stored.
        String packageName = "com.draronor.core";


        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        prefs_multiprocess = getSharedPreferences("sync_file", MODE_MULTI_PROCESS);

        // When neither migration flag is set, only the area and mapping help flags are turned on
        // here; the full set follows in the install-time check.
        boolean doneAgain = pref.getBoolean("migrationDoneAgain", false);
        
        boolean done = pref.getBoolean("migrationDone", false);
        if (!doneAgain && !done)
        {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("help_status_measure_area", true);
            editor.putBoolean("help_status_mapping", true);
            editor.commit();		
        }

        try
        {
            PackageInfo pi;
            pi = getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            
            SharedPreferences.Editor editor = pref.edit();

            // A stored install time below 1 means the key was never written (default 0), so every
            // help flag is switched on once, as for a fresh install.
            long firstInstall = pref.getLong("firstInstallTime", 0);
            if (firstInstall < 1)
            {
                editor.putBoolean("help_status_home", true);
                editor.putBoolean("help_status_hz", true);
                editor.putBoolean("help_status_hz12", true);
                editor.putBoolean("help_status_lz", true);
                editor.putBoolean("help_status_lz12", true);
                editor.putBoolean("help_status_measure", true);
                editor.putBoolean("help_status_icons", true);
                editor.putBoolean("help_status_weather", true);
                editor.putBoolean("help_status_measure_area", true);
                editor.putBoolean("help_status_mapping", true);
            }
            // Written on every launch, so from the second launch on the key holds the package's
            // real install time and the help flags are left as the user set them.
            editor.putLong("firstInstallTime", pi.firstInstallTime);
            editor.commit();
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        // Any stored diameter other than 200 is rewritten as "100", so only 100 and 200 survive
        // this step; for example "150" becomes "100".
        int diameter = Integer.parseInt(pref.getString("HZdiameterPref", "100"));
        if (diameter != 200)
        {
            SharedPreferences.Editor edit = pref.edit();
            edit.putString("HZdiameterPref", "100");
            edit.commit();
        }

        // All database work below runs only on SUCCESS; on failure the adapters stay null, init
        // never runs and the continue button is never wired.
        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        if (errorCode == ConnectionResult.SUCCESS) // EVERYTHING IS FINE, CONTINUE
        {
            String userid = prefs_multiprocess.getString("user_id", "");
            defaultLocation = null;
            locationDBAdapter = new LocationDBAdapter(this);
            // open() returns the adapter to use, so its result replaces the field; the marker and
            // ad adapters follow the same pattern.
            locationDBAdapter = locationDBAdapter.open();
            
            markerDBAdapter = new MarkerDBAdapter(this);
            markerDBAdapter = markerDBAdapter.open();
            
            adDBAdapter = new AdDBAdapter(this);
            adDBAdapter = adDBAdapter.open();
    
            // Looked up now so the application-wide default is set before later screens read it;
            // the continue handler repeats the lookup at click time.
            defaultLocation = locationDBAdapter.getDefaultLocation(userid);
        
            if (defaultLocation != null)
            {
                ((DraroNorGlobal) getApplication()).setDefaultLocation(defaultLocation);
            }
            
            long firstInstallTime = pref.getLong("firstInstallTime", 0);
            boolean migrationDoneAgain = pref.getBoolean("migrationDoneAgain", false);
            
            // Re-read after the commit above, so on a first launch where the package info was
            // found this already holds the real install time, and the migration runs then too.
            if (firstInstallTime > 1 && !migrationDoneAgain)
            {
                try
                {
                    // Both flags are written only if migrate returns normally; if it throws, they
                    // stay unset and the migration is tried again on the next launch.
                    migrate();
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putBoolean("migrationDone", true);
                    edit.putBoolean("migrationDoneAgain", true);
                    edit.commit();
                }
                catch (Exception e)
                {
                }
            }
            
            // init reads through adDBAdapter and its handlers use locationDBAdapter, so it must
            // run after the adapters are opened above.
            init();          
        }
        else
        {
            // onActivityResult checks this same code 10 to restart the screen after a successful
            // recovery.
            int REQUEST_CODE_RECOVER_PLAY_SERVICES = 10;
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, this, REQUEST_CODE_RECOVER_PLAY_SERVICES);
            if (errorDialog != null)
                errorDialog.show();
        }
    }

    // Assigns every marker to its nearest location.
    private void migrate()
    {
        String userid = prefs_multiprocess.getString("user_id", "");
        ArrayList<LocationModel> locs = locationDBAdapter.getAllLocations(userid);
        ArrayList<MapMarker> markers = markerDBAdapter.getAllMarkers();

        double Infinitity = Double.POSITIVE_INFINITY;
        // Scratch array of five slots indexed like locs; every slot starts at infinity, so an
        // unfilled slot never wins the minimum.
        double[] distance = { Infinitity, Infinitity, Infinitity, Infinitity, Infinitity };
        for (int i = 0; i < markers.size(); i++)
        {
            MapMarker m = markers.get(i);
            LocationModel l = null;

            double min = Infinitity;
            
            // Fills distance[j] with the great-circle distance in metres between the marker and
            // location j.
            for (int j = 0; j < locs.size(); j++)
            {
                LocationModel loc = locs.get(j);
                distance[j] = SphericalUtil.computeDistanceBetween(new LatLng(m.getLatitude(), m.getLongitude()),
                        new LatLng(loc.getLatitude(), loc.getLongitude()));
            }
            // Linear minimum search in which the strict greater-than keeps the first location on a
            // tie; for distances 120, 40 and 300 m, min drops to 120 at k=0 and then to 40 at k=1,
            // so location 1 is chosen.
            for (int k = 0; k < distance.length; k++)
            {
                if (min > distance[k])
                {
                    min = distance[k];
                    if (k < locs.size())
                    {
                        l = locs.get(k);
                    }
                }
                // Each slot is cleared as soon as it is read, so the array is all infinity again
                // before the next marker's distances are written.
                distance[k] = Infinitity;
            }
            // With no locations, l stays null and the marker's location key is left unchanged.
            if (l != null)
                markerDBAdapter.updateLocationKey(String.valueOf(m.getId()), l.getLocationKey());
        }
    }

    /**
     * Wires only the continue button, with the same routing as the handler in init; showUpgrade
     * calls it when btnContinue has not been assigned.
     */
    private void init2()
    {     
        btnContinue = (Button) findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String userid = prefs_multiprocess.getString("user_id", "");
                // Re-read at click time, so a default location created after this screen opened is
                // picked up.
                defaultLocation = locationDBAdapter.getDefaultLocation(userid);
                
                if (defaultLocation == null)
                {
                    Intent i = new Intent(getApplicationContext(), SetLocationActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
                else
                {
                    Intent i = new Intent(getApplicationContext(), HomeActivity.class);	
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("fromSplash", true);
                    startActivity(i);
                    finish();
                }
            }
        });
    }
    
    private void init()
    {
        // Positions 0 to 2 map one-to-one to the three footer slots built in initADs.
        ad0 = adDBAdapter.getAdByPosition(0);
        ad1 = adDBAdapter.getAdByPosition(1);
        ad2 = adDBAdapter.getAdByPosition(2);
    
        
        btnContinue = (Button) findViewById(R.id.btnContinue);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Kept hidden until the profile link is tapped.
        mProgressBar.setVisibility(View.GONE);
        btnFB = (Button) findViewById(R.id.btnFB);
        btnTwitter = (Button) findViewById(R.id.btnTwitter);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String userid = prefs_multiprocess.getString("user_id", "");
                defaultLocation = locationDBAdapter.getDefaultLocation(userid);
                
                // Both branches finish this screen, and CLEAR_TOP removes any activities above the
                // target if it is already in the task.
                if (defaultLocation == null)
                {
                    Intent i = new Intent(getApplicationContext(), SetLocationActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
                else
                {
                    Intent i = new Intent(getApplicationContext(), HomeActivity.class);	
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Only the route to HomeActivity carries the fromSplash extra;
                    // SetLocationActivity receives none.
                    i.putExtra("fromSplash", true);
                    startActivity(i);
                    finish();
                }
            }
        });
        
        btnTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0)
            {
                // Starting the app URI throws when no installed app handles it, and the catch then
                // opens the profile in a browser instead.
                try
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=exampleapp")));
                }
                catch (Exception e)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/exampleapp")));
                }
            }
        });
        
        btnFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0)
            {
                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/123456789012345"));

                    // The bar is shown before the launch and hidden again only in the fallback, so
                    // after a successful launch it stays visible behind the external app.
                    if (mProgressBar != null)
                    {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/exampleapp")));
                    if (mProgressBar != null)

                    {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
            }
        });
        
        // With readAgain false, Android applies the XML defaults only the first time and never
        // overwrites existing values.
        PreferenceManager.setDefaultValues(this, R.xml.prefs_fragment, false);
     
        
        try
        {
            String url = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            String version = url;

            version = version.trim();
            SharedPreferences pref = getSharedPreferences("sync_file", MODE_MULTI_PROCESS);
            
            
            // "1.3" is used when no version has been stored, so an installed 1.3 or newer skips
            // the dialog in that case.
            String oldversion = pref.getString("AppVersion", "1.3");
            
            // Versions are compared as floats, so stored "2.1" against installed "2.0" shows the
            // upgrade dialog. A name that is not a single float, such as "2.5.1", throws
            // NumberFormatException, and the version check is then skipped.
            float api_v = Float.parseFloat(oldversion);
            float app_v = Float.parseFloat(version);
            if (api_v > app_v)
            {
                showUpgrade();
            }
            else
            {
                // An installed version at least as new as the stored one resets the countdown in
                // the default preferences.
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
                edit.putInt("upgradeCountdown", 0);
                edit.commit();
            }
        }
        catch (PackageManager.NameNotFoundException e1)
        {
        }
        catch (NumberFormatException e2)
        {
        }

        // The continue button is shown whether or not the upgrade dialog opened; only enough
        // cancels in showUpgrade disable it.
        if (btnContinue.getVisibility() != View.VISIBLE)
            btnContinue.setVisibility(View.VISIBLE);
        
        initADs();
    }
    
    private void initADs()
    {
        LinearLayout ll = (LinearLayout) findViewById(R.id.footer);
        // All three slots get 100 dp by 88 dp; at density 2.0 that is 200 by 176 px, with the int
        // cast truncating any fraction.
        int dp100 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        int dp60 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 88, getResources().getDisplayMetrics());
        
        int dp149 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        int dp50 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 88, getResources().getDisplayMetrics());
        
        int dp53 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        int dp88 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 88, getResources().getDisplayMetrics());
        
        btnAd0 = new SmartImageView(this);
        // FIT_CENTER with adjusted view bounds scales the image to fit the slot without cropping
        // and keeps its aspect ratio.
        btnAd0.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btnAd0.setAdjustViewBounds(true);
        
        btnAd1 = new SmartImageView(this);
        btnAd1.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btnAd1.setAdjustViewBounds(true);   
        
        btnAd2 = new SmartImageView(this);
        btnAd2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btnAd2.setAdjustViewBounds(true);

        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(dp149, dp50);

        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(dp53, dp88);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(dp100, dp60);
        
        // A missing ad, or an ad with no link, falls back to a bundled logo and a fixed link;
        // slots 1 and 2 repeat this three-way logic.
        if (ad0 != null)
        {
            if (ad0.getUrl() == null)
            {
                btnAd0.setImageResource(R.drawable.draronor_com);
                url0 = "http://www.app-home.example";
                btnAd0.setLayoutParams(lp0);
            }
            else
            {
                // SmartImageView fetches the image from the ad's image URL, and the bundled logo
                // is not used for this slot.
                btnAd0.setImageUrl(ad0.getImageUrl());
                
                String adUrl0 = ad0.getUrl();
                
                if (adUrl0 != null)
                {
                    if (adUrl0.startsWith("www"))
                    {
                        adUrl0 = "http://" + adUrl0;
                    }
                    url0 = adUrl0;
                }
                btnAd0.setLayoutParams(lp0);
            }           
        }
        else
        {
            btnAd0.setImageResource(R.drawable.draronor_com);
            url0 = "http://www.app-home.example";
            btnAd0.setLayoutParams(lp0);
        }
        
        if (ad1 != null)
        {
            if (ad1.getUrl() == null)
            {
                btnAd1.setImageResource(R.drawable.qdma_com);
                url1 = "http://www.partner-one.example";
                btnAd1.setLayoutParams(lp1);
            }
            else
            {
                btnAd1.setImageUrl(ad1.getImageUrl());
                
                String adUrl0 = ad1.getUrl();
                
                if (adUrl0 != null)
                {
                    if (adUrl0.startsWith("www"))
                    {
                        adUrl0 = "http://" + adUrl0;
                    }
                    url1 = adUrl0;
                }
                btnAd1.setLayoutParams(lp1);
            }           
        }
        else
        {
            btnAd1.setImageResource(R.drawable.qdma_com);
            url1 = "http://www.partner-one.example";
            btnAd1.setLayoutParams(lp1);
        }
        
        if (ad2 != null)
        {
            if (ad2.getUrl() == null)
            {
                btnAd2.setImageResource(R.drawable.nwtf_logo_gold);
                url2 = "http://www.partner-two.example";
                btnAd2.setLayoutParams(lp2);
            }
            else
            {
                btnAd2.setImageUrl(ad2.getImageUrl());
                
                String adUrl0 = ad2.getUrl();
                
                if (adUrl0 != null)
                {
                    if (adUrl0.startsWith("www"))
                    {
                        adUrl0 = "http://" + adUrl0;
                    }
                    url2 = adUrl0;
                }
                btnAd2.setLayoutParams(lp2);
            }           
        }
        else
        {
            btnAd2.setImageResource(R.drawable.nwtf_logo_gold);
            url2 = "http://www.partner-two.example";
            btnAd2.setLayoutParams(lp2);
        }
        
        // Added in position order, so ad 0 comes first in the footer.
        ll.addView(btnAd0);
        ll.addView(btnAd1);
        ll.addView(btnAd2);
        
        
        btnAd0.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                try 
                {
                    // Opening the link also finishes this screen; if no activity can handle it,
                    // the exception is swallowed and the splash stays open.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url0));
                    startActivity(i);
                    finish();
                } 
                catch (Exception e)
                {
                }
                
            }
        });
        
        btnAd1.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                try 
                {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url1));
                    startActivity(i);
                    finish();
                } 
                catch (Exception e)
                {
                }
                
            }
        });
        
        btnAd2.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                try 
                {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url2));
                    startActivity(i);
                    finish();
                } 
                catch (Exception e) 
                {
                    // Unlike the other two slots, a failure here is printed to the log.
                    e.printStackTrace();
                }
                
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The null checks cover the Play Services failure path, where the adapters were never
        // opened.
        if (locationDBAdapter != null)
        {
            locationDBAdapter.close();
        }
        if (markerDBAdapter != null)
        {
            markerDBAdapter.close();
        }
        if (adDBAdapter != null)
        {
            adDBAdapter.close();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back sends the user to the device home screen instead of a previous activity, and this
        // screen finishes.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A successful Play Services recovery restarts this screen so initialisation runs again.
        if (requestCode == 10 && resultCode == RESULT_OK)
        {
            startActivity(getIntent());
            finish();
        }
        // This switches on resultCode, not requestCode. RESULT_CLOSE_ALL is passed on to the caller
        // and this screen closes.
        switch (resultCode)
        {
            case DraroNorGlobal.RESULT_CLOSE_ALL:
                setResult(DraroNorGlobal.RESULT_CLOSE_ALL);
                finish();
                break;
        }
        // super is called after these checks, even when finish() has already run.
        super.onActivityResult(requestCode, resultCode, data);

    }
    
    private void showToast(String s)
    {
        Toast t = Toast.makeText(this, s, Toast.LENGTH_SHORT);
        t.show();
    }
    
    /**
     * Shows a non-cancelable dialog urging an update, with a session countdown kept under
     * "upgradeCountdown" in the default preferences.
     */
    private void showUpgrade()
    {       
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        int countdown =  pref.getInt("upgradeCountdown", 0);
        String message = "You are currently using an outdated version of of this app. In order for the app to function properly please download the new version.";
        
        // The countdown counts earlier cancels; for example 2 gives "3 more app sessions". Above
        // 5, the count sentence is dropped.
        if(countdown >= 0 && countdown <= 5)
        {
            message += "You have " + (5-countdown) + " more app sessions before you must upgrade";
        }
        
            
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setMessage(message);
        // Not cancelable, so back or a tap outside cannot close it and one of the two buttons must
        // be pressed.
        dlg.setCancelable(false);

        dlg.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                final String appPackageName = getPackageName();
                try
                {
                    // Tries the store app URI first and falls back to the store web page on
                    // ActivityNotFoundException; the countdown is left unchanged.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                }
                catch (ActivityNotFoundException anfe)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        dlg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SplashScreen.this);
                // Read again from preferences, so the value incremented is the stored one.
                int count =  pref.getInt("upgradeCountdown", 0);
                SharedPreferences.Editor edit = pref.edit();

                edit.putInt("upgradeCountdown", ++count);
                edit.commit();
                
                // Each cancel adds one, so the first cancel turns 0 into 1, and the sixth (5 to 6)
                // disables the continue button, leaving only the social and ad links on this
                // screen. The counter goes back to 0 only when init finds the installed version no
                // older than the stored one.
                if(count > 5)
                {
                    if(SplashScreen.this.btnContinue == null)
                    {
                        SplashScreen.this.init2();
                    }
                    btnContinue.setEnabled(false);
                }
            }
        });
        dlg.create().show();
    }
}
