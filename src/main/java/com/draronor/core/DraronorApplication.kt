/*
 * Sets up the process-wide application object. It declares the Koin module of singles and
 * factories that the rest of the app resolves its dependencies from, then starts Koin and launches
 * startup work in onCreate. Koin must be started before any of the lazy Koin-backed properties is
 * read, and most startup tasks, including the base class onCreate, run concurrently in a
 * supervisor coroutine scope while the main thread goes on with logging, the lifecycle observer,
 * maps and Airship setup. The provide* methods each build a separate OkHttp client and Retrofit
 * service per backend, and several of them share the inner AuthorizationInterceptor, which reads
 * the current session and CSRF values from the authorization delegate on every request. As a
 * process lifecycle observer it records focus and defocus behavior events, and as Coil's image
 * loader factory it configures the image disk cache.
 */
package com.draronor.core

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.asLiveData
import androidx.multidex.MultiDexApplication
import androidx.room.Room
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.android.gms.maps.MapsInitializer
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.draronor.core.data.room.DraronorRoomDatabase
import com.draronor.core.data.room.migration.RoomDatabaseMigration10to11
import com.draronor.core.data.room.migration.RoomDatabaseMigration11to12
import com.draronor.core.data.room.migration.RoomDatabaseMigration12to13
import com.draronor.core.data.room.migration.RoomDatabaseMigration18to19
import com.draronor.core.data.room.migration.RoomDatabaseMigration21to22
import com.draronor.core.data.room.migration.RoomDatabaseMigration1to2
import com.draronor.core.data.room.migration.RoomDatabaseMigration2to3
import com.draronor.core.data.room.migration.RoomDatabaseMigration3to4
import com.draronor.core.data.room.migration.RoomDatabaseMigration4to5
import com.draronor.core.data.room.migration.RoomDatabaseMigration5to6
import com.draronor.core.data.room.migration.RoomDatabaseMigration6to7
import com.draronor.core.data.room.migration.RoomDatabaseMigration7to8
import com.draronor.core.data.room.migration.RoomDatabaseMigration8to9
import com.draronor.core.data.room.migration.RoomDatabaseMigration9to10
import com.draronor.core.mvvm.commandintegration.data.CommandRepository
import com.draronor.core.mvvm.commandintegration.data.CommandRetrofitService
import com.draronor.core.mvvm.commandintegration.data.DefaultCommandRepository
import com.draronor.core.mvvm.commandintegration.domain.CommandDeviceDataProvider
import com.draronor.core.mvvm.delegate.AnalyticsDelegate
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.mvvm.delegate.LocationDelegate
import com.draronor.core.mvvm.delegate.PromotionalMaterialDelegate
import com.draronor.core.mvvm.delegate.UserSettings
import com.draronor.core.mvvm.delegate.WorkManagerTaskDelegate
import com.draronor.core.mvvm.mapping.domain.DefaultMapObjectRepository
import com.draronor.core.mvvm.mapping.domain.MapObjectRepository
import com.draronor.core.net.AuthorizationRetrofitService
import com.draronor.core.net.GisRetrofitService
import com.draronor.core.net.DraroNorMediaRetrofitService
import com.draronor.core.net.DraroNorRetrofitService
import com.draronor.core.net.MapTileImageService
import com.draronor.core.net.WeatherService
import com.draronor.core.net.YoutubePlayerRetrofitService
import com.draronor.core.providers.AirshipProvider
import com.draronor.core.providers.LocationProvider
import com.draronor.core.repository.EventRepository
import com.draronor.core.repository.TrailCamRepository
import com.draronor.core.repository.TrailCamRepositoryInterface
import com.draronor.core.task.UserCurrentCountyTask
import com.draronor.core.util.AirshipUtils
import com.draronor.core.util.CrashlyticsTree
import com.draronor.core.util.analytics.HSAnalytics
import com.draronor.core.util.providers.NetworkConnectionProvider
import com.draronor.core.worker.EventUploadWorker
import com.draronor.core.worker.MapTileListImageDownloadWorker
import com.draronor.core.worker.PrizelogicWorker
import com.draronor.core.worker.PrizelogicWorkerNew
import com.urbanairship.UAirship
import com.urbanairship.push.fcm.AirshipFirebaseIntegration
import java.io.IOException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import com.draronor.core.mvvm.delegate.ClockDelegate
import com.draronor.core.mvvm.delegate.FileCacheDelegate
import com.draronor.core.mvvm.delegate.UserSettingsDelegate
import com.draronor.core.net.HttpClient
import com.draronor.core.net.JwPlayerRetrofitService
import com.draronor.core.repository.JwPlayerRepository
import com.draronor.core.service.foreground.DownloadTilesPresenter
import com.draronor.core.service.foreground.IDownloadTilesPresenter
import com.draronor.core.util.ISchedulerProvider
import com.draronor.core.util.SchedulerProvider
import com.draronor.core.util.offline.OfflineFileManager
import com.draronor.core.util.offline.OfflineMapProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.bind
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

