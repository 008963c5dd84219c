/*
 * Holds a float range that includes its start but not its end.
 */
package com.draronor.core.providers.sensors.models

internal data class SemiClosedFloatRange(val fromInclusive: Float, val toExclusive: Float)
