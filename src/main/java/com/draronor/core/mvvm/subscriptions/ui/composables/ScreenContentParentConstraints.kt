/*
 * Pins a child to the parent's top and centres it horizontally. With no bottom link, only the top
 * fixes its vertical position.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

import androidx.constraintlayout.compose.ConstrainScope

internal object ScreenContentParentConstraints: Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
