/*
 * Tags a time string with its event kind (sunrise, sunset, moonrise, moonset or observed), so
 * callers can branch exhaustively on the kind while reading currentTime from the shared base.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

internal sealed class TimePickerOption(open val currentTime: String) {
    data class Sunrise(override val currentTime: String) : TimePickerOption(currentTime)
    data class Sunset(override val currentTime: String) : TimePickerOption(currentTime)
    data class Moonrise(override val currentTime: String) : TimePickerOption(currentTime)
    data class Moonset(override val currentTime: String) : TimePickerOption(currentTime)
    data class Observed(override val currentTime: String) : TimePickerOption(currentTime)
}
