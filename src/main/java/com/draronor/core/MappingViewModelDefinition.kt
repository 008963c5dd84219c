/*
 * Koin definition that assembles the MappingViewModel from the application, its cache directory
 * and fourteen scope-resolved repositories, providers, a DAO and a tile service.
 */
package com.draronor.core

import com.draronor.core.data.room.dao.OfflineMapsDao
import com.draronor.core.mvvm.commandintegration.domain.CommandDeviceDataProvider
import com.draronor.core.mvvm.delegate.UserSettings
import com.draronor.core.mvvm.mapping.MappingRepository
import com.draronor.core.mvvm.mapping.MappingViewModel
import com.draronor.core.mvvm.mapping.domain.MapObjectRepository
import com.draronor.core.net.MapTileImageService
import com.draronor.core.providers.LocationProvider
import com.draronor.core.providers.SensorProvider
import com.draronor.core.repository.HSPreferencesRepository
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.repository.MapItemsRepository
import com.draronor.core.repository.SubscriptionRepository
import com.draronor.core.repository.WeatherRepository
import com.draronor.core.util.providers.NetworkConnectionProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Holds the DraronorApplication so that the application and its cacheDir can be passed without a
 * Koin lookup.
 */
class MappingViewModelDefinition(private val application: DraronorApplication) :
    Function2<Scope, ParametersHolder, MappingViewModel> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): MappingViewModel {
        // Every argument is positional and each type appears once, so the list must follow the
        // constructor order; a missing definition for any looked-up type makes the whole
        // construction fail. The cacheDir value is Android's cache folder for the application,
        // read on each invocation.
        return MappingViewModel(
            application,
            scope.get<HSPreferencesRepository>(),
            scope.get<UserSettings>(),
            scope.get<MappingRepository>(),
            scope.get<MapObjectRepository>(),
            application.cacheDir,
            scope.get<HuntAreaRepository>(),
            scope.get<SubscriptionRepository>(),
            scope.get<MapItemsRepository>(),
            scope.get<NetworkConnectionProvider>(),
            scope.get<OfflineMapsDao>(),
            scope.get<WeatherRepository>(),
            scope.get<CommandDeviceDataProvider>(),
            scope.get<LocationProvider>(),
            scope.get<SensorProvider>(),
            scope.get<MapTileImageService>(),
        )
    }
}
