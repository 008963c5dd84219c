package com.draronor.core

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The nullable result type lets a missing client be handed out, so injection sites must handle
 * null.
 */
internal object FusedLocationProviderSingle : (Scope, ParametersHolder) -> FusedLocationProviderClient? {
    // Yields null when the client can't be created
    override fun invoke(scope: Scope, params: ParametersHolder): FusedLocationProviderClient? =
        try {
            LocationServices.getFusedLocationProviderClient(scope.get<DraronorApplication>())
        } catch (ex: Exception) {
            // Every Exception is swallowed here, including a failed DraronorApplication lookup,
            // and nothing is logged.
            null
        }
}
