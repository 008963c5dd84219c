package com.draronor.core.mvvm.mapping.bottomsheets.child.share

/**
 * Kind of a shared marker.
 */
enum class MarkerType {
    Stand
}
