/*
 * A reusable constrainAs block for the top bar. It links top, start and end to the parent and sets
 * neither width nor height.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Pins the top bar to the top of the layout across its full width.
 */
internal object ConstrainTopBarAction : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
