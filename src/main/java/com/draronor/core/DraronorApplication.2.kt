package com.draronor.core

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.asLiveData
import androidx.multidex.MultiDexApplication
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import coil.ImageLoaderFactory
import com.google.android.gms.maps.MapsInitializer
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.installations.FirebaseInstallations
import com.google.gson.Gson
import com.draronor.core.data.room.DraronorRoomDatabase
import com.draronor.core.mvvm.delegate.AnalyticsDelegate
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.mvvm.delegate.PromotionalMaterialDelegate
import com.draronor.core.mvvm.delegate.UserSettings
import com.draronor.core.mvvm.delegate.WorkManagerTaskDelegate
import com.draronor.core.repository.EventRepository
import com.draronor.core.task.UserCurrentCountyTask
import com.draronor.core.util.analytics.HSAnalytics
import com.draronor.core.util.providers.NetworkConnectionProvider
import com.draronor.core.worker.EventUploadWorker
import com.draronor.core.worker.MapTileListImageDownloadWorker
import com.draronor.core.worker.PrizelogicWorker
import com.draronor.core.worker.PrizelogicWorkerNew
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.koin.dsl.module
import timber.log.Timber
import java.util.concurrent.TimeUnit

class DraronorApplication : MultiDexApplication(), DefaultLifecycleObserver, ImageLoaderFactory {

    companion object {
        private const val PREF_PLANET_YEAR = "PREF_PLANET_YEAR"
        private const val PREF_PLANET_MONTH = "PREF_PLANET_MONTH"
    }

    /**
     * inject() resolves lazily on first access, so these properties may only be read after
     * startKoin has run in onCreate.
     */
    private val analyticsDelegate: AnalyticsDelegate by inject()

    private val promotionalMaterialDelegate: PromotionalMaterialDelegate by inject()

    val authorizationDelegate: AuthorizationDelegate by inject()

    val userSettings: UserSettings by inject()

    private val eventRepository: EventRepository by inject()

    private val workManagerTaskDelegate: WorkManagerTaskDelegate by inject()

    private val gson: Gson by inject()

    internal val networkConnectionProvider: NetworkConnectionProvider by inject()

    internal val roomDatabase: DraronorRoomDatabase by inject()

    /**
     * SupervisorJob keeps a failure in one launched block from cancelling the others; with no
     * dispatcher given, launches run on Dispatchers.Default.
     */
    private val applicationScope: CoroutineScope = CoroutineScope(SupervisorJob())

    private val appModule: Module = module { }

    override fun onCreate() {
        applicationScope.launch {
            super.onCreate()

            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        }

        //Initialize Timber
        setupTimberLogging()

        //Initialize Koin
        startKoin {
            androidContext(this@DraronorApplication)
            modules(appModule)
        }

        //Add Application Lifecycle Observer, this class
        try {
            // If registration fails, startup carries on without process lifecycle callbacks to
            // this class.
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        } catch (e: Exception) {
            Timber.e("Failed to add lifecycle observer")
        }

        applicationScope.launch {
            analyticsDelegate.setCrashlyticsUserID()

            HSAnalytics.startKochavaTracker(applicationContext)
        }

        // The null callback means the renderer actually chosen is never reported back.
        MapsInitializer.initialize(applicationContext, MapsInitializer.Renderer.LATEST, null)

        applicationScope.launch {
            // Tracks installation referrer id.
            trackInstallReferrerClient()

            // The id is only requested while none is stored, and the listener saves it
            // asynchronously, so it may still be null on later launches until a request succeeds.
            if (userSettings.getFirebaseInstallId() == null) {
                try {
                    FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            userSettings.setFirebaseInstallId(task.result)
                        } else {
                            Timber.d("Failed to retrieve firebaseInstallId")
                        }
                    }
                } catch (e: Exception) {
                    Timber.e("Failed to start FirebaseInstallations")
                }
            }

            userSettings.setCrashlyticsCustomKey()

            // Create Work Request to check prize logic every hour
            val workManager = WorkManager.getInstance(applicationContext)

            // A 1-hour period with a 15-minute flex lets each run fall anywhere in the last 15
            // minutes of its hour, for example between 0:45 and 1:00.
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

            workManagerTaskDelegate.startAppStartupJobs()

            UserCurrentCountyTask.fetchUserStateAndCountyDataIfNeeded(applicationContext)

            getSharedPreferences("sync_file", Context.MODE_PRIVATE)
                .apply {
                    // Each key is removed in its own edit, and apply() writes to disk
                    // asynchronously.
                    edit().remove(PREF_PLANET_YEAR).apply()
                    edit().remove(PREF_PLANET_MONTH).apply()
                }

            promotionalMaterialDelegate.updatePromotionalMaterialCached(applicationContext)
        }

        //Handle Network Connection Changes
        networkConnectionProvider
            .connectionStats.asLiveData().observeForever { }

        //Airship Push Notifications - (Urban Airship)
        setupAirshipConfig()
    }
}
