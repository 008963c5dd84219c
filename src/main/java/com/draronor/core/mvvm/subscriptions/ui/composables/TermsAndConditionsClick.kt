/*
 * Click handler for the terms text: it requests an Intent from the view model using the text and
 * context, then starts that activity.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

import android.content.Context
import com.draronor.core.mvvm.subscriptions.SubscriptionsViewModel

internal class TermsAndConditionsClick(
    private val context: Context,
    private val viewModel: SubscriptionsViewModel,
    private val termsText: String
): Function1<Int, Unit> {
    /**
     * The offset is ignored, so a tap anywhere on the text opens the same activity.
     */
    override fun invoke(offset: Int) {
        context.startActivity(viewModel.termsAndConditionsTapped(termsText, context))
    }
}
