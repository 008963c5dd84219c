/*
 * Builds an HSPreferencesRepository that combines the application's hsDataStore, a private
 * SharedPreferences file named sync_file and a Gson instance taken from the Koin scope.
 */
package com.draronor.core

import android.content.Context

import com.google.gson.Gson
import com.draronor.core.repository.HSPreferencesRepository
import com.draronor.core.repository.hsDataStore

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class HSPreferencesRepositoryDefinition(private val application: DraronorApplication) : (Scope, ParametersHolder) -> HSPreferencesRepository {
    /**
     * Gson is looked up by explicit class, so a Gson definition must exist in the scope;
     * getSharedPreferences creates the sync_file store on first use.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): HSPreferencesRepository = HSPreferencesRepository(
        application.hsDataStore,
        application.applicationContext.getSharedPreferences("sync_file", Context.MODE_PRIVATE),
        scope.get(Gson::class)
    )
}
