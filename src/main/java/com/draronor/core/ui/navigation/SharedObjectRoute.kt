/*
 * Holds two route singletons, one for a map object screen and one for a save screen.
 */
package com.draronor.core.ui.navigation

sealed class SharedObjectRoute(route: String) : NavigationRoute(route) {
    object MapObject : SharedObjectRoute("map_object")
    object Save : SharedObjectRoute("save")
}
