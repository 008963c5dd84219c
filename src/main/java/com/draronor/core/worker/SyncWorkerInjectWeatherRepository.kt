/*
 * Produces a WeatherRepository on demand by querying Koin with the captured qualifier and
 * parameters; nothing is cached in this class, so each invoke is a fresh lookup.
 */
package com.draronor.core.worker

import com.draronor.core.repository.WeatherRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/** [Lazy] initializer that resolves [WeatherRepository] from the component's scope, or from the root scope. */
class SyncWorkerInjectWeatherRepository(
    private val thisInject: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<WeatherRepository> {
    /**
     * The lookup goes to the component's own scope when it is a KoinScopeComponent, else to the
     * root scope.
     */
    override fun invoke(): WeatherRepository =
        (if (thisInject is KoinScopeComponent) thisInject.scope else thisInject.getKoin().scopeRegistry.rootScope)
            .get<WeatherRepository>(
                WeatherRepository::class,
                qualifier,
                parameters
            )
}
