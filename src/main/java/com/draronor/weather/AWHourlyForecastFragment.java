/*
 * Shows one day's hourly forecast for the default location as a list. The fragment reads a target
 * day of week and a start offset from its arguments, then asks the host activity's SpiceManager
 * for cached 24-hour forecast data no older than three days. The listener scans the returned
 * entries from the offset and keeps those whose time falls on the target day. It hands them to an
 * inner adapter that builds one row per hour with time, icon, phrase, temperature, wind and
 * precipitation chance. The host activity must implement AWHourlyForecastClient, since both
 * refresh and requestForecast cast to it.
 */
package com.draronor.weather;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draronor.core.DraroNorGlobal;
import com.draronor.core.R;
import com.draronor.location.sqlite.LocationModel;
import com.draronor.utils.ISO8601;
import com.draronor.weather.accuweather.model.WeatherDataForecast24;
import com.draronor.weather.accuweather.request.AWForecast24WeatherRequest;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.text.ParseException;
import java.util.Calendar;

public class AWHourlyForecastFragment extends Fragment 
{
	private ListView lv;
	private WeatherDataForecast24ArrayAdapter dfAdapter;
	private LocationModel defaultLocation;
	private TextView tvLocation;
	String dwHeaderText;
	/**
	 * Compared with Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7 (Saturday); the default
	 * 0 matches no entry and gives an empty list.
	 */
	private int DAY = 0;
	/**
	 * Index in the forecast array where the day scan starts, so earlier hours are skipped.
	 */
	private int OFFSET = 0;
	/**
	 * COUNT and START are scratch state for one result scan; the listener resets them to 0 and -1
	 * after building the list so the next response is counted from zero.
	 */
	private int COUNT = 0;
	private int START = -1;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        // Inflate the layout for this fragment
        RelativeLayout soLunarFragment = (RelativeLayout)inflater.inflate(R.layout.hourly_forecast_full, container, false);
        lv = (ListView)soLunarFragment.findViewById(R.id.lv);
        tvLocation = (TextView)soLunarFragment.findViewById(R.id.tvLocation);
        // getArguments() must be non-null, so the fragment has to be created with a Bundle;
        // missing keys default to 0.
        DAY = getArguments().getInt("DAY", 0);
        OFFSET = getArguments().getInt("OFFSET", 0);
        // Here the location comes from the application object, while refresh reads it from the
        // host activity; with no default location no request is made and the list stays empty.
        defaultLocation = ((DraroNorGlobal)getActivity().getApplication()).getDefaultLocation();
        if(defaultLocation != null)
        {
        	tvLocation.setText("Hunting Area: " + defaultLocation.getName());
        	requestForecast(defaultLocation.getLocationKey());
        }
        return soLunarFragment;
    }
    
    public void refresh()
    {
    	defaultLocation = ((AWHourlyForecastClient)getActivity()).getDefaultLocation();
    	if(defaultLocation != null)
    	{
    		requestForecast(defaultLocation.getLocationKey());
    	}
    }
    
    public void requestForecast(int locKey)
    {
        // The request object is used only to compute the cache key; getFromCache reads stored data
        // and accepts entries up to three days old without going to the network.
        AWForecast24WeatherRequest request = new AWForecast24WeatherRequest(locKey);
        ((AWHourlyForecastClient)getActivity()).getSpiceManager().getFromCache(WeatherDataForecast24[].class, request.getCacheKey(), 3 * DateUtils.DAY_IN_MILLIS, new AccuweatherRequestForecast24Listener());
    }
    
    private final class AccuweatherRequestForecast24Listener implements RequestListener<WeatherDataForecast24[]> 
    {
        @Override
        public void onRequestFailure(SpiceException e) 
        {
        }

        @Override
        public void onRequestSuccess(WeatherDataForecast24[] result) 
        {
        	// A null result leaves the list and label unchanged.
        	if(result != null)
        	{
		    	Calendar d = null;
		    	int h = -1;
		    	// Count the consecutive hourly entries that fall on the requested day of the week
	        	for(int i = OFFSET; i < result.length; i++)
				{
					try
					{
						d = ISO8601.toCalendar(result[i].getDateTime());
						h = d.get(Calendar.DAY_OF_WEEK);
						if(h == DAY)
						{
							COUNT++;
							if(START == -1)
								START = i;
						}
					} 
					catch (ParseException e) 
					{
						// An entry whose date fails to parse is skipped and not counted.
						e.printStackTrace();
					}
				}
	        	// Copies COUNT entries starting at START, so the matching hours must sit next to
	        	// each other in result. Example: OFFSET 2 with entries 5 to 14 on DAY gives START
	        	// 5 and COUNT 10, and validResult holds result[5] to result[14].
	        	WeatherDataForecast24[] validResult = new WeatherDataForecast24[COUNT];
	        	
	        	for(int c = 0; c < COUNT; c++)
	        	{
	        		validResult[c] = result[START + c];
	        	}
	        	dfAdapter = new WeatherDataForecast24ArrayAdapter(getActivity(), validResult);
	            lv.setAdapter(dfAdapter);
	            COUNT = 0;
	            START = -1;
	            // The label is set again because refresh may have replaced defaultLocation since
	            // the view was created.
	            tvLocation.setText("Hunting Area: " +defaultLocation.getName());
        	}
        }
    }
    
    /**
     * Maps each WeatherDataForecast24 to a row of the forecast_weather_teaser layout; list
     * positions index directly into values.
     */
    private class WeatherDataForecast24ArrayAdapter extends ArrayAdapter<WeatherDataForecast24> 
    {
		private final Context context;
		private final WeatherDataForecast24[] values;
		private TextView tvUpdateTime;
		private TextView tvWeatherPhrase;
		private TextView tvTemperature;
		private TextView tvTemperatureFeelsLike;
		private TextView tvPrecipitation;
		private ImageView ivWeatherIcon;
		private TextView tvWind;
		
		public WeatherDataForecast24ArrayAdapter(Context context, WeatherDataForecast24[] objects) 
		{
			super(context, R.layout.forecast_weather_teaser, objects);
			this.context = context;
			this.values = objects;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// 1. Create inflater 
		    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    // 2. Get rowView from inflater
		    View rowView = inflater.inflate(R.layout.forecast_weather_teaser, parent, false);
		    WeatherDataForecast24 wdf = values[position];
		    String temperature = wdf.getTemperature().getDisplayText();
			String precip = "Precip Chance " + wdf.getPrecipitationProbability() + "%";
			// Wind speed text and English direction go on two lines of one TextView.
			String wind = wdf.getWind().getSpeed().getDisplayText() + "\n" + wdf.getWind().getDirection().getEnglish();
			String updateTime = wdf.getFormattedDateTime();
			String weatherPhrase = wdf.getIconPhrase();
			int weatherIcon = wdf.getWeatherIcon();
						
			// A new row is inflated on each call, so these view fields only ever point at the row
			// built last.
			tvUpdateTime = (TextView)rowView.findViewById(R.id.tvForecastTeaserUpdateTime);
			ivWeatherIcon = (ImageView)rowView.findViewById(R.id.ivWeatherIcon);
			tvWeatherPhrase = (TextView)rowView.findViewById(R.id.tvWeatherPhrase);				
			tvTemperature = (TextView)rowView.findViewById(R.id.tvTemperature);
			tvWind = (TextView)rowView.findViewById(R.id.tvWind);
			tvPrecipitation = (TextView)rowView.findViewById(R.id.tvPrecipitation);
			ivWeatherIcon = (ImageView)rowView.findViewById(R.id.ivWeatherIcon);

			tvUpdateTime.setText(updateTime);
			tvWeatherPhrase.setText(weatherPhrase);
			tvTemperature.setText(temperature);
			tvWeatherPhrase.setText(weatherPhrase);
			tvPrecipitation.setText(precip);
			tvWind.setText(wind);
			// Icon numbers start at 1, so icon 7 reads index 6; icons mapped to -1 (9, 10, 27 and
			// 28) leave the ImageView unchanged.
			int resId = AW_WeatherIconLookup.IMAGE_LOOKUP[weatherIcon-1];
			if(resId != -1)
				ivWeatherIcon.setImageResource(resId);
			return rowView;
		} 
    }
}
