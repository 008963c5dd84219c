/*
 * Pins a ConstraintLayout child to the parent's top and stretches its width across the parent,
 * while its height wraps its content.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object CardConstraints: Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        with (scope) {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            // preferredWrapContent wraps the content but can still shrink if the constraints leave
            // less room.
            height = Dimension.preferredWrapContent
            width = Dimension.fillToConstraints
        }
    }
}
