/*
 * Holds directory, file and preference key names for the dai data, plus tabs that each carry a day
 * count of 4, 8 or 15.
 */
package com.draronor.core.constants

object DaiConstants {
    const val DAI_DIR = "dai"
    const val DAI_VERSION_KEY = "dai version2"
    const val DAI_URL_KEY = "dai url"
    const val DAI_LAST_CACHED_FILE = "last_cached.txt"
    const val DAI_CACHED_HOURS = "dai cached hours"
    const val DAI_DEPENDENCIES_DIR = "dependencies"

    enum class DaiTabs(val days: Int) {
        TAB_1(4),
        TAB_2(8),
        TAB_3(15),
    }
}
