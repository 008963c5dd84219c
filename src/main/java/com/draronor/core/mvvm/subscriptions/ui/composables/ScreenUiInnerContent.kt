/*
 * Composes a constraint layout inside the screen surface. It remembers a Measurer, a
 * ConstraintLayoutScope and a Boolean remeasure state across recompositions. It passes them to
 * rememberConstraintLayoutMeasurePolicy and hands the resulting policy to MultiMeasureLayout. The
 * layout's content is ConstraintLayoutContent, which gets the same scope and helper callback along
 * with the view model, state, error flag, card callback, coroutine scope, sheet state and context.
 * Group starts and ends must stay balanced so the composer matches remembered slots on every pass.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

import android.content.Context
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MultiMeasureLayout
import androidx.compose.ui.semantics.semantics
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.rememberConstraintLayoutMeasurePolicy
import com.draronor.core.mvvm.subscriptions.SubscriptionsViewModel
import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct
import com.draronor.core.mvvm.subscriptions.models.SubscriptionState
import kotlinx.coroutines.CoroutineScope

internal class ScreenUiInnerContent(private val viewModel: SubscriptionsViewModel, private val subscriptionState: SubscriptionState, private val isError: Boolean, private val cardActionButtonTapped: (SubscriptionProduct) -> Unit, private val dirty: Int, private val coroutineScope: CoroutineScope, private val bottomSheetState: ModalBottomSheetState, private val context: Context) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Skips through skipToGroupEnd only when changed masked by 11 equals 2 and the composer
        // allows skipping.
        if (changed and 11 != 2 || !composer.skipping) {
            // Trace events are recorded only while a trace is in progress, and each start is
            // closed by the traceEventEnd below.
            if (isTraceInProgress()) {
                traceEventStart(-1468410617, changed, -1, "com.draronor.core.mvvm.subscriptions.ui.composables.ScreenUI.<anonymous>.<anonymous>.<anonymous> (SubscriptionScreenComposable.kt:245)")
            }
            composer.startReplaceableGroup(-270267587)
            sourceInformation(composer, "C(ConstraintLayout)P(1,2)")
            val modifier: Modifier = Modifier
            // Remembered without keys, so the Measurer is created on first composition only. The
            // same instance then serves both the measure policy and the semantics design info.
            composer.startReplaceableGroup(-3687241)
            sourceInformation(composer, "C(remember):Composables.kt#9igjgp")
            var rememberedMeasurer = composer.rememberedValue()
            if (rememberedMeasurer === Composer.Empty) {
                rememberedMeasurer = Measurer()
                composer.updateRememberedValue(rememberedMeasurer)
            }
            composer.endReplaceableGroup()
            val measurer = rememberedMeasurer as Measurer
            composer.startReplaceableGroup(-3687241)
            sourceInformation(composer, "C(remember):Composables.kt#9igjgp")
            // The scope has to survive recompositions because ConstraintLayoutContent resets and
            // refills it each pass and compares its helpers hash across that reset.
            var rememberedScope = composer.rememberedValue()
            if (rememberedScope === Composer.Empty) {
                rememberedScope = ConstraintLayoutScope()
                composer.updateRememberedValue(rememberedScope)
            }
            composer.endReplaceableGroup()
            val layoutScope = rememberedScope as ConstraintLayoutScope
            composer.startReplaceableGroup(-3687241)
            sourceInformation(composer, "C(remember):Composables.kt#9igjgp")
            // Starts as false and is kept across passes, because the measure policy receives this
            // same MutableState together with the measurer and scope.
            var remeasureRequested = composer.rememberedValue()
            if (remeasureRequested === Composer.Empty) {
                remeasureRequested = mutableStateOf(false)
                composer.updateRememberedValue(remeasureRequested)
            }
            composer.endReplaceableGroup()
            // Destructures a pair: the measure policy for MultiMeasureLayout, and the
            // onHelpersChanged callback that ConstraintLayoutContent invokes when its helpers hash
            // changes.
            val (measurePolicy, onHelpersChanged) = rememberConstraintLayoutMeasurePolicy(257, layoutScope, remeasureRequested as MutableState<Boolean>, measurer, composer, 4544)
            // The modifier attaches SemanticsDesignInfoProvider with the remembered measurer. The
            // content lambda passes 0 as ConstraintLayoutContent's stored changed value.
            MultiMeasureLayout(modifier.semantics(properties = SemanticsDesignInfoProvider(measurer = measurer)), composableLambda(composer, -819894182, true, ConstraintLayoutContent(layoutScope, 0, onHelpersChanged, this.viewModel, this.subscriptionState, this.isError, this.cardActionButtonTapped, this.dirty, this.coroutineScope, this.bottomSheetState, this.context)), measurePolicy, composer, 48, 0)
            // Closes the ConstraintLayout group opened before the three remember groups.
            composer.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Nothing changed and skipping is allowed, so the previous layout output is kept.
            composer.skipToGroupEnd()
        }
    }
}
