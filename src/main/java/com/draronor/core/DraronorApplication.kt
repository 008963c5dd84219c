package com.draronor.core

import android.app.Application
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.multidex.MultiDexApplication
import androidx.room.Room
import coil.ImageLoader
import coil.ImageLoaderFactory
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.legacy.weapons.WeaponsDBORM
import com.draronor.core.data.repository.IWeaponsRepository
import com.draronor.core.data.room.DraronorRoomDatabase
import com.draronor.core.data.room.migration.RoomDatabaseMigration10to11
import com.draronor.core.data.room.migration.RoomDatabaseMigration11to12
import com.draronor.core.data.room.migration.RoomDatabaseMigration12to13
import com.draronor.core.data.room.migration.RoomDatabaseMigration18to19
import com.draronor.core.data.room.migration.RoomDatabaseMigration1to2
import com.draronor.core.data.room.migration.RoomDatabaseMigration2to3
import com.draronor.core.data.room.migration.RoomDatabaseMigration3to4
import com.draronor.core.data.room.migration.RoomDatabaseMigration4to5
import com.draronor.core.data.room.migration.RoomDatabaseMigration5to6
import com.draronor.core.data.room.migration.RoomDatabaseMigration6to7
import com.draronor.core.data.room.migration.RoomDatabaseMigration7to8
import com.draronor.core.data.room.migration.RoomDatabaseMigration8to9
import com.draronor.core.data.room.migration.RoomDatabaseMigration9to10
import com.draronor.core.mvvm.base.BaseViewModel
import com.draronor.core.mvvm.commandintegration.data.CommandRepository
import com.draronor.core.mvvm.commandintegration.data.CommandRetrofitService
import com.draronor.core.mvvm.commandintegration.data.DefaultCommandRepository
import com.draronor.core.mvvm.commandintegration.domain.CommandDeviceDataProvider
import com.draronor.core.mvvm.deeractivity.DaiRepository
import com.draronor.core.mvvm.deeractivity.DaiViewModel
import com.draronor.core.mvvm.delegate.AnalyticsDelegate
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.mvvm.delegate.ClockDelegate
import com.draronor.core.mvvm.delegate.EventTrackerDelegate
import com.draronor.core.mvvm.delegate.PreferencesDelegate
import com.draronor.core.mvvm.delegate.PromotionalMaterialDelegate
import com.draronor.core.mvvm.delegate.UserSettings
import com.draronor.core.mvvm.delegate.WorkManagerTaskDelegate
import com.draronor.core.mvvm.firsthuntarea.FirstHuntAreaViewModel
import com.draronor.core.mvvm.friendlocator.FriendLocatorViewModel
import com.draronor.core.mvvm.groupboard.GroupBoardViewModel
import com.draronor.core.mvvm.home.HomeViewModel
import com.draronor.core.mvvm.landforsale.LandForSaleViewModel
import com.draronor.core.mvvm.mapping.AddHarvestViewModel
import com.draronor.core.mvvm.mapping.EditHarvestViewModel
import com.draronor.core.mvvm.mapping.HuntAreaMapViewModel
import com.draronor.core.mvvm.mapping.HuntMapViewModel
import com.draronor.core.mvvm.mapping.MappingRepository
import com.draronor.core.mvvm.mapping.MappingViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker.RecentMarkersViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape.ShapeViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet.viewmodels.FilterSheetFilterOptionsViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet.viewmodels.FilterSheetHarvestsViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet.viewmodels.FilterSheetMapObjectsViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet.viewmodels.FilterSheetSightingsViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet.viewmodels.FilterSheetTrailCamsViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.propertyowner.viewmodels.PropertyOwnerSheetDetailViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.propertyowner.viewmodels.PropertyOwnerSheetListViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.reservation.viewmodels.ReserveSheetStandDetailViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.share.SharedObjectBottomSheetViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.vectorquery.viewmodels.VectorQuerySheetDetailViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.vectorquery.viewmodels.VectorQuerySheetListViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.parent.viewmodel.FilterListBottomSheetViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.parent.viewmodel.PropertyOwnerBottomSheetViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.parent.viewmodel.ReserveBottomSheetViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.parent.viewmodel.VectorQueryBottomSheetViewModel
import com.draronor.core.mvvm.mapping.domain.DefaultMapObjectRepository
import com.draronor.core.mvvm.mapping.domain.MapObjectRepository
import com.draronor.core.mvvm.newsfeedactivity.NewsFeedViewModel
import com.draronor.core.mvvm.notifications.NotificationsViewModel
import com.draronor.core.mvvm.offlinemaps.OfflineMapListViewModel
import com.draronor.core.mvvm.onboarding.OnboardingViewModel
import com.draronor.core.mvvm.search.MapSearchRepository
import com.draronor.core.mvvm.search.MapSearchViewModel
import com.draronor.core.mvvm.security.SecureSharedPreferences
import com.draronor.core.mvvm.settings.SettingsViewModel
import com.draronor.core.mvvm.sharing.ShareHuntAreaViewModel
import com.draronor.core.mvvm.solunar.SolunarViewModel
import com.draronor.core.mvvm.splash.SplashScreenViewModel
import com.draronor.core.mvvm.subscriptions.SubscriptionsViewModel
import com.draronor.core.mvvm.tasks.TaskViewModel
import com.draronor.core.mvvm.userguide.UserGuideViewModel
import com.draronor.core.mvvm.weather.WeatherViewModel
import com.draronor.core.net.AuthorizationRetrofitService
import com.draronor.core.net.GisRetrofitService
import com.draronor.core.net.DraroNorMediaRetrofitService
import com.draronor.core.net.DraroNorRetrofitService
import com.draronor.core.net.MapTileImageService
import com.draronor.core.net.WeatherService
import com.draronor.core.net.YoutubePlayerRetrofitService
import com.draronor.core.providers.DeepLinkProvider
import com.draronor.core.providers.LocationProvider
import com.draronor.core.providers.SensorProvider
import com.draronor.core.providers.WebSocketProvider
import com.draronor.core.repository.EventRepository
import com.draronor.core.repository.FeaturedContentRepository
import com.draronor.core.repository.GroupBoardRepository
import com.draronor.core.repository.HSPreferencesRepository
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.repository.HuntareaMembershipRepository
import com.draronor.core.repository.MapItemsRepository
import com.draronor.core.repository.OfflineMapsRepository
import com.draronor.core.repository.RatingCheckRepository
import com.draronor.core.repository.RequestRepository
import com.draronor.core.repository.StandReservationRepository
import com.draronor.core.repository.SubscriptionRepository
import com.draronor.core.repository.TrailCamRepository
import com.draronor.core.repository.TrailCamRepositoryInterface
import com.draronor.core.repository.WeatherOverlayRepository
import com.draronor.core.repository.WeatherRepository
import com.draronor.core.repository.YoutubePlayerRepository
import com.draronor.core.service.InAppUpdate
import com.draronor.core.ui.navigation.Navigator
import com.draronor.core.util.offline.IOfflineFileProvider
import com.draronor.core.util.offline.IOfflineTileProvider
import com.draronor.core.util.offline.ITileJobProcessor
import com.draronor.core.util.providers.IMarkerIconProvider
import com.draronor.core.util.providers.NetworkConnectionProvider
import com.draronor.core.viewmodel.HuntareaMembershipViewModel
import com.draronor.core.viewmodel.StandReservationViewModel
import com.draronor.core.viewmodel.TrailCamViewModel
import com.draronor.core.viewmodel.WeatherOverlayViewModel
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.android.ext.android.inject
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * This is the application class. It declares the Koin module, owns the Room database and its
 * migrations, and acts as Coil's image loader factory.
 */
