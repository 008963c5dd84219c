/*
 * Publishes app-wide connection quality by timing the download of one image and turning its size
 * and duration into kilobits per second. Every measurement goes through measureConnectionSpeed,
 * which cancels the running measurement and the pending timer before launching a new one on the IO
 * scope. Measurements start on construction, on default-network loss or capability changes, and
 * from a one-minute timer restarted after each completed download. A failed download is retried
 * once, and a failed retry publishes POOR with zero kbps.
 */
package com.draronor.core.util.providers

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.CountDownTimer
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.DraronorApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.core.component.KoinComponent
import timber.log.Timber

/**
 * An app-wide source of truth for notifying listeners of the current connection quality.
 */
class NetworkConnectionProvider(
    application: DraronorApplication
) : KoinComponent {
    /**
     * Holds UNKNOWN until the first measurement is published.
     */
    private val _connectionStats = MutableStateFlow(ConnectionStats.NONE)
    val connectionStats: StateFlow<ConnectionStats> = _connectionStats

    private val providerHttpClient by lazy { OkHttpClient.Builder().build() }
    private val providerScope = CoroutineScope(Dispatchers.IO)
    private var imageRequestJob: Job? = null
    /**
     * One-shot 60 s timer that repeats only because each completed measurement starts it again, so
     * after a failed retry no timed measurement runs until a network callback fires.
     */
    private val countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onTick(millisUntilFinished: Long) {}

        override fun onFinish() {
            measureConnectionSpeed("timer")
        }
    }

    /**
     * Both callbacks start a fresh non-retry measurement, which cancels whatever measurement was
     * in flight.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onLost(network: Network) {
            super.onLost(network)
            measureConnectionSpeed("network change")
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            measureConnectionSpeed("network change")
        }
    }

    init {
        val cm = application.getSystemService(Context.CONNECTIVITY_SERVICE)
        if (cm is ConnectivityManager) {
            cm.registerDefaultNetworkCallback(networkCallback)
        }
        // Passing true means a failure here publishes POOR at once instead of retrying.
        measureConnectionSpeed("provider init", true)
    }

    private suspend fun reportMeasurement(duration: Long, bytes: ByteArray, measurementSource: String) {
        // Bits over seconds: 50,000 bytes in 500 ms gives 400 kbit / 0.5 s = 800 kbps, which
        // fromKbps maps to GOOD. A zero duration divides to infinity, which toLong turns into
        // Long.MAX_VALUE, giving EXCELLENT.
        val kbps = (bytes.size * 8 / 1000.0) / (duration / 1000.0)
        val stats = ConnectionStats(
            quality = ConnectionQuality.fromKbps(kbps.toLong()),
            kbps = kbps.toLong(),
            measurementSource = measurementSource
        )
        Timber.d("New stats: ${stats.kbps} Kbps ${stats.quality.name}")
        _connectionStats.emit(stats)
    }

    private fun measureConnectionSpeed(measurementSource: String, isRetry: Boolean = false) {
        // Cancelling first keeps at most one measurement running and no timer pending alongside
        // it.
        countDownTimer.cancel()
        imageRequestJob?.cancel()
        imageRequestJob =
            providerScope.launch {
                Timber.d("Measuring network speed")
                // A burst of calls cancels each earlier job during this pause, so only the last
                // one downloads.
                delay(250)
                // Timing starts after the pause, so the delay is not counted in the speed.
                val beginning = System.currentTimeMillis()
                val image = try {
                    val call = providerHttpClient.newCall(
                        Request.Builder()
                            .url("https://media.tiles.example/tile.jpeg")
                            .cacheControl(CacheControl.FORCE_NETWORK)
                            .build()
                    )

                    val response = FirebasePerfOkHttpClient.execute(call)
                    if (!response.isSuccessful) {
                        if (isRetry) {
                            _connectionStats.emit(
                                ConnectionStats(ConnectionQuality.POOR, 0, measurementSource)
                            )
                        } else {
                            // This call cancels the current job and launches the retry, so
                            // returning ends this one.
                            measureConnectionSpeed(measurementSource, true)
                        }
                        return@launch
                    }

                    response.body?.bytes() ?: ByteArray(0)
                } catch (e: Exception) {
                    if (isRetry) {
                        _connectionStats.emit(
                            ConnectionStats(ConnectionQuality.POOR, 0, measurementSource)
                        )
                    } else {
                        // Exceptions wait a second before the single retry, while non-success
                        // responses retry immediately.
                        delay(1000)
                        measureConnectionSpeed(measurementSource, true)
                    }
                    return@launch
                }

                // An empty body publishes nothing but still restarts the timer below.
                if (image.isNotEmpty()) {
                    val end = System.currentTimeMillis()
                    reportMeasurement(end - beginning, image, measurementSource)
                }
                // measure again in 1 minute
                countDownTimer.start()
                Timber.d("Complete")
            }
    }

    /**
     * Because time is part of equality, readings with the same quality and kbps taken at different
     * milliseconds stay distinct, so the StateFlow still emits them.
     */
    data class ConnectionStats(
        val quality: ConnectionQuality,
        val kbps: Long,
        val measurementSource: String,
        val time: Long = System.currentTimeMillis()
    ) {
        companion object {
            /**
             * A getter, so every access builds a new instance stamped with the current time.
             */
            val NONE: ConnectionStats
                get() = ConnectionStats(ConnectionQuality.UNKNOWN, 0L, "unknown")
        }
    }

    enum class ConnectionQuality(val minBandwidth: Int, val maxBandwidth: Int) {
        UNKNOWN(0, 0),
        POOR(0, 150),
        MODERATE(150, 550),
        GOOD(550, 2000),
        EXCELLENT(2000, Int.MAX_VALUE) ;

        /**
         * Only POOR counts as degraded, while UNKNOWN does not.
         */
        val isDegraded: Boolean
            get() = this == POOR
        companion object {
            /**
             * Lower bounds are inclusive, so 150 is MODERATE and 2000 is EXCELLENT. Only negative
             * values give UNKNOWN, and minBandwidth is never consulted.
             */
            fun fromKbps(kbps: Long): ConnectionQuality {
                return when {
                    kbps < 0 -> UNKNOWN
                    kbps < POOR.maxBandwidth -> POOR
                    kbps < MODERATE.maxBandwidth -> MODERATE
                    kbps < GOOD.maxBandwidth -> GOOD
                    else -> EXCELLENT
                }
            }
        }
    }
}
