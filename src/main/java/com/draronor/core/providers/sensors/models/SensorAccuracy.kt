/*
 * Lists sensor accuracy levels from no contact to high, each tied to a string resource for its
 * display text.
 */
package com.draronor.core.providers.sensors.models

import androidx.annotation.StringRes
import com.draronor.core.R

enum class SensorAccuracy(@StringRes val textResourceId: Int) {
    NO_CONTACT(R.string.sensor_accuracy_no_contact),
    UNRELIABLE(R.string.sensor_accuracy_unreliable),
    LOW(R.string.sensor_accuracy_low),
    MEDIUM(R.string.sensor_accuracy_medium),
    HIGH(R.string.sensor_accuracy_high)
}
