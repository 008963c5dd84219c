/*
 * Composes the screen surface for a given inner padding. The padding is first checked for changes.
 * A full-size Surface with the theme background then holds ScreenUiInnerContent, which receives
 * every screen value passed in here unchanged.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Surface
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.draronor.core.mvvm.subscriptions.SubscriptionsViewModel
import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct
import com.draronor.core.mvvm.subscriptions.models.SubscriptionState
import kotlinx.coroutines.CoroutineScope

internal class ScreenUiSurfaceContent(private val viewModel: SubscriptionsViewModel, private val subscriptionState: SubscriptionState, private val isError: Boolean, private val cardActionButtonTapped: (SubscriptionProduct) -> Unit, private val dirty: Int, private val coroutineScope: CoroutineScope, private val bottomSheetState: ModalBottomSheetState, private val context: Context) : (PaddingValues, Composer, Int) -> Unit {
    override fun invoke(innerPadding: PaddingValues, composer: Composer, changed: Int) {
        // When the caller's bits under mask 14 are all zero, composer.changed decides the padding
        // bits: 4 if the padding differs from the last composition, 2 if it is the same.
        var dirtyFlags = changed
        if (changed and 14 == 0) {
            dirtyFlags = dirtyFlags or if (composer.changed(innerPadding)) 4 else 2
        }
        // Skips only when the flags masked by 91 equal 18. With changed 16 and unchanged padding,
        // dirtyFlags becomes 18 and the body may skip; with changed 0 it becomes 2 and the body
        // runs.
        if (dirtyFlags and 91 != 18 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(2016705987, changed, -1, "com.draronor.core.mvvm.subscriptions.ui.composables.ScreenUI.<anonymous>.<anonymous> (SubscriptionScreenComposable.kt:239)")
            }
            // Padding comes after fillMaxSize, so the node takes the full size while the Surface
            // is inset by the padding.
            val modifier = Modifier.fillMaxSize().padding(innerPadding)
            // The content lambda is rebuilt each time this body runs and carries every screen
            // value on to ScreenUiInnerContent.
            Surface(modifier, null, MaterialTheme.colors.background, 0L, null, 0.0f, composableLambda(composer, -1468410617, true, ScreenUiInnerContent(viewModel = this.viewModel, subscriptionState = this.subscriptionState, isError = this.isError, cardActionButtonTapped = this.cardActionButtonTapped, dirty = this.dirty, coroutineScope = this.coroutineScope, bottomSheetState = this.bottomSheetState, context = this.context)), composer, 1572864, 58)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Padding and parameters are unchanged and skipping is allowed, so the previous
            // surface is kept.
            composer.skipToGroupEnd()
        }
    }
}
