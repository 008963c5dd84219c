/*
 * Models the two requests Navigator emits: push a route, or pop.
 */
package com.draronor.core.ui.navigation

sealed class NavigationCommand {
    data class Push(val destination: NavigationRoute) : NavigationCommand()
    data class Pop(val destination: NavigationRoute? = null) : NavigationCommand()
}
