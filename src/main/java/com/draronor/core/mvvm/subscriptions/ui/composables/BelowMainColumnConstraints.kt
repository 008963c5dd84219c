/*
 * Constraint block for a ConstraintLayout child placed directly under the main column and centred
 * horizontally between the parent's start and end edges.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class BelowMainColumnConstraints(
    private val mainColumnId: ConstrainedLayoutReference
): Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(mainColumnId.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
