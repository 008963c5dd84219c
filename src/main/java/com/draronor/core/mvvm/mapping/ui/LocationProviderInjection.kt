package com.draronor.core.mvvm.mapping.ui

import com.draronor.core.providers.LocationProvider

import org.koin.android.ext.android.getKoinScope

/* Resolves the LocationProvider from the Koin scope of the MappingActivity */
val MappingActivity.locationProvider:
		LocationProvider
	get() = getKoinScope().get(LocationProvider::class)
