/*
 * Lists three kinds of map search location, each paired with the lowercase string held in type.
 */
package com.draronor.core.mvvm.search

enum class MapSearchLocationType(val type: String) {
    COUNTY("county"),
    NEARME("nearme"),
    ADDRESS("address")
}
