package com.draronor.weather.accuweather.request;

/**
 * The same request service as MySpiceService, for the background weather download
 * (AWDataService); the manifest runs it in a process of its own.
 */
public class InAnotherProcessSpiceService extends MySpiceService {
}
