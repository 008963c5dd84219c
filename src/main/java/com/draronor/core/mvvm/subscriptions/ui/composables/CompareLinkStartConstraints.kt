/*
 * Places a child below the compare-plans element at the parent's start edge, mirroring
 * CompareEndConstraints. Its top and bottom links centre it vertically in the remaining gap.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class CompareLinkStartConstraints(
    private val comparePlansId: ConstrainedLayoutReference
): Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(comparePlansId.bottom)
            start.linkTo(parent.start)
            bottom.linkTo(parent.bottom)
        }
    }
}