/**
 * Acts on top of its base class as the process lifecycle observer and as Coil's
 * ImageLoaderFactory, so every lazy property and every Koin single reachable from it lives as long
 * as this object does.
 */
class DraronorApplication : DraroNorGlobal(), DefaultLifecycleObserver,
    ImageLoaderFactory {

    /**
     * The install-referrer flag lives in its own preferences file named by
     * INSTALL_REF_PREFERENCES, while the two PREF_PLANET keys are only ever removed, from the
     * "sync_file" preferences, during startup.
     */
    companion object {
        private const val PREF_SHOULD_RECORD_INSTALL_REF = "should_record_install_ref"
        private const val INSTALL_REF_PREFERENCES = "AnalyticsActivity"
        private const val PREF_PLANET_YEAR = "PREF_PLANET_YEAR"
        private const val PREF_PLANET_MONTH = "PREF_PLANET_MONTH"
    }

    /**
     * Each of these resolves from Koin on first access, not at construction, as inject() would.
     * Koin has to be started with appModule before any of these properties is read.
     */
    internal val analyticsDelegate: AnalyticsDelegate by lazy(AnalyticsDelegateProvider(this, null, null))
    private val promotionalMaterialDelegate: PromotionalMaterialDelegate by lazy(PromotionalMaterialDelegateProvider(this, null, null))
    val authorizationDelegate: AuthorizationDelegate by lazy(AuthorizationDelegateProvider(this, null, null))
    val userSettings: UserSettings by lazy(UserSettingsProvider(this, null, null))
    /**
     * First read happens in onStart when the process comes to the foreground, so the Koin lookup
     * for the repository runs on the main thread at that moment.
     */
    private val eventRepository: EventRepository by lazy(EventRepositoryProvider(this, null, null))

    private val workManagerTaskDelegate: WorkManagerTaskDelegate by lazy(InjectWorkManagerTaskDelegate(this, null, null))
    /**
     * Read only by provideWeatherRetrofitService, so weather JSON is parsed with the Gson
     * configuration provided by Koin, unlike the other services, which build their own Gson.
     */
    private val gson: Gson by lazy(InjectGson(this, null, null))
    /**
     * This instance is built on first access. The NetworkConnectionProvider single in appModule
     * hands out this same instance.
     */
    internal val networkConnectionProvider by lazy { NetworkConnectionProvider(this@DraronorApplication) }

    /**
     * These migration objects are created together with the application object, before Koin
     * starts, but only roomDatabase reads them, so they cost nothing beyond construction until the
     * database is first opened.
     */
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
    private val roomDatabaseMigration21to22 = RoomDatabaseMigration21to22()

    /**
     * Built on first access; the default lazy mode is synchronized, so concurrent first readers
     * still get one database instance. Room chains the listed migrations by the start and end
     * versions each one declares to move an existing "room_database.db" up to the schema version
     * of DraronorRoomDatabase, so a new schema version needs its matching Migration added to this
     * list.
     */
    internal val roomDatabase: DraronorRoomDatabase by lazy {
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
                roomDatabaseMigration18to19,
                roomDatabaseMigration21to22
            ).build()
    }

    /**
     * With no dispatcher in its context, every launch here runs on Dispatchers.Default. The
     * SupervisorJob keeps a failure in one launched block from cancelling the scope or the other
     * blocks, and nothing in this class cancels the scope.
     */
    private val applicationScope: CoroutineScope = CoroutineScope(SupervisorJob())

    /**
     * The declaration block runs when this property is initialized and only registers definitions;
     * a single is created on its first resolution and then shared, while a factory creates a new
     * instance on every resolution.
     */
    val appModule = module {

        single(definition = ApplicationDefinition(this@DraronorApplication))
        single(definition = GsonProvider)
        single(definition = InAppUpdateProvider)
        // Network service entries are singles, so whatever client a definition builds is built
        // once and then reused by every caller for the rest of the process.
        single(definition = AuthorizationRetrofitServiceFactory(this@DraronorApplication))
        single(definition = DraroNorRetrofitServiceFactory(this@DraronorApplication))
        single(definition = WeatherServiceDefinition(this@DraronorApplication))
        single(definition = YoutubePlayerRetrofitServiceDefinition(this@DraronorApplication))
        single(definition = GisRetrofitServiceDefinition(this@DraronorApplication))
        single(definition = DraroNorMediaRetrofitServiceFactory(this@DraronorApplication))
        single(definition = CommandRetrofitServiceDefinition(this@DraronorApplication))
        single(definition = MapTileImageServiceDefinition(this@DraronorApplication))
        single(definition = AuthorizationInterceptorSingle(this@DraronorApplication))
        // From here down to the command device entries, each entry is a single that receives the
        // application object, so every injector of one of these types shares one instance.
        single(definition = TrailCamPhotoDaoSingle(this@DraronorApplication))
        single(definition = TrailCamPlacementDaoSingle(this@DraronorApplication))
        single(definition = StandReservationDaoSingle(this@DraronorApplication))
        single(definition = StandDaoSingle(this@DraronorApplication))
        single(definition = HuntareaMembershipDaoSingle(this@DraronorApplication))
        single(definition = ProfileDaoSingle(this@DraronorApplication))
        single(definition = HuntareaMembershipRequestDaoSingle(this@DraronorApplication))
        single(definition = HuntareaMembershipPendingRequestDaoProvider(this@DraronorApplication))
        single(definition = HuntareaDaoProvider(this@DraronorApplication))
        single(definition = EventDaoProvider(this@DraronorApplication))
        single(definition = FeaturedContentDaoProvider(this@DraronorApplication))
        single(definition = WeatherOverlayDaoProvider(this@DraronorApplication))
        single(definition = RecentMapSearchDaoProvider(this@DraronorApplication))
        single(definition = StatesAndCountiesDaoProvider(this@DraronorApplication))
        single(definition = MapItemsDaoProvider(this@DraronorApplication))
        single(definition = OfflineMapsDaoProvider(this@DraronorApplication))
        single(definition = WeatherCurrentDaoProvider(this@DraronorApplication))
        single(definition = WeatherForecastDailyDaoProvider(this@DraronorApplication))
        single(definition = WeatherForecastHourlyDaoProvider(this@DraronorApplication))
        single(definition = WeatherHistoricalDaoProvider(this@DraronorApplication))

        single(definition = SharedMapObjectDaoProvider(this@DraronorApplication))
        single(definition = CommandDevicesDaoProvider(this@DraronorApplication))
        single(definition = CommandDevicesImagesDaoProvider(this@DraronorApplication))

        // DraroNorDB and WeaponsDBORM are factories, so every injection creates a new instance
        // instead of sharing one.
        factory(definition = DraroNorDBProvider)
        factory(definition = WeaponsDBORMProvider(this@DraronorApplication))

        // The bind makes TrailCamRepositoryInterface resolve to this same instance instead of a
        // second copy.
        single { TrailCamRepositoryDefinition(this, it) as TrailCamRepository } bind TrailCamRepositoryInterface::class
        // Repository entries are singles as well, so state a repository keeps in memory is shared
        // across all screens that inject it.
        single(definition = HuntAreaRepositoryProvider(this@DraronorApplication))
        single(definition = WeatherRepositoryFactory)
        single(definition = RequestRepositoryFactory)
        single(definition = GroupBoardRepositoryFactory)
        single(definition = RatingCheckRepositoryFactory)
        single(definition = YoutubePlayerRepositoryFactory)
        single(definition = MapSearchRepositoryFactory)
        single(definition = StandReservationRepositoryFactory)
        single(definition = HuntareaMembershipRepositoryFactory)
        single(definition = EventRepositoryFactory)
        single(definition = FeaturedContentRepositoryFactory)
        single(definition = WeatherOverlayRepositoryFactory)
        single(definition = MapItemsRepositoryFactory)
        single(definition = MappingRepositoryFactory(this@DraronorApplication))
        single(definition = SubscriptionRepositoryDefinition)
        single(definition = DaiRepositoryDefinition)
        single(definition = OfflineMapsRepositoryDefinition)
        // Same pattern as the trail cam repository: one DefaultMapObjectRepository answers both
        // for its own type and for MapObjectRepository.
        single { DefaultMapObjectRepositoryDefinition(this, it) as DefaultMapObjectRepository } bind MapObjectRepository::class
        // Without a bind, this entry can be resolved only as CommandDeviceDataProvider, not as any
        // interface it may implement.
        single { CommandDeviceDataProviderDefinition(this, it) as CommandDeviceDataProvider }
        // One DefaultCommandRepository serves requests for both its concrete type and
        // CommandRepository.
        single { DefaultCommandRepositoryDefinition(this, it) as DefaultCommandRepository } bind CommandRepository::class
        single(definition = WeaponsRepositoryDefinition)
        single(definition = HSPreferencesRepositoryDefinition(this@DraronorApplication))

        // View model entries are factories, so each resolution hands back a fresh instance with no
        // state carried over from an earlier one.
        factory(definition = SplashScreenViewModelDefinition)
        factory(definition = OnboardingViewModelDefinition(this@DraronorApplication))
        factory(definition = UserGuideViewModelDefinition(this@DraronorApplication))
        factory(definition = TrailCamViewModelDefinition)
        factory(definition = SubscriptionsViewModelDefinition(this@DraronorApplication))
        factory(definition = HomeViewModelDefinition)
        factory(definition = BaseViewModelDefinition(this@DraronorApplication))
        factory(definition = SolunarViewModelDefinition)
        factory(definition = WeatherViewModelDefinition)
        factory(definition = GroupBoardViewModelDefinition)
        factory(definition = MapSearchViewModelDefinition)
        factory(definition = StandReservationViewModelDefinition)
        factory(definition = HuntareaMembershipViewModelDefinition)
        factory(definition = WeatherOverlayViewModelDefinition)
        factory(definition = HuntMapViewModelDefinition)
        factory(definition = MappingViewModelDefinition(this@DraronorApplication))
        factory(definition = FirstHuntAreaViewModelDefinition)
        factory(definition = HuntAreaMapViewModelDefinition)
        factory(definition = TaskViewModelDefinition)
        factory(definition = LandForSaleViewModelFactory)
        factory(definition = FriendLocatorViewModelFactory)
        factory(definition = FilterSheetFilterOptionsViewModelFactory)
        factory(definition = FilterSheetHarvestsViewModelFactory)
        factory(definition = FilterSheetMapObjectsViewModelFactory)
        factory(definition = FilterSheetSightingsViewModelFactory)
        factory(definition = FilterSheetTrailCamsViewModelFactory)
        factory(definition = PropertyOwnerSheetDetailViewModelFactory)
        factory(definition = PropertyOwnerSheetListViewModelFactory)
        factory(definition = ReserveSheetStandDetailViewModelFactory)
        factory(definition = FilterListBottomSheetViewModelFactory)
        factory(definition = PropertyOwnerBottomSheetViewModelFactory)
        factory(definition = ReserveBottomSheetViewModelFactory)
        factory(definition = VectorQueryBottomSheetViewModelFactory)
        factory(definition = VectorQuerySheetListViewModelFactory)
        factory(definition = VectorQuerySheetDetailViewModelFactory)
        factory(definition = NewsFeedViewModelFactory)
        factory(definition = SettingsViewModelDefinition)
        factory(definition = DaiViewModelDefinition(this@DraronorApplication))
        factory(definition = OfflineMapListViewModelDefinition(this@DraronorApplication))
        factory(definition = NotificationsViewModelDefinition(this@DraronorApplication))
        factory(definition = ShapeViewModelDefinition)
        factory(definition = AddHarvestViewModelDefinition)
        factory(definition = EditHarvestViewModelDefinition)
        factory(definition = SharedObjectBottomSheetViewModelDefinition)
        factory(definition = ShareHuntAreaViewModelDefinition)

        // Unlike the view model entries above, this one is a single, so every injector shares one
        // instance and its state for the life of the process.
        single(definition = RecentMarkersViewModelDefinition(this@DraronorApplication))

        // The lazy delegate properties of this class resolve to these singles, so the application
        // and any other injector see the same delegate instances and the same stored values.
        single(definition = WorkManagerTaskDelegateDefinition)
        single(definition = AuthorizationDelegateDefinition)
        single(definition = AnalyticsDelegateDefinition)
        single(definition = UserSettingsDefinition)
        single(definition = PromotionalMaterialDelegateDefinition)
        single(definition = ClockDelegateDefinition)
        single(definition = TileJobProcessorSingle)
        single(definition = OfflineFileProviderSingle)
        single(definition = OfflineTileProviderSingle)
        single(definition = FusedLocationProviderSingle)
        single { LocationProviderDefinition(this, it) as LocationProvider }
        single(definition = PreferencesDelegateSingle)
        single(definition = EventTrackerDelegateSingle)
        single(definition = MarkerIconProviderSingle)
        single(definition = NetworkConnectionProviderSingle(this@DraronorApplication))
        single(definition = WebSocketProviderSingle)
        single(definition = NavigatorSingle)
        single(definition = SensorProviderSingle)
        single(definition = DeepLinkProviderSingle)
        single(definition = SecureSharedPreferencesSingle(this@DraronorApplication))

        // Types that screens and services of the older code inject, built by their constructors.
        single { LocationDelegate(get()) }
        // Anything injecting ISchedulerProvider gets this one SchedulerProvider.
        single<ISchedulerProvider> { SchedulerProvider() }
        // Each resolution builds a new presenter with its own OfflineFileManager and
        // OfflineMapProvider; every get() is resolved by the parameter type it fills, and the
        // network client passed in is HttpClient.PUBLIC.
        factory<IDownloadTilesPresenter> {
            DownloadTilesPresenter(get(), OfflineFileManager(get()), OfflineMapProvider(get(), get()), get(), get(), HttpClient.PUBLIC)
        }
        // Built once, with its Retrofit service made directly by provideJwPlayerRetrofitService
        // instead of resolved from Koin, a new UserSettingsDelegate, the shared ClockDelegate
        // single, and a file cache rooted in the app cache directory.
        single { JwPlayerRepository(provideJwPlayerRetrofitService(), UserSettingsDelegate(get()), get<ClockDelegate>(), FileCacheDelegate(cacheDir)) }
    }

    /**
     * Order matters: Koin is started before any coroutine or lifecycle callback can read a
     * Koin-backed lazy property, and the observer is added on the main thread, where onCreate
     * runs. The base onCreate, analytics setup and the long startup block are launched onto
     * background threads, so nothing here waits for them and they may finish in any order. Before
     * Airship setup, the connection stats flow is observed forever with an empty observer:
     * asLiveData collects only while observed, so this keeps the provider's flow active for the
     * whole process.
     */
    override fun onCreate() {
        // The base class onCreate runs on a background thread concurrently with the rest of this
        // method, and Crashlytics collection is enabled only after it returns.
        applicationScope.launch {
            super<DraroNorGlobal>.onCreate()

            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        }

        //Initialize Timber
        setupTimberLogging()

        //Initialize Koin
        startKoin {
            // Gives Koin the context that definitions can reach through androidContext(), then
            // registers appModule; a second startKoin in the same process would fail, so this must
            // run once per process.
            androidContext(this@DraronorApplication)
            modules(appModule)
        }

        //Add Application Lifecycle Observer, this class
        try {
            // ProcessLifecycleOwner reports the whole app's foreground state, so onStart and
            // onStop below fire once when the first activity starts and once, slightly delayed,
            // after the last one stops, not per activity. A failure here is only logged, and then
            // no focus events are recorded.
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        } catch (e: Exception) {
            Timber.e("Failed to add lifecycle observer")
        }

        // First read of analyticsDelegate, which resolves it from Koin; this is safe only because
        // startKoin has already run above.
        applicationScope.launch {
            analyticsDelegate.setCrashlyticsUserID()

            // Starts the analytics tracker with the application context, after the Crashlytics
            // user ID call in the same coroutine returns.
            HSAnalytics.startKochavaTracker(applicationContext)
        }

        // Requests the latest map renderer before any map view is created; the null callback means
        // the result of the renderer choice is not observed.
        MapsInitializer.initialize(applicationContext, MapsInitializer.Renderer.LATEST, null)

        // Everything in this block runs in sequence on one background coroutine, so each
        // scheduling step below sees the previous ones already requested.
        applicationScope.launch {
            // Tracks installation referrer id.
            trackInstallReferrerClient()

            // The install ID is fetched only while none is stored; the listener stores it
            // asynchronously, and a failed fetch leaves it null so the next process start tries
            // again.
            if (userSettings.firebaseInstallId == null) {
                try {
                    FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            userSettings.firebaseInstallId = task.result
                        } else {
                            Timber.d("Failed to retrieve firebaseInstallId")
                        }
                    }
                } catch (e: Exception) {
                    Timber.e("Failed to start FirebaseInstallations")
                }
            }

            // Runs right after the fetch is started, not after it finishes, so a newly fetched
            // install ID may not be stored yet at this point.
            userSettings.setCrashlyticsCustomKey()

            // Create Work Request to check prize logic every hour
            val workManager = WorkManager.getInstance(applicationContext)

            // The request asks for a 1 hour period with a 15 minute flex window, so each run falls
            // in roughly the last 15 minutes of its hour. KEEP leaves an already-scheduled
            // "HS_EVENT" job untouched, so a change to this request reaches existing installs only
            // after that unique work is cancelled. WorkManager tags each request with its worker
            // class name, which is what lets the following call cancel all work of
            // PrizelogicWorker.
            val prizeLogicForegroundRequest =
                PeriodicWorkRequestBuilder<PrizelogicWorkerNew>(
                    1L,
                    TimeUnit.HOURS,
                    15L,
                    TimeUnit.MINUTES
                ).build()

            // Enqueue prize logic work request
            workManager.enqueueUniquePeriodicWork(
                "HS_EVENT",
                ExistingPeriodicWorkPolicy.KEEP,
                prizeLogicForegroundRequest
            )

            // Cancel any no longer used prizelogic workers
            workManager.cancelAllWorkByTag(PrizelogicWorker::class.java.name)

            // The upload schedule after this call uses a 12 hour period with a 6 hour flex window,
            // so each run falls in the second half of its period and waits for a connected
            // network. The one-time request that follows has no constraints and is not unique, so
            // every process start adds one more immediate upload.
            MapTileListImageDownloadWorker.clearEnqueuedWorkers(this@DraronorApplication)

            // Create Work Request to bulk upload events every 12 hours
            val workRequest = PeriodicWorkRequestBuilder<EventUploadWorker>(
                12L,
                TimeUnit.HOURS,
                6L,
                TimeUnit.HOURS
            ).setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED).build()
            ).build()

            // Enqueue upload event work request
            workManager.enqueueUniquePeriodicWork(
                "HS_UPLOAD_EVENTS",
                ExistingPeriodicWorkPolicy.KEEP,
                workRequest
            )

            // Kick off an immediate upload job
            workManager.enqueue(OneTimeWorkRequest.Builder(EventUploadWorker::class.java).build())

            // Runs only after the periodic and one-time work above has been requested.
            workManagerTaskDelegate.startAppStartupJobs()

            UserCurrentCountyTask.fetchUserStateAndCountyDataIfNeeded(applicationContext)

            // Both keys are removed on every start through two separate edits, each written to
            // disk asynchronously by apply().
            getSharedPreferences("sync_file", Context.MODE_PRIVATE)
                .apply {
                    edit().remove(PREF_PLANET_YEAR).apply()
                    edit().remove(PREF_PLANET_MONTH).apply()
                }

            // Last step of the startup coroutine, so it runs only after every scheduling call
            // above has returned without throwing.
            promotionalMaterialDelegate.updatePromotionalMaterialCached(applicationContext)
        }

        //Handle Network Connection Changes
        networkConnectionProvider
            .connectionStats.asLiveData().observeForever { }

        //Airship Push Notifications - (Urban Airship)
        setupAirshipConfig()
    }

    /**
     * Records an "app_focus" behavior event each time the process comes to the foreground; any
     * exception from the insert is swallowed and logged so a lifecycle callback cannot crash the
     * app.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        try {
            eventRepository.insertBehaviorEvent("app_focus")
        } catch (ex: Exception) {
            Timber.d("Error logging resume event.")
        }
    }

    /**
     * Counterpart of onStart: records "app_defocus" when the process goes to the background, with
     * the same swallow-and-log handling.
     */
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        try {
            eventRepository.insertBehaviorEvent("app_defocus")
        } catch (ex: Exception) {
            Timber.d("Error logging resume event.")
        }
    }

    /**
     * Planted before startKoin, so Timber calls made during Koin setup and the startup coroutines
     * are sent to this Crashlytics-backed tree.
     */
    private fun setupTimberLogging() {
        Timber.plant(CrashlyticsTree(FirebaseCrashlytics.getInstance()))
    }

    /**
     * UAirship.shared() requires Airship to have taken off already. Installing the custom
     * notification factory before the FCM token arrives means pushes delivered after registration
     * are built by that factory.
     */
    private fun setupAirshipConfig() {
        val ua = UAirship.shared()
        ua.pushManager.notificationProvider =
            AirshipProvider.CustomNotificationFactory(this, ua.airshipConfigOptions)

        // Fetches the current FCM token asynchronously and hands it to Airship's Firebase
        // integration; on failure it logs and returns, so Airship gets no token from this call
        // during this launch.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Timber.w(task.exception, "Fetching FCM registration token failed")
                    return@addOnCompleteListener
                }
                val token = task.result
                Timber.d("FCM Token for Airship: $token")
                AirshipFirebaseIntegration.processNewToken(this, token)
            }
        // Passes two fixed build values to Airship attributes on every start; they do not come
        // from the build configuration.
        AirshipUtils.setBuildInfoAttributes(569, "7.6.2")
    }

    /**
     * The flag defaults to true, so a fresh install always tries to record; it is cleared only
     * after a successful read, so any failed attempt is repeated on the next process start.
     */
    private fun trackInstallReferrerClient() {
        val prefs = getSharedPreferences(INSTALL_REF_PREFERENCES, Context.MODE_PRIVATE)
        val needsRecording = prefs.getBoolean(PREF_SHOULD_RECORD_INSTALL_REF, true)
        if (needsRecording) {
            recordInstallReferrer(prefs)
        }
    }

    /**
     * Logs the referrer and clears the flag only when the service answers OK; any other response
     * code leaves the flag set for a retry on the next start. The connection is closed after every
     * response, while a service disconnect is ignored and not retried in this process.
     */
    private fun recordInstallReferrer(prefs: SharedPreferences) {
        Timber.d("Attempting to record install referrer, if present")
        try {
            // Errors thrown while building or connecting the client are logged rather than thrown,
            // and the flag stays set.
            val referrerClient = InstallReferrerClient.newBuilder(this).build()
            referrerClient.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        val referrer = referrerClient.installReferrer.installReferrer
                        Timber.d("Install referrer: $referrer")
                        // Only record the referrer once per install
                        prefs.edit().putBoolean(PREF_SHOULD_RECORD_INSTALL_REF, false).apply()
                    }
                    referrerClient.endConnection()
                }

                override fun onInstallReferrerServiceDisconnected() {
                }
            })
        } catch (e: Exception) {
            Timber.e(e, "Error installing referrer")
        }
    }

    /**
     * Inner class so that each request reads the authorization delegate's values at send time, not
     * when the client was built, which keeps a login or logout effective for clients that already
     * exist.
     */
    internal inner class AuthorizationInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {

            // Either value may be null, and each one is added only when present.
            val sessionId: String? = authorizationDelegate.sessionId
            val csrf: String? = authorizationDelegate.csrf

            val requestBuilder: Request.Builder = chain.request().newBuilder()

            // Example: sessionId "abc" and csrf "xyz" give the Cookie
            // "sessionid=abc;csrftoken=xyz" plus the X-CSRFToken header "xyz"; with only a session
            // the Cookie is "sessionid=abc;"; with neither, no Cookie header is set.
            val cookieBuilder = StringBuilder()
            if (sessionId != null) {
                cookieBuilder.append("sessionid=$sessionId;")
            }
            if (csrf != null) {
                cookieBuilder.append("csrftoken=$csrf")
                requestBuilder.header("X-CSRFToken", csrf)
            }

            val cookieString = cookieBuilder.toString()
            // header() replaces any Cookie the request already had, and an empty string skips the
            // header so unauthenticated requests go out unchanged.
            if (cookieString.isNotEmpty()) {
                requestBuilder.header("Cookie", cookieString)
            }
            return chain.proceed(requestBuilder.build())
        }
    }

    /**
     * Builds a client without the authorization interceptor, so these calls never carry the
     * session cookie or CSRF header.
     */
    internal fun provideAuthorizationRetrofitService(): AuthorizationRetrofitService {
        val httpClient = OkHttpClient.Builder().build()
        // LOWER_CASE_WITH_UNDERSCORES maps a Kotlin field such as firstName to the JSON key
        // first_name in both directions.
        val gsonPolicy = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()

        val baseUrlString = "https://v3.backend.example/"

        return Retrofit.Builder()
            .baseUrl(baseUrlString)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create(gsonPolicy))
            .build()
            .create(AuthorizationRetrofitService::class.java)
    }

    /**
     * Main backend service: the authorization interceptor adds session and CSRF headers to every
     * call, and the same underscore naming policy as the authorization service is used for JSON.
     */
    internal fun provideDraroNorRetrofitService(): DraroNorRetrofitService {

        val builder: OkHttpClient.Builder = try {
            OkHttpClient.Builder().addInterceptor(AuthorizationInterceptor())
        } catch (ex: UnknownHostException) {
            OkHttpClient.Builder()
        }
        val httpClient = builder.build()

        val gsonPolicy = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()

        val baseUrlString = "https://v3.backend.example/"

        return Retrofit.Builder()
            .baseUrl(baseUrlString)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create(gsonPolicy))
            .build()
            .create(DraroNorRetrofitService::class.java)
    }

    /**
     * Sets both headers on every weather request, replacing any values the request already had.
     */
    internal class WeatherInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {

            val requestBuilder = chain.request().newBuilder()

            requestBuilder.header("Accept-Charset", "application/json; charset=utf-8")
                .header("content-type", "application/json")

            return chain.proceed(requestBuilder.build())
        }
    }

    /**
     * Uses the Koin-provided Gson through the lazy gson property, so calling this before startKoin
     * would fail on that lookup.
     */
    internal fun provideWeatherRetrofitService(): WeatherService {
        val httpClient = OkHttpClient.Builder()
            .addInterceptor(WeatherInterceptor())
            .build()

        val baseUrlString = "https://weather-service.platform.example/"

        return Retrofit.Builder()
            .baseUrl(baseUrlString)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(WeatherService::class.java)
    }

    /**
     * Plain client and default Gson, so JSON keys must match field names exactly unless the models
     * annotate them.
     */
    internal fun provideYoutubePlayerRetrofitService(): YoutubePlayerRetrofitService {

        val httpClient = OkHttpClient.Builder().build()
        val baseUrl = "https://www.googleapis.com/"

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClient)
            .build()
            .create(YoutubePlayerRetrofitService::class.java)
    }

    /**
     * With no converter factory, Retrofit can only return ResponseBody or Unit from this service's
     * methods.
     */
    internal fun provideJwPlayerRetrofitService(): JwPlayerRetrofitService {
        // JW Player's delivery API; its playlists are read as raw JSON.
        return Retrofit.Builder()
            .baseUrl("https://cdn.jwplayer.com/")
            .client(HttpClient.PUBLIC)
            .build()
            .create(JwPlayerRetrofitService::class.java)
    }

    /**
     * Authorized GIS client with one minute connect and read timeouts, longer than OkHttp's 10
     * second defaults.
     */
    internal fun provideGisRetrofitService(): GisRetrofitService {

        val httpClient = OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(1, TimeUnit.MINUTES)
            .addInterceptor(AuthorizationInterceptor())
            .build()

        val baseUrl = "https://gis.platform.example/"
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClient)
            .build()
            .create(GisRetrofitService::class.java)
    }

    /**
     * Media calls go out without the authorization interceptor, with 30 second connect and read
     * timeouts.
     */
    internal fun provideDraroNorMediaRetrofitService(): DraroNorMediaRetrofitService {
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()

        return Retrofit.Builder()
            .baseUrl("https://media.backend.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
            .create(DraroNorMediaRetrofitService::class.java)
    }

    /**
     * Authorized like the main backend service, with 30 second connect and read timeouts set on
     * the same builder before build(), and with default Gson naming, so JSON keys are not
     * converted to underscores.
     */
    internal fun provideCommandRetrofitService(): CommandRetrofitService {
        val builder: OkHttpClient.Builder = try {
            OkHttpClient.Builder().addInterceptor(AuthorizationInterceptor())
        } catch (ex: UnknownHostException) {
            OkHttpClient.Builder()
        }
        builder.connectTimeout(30, TimeUnit.SECONDS)
        builder.readTimeout(30, TimeUnit.SECONDS)

        val okHttpClient: OkHttpClient = builder.build()

        return Retrofit.Builder()
            .baseUrl("https://v3.backend.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
            .create(CommandRetrofitService::class.java)
    }

    /**
     * No converter factory, so tile responses come back as raw bodies; callTimeout caps the whole
     * call at 60 seconds even when each read finishes within its 30 second limit.
     */
    internal fun provideMapTileBitmapRetrofitService(): MapTileImageService {
        val httpClient = OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .callTimeout(60, TimeUnit.SECONDS)
            .build()

        val baseUrlString = "https://v3.backend.example/"

        return Retrofit.Builder().baseUrl(baseUrlString).client(httpClient).build()
            .create(MapTileImageService::class.java)
    }

    /**
     * Coil calls this once, when its singleton loader is first needed. Images are cached on disk
     * under "coil_image_cache" in the cache directory, capped at 10 percent of free disk space,
     * and the system may clear that directory when storage runs low.
     */
    override fun newImageLoader(): ImageLoader {
        return ImageLoader.Builder(this@DraronorApplication)
            .diskCache {
                DiskCache.Builder()
                    .directory(cacheDir.resolve("coil_image_cache"))
                    .maxSizePercent(0.1)
                    .build()
            }.build()
    }
}
