package com.draronor.core.providers.sensors.models

/**
 * Half-open test: a value equal to toExclusive is outside, so adjacent ranges never overlap.
 */
private operator fun SemiClosedFloatRange.contains(value: Float) =
    value >= fromInclusive && value < toExclusive

private fun Float.until(value: Float) = SemiClosedFloatRange(this, value)
