/*
 * Composes the top bar's navigation icon. It is an IconButton whose click runs
 * FinishActivityAction with the given context, and whose icon comes from a shared composable
 * lambda.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

import android.content.Context
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class TopBarNavigationIconContent(private val context: Context) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Skips through skipToGroupEnd only when changed masked by 11 equals 2 and the composer
        // allows skipping.
        if (changed and 11 != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(508867030, changed, -1, "com.draronor.core.mvvm.subscriptions.ui.composables.ScreenUI.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SubscriptionScreenComposable.kt:271)")
            }
            // Tapping the button finishes the activity found from the stored context; if no
            // activity is found, the tap has no effect.
            IconButton(FinishActivityAction(context = this.context), null, false, null, `ComposableSingletons$SubscriptionScreenComposableKt`.`lambda-7`, composer, 24576, 14)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