class DraronorApplication : MultiDexApplication(), DefaultLifecycleObserver,
    ImageLoaderFactory {
    /**
     * Koin's inject() resolves on first access, not at construction. Koin has to be started with
     * appModule before any of these properties is read.
     */
    private val analyticsDelegate: AnalyticsDelegate by inject()
    private val promotionalMaterialDelegate: PromotionalMaterialDelegate by inject()
    private val authorizationDelegate: AuthorizationDelegate by inject()
    private val userSettings: UserSettings by inject()
    private val eventRepository: EventRepository by inject()

    companion object {
        private const val PREF_SHOULD_RECORD_INSTALL_REF = "should_record_install_ref"
        private const val INSTALL_REF_PREFERENCES = "AnalyticsActivity"
    }

    private val workManagerTaskDelegate: WorkManagerTaskDelegate by inject()
    private val gson: Gson by inject()
    /**
     * This instance is built on first access and is kept apart from the NetworkConnectionProvider
     * single in appModule, so the two do not share state.
     */
    private val networkConnectionProvider by lazy { NetworkConnectionProvider(this@DraronorApplication) }

    private val roomDatabaseMigration1to2 = RoomDatabaseMigration1to2()
    private val roomDatabaseMigration2to3 = RoomDatabaseMigration2to3()
    private val roomDatabaseMigration3to4 = RoomDatabaseMigration3to4()
    private val roomDatabaseMigration4to5 = RoomDatabaseMigration4to5()
    private val roomDatabaseMigration5to6 = RoomDatabaseMigration5to6()
    private val roomDatabaseMigration6to7 = RoomDatabaseMigration6to7()
    private val roomDatabaseMigration7to8 = RoomDatabaseMigration7to8()
    private val roomDatabaseMigration8to9 = RoomDatabaseMigration8to9()
    private val roomDatabaseMigration9to10 = RoomDatabaseMigration9to10()
    private val roomDatabaseMigration10to11 = RoomDatabaseMigration10to11()
    private val roomDatabaseMigration11to12 = RoomDatabaseMigration11to12()
    private val roomDatabaseMigration12to13 = RoomDatabaseMigration12to13()
    private val roomDatabaseMigration18to19 = RoomDatabaseMigration18to19()

    /**
     * The database is built lazily, on the first resolution of any DAO single below, so nothing is
     * opened while the application is being created.
     */
    private val roomDatabase: DraronorRoomDatabase by lazy {
        Room.databaseBuilder(
            this@DraronorApplication,
            DraronorRoomDatabase::class.java,
            "room_database.db"
        )
            .addMigrations(
                roomDatabaseMigration1to2,
                roomDatabaseMigration2to3,
                roomDatabaseMigration3to4,
                roomDatabaseMigration4to5,
                roomDatabaseMigration5to6,
                roomDatabaseMigration6to7,
                roomDatabaseMigration7to8,
                roomDatabaseMigration8to9,
                roomDatabaseMigration9to10,
                roomDatabaseMigration10to11,
                roomDatabaseMigration11to12,
                roomDatabaseMigration12to13,
                roomDatabaseMigration18to19
            ).build()
    }

    /**
     * SupervisorJob keeps one failing child from cancelling the others or the scope itself.
     * Nothing in this class cancels the scope, so it lasts as long as the process.
     */
    private val applicationScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Each single is created once, on its first get, and then shared. get() picks a dependency by
     * the parameter's type, so every type used here must be registered exactly once in the loaded
     * modules.
     */
    val appModule = module {

        single { this@DraronorApplication }
        single { Gson() }
        single { InAppUpdate(get()) }
        single { AuthorizationRetrofitService(this@DraronorApplication) }
        single { DraroNorRetrofitService(this@DraronorApplication) }
        single { WeatherService(this@DraronorApplication) }
        single { YoutubePlayerRetrofitService(this@DraronorApplication) }
        single { GisRetrofitService(this@DraronorApplication) }
        single { DraroNorMediaRetrofitService(this@DraronorApplication) }
        single { CommandRetrofitService(this@DraronorApplication) }
        single { MapTileImageService(this@DraronorApplication) }
        single { AuthorizationInterceptor(this@DraronorApplication) }
        // Each DAO comes from the one lazily built database, so resolving any of them opens and
        // migrates it first.
        single { roomDatabase.trailCameraPhotoDao() }
        single { roomDatabase.trailCameraPlacementDao() }
        single { roomDatabase.standReservationDao() }
        single { roomDatabase.standDao() }
        single { roomDatabase.huntareaMembershipDao() }
        single { roomDatabase.profileDao() }
        single { roomDatabase.huntareaMembershipRequestDao() }
        single { roomDatabase.huntareaMembershipPendingRequestDao() }
        single { roomDatabase.huntareaDao() }
        single { roomDatabase.eventDao() }
        single { roomDatabase.featuredContentDao() }
        single { roomDatabase.weatherOverlayDao() }
        single { roomDatabase.recentMapSearchDao() }
        single { roomDatabase.statesAndCountiesDao() }
        single { roomDatabase.mapItemsDao() }
        single { roomDatabase.offlineMapsDao() }
        single { roomDatabase.weatherCurrentDao() }
        single { roomDatabase.weatherForecastDailyDao() }
        single { roomDatabase.weatherForecastHourlyDao() }
        single { roomDatabase.weatherHistoricalDao() }

        single { roomDatabase.sharedMapObjectDao() }
        single { roomDatabase.commandDevicesDao() }
        single { roomDatabase.commandDevicesImagesDao() }

        // DraroNorDB and WeaponsDBORM are factories, so every injection creates a new instance
        // instead of sharing one.
        factory { DraroNorDB() }
        factory {
            WeaponsDBORM(
                DraronorApplication.getAppDirectory(applicationContext), true
            )
        }

        // The constructor arguments are resolved by type. The bind makes
        // TrailCamRepositoryInterface resolve to this same instance instead of a second copy.
        singleOf(::TrailCamRepository) bind TrailCamRepositoryInterface::class
        // HuntAreaRepository gets the application scope, so work it launches is not tied to any
        // screen's lifecycle.
        single { HuntAreaRepository(applicationContext, get(), get(), get(), get(), get(), get(), applicationScope) }
        single { WeatherRepository(get(), get()) }
        single { RequestRepository(get(), get()) }
        single { GroupBoardRepository(get(), get()) }
        single { RatingCheckRepository(get()) }
        single { YoutubePlayerRepository(get()) }
        single { MapSearchRepository(get(), get(), get()) }
        single { StandReservationRepository(get(), get(), get()) }
        single { HuntareaMembershipRepository(get(), get()) }
        single { EventRepository(get(), get(), get()) }
        single { FeaturedContentRepository(get(), get(), get()) }
        single { WeatherOverlayRepository(get(), get()) }
        single { MapItemsRepository(get(), get()) }
        single { MappingRepository(applicationContext) }
        single { SubscriptionRepository(get(), get(), get()) }
        single { DaiRepository(get(), get(), get()) }
        single { OfflineMapsRepository(get(), get(), get()) }
        // Requests for MapObjectRepository get this DefaultMapObjectRepository single.
        singleOf(::DefaultMapObjectRepository) bind MapObjectRepository::class
        singleOf(::CommandDeviceDataProvider)
        // Requests for CommandRepository get this DefaultCommandRepository single.
        singleOf(::DefaultCommandRepository) bind CommandRepository::class
        single { IWeaponsRepository(get(), get()) }
        single { HSPreferencesRepository(applicationContext, DraronorApplication.getAppDirectory(applicationContext)) }

        // ViewModels are registered as factories, so every injection site gets its own instance
        // with no shared state.
        factory { SplashScreenViewModel(get()) }
        factory { OnboardingViewModel(applicationContext) }
        factory { UserGuideViewModel(applicationContext) }
        factory { TrailCamViewModel(get(), get(), get()) }
        factory { SubscriptionsViewModel(applicationContext, get(), get(), get(), get()) }
        factory { HomeViewModel(get(), get(), get(), get(), get(), get()) }
        factory { BaseViewModel(applicationContext) }
        factory { SolunarViewModel(get(), get()) }
        factory { WeatherViewModel(get(), get()) }
        factory { GroupBoardViewModel(get(), get()) }
        factory { MapSearchViewModel(get(), get()) }
        factory { StandReservationViewModel(get(), get(), get()) }
        factory { HuntareaMembershipViewModel(get()) }
        factory { WeatherOverlayViewModel(get(), get()) }
        factory { HuntMapViewModel(get(), get()) }
        factory { MappingViewModel(applicationContext) }
        factory { FirstHuntAreaViewModel(get(), get()) }
        factory { HuntAreaMapViewModel(get(), get()) }
        factory { TaskViewModel(get()) }
        factory { LandForSaleViewModel(get()) }
        factory { FriendLocatorViewModel(get()) }
        factory { FilterSheetFilterOptionsViewModel(get()) }
        factory { FilterSheetHarvestsViewModel(get()) }
        factory { FilterSheetMapObjectsViewModel(get()) }
        factory { FilterSheetSightingsViewModel(get()) }
        factory { FilterSheetTrailCamsViewModel(get()) }
        factory { PropertyOwnerSheetDetailViewModel(get()) }
        factory { PropertyOwnerSheetListViewModel(get()) }
        factory { ReserveSheetStandDetailViewModel(get()) }
        factory { FilterListBottomSheetViewModel(get(), get(), get()) }
        factory { PropertyOwnerBottomSheetViewModel(get()) }
        factory { ReserveBottomSheetViewModel(get(), get(), get()) }
        factory { VectorQueryBottomSheetViewModel(get()) }
        factory { VectorQuerySheetListViewModel(get()) }
        factory { VectorQuerySheetDetailViewModel(get()) }
        factory { NewsFeedViewModel(get(), get(), get()) }
        factory { SettingsViewModel(get(), get(), get(), get(), get(), get()) }
        factory { DaiViewModel(applicationContext, get(), get(), get(), get()) }
        factory { OfflineMapListViewModel(applicationContext, get(), get(), get()) }
        factory { NotificationsViewModel(applicationContext, get(), get()) }
        factory { ShapeViewModel(get()) }
        factory { AddHarvestViewModel(get()) }
        factory { EditHarvestViewModel(get()) }
        factory { SharedObjectBottomSheetViewModel(get()) }
        factory { ShareHuntAreaViewModel(get(), get(), get(), get()) }

        // Unlike the other ViewModels, this one is a single. Every screen that injects it shares
        // the same instance and state for the life of the process.
        single { RecentMarkersViewModel(applicationContext, get(), get()) }

        single { WorkManagerTaskDelegate(get(), get(), get(), get()) }
        single { AuthorizationDelegate(get(), get(), get(), get(), get(), get(), get()) }
        single { AnalyticsDelegate(get(), get(), get(), get()) }
        single { UserSettings(get(), get()) }
        single { PromotionalMaterialDelegate() }
        single { ClockDelegate(get()) }
        single { ITileJobProcessor(get(), get(), get(), get()) }
        single { IOfflineFileProvider(get(), get()) }
        single { IOfflineTileProvider(get(), get(), get(), get()) }
        // The fused location client is built from the Application context, not an Activity, so
        // this single outlives any screen.
        single { LocationServices.getFusedLocationProviderClient(get<Application>()) }
        singleOf(::LocationProvider)
        single { PreferencesDelegate(get()) }
        single { EventTrackerDelegate(get()) }
        single { IMarkerIconProvider(get()) }
        single { NetworkConnectionProvider(applicationContext) }
        single { WebSocketProvider(get(), get(), get()) }
        single { Navigator(get()) }
        single { SensorProvider(get()) }
        single { DeepLinkProvider(get()) }
        single { SecureSharedPreferences(this@DraronorApplication) }
    }

/**
 * Adds a bearer token to every request that passes through this interceptor. It is a nested class,
 * so it holds no reference to the application and needs the context passed in.
 */
class AuthorizationInterceptor(private val context: Context) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()
            val jwt = context.obtainJwt()
            val request = original.newBuilder()
            // The header is set only when the token is non-null and non-empty. Otherwise the
            // request goes out unchanged, with no Authorization header.
            if (jwt?.isNotEmpty() == true) {
                request.header("Authorization", "Bearer $jwt")
            }
            val requestBuilt = request.build()
            // A ConnectException or SocketTimeoutException gets exactly one more attempt with the
            // same built request. If that second proceed throws, the exception reaches the caller
            // instead of being caught here.
            return try {
                chain.proceed(requestBuilt)
            } catch (cause: Throwable) {
                when (cause) {
                    is ConnectException -> {
                        chain.proceed(requestBuilt)
                    }
                    is SocketTimeoutException -> {
                        chain.proceed(requestBuilt)
                    }
                    else -> {
                        // Any other failure becomes a 500 response rather than an exception. It is
                        // tied to chain.request(), the request before the token was added, not to
                        // requestBuilt.
                        Response.Builder()
                            .request(chain.request())
                            .code(HttpURLConnection.HTTP_INTERNAL_ERROR)
                            .build()
                    }
                }
            }
        }
    }

    /**
     * Coil calls this when it first needs its singleton loader. This one uses the library's
     * default configuration.
     */
    override fun newImageLoader(): ImageLoader {
        return ImageLoader(this)
    }
}
