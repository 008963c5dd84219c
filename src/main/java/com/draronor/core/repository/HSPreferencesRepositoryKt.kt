@file:JvmName("HSPreferencesRepositoryKt")

package com.draronor.core.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The top-level delegate gives one DataStore per process for the "draronor" file. A second
 * instance on the same file would throw.
 */
val Context.hsDataStore: DataStore<Preferences> by preferencesDataStore("draronor")
