/*
 * Koin definition that returns the YoutubePlayerRetrofitService supplied by DraronorApplication
 * instead of resolving it from the scope, so its setup stays in the application.
 */
package com.draronor.core

import com.draronor.core.net.YoutubePlayerRetrofitService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class YoutubePlayerRetrofitServiceDefinition(private val application: DraronorApplication) :
    Function2<Scope, ParametersHolder, YoutubePlayerRetrofitService> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): YoutubePlayerRetrofitService {
        return application.provideYoutubePlayerRetrofitService()
    }
}
