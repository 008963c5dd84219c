/*
 * Composes the body of a constraint layout. Each pass resets the shared ConstraintLayoutScope and
 * creates a reference for the top bar. It then renders ScreenContentUI, followed by a TopAppBar
 * constrained to that reference. ScreenUiInnerContent builds this object with its remembered scope
 * and the onHelpersChanged callback from the measure policy. The helpers hash read before the
 * reset is compared afterwards to decide whether that callback fires. The card action adapter is
 * remembered per callback, so recompositions reuse one instance.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

import android.content.Context
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.sourceInformation
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.draronor.core.mvvm.subscriptions.SubscriptionsViewModel
import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct
import com.draronor.core.mvvm.subscriptions.models.SubscriptionState
import kotlinx.coroutines.CoroutineScope

class ConstraintLayoutContent(private val scope: ConstraintLayoutScope, private val changed: Int, private val onHelpersChanged: () -> Unit, private val viewModel: SubscriptionsViewModel, private val subscriptionState: SubscriptionState, private val isError: Boolean, private val cardActionButtonTapped: (SubscriptionProduct) -> Unit, private val dirty: Int, private val coroutineScope: CoroutineScope, private val bottomSheetState: ModalBottomSheetState, private val context: Context) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Skips the body through skipToGroupEnd only when changed masked by 11 equals 2 and the
        // composer allows skipping; changed 2 or 6 gives 2 and may skip, while 0 gives 0 and
        // always runs.
        if (changed and 11 != 2 || !composer.skipping) {
            // Read before reset so the hash after composing can be compared with it at the end.
            val helpersHashCode = scope.helpersHashCode
            scope.reset()
            // The top bar takes the first reference that createRefs returns.
            val createRefs = scope.createRefs()
            val topBar = createRefs.component1()
            val onBackTapped = BottomSheetToggleAction(coroutineScope = this.coroutineScope, bottomSheetState = this.bottomSheetState)
            // Remember group keyed on cardActionButtonTapped. The adapter is built on first
            // composition (Composer.Empty) or when composer.changed reports a different callback;
            // otherwise the stored instance is reused. The start and end calls must stay paired.
            composer.startReplaceableGroup(1157296644)
            sourceInformation(composer, "CC(remember)P(1):Composables.kt#9igjgp")
            val keyChanged = composer.changed(this.cardActionButtonTapped)
            var onCardAction = composer.rememberedValue()
            if (keyChanged || onCardAction === Composer.Empty) {
                onCardAction = CardActionButtonTappedAdapter(cardActionButtonTapped = this.cardActionButtonTapped)
                composer.updateRememberedValue(onCardAction)
            }
            composer.endReplaceableGroup()
            // The stored dirty flags are masked with 896 and ORed with 72 to form
            // ScreenContentUI's changed argument. The remembered adapter is cast back to its
            // function type.
            ScreenContentUI(this.viewModel, this.subscriptionState, this.isError, onBackTapped, onCardAction as (SubscriptionProduct) -> Unit, composer, this.dirty and 896 or 72)
            // with(scope) is needed because constrainAs is a member of ConstraintLayoutScope;
            // ConstrainTopBarAction supplies the constraints for topBar.
            val modifier = with(scope) { Modifier.constrainAs(topBar, ConstrainTopBarAction) }
            // The bar uses a transparent background, the theme's onBackground content color and
            // zero elevation. Its navigation icon is TopBarNavigationIconContent, built with the
            // same context.
            TopAppBar(`ComposableSingletons$SubscriptionScreenComposableKt`.`lambda-6`, modifier, composableLambda(composer, 508867030, true, TopBarNavigationIconContent(context = this.context)), `ComposableSingletons$SubscriptionScreenComposableKt`.`lambda-8`, Color.Transparent, MaterialTheme.colors.onBackground, 0.dp, composer, 1600902, 0)
            // Helpers added or removed during composition require a new measurement.
            if (helpersHashCode != scope.helpersHashCode) {
                this.onHelpersChanged.invoke()
            }
        } else {
            // Parameters are unchanged and skipping is allowed, so the output this group produced
            // last time is kept.
            composer.skipToGroupEnd()
        }
    }
}
