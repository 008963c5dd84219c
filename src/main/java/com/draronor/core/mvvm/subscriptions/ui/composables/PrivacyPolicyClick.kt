/*
 * Click handler for the privacy policy text: it asks the view model for an Intent built from the
 * text and context, then starts that activity.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

import android.content.Context
import com.draronor.core.mvvm.subscriptions.SubscriptionsViewModel

internal class PrivacyPolicyClick(
    private val context: Context,
    private val viewModel: SubscriptionsViewModel,
    private val privacyPolicyText: String
): Function1<Int, Unit> {
    /**
     * The offset is ignored, so a tap anywhere in the text opens the same activity.
     */
    override fun invoke(offset: Int) {
        context.startActivity(viewModel.privacyPolicyTapped(privacyPolicyText, context))
    }
}
