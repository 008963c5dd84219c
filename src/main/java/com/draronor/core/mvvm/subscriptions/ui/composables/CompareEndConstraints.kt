/*
 * Places a child below the compare-plans element and aligns it to the parent's end edge. Because
 * its top and bottom are both linked, it is centred vertically in the gap between them.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class CompareEndConstraints(
    private val comparePlansId: ConstrainedLayoutReference
): Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        with (scope) {
            top.linkTo(comparePlansId.bottom)
            end.linkTo(parent.end)
            bottom.linkTo(parent.bottom)
        }
    }
}
