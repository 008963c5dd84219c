/*
 * Marker type keys and formats; LAT_LNG_FORMAT renders 12.3456789 and 1.5 as "12.345679,
 * 1.500000".
 */
package com.draronor.core.constants

object MapObjectsConstants {
    const val TRAIL_CAM_TYPE = 2
    const val MAP_MARKER_TYPE_ID = "marker_type_int_key"
    const val HARVEST_MARKER_TYPE_ID = "marker_type_string_key"
    const val DATETIME_FORMAT = "MM/dd/yy h:mm a"
    const val LAT_LNG_FORMAT = "%.6f, %.6f"
}
