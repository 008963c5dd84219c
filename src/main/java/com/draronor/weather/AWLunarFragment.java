/*
 * Shows today's moon phase image, phase text and illumination percentage, and acts as a tappable
 * card leading to SolunarActivity1. Today's date is read once in onCreateView and stored in year,
 * month and day, which both MoonAge and moonIllumination use. A tap works out how many hours have
 * passed since the lastSync preference. When that is under 96 hours and the default location was
 * created no later than the sync, the solunar screen opens. Otherwise the user gets a dialog
 * offering to set a location or to sync weather data through the host HomeActivity.
 */
package com.draronor.weather;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronor.core.HomeActivity;
import com.draronor.core.DraroNorGlobal;
import com.draronor.core.R;
import com.draronor.location.SetLocationActivity;
import com.draronor.location.sqlite.LocationModel;
import com.draronor.lunar.Moon;
import com.draronor.lunar.MoonAge;
import com.draronor.lunar.SolunarActivity1;
import com.draronor.utils.JulianDay;

import java.util.Calendar;
import java.util.Date;

public class AWLunarFragment extends Fragment 
{
	TextView tvDisplayDate;
	ImageView ivLunar;
	TextView tvIllumination;
	private LocationModel defaultLocation;
    int year;
    int day;
    int month; 
    /**
     * Hours since the last sync, kept across taps; it stays -1 until a sync time is read, which
     * sends the tap to the sync prompt.
     */
    private int OFFSET = -1;
    
	/**
	 * Non-cancelable prompt shown when no default location exists; Yes opens SetLocationActivity
	 * and No just dismisses it.
	 */
	private void CheckLocation()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("You have no locations set, do you want to set them?")
		       .setCancelable(false)
		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		       {
		           public void onClick(DialogInterface dialog, int id) 
		           {
		        		Intent i = new Intent(getActivity(), SetLocationActivity.class);
		        		startActivity(i);
		           }
		       })
		       .setNegativeButton("No", new DialogInterface.OnClickListener() 
		       {
		           public void onClick(DialogInterface dialog, int id) 
		           {
		                dialog.cancel();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle saved)
	{
		LinearLayout lunarFragment = (LinearLayout)inflater.inflate(R.layout.lunar_fragment, group, false);
		lunarFragment.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
				long millis = pref.getLong("lastSync", 0);
				// A stored value of 0 means no sync has been recorded, so OFFSET keeps its
				// previous value.
				if(millis>1)
				{
					Calendar cal = Calendar.getInstance();
					Calendar now = (Calendar) cal.clone();
					Date date = new Date(millis);
					cal.setTime(date);
					
					// Hours elapsed since the last weather sync
					long hours = (now.getTimeInMillis() - cal.getTimeInMillis()) / DateUtils.HOUR_IN_MILLIS;
					// Integer division truncates, so 95 hours 59 minutes gives 95 and still passes
					// the range check below.
					OFFSET = (int) hours;
				}
				// Accepts 0 to 95 whole hours, under four days; a negative OFFSET, from a sync
				// time at least an hour ahead of the clock, also goes to the sync prompt.
				if(OFFSET > -1 && OFFSET < 96)
				{
					defaultLocation = ((DraroNorGlobal)getActivity().getApplication()).getDefaultLocation();
					if(defaultLocation != null)
					{
						long lastSync = pref.getLong("lastSync", 0);
						long locationAdded = defaultLocation.getTimeCreated();
						
						// A location created after the last sync has no synced weather yet, so the
						// user is asked to sync instead of opening the solunar screen.
						if(locationAdded > lastSync)
						{
							CheckDataSynced();
						}
						else
						{
							Intent intent = new Intent();
							intent.setClass(getActivity(), SolunarActivity1.class);
							startActivity(intent);
						}
					}
					else
					{
						CheckLocation();
					}
				}
				else
				{
					CheckDataSynced();
				}
			}
		});
		
		ivLunar = (ImageView)lunarFragment.findViewById(R.id.ivLunar);
		tvDisplayDate = (TextView)lunarFragment.findViewById(R.id.tvDisplayDate);
		tvIllumination = (TextView)lunarFragment.findViewById(R.id.tvIllumination);
	    Calendar c 	= Calendar.getInstance();
	    year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added to pass 1 to 12 on to MoonAge and JulianDay.
		month = c.get(Calendar.MONTH)+1;
		day = c.get(Calendar.DAY_OF_MONTH);
		
		MoonAge moonAge = new MoonAge(day, month, year);
		int imageResId = moonAge.getImageResource();
		ivLunar.setImageResource(imageResId);
		tvDisplayDate.setText(moonAge.getPhaseText() + "");
		// A result of -1 means the calculation threw, and the illumination label then keeps its
		// layout text.
		int ip = moonIllumination();
		if(ip > -1)
		{
			tvIllumination.setText("Illumination: " + ip + "%");
		}
		
		return lunarFragment;
	}
	
	@Override 
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);

	}

	@Override
	public void onDetach() 
	{
		super.onDetach();

	}
	
    /**
     * Builds a JulianDay from the stored date, with the day passed as a float, and asks Moon for
     * the percentage; any exception is swallowed and -1 is returned.
     */
    private int moonIllumination() 
    {
    	int i = -1;
    	try
    	{
    		JulianDay j = new JulianDay(year, month, (float) day);
    		Moon m = new Moon(j);
    		i =  m.illuminatedPercentage();
    	}
    	catch(Exception ex){}
       	return i;
	}
    
	/**
	 * Prompt used both for expired or missing sync data and for a newer location; Yes calls
	 * checkDataConnection on the host, so the fragment must sit in a HomeActivity for that path.
	 */
	private void CheckDataSynced()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("You have added a new hunt area or your weather data has expired. You must sync the weather information in order to use most features of the app. Would you like to sync the weather information now?")
		       .setCancelable(false)
		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		       {
		           public void onClick(DialogInterface dialog, int id) 
		           {
		        	   dialog.cancel();
		        	   ((HomeActivity)getActivity()).checkDataConnection();
		           }
		       })
		       .setNegativeButton("No", new DialogInterface.OnClickListener() 
		       {
		           public void onClick(DialogInterface dialog, int id) 
		           {
		                dialog.cancel();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();	
	}
}
