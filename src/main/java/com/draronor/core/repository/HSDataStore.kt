package com.draronor.core.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

/**
 * The app's one preferences DataStore (the "draronor" file of hsDataStore), for callers holding
 * the application.
 */
fun Context.getHsDataStore(): DataStore<Preferences> = hsDataStore
