package com.draronor.core

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.multidex.MultiDexApplication
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.draronor.core.mvvm.commandintegration.data.CommandRetrofitService
import com.draronor.core.net.AuthorizationRetrofitService
import com.draronor.core.net.GisRetrofitService
import com.draronor.core.net.DraroNorMediaRetrofitService
import com.draronor.core.net.DraroNorRetrofitService
import com.draronor.core.net.MapTileImageService
import com.draronor.core.net.WeatherService
import com.draronor.core.net.YoutubePlayerRetrofitService
import com.draronor.core.providers.AirshipProvider
import com.draronor.core.repository.EventRepository
import com.draronor.core.util.AirshipUtils
import com.draronor.core.util.CrashlyticsTree
import com.urbanairship.UAirship
import com.urbanairship.push.fcm.AirshipFirebaseIntegration
import java.io.IOException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

class DraronorApplication : MultiDexApplication(), DefaultLifecycleObserver, ImageLoaderFactory {

    companion object

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // Failures are only logged, so a problem recording the event never propagates out of the
        // lifecycle callback.
        try {
            eventRepository.insertBehaviorEvent("app_focus")
        } catch (ex: Exception) {
            Timber.d("Error logging resume event.")
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        try {
            eventRepository.insertBehaviorEvent("app_defocus")
        } catch (ex: Exception) {
            Timber.d("Error logging resume event.")
        }
    }

    private fun setupTimberLogging() {
        Timber.plant(CrashlyticsTree(FirebaseCrashlytics.getInstance()))
    }

    private fun setupAirshipConfig() {
        val ua = UAirship.shared()
        // Replaces Airship's default notification builder for all pushes it displays.
        ua.pushManager.notificationProvider =
            AirshipProvider.CustomNotificationFactory(this, ua.airshipConfigOptions)

        // The token arrives asynchronously. On failure nothing is passed to Airship and the result
        // is not read, because task.result would throw for a failed task.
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
        AirshipUtils.setBuildInfoAttributes(569, "7.6.2")
    }

    private fun trackInstallReferrerClient() {
        val prefs = getSharedPreferences("AnalyticsActivity", Context.MODE_PRIVATE)
        // Defaults to true when the key is absent, so a fresh install always makes one attempt.
        val needsRecording = prefs.getBoolean("should_record_install_ref", true)
        if (needsRecording) {
            recordInstallReferrer(prefs)
        }
    }

    private fun recordInstallReferrer(prefs: SharedPreferences) {
        Timber.d("Attempting to record install referrer, if present")
        try {
            val referrerClient = InstallReferrerClient.newBuilder(this).build()
            referrerClient.startConnection(object : InstallReferrerStateListener {
                // The flag is cleared only on OK. Any other response code leaves it true, so the
                // next launch tries again. The connection is closed whatever the code.
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        val referrer = referrerClient.installReferrer.installReferrer
                        Timber.d("Install referrer: $referrer")
                        // Only record the referrer once per install
                        prefs.edit().putBoolean("should_record_install_ref", false).apply()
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
     * Adds session credentials to every request as cookies, plus the CSRF token as a header. The
     * values are read on each call, so a login or logout takes effect without rebuilding the
     * client.
     */
    internal inner class AuthorizationInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {

            val sessionId: String? = authorizationDelegate.sessionId
            val csrf: String? = authorizationDelegate.csrf

            val requestBuilder: Request.Builder = chain.request().newBuilder()

            // With sessionId "abc" and csrf "xyz" this yields "sessionid=abc;csrftoken=xyz". With
            // only a session id it yields "sessionid=abc;".
            val cookieBuilder = StringBuilder()
            if (sessionId != null) {
                cookieBuilder.append("sessionid=$sessionId;")
            }
            if (csrf != null) {
                cookieBuilder.append("csrftoken=$csrf")
                requestBuilder.header("X-CSRFToken", csrf)
            }

            val cookieString = cookieBuilder.toString()
            // With both values null, no Cookie header is set and any Cookie already on the request
            // is left as is. header() replaces an existing value of the same name rather than
            // adding a second one.
            if (cookieString.isNotEmpty()) {
                requestBuilder.header("Cookie", cookieString)
            }
            return chain.proceed(requestBuilder.build())
        }
    }

    internal fun provideAuthorizationRetrofitService(): AuthorizationRetrofitService {
        val httpClient = OkHttpClient.Builder().build()
        // Maps snake_case JSON keys to camelCase fields, e.g. "session_id" to sessionId. Services
        // built with a plain GsonConverterFactory.create() match field names exactly instead.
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

    internal class WeatherInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {

            val requestBuilder = chain.request().newBuilder()

            // header() overwrites any caller-supplied value for these names on every weather
            // request.
            requestBuilder.header("Accept-Charset", "application/json; charset=utf-8")
                .header("content-type", "application/json")

            return chain.proceed(requestBuilder.build())
        }
    }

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

    internal fun provideGisRetrofitService(): GisRetrofitService {

        // One-minute connect and read timeouts replace OkHttp's 10-second defaults, for GIS
        // responses that may be slow to start or to stream.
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

    internal fun provideDraroNorMediaRetrofitService(): DraroNorMediaRetrofitService {
        // 30-second timeouts here; no auth interceptor, so media requests carry no session
        // cookies.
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

    internal fun provideCommandRetrofitService(): CommandRetrofitService {
        val builder: OkHttpClient.Builder = try {
            OkHttpClient.Builder().addInterceptor(AuthorizationInterceptor())
        } catch (ex: UnknownHostException) {
            OkHttpClient.Builder()
        }
        // Timeouts are set on whichever builder was chosen above, so both branches get them.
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

    internal fun provideMapTileBitmapRetrofitService(): MapTileImageService {
        // readTimeout bounds each wait for data. callTimeout caps the whole call, including
        // redirects and body transfer, at 60 seconds.
        val httpClient = OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .callTimeout(60, TimeUnit.SECONDS)
            .build()

        val baseUrlString = "https://v3.backend.example/"

        // No converter factory is added, so service methods can only use types Retrofit handles
        // natively, such as ResponseBody.
        return Retrofit.Builder().baseUrl(baseUrlString).client(httpClient).build()
            .create(MapTileImageService::class.java)
    }

    override fun newImageLoader(): ImageLoader {
        return ImageLoader.Builder(this@DraronorApplication)
            .diskCache {
                // The cache lives under cacheDir, so the system may clear it under storage
                // pressure. Its size is a 10% fraction of disk space rather than a fixed byte
                // count.
                DiskCache.Builder()
                    .directory(cacheDir.resolve("coil_image_cache"))
                    .maxSizePercent(0.1)
                    .build()
            }.build()
    }
}
