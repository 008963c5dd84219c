/*
 * Defines fixed route strings for the map object screens: color and marker type pickers, two
 * command screens, add and edit screens for markers, lines and shapes, and a harvest sighting
 * screen.
 */
package com.draronor.core.ui.navigation

/**
 * Each object is a singleton whose only state is the route string it passes up to NavigationRoute.
 */
sealed class MapObjectRoute(route: String) : NavigationRoute(route) {
    object ColorSelection : MapObjectRoute("map_object_color_selection")
    object CommandGallery : MapObjectRoute("map_object_command_gallery")
    object CommandDevices : MapObjectRoute("map_object_command_devices")
    object MarkerTypeSelection : MapObjectRoute("marker_type_selection")
    
    object AddMarkerScreen : MapObjectRoute("add_marker_screen")
    object AddLineScreen : MapObjectRoute("add_line_screen")
    object AddShapeScreen : MapObjectRoute("add_shape_screen")
    
    object EditMarkerScreen : MapObjectRoute("edit_marker_screen")
    object EditLineScreen : MapObjectRoute("edit_line_screen")
    object EditShapeScreen : MapObjectRoute("edit_shape_screen")

    object HarvestSightingScreen : MapObjectRoute("harvest_sighting_screen")
}
