/*
 * Shows a paywall dialog whose button label depends on the required product and whose message
 * depends first on login state, then on the product. The positive button opens the subscriptions
 * screen for logged-in users and onboarding otherwise, and the negative button only dismisses.
 */
package com.draronor.core.mvvm.util

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.draronor.core.R
import com.draronor.core.mvvm.onboarding.OnboardingActivity
import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct
import com.draronor.core.mvvm.subscriptions.ui.SubscriptionsActivity

object PaywallUtil {

    fun showPaywall(context: Context, requiredProduct: SubscriptionProduct?, isLoggedIn: Boolean) {
        val positiveButtonResId: Int
        val messageResId: Int
        when (requiredProduct) {
            SubscriptionProduct.PRO -> {
                positiveButtonResId = R.string.go_pro
            }
            SubscriptionProduct.PRO_WHITETAIL -> {
                positiveButtonResId = R.string.upgrade
            }
            else -> {
                // A null product or any other product gets a plain okay label.
                positiveButtonResId = R.string.okay
            }
        }
        // Login state is checked before the product, so a logged-out user always sees
        // pro_paywall_message; for example, PRO while logged out gives a go_pro button with that
        // message.
        messageResId = if (!isLoggedIn) {
            R.string.pro_paywall_message
        } else if (requiredProduct === SubscriptionProduct.PRO) {
            R.string.sign_up_to_trial
        } else if (requiredProduct === SubscriptionProduct.PRO_WHITETAIL) {
            R.string.pro_whitetail_paywall_message
        } else {
            R.string.paywall_error
        }
        AlertDialog.Builder(context)
            .setMessage(messageResId)
            .setPositiveButton(positiveButtonResId, DialogInterface.OnClickListener { _, _ ->
                val intent: Intent
                // The target depends only on isLoggedIn, so even the okay button with
                // paywall_error opens SubscriptionsActivity for a logged-in user.
                if (isLoggedIn) {
                    intent = Intent(context, SubscriptionsActivity::class.java)
                } else {
                    intent = Intent(context, OnboardingActivity::class.java)
                    // setFlags replaces any flags already on the intent rather than adding to
                    // them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
                context.startActivity(intent)
            })
            .setNegativeButton(R.string.no_thanks, null)
            .show()
    }
}
