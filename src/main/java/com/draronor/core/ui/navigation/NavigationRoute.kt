/*
 * Common base for every route group, each holding one route string.
 */
package com.draronor.core.ui.navigation

sealed class NavigationRoute(val route: String)
