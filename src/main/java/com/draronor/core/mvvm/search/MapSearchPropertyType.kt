/*
 * Lists two property types, each with its string in type; COMPANY maps to "corp".
 */
package com.draronor.core.mvvm.search

enum class MapSearchPropertyType(val type: String) {
    INDIVIDUAL("individual"),
    COMPANY("corp")
}
