/*
 * Looks up the InAppUpdate instance from the MappingActivity's Koin scope.
 */
package com.draronor.core.mvvm.mapping.ui

import com.draronor.core.service.InAppUpdate

import org.koin.android.ext.android.getKoinScope

val MappingActivity.inAppUpdate:
		InAppUpdate
	get() = getKoinScope().get(InAppUpdate::class)
