/*
 * Turns rotation-vector sensor readings into compass azimuths and publishes them on the azimuth
 * flow, corrected from magnetic to true north while trueNorth is set. startObservingRotation
 * registers the sensor listener and, with coarse location permission, a location listener;
 * stopObservingRotation unregisters both. The location listener only stores the newest fix in the
 * shared location field, which the sensor listener reads on each reading to compute the magnetic
 * declination. The companion holds the math: vector to rotation matrix to orientation angles to
 * degrees, plus the declination lookup.
 */
package com.draronor.core.providers

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.GeomagneticField
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.location.LocationListenerCompat
import com.draronor.core.DraronorApplication
import com.draronor.core.providers.sensors.models.Azimuth
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import timber.log.Timber

class SensorProvider(
    private val application: DraronorApplication
) {
    /**
     * Stays null until the first fix and is kept after stopObservingRotation, so a restart reuses
     * the old fix for declination.
     */
    private var location: Location? = null

    fun startObservingRotation() {
        // Without coarse permission no location listener is registered, location stays null and
        // true-north output equals the magnetic azimuth.
        handleAccessCoarseLocationPermission()
        val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        // Devices without a rotation vector sensor get no listener, so the azimuth flow never
        // emits.
        if (sensor != null) {
            sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_UI)
        }
    }

    private fun handleAccessCoarseLocationPermission() {
        if (ContextCompat.checkSelfPermission(application, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            registerCoarseLocationListener()
        }
    }

    fun stopObservingRotation() {
        sensorManager.unregisterListener(sensorEventListener)
        locationManager.removeUpdates(locationListener)
    }

    /**
     * True when any location provider is enabled; it does not check the rotation sensor.
     */
    val isAvailable: Boolean
        get() = locationManager.getProviders(true).isNotEmpty()
    private val sensorManager: SensorManager
    private val locationManager: LocationManager
    /**
     * Replay one with one extra slot and DROP_OLDEST, so tryEmit from the sensor callback never
     * fails and a slow collector skips to newer readings.
     */
    private val _azimuthFlow = MutableSharedFlow<Azimuth>(1, 1, BufferOverflow.DROP_OLDEST)
    val azimuth: SharedFlow<Azimuth> = _azimuthFlow.asSharedFlow()

    private val sensorEventListener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(sensorEvent: SensorEvent) {
            when (sensorEvent.sensor.type) {
                Sensor.TYPE_ROTATION_VECTOR -> updateCompass(sensorEvent)
                else -> Timber.w("Unexpected sensor changed event of type " + sensorEvent.sensor.type)
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, i: Int) {
            when (sensor.type) {
                Sensor.TYPE_ROTATION_VECTOR -> Timber.i("Rotation vector accuracy changed to " + i)
                else -> Timber.w("Unexpected accuracy changed event of type " + sensor.type)
            }
        }

        private fun updateCompass(sensorEvent: SensorEvent) {
            // Only values 0 to 2 are read; getRotationMatrixFromVector derives the scalar part
            // itself when given three values.
            val rotationVector = RotationVector(
                sensorEvent.values[0],
                sensorEvent.values[1],
                sensorEvent.values[2]
            )
            // A reading whose azimuth is NaN or infinite is dropped without emitting.
            val azimuth =
                calculateAzimuth(rotationVector) ?: return
            // trueNorth is read on each reading, so changing it applies from the next sensor
            // event.
            if (trueNorth) {
                val trueNorthAzimuth =
                    azimuth.plus(magneticDeclination)
                _azimuthFlow.tryEmit(trueNorthAzimuth)
            } else {
                _azimuthFlow.tryEmit(azimuth)
            }
        }

        // Zero until a fix exists, and recomputed from the stored fix on every reading.
        private val magneticDeclination: Float
            get() = if (location != null) getMagneticDeclination(location!!) else 0f
    }

    var trueNorth = true

    private val locationListener: LocationListenerCompat = object : LocationListenerCompat {
        override fun onLocationChanged(location: Location) {
            this@SensorProvider.location = location
        }
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
        override fun onFlushComplete(requestCode: Int) {}
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {
            super.onStatusChanged(provider, status, extras)
        }
    }

    private fun registerCoarseLocationListener() {
        val availableProviders = locationManager.getProviders(true)
        // Prefers fused, then GPS, then network, then any other enabled provider; with none
        // enabled only a warning is logged.
        val providerToUse = if (availableProviders.contains(LocationManager.FUSED_PROVIDER)) {
            LocationManager.FUSED_PROVIDER
        } else if (availableProviders.contains(LocationManager.GPS_PROVIDER)) {
            LocationManager.GPS_PROVIDER
        } else if (availableProviders.contains(LocationManager.NETWORK_PROVIDER)) {
            LocationManager.NETWORK_PROVIDER
        } else {
            availableProviders.firstOrNull()
        }
        if (providerToUse != null) {
            // Updates are asked for at most every 1000 ms and after 10 m of movement.
            locationManager.requestLocationUpdates(
                providerToUse,
                LOCATION_UPDATES_MIN_TIME_MS,
                LOCATION_UPDATES_MIN_DISTANCE_M,
                locationListener
            )
        } else {
            Timber.w("No LocationProvider available")
        }
    }

    data class RotationVector (
        val x: Float,
        val y: Float,
        val z: Float
    ) {
        fun toArray(): FloatArray {
            return floatArrayOf(x, y, z)
        }
    }

    companion object {
        // Index of the azimuth in the array filled by SensorManager.getOrientation
        private const val AZIMUTH = 0
        /**
         * Sizes of a 3x3 rotation matrix and of the three orientation angles azimuth, pitch and
         * roll.
         */
        private const val ROTATION_MATRIX_SIZE = 9
        private const val AXIS_SIZE = 3
        private const val LOCATION_UPDATES_MIN_TIME_MS = 1000L
        private const val LOCATION_UPDATES_MIN_DISTANCE_M = 10f
        @JvmStatic
        fun calculateAzimuth(
            rotationVector: RotationVector
        ): Azimuth? {
            val rotationMatrix =
                getRotationMatrix(
                    rotationVector
                )
            val orientation = FloatArray(AXIS_SIZE)
            // getOrientation fills azimuth, pitch and roll in radians; azimuth lies in -π..π, so
            // the degrees run from -180 to 180, e.g. π/2 becomes 90.
            SensorManager.getOrientation(rotationMatrix, orientation)
            val radianFloat = orientation[AZIMUTH]
            val degree = Math.toDegrees(radianFloat.toDouble()).toFloat()
            return if (degree.isInfinite() || degree.isNaN()) {
                Timber.i("Degrees must be finite but was '$degree', filtering data")
                null
            } else Azimuth(degree)
        }

        private fun getRotationMatrix(
            rotationVector: RotationVector
        ): FloatArray {
            val rotationMatrix = FloatArray(ROTATION_MATRIX_SIZE)
            SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationVector.toArray())
            return rotationMatrix
        }

        @JvmStatic
        fun getMagneticDeclination(location: Location): Float {
            // GeomagneticField takes altitude in meters and time in epoch milliseconds, and its
            // declination is in degrees, positive east of true north.
            return GeomagneticField(
                location.latitude.toFloat(),
                location.longitude.toFloat(),
                location.altitude.toFloat(),
                location.time
            ).declination
        }
    }

    init {
        // Runs last in construction, but the managers are only used by methods and getters called
        // after construction.
        sensorManager = application.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        locationManager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }
}
