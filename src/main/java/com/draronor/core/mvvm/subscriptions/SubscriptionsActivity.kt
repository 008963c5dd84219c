/*
 * Shows the user's ad-free and pro subscription status with prices, and lets them buy, renew or
 * manage each subscription. onCreate wires the click listeners and observes the view model's
 * subscription data. Each emission fills in both prices, then checkAdFree and checkParcel rewrite
 * status text, button labels and visibility. Those two methods also set the purchaseFlow flags
 * that the click listeners read, so a button either starts a purchase through subscriptionDelegate
 * or opens the store's subscription page. onResume calls synchronizeSubscriptions each time the
 * screen returns to the foreground.
 */
package com.draronor.core.mvvm.subscriptions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.draronor.core.R
import com.draronor.core.mvvm.base.BaseActivity
import com.draronor.core.mvvm.delegate.SubscriptionDelegate
import com.draronor.core.mvvm.webview.WebViewActivity
import com.draronor.core.util.analytics.HSAnalytics

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_subscriptions.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class SubscriptionsActivity : BaseActivity() {

    override val analyticsScreenName: String = "Subscriptions Screen"

    private val viewModel: SubscriptionsViewModel by viewModel()

    /**
     * Both flags start true, so before any data arrives both buttons start a purchase. A flag
     * turns false only for an Android or server subscription that auto-renews.
     */
    private var purchaseFlowAdFree = true
    private var purchaseFlowUnlimitedParcel = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscriptions)

        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The flag is read at click time, so the button follows the most recent subscription data.
        actionSkuSubAdFree.setOnClickListener {
            if (purchaseFlowAdFree) {
                subscriptionDelegate.purchaseAdFree(this@SubscriptionsActivity)
            } else {
                val intent = Intent(Intent.ACTION_VIEW)
                // An auto-renewing subscription cannot be cancelled in the app, so the user is
                // sent to the Play Store subscriptions page instead.
                intent.data = Uri.parse("https://play.google.com/store/account/subscriptions")
                startActivity(intent)
            }
        }

        actionSkuSubPro.setOnClickListener {
            if (purchaseFlowUnlimitedParcel) {
                subscriptionDelegate.purchasePro(this@SubscriptionsActivity)
            } else {
                // Only the pro cancel path logs an analytics event; the ad-free cancel path does
                // not.
                HSAnalytics.logEvent(HSAnalytics.EventType.APP_STORE_CANCEL_PRO, null)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://play.google.com/store/account/subscriptions")
                startActivity(intent)
            }
        }

        privacyPolicyView.setOnClickListener {
            val intent = Intent(this@SubscriptionsActivity, WebViewActivity::class.java)
            intent.putExtra("INTENT_EXTRA_TITLE", getString(R.string.privacy_policy))
            intent.putExtra("INTENT_EXTRA_URL", "file:///android_asset/privacy.html")
            startActivity(intent)
        }

        termsAndConditionsView.setOnClickListener {
            val intent = Intent(this@SubscriptionsActivity, WebViewActivity::class.java)
            intent.putExtra("INTENT_EXTRA_TITLE", getString(R.string.terms_and_conditions))
            intent.putExtra("INTENT_EXTRA_URL", "file:///android_asset/terms.html")
            startActivity(intent)
        }

        viewModel.subscriptionData().observe(this, object : Observer<SubscriptionDelegate.SubscriptionData> {
            override fun onChanged(subscriptionData: SubscriptionDelegate.SubscriptionData) {
                // A missing ad-free price shows "n/a". A missing pro price falls back to
                // priceProFallback with " USD" appended, so a fallback of 9.99 shows "9.99 USD".
                val priceAdFree = subscriptionData.priceAdFree ?: "n/a"
                val pricePro = subscriptionData.pricePro
                        ?: "${subscriptionData.priceProFallback} USD"

                adfreeCostAyear.text = String.format(getString(R.string.product_cost_per_year), priceAdFree)
                proCostAYear.text = String.format(getString(R.string.product_cost_per_year), pricePro)

                // This runs after the prices are set because checkParcel may overwrite the pro
                // cost text, with "trial" or with an empty string.
                checkAdFree(subscriptionData)
                checkParcel(subscriptionData)
            }


        })

        appVersionNum.text = "Version 6.3.382 (382)"

        // The email is shown only if one is stored under "user_email"; otherwise the view keeps
        // its layout text.
        val prefs = getSharedPreferences("sync_file", Activity.MODE_PRIVATE)
        val email = prefs.getString("user_email", null)
        if (email != null) {
            userLoginEmail.text = email
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.synchronizeSubscriptions()
    }

    private fun checkAdFree(subscriptionData: SubscriptionDelegate.SubscriptionData) {
        // The status and label are reset on every emission. If none of the three ad-free flags is
        // set, the button keeps the buy-now label, its visibility is left unchanged and
        // purchaseFlowAdFree keeps its previous value.
        statusSkuSubAdFree.text = ""
        actionSkuSubAdFree.text = getString(R.string.action_buy_now)
        // An Android subscription takes precedence over web and iOS ones, because only it can be
        // managed from this screen.
        if (subscriptionData.adFreeAndroid) {
            actionSkuSubAdFree.visibility = View.VISIBLE
            adfreeCostAyear.visibility = View.VISIBLE

            // purchaseTimeAdFree is treated as epoch milliseconds.
            var purchaseStatusText = getString(R.string.purchase_status_template_purchased, SimpleDateFormat("MMM dd yyyy", Locale.US).format(Date(subscriptionData.purchaseTimeAdFree)))

            if (subscriptionData.autoRenewAdFree) {
                purchaseFlowAdFree = false
                actionSkuSubAdFree.text = getString(R.string.action_cancel)

                // Step yearly from the purchase date to the next renewal after now
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = subscriptionData.purchaseTimeAdFree
                // The do-while always adds at least one year. For a purchase made 2.5 years ago,
                // it adds 1 year (still past), then 2 (still past), then 3 (future), so the
                // renewal shown is half a year ahead.
                do {
                    calendar.add(Calendar.YEAR, 1)
                } while (System.currentTimeMillis() > calendar.timeInMillis)

                purchaseStatusText += " " + getString(R.string.purchase_status_template_autorenew, SimpleDateFormat("MMM dd yyyy", Locale.US).format(calendar.time))
            } else {
                purchaseFlowAdFree = true
                actionSkuSubAdFree.text = getString(R.string.action_renew)
            }

            statusSkuSubAdFree.text = purchaseStatusText

        } else if (subscriptionData.adFreeWeb) {
            actionSkuSubAdFree.visibility = View.GONE
            adfreeCostAyear.visibility = View.GONE

            statusSkuSubAdFree.text = getString(R.string.subscribed_on_web)
        } else if (subscriptionData.adFreeIos) {
            actionSkuSubAdFree.visibility = View.GONE
            adfreeCostAyear.visibility = View.GONE

            statusSkuSubAdFree.text = getString(R.string.subscribed_on_ios)
        }
    }

    private fun checkParcel(subscriptionData: SubscriptionDelegate.SubscriptionData) {
        if (subscriptionData.isTrial) {
            // trialExpiration is multiplied by 1000, so it is in seconds, unlike the purchase
            // times, which are milliseconds.
            val purchaseStatusTrailText = getString(R.string.pro_trial_end_template, SimpleDateFormat("MMM dd yyyy", Locale.US).format(Date(subscriptionData.trialExpiration * 1000)))
            statusSkuSubUnlimitedParcel.text = purchaseStatusTrailText

            proCostAYear.visibility = View.VISIBLE
            proCostAYear.text = getString(R.string.trial)
            actionSkuSubPro.text = getString(R.string.action_buy_now)
        }

        // Any pro subscription clears the trial text set above, so a paid status replaces the
        // trial display.
        if (subscriptionData.proAndroid || subscriptionData.proWeb || subscriptionData.proIos || subscriptionData.proServer) {
            statusSkuSubUnlimitedParcel.text = ""
            proCostAYear.text = ""
        }

        // Server-granted pro is treated like an Android purchase, with the manage button and price
        // visible.
        if (subscriptionData.proAndroid || subscriptionData.proServer) {
            actionSkuSubPro.visibility = View.VISIBLE
            proCostAYear.visibility = View.VISIBLE

            var purchaseStatusText = getString(R.string.purchase_status_template_purchased_nodate)
            // A purchase time of -1 marks an unknown purchase date, so the status text uses the
            // template without a date.
            if (subscriptionData.purchaseTimePro != -1L) {
                purchaseStatusText = getString(R.string.purchase_status_template_purchased, SimpleDateFormat("MMM dd yyyy", Locale.US).format(Date(subscriptionData.purchaseTimePro)))
            }

            if (subscriptionData.autoRenewPro) {
                purchaseFlowUnlimitedParcel = false
                actionSkuSubPro.text = getString(R.string.action_cancel)

                // Step yearly from the purchase date to the next renewal after now
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = subscriptionData.purchaseTimePro
                do {
                    calendar.add(Calendar.YEAR, 1)
                } while (System.currentTimeMillis() > calendar.timeInMillis)

                purchaseStatusText += " " + getString(R.string.purchase_status_template_autorenew, SimpleDateFormat("MMM dd yyyy", Locale.US).format(calendar.time))
            } else {
                // If auto-renew is off, the button offers renewal and clicking it starts a new
                // purchase.
                purchaseFlowUnlimitedParcel = true
                actionSkuSubPro.text = getString(R.string.action_renew)
            }

            statusSkuSubUnlimitedParcel.text = purchaseStatusText

        } else if (subscriptionData.proWeb) {
            actionSkuSubPro.visibility = View.GONE
            proCostAYear.visibility = View.GONE

            statusSkuSubUnlimitedParcel.text = getString(R.string.subscribed_on_web)
        } else if (subscriptionData.proIos) {
            actionSkuSubPro.visibility = View.GONE
            proCostAYear.visibility = View.GONE

            statusSkuSubUnlimitedParcel.text = getString(R.string.subscribed_on_ios)
        }
    }
}
