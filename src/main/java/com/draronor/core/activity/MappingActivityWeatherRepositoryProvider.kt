/*
 * Exposes a Koin lookup of `WeatherRepository` as a no-argument function, deferring resolution
 * until it is called.
 */
package com.draronor.core.activity

import android.content.ComponentCallbacks
import com.draronor.core.repository.WeatherRepository
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class MappingActivityWeatherRepositoryProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
): () -> WeatherRepository {
    /**
     * Resolved from the root scope on every call, using the qualifier and parameters given at
     * construction.
     */
    override fun invoke(): WeatherRepository {
        return callbacks.getKoin().rootScope.get(WeatherRepository::class, qualifier, parameters)
    }
}
