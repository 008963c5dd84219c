/*
 * Empty marker interface that lets weather response types share one type.
 */
package com.draronor.core.data.gson.weather

interface WeatherResponse
