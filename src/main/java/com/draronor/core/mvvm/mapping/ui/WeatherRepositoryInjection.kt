/*
 * Looks up the WeatherRepository from the MappingActivity's Koin scope on each access.
 */
package com.draronor.core.mvvm.mapping.ui

import com.draronor.core.repository.WeatherRepository

import org.koin.android.ext.android.getKoinScope

val MappingActivity.weatherRepository:
		WeatherRepository
	get() = getKoinScope().get(WeatherRepository::class)
