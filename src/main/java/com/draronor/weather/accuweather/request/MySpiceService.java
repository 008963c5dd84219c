package com.draronor.weather.accuweather.request;

import com.octo.android.robospice.JacksonGoogleHttpClientSpiceService;

/**
 * Runs the AccuWeather requests for the screens' SpiceManagers. Results are parsed with the
 * google-http-client Jackson factory the requests use, and cached as JSON files, so screens can
 * read them back with getFromCache while offline.
 */
public class MySpiceService extends JacksonGoogleHttpClientSpiceService {
}
