/*
 * Turns push and pop calls into NavigationCommand values on a single shared flow, which is exposed
 * read-only as destination for collectors.
 */
package com.draronor.core.ui.navigation

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

@Suppress("OPT_IN_USAGE")
class Navigator {
    /**
     * With replay = 1 the latest command is kept, so a collector that subscribes late still
     * receives it, even if it was already handled.
     */
    private val _destination = MutableSharedFlow<NavigationCommand>(
        replay = 1,
        extraBufferCapacity = Channel.UNLIMITED
    )
    val destination: SharedFlow<NavigationCommand> = _destination.asSharedFlow()

    fun push(destination: NavigationRoute) {
        // tryEmit never suspends; the unlimited buffer lets it always succeed.
        _destination.tryEmit(
            NavigationCommand.Push(destination = destination)
        )
    }
    /**
     * Called without an argument, this emits a Pop whose destination is null.
     */
    fun pop(destination: NavigationRoute? = null) {
        _destination.tryEmit(
            NavigationCommand.Pop(destination = destination)
        )
    }

}
