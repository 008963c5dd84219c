/*
 * Koin definition that builds the promotional material delegate from four scope lookups: a
 * Context, the media network service, the preferences delegate and a Gson instance.
 */
package com.draronor.core

import android.content.Context

import com.google.gson.Gson
import com.draronor.core.mvvm.delegate.PreferencesDelegate
import com.draronor.core.mvvm.delegate.PromotionalMaterialDelegate
import com.draronor.core.net.DraroNorMediaRetrofitService

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PromotionalMaterialDelegateDefinition :
    Function2<Scope, ParametersHolder, PromotionalMaterialDelegate> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PromotionalMaterialDelegate {
        // Every get throws if its type lacks a definition, so Gson must be resolvable from the
        // scope as well.
        return PromotionalMaterialDelegate(
            scope.get<Context>(),
            scope.get<DraroNorMediaRetrofitService>(),
            scope.get<PreferencesDelegate>(),
            scope.get<Gson>()
        )
    }

}
