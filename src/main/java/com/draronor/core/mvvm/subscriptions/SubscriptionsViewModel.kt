package com.draronor.core.mvvm.subscriptions

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.Purchase
import com.draronor.core.R
import com.draronor.core.mvvm.delegate.AnalyticsDelegate
import com.draronor.core.mvvm.home.RTDNStatus
import com.draronor.core.mvvm.subscriptions.models.Platform
import com.draronor.core.mvvm.subscriptions.models.SubscriptionAction
import com.draronor.core.mvvm.subscriptions.models.SubscriptionChange
import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct
import com.draronor.core.mvvm.subscriptions.models.SubscriptionPurchaseInfo
import com.draronor.core.mvvm.subscriptions.models.SubscriptionState
import com.draronor.core.mvvm.webview.WebViewActivity
import com.draronor.core.repository.SubscriptionRepository
import com.draronor.core.util.UsefulTools
import com.draronor.core.util.analytics.HSAnalytics
import com.draronor.core.util.extensions.format
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * This class will expose to the UI the necessary subscription data to be able to represent a variety of subscription related UI elements.
 * */
class SubscriptionsViewModel(
    private val appContext: Context,
    private val subscriptionRepository: SubscriptionRepository,
    private val analyticsDelegate: AnalyticsDelegate,
) : ViewModel() {
    /**
     * Shared Flow that subscribers can collect to respond to subscription state changes.
     * */
    val subStateFlow: SharedFlow<SubscriptionState>
        get() = subscriptionRepository.subStateFlow
    /**
     * Each read goes to the repository, so a method that reads subState several times does not
     * hold a single snapshot.
     */
    val subState: SubscriptionState
        get() = subscriptionRepository.subState

    /**
     * Shared Flow that subscribers can collect to respond to successful purchase.
     * */
    val productPurchasedFlow: SharedFlow<Purchase>
        get() = subscriptionRepository.productPurchasedFlow

    /**
     * Asks the repository to synchronize the user's subscriptions.
     * */
    fun synchronizeSubscriptions() {
        subscriptionRepository.synchronizeSubscriptions()
    }

    /**
     * With the value of a SubscriptionProduct data class defined the next question is if this product is an upgrade or not.
     * A subscription upgrade means that we have an existing PRO subscription and the current product we're evaluating is a PRO_WHITETAIL Sub.
     * This will be used later when deciding how to purchase a subscription.
     * @param subscriptionProduct the product we want to evaluate.
     * @return true or false if the product is an upgrade of an existing active subscription.
     * */
    fun isSubUpgrade(subscriptionProduct: SubscriptionProduct): Boolean {
        // Only the unlocked flag is checked here. Platform is checked separately by
        // isSubWrongPlatform.
        return when (subscriptionProduct) {
            SubscriptionProduct.PRO_WHITETAIL -> {
                subState.proUnlocked
            }
            else -> {
                false
            }
        }
    }

    /**
     * With the value of a SubscriptionProduct data class defined the next question is if this product is a downgrade or not.
     * A subscription downgrade means that we have an existing PRO_WHITETAIL subscription and the current product we're evaluating is only a PRO Sub.
     * This will be used later when deciding how to purchase a subscription.
     * @param subscriptionProduct the product we want to evaluate.
     * @return true or false if the product is a downgrade of an existing active subscription.
     * */
    fun isSubDowngrade(subscriptionProduct: SubscriptionProduct): Boolean {
        return when (subscriptionProduct) {
            SubscriptionProduct.PRO -> {
                subState.proWhitetailUnlocked
            }
            else -> {
                false
            }
        }
    }

    /**
     * In order to determine if a purchase attempt is valid we need to determine what action we're trying to take (CHOOSE, RENEW, CANCEL) and
     * which product we want to subscribe to. If this is a wrong platform attempt then a logging event will be sent.
     * @param subscriptionProduct the product in the supplied action we're attempting to apply.
     * @param subscriptionAction the action we use to modify or add a subscription.
     * @return true or false if the requested action on the requested product is a wrong platform.
     * */
    fun isSubWrongPlatform(subscriptionProduct: SubscriptionProduct, subscriptionAction: SubscriptionAction): Boolean {
        // Wrong platform means the user holds the other tier on a non-Android platform. Buying PRO
        // is checked against PRO_WHITETAIL ownership, and buying PRO_WHITETAIL against PRO
        // ownership.
        val isWrongPlatform = when (subscriptionProduct) {
            SubscriptionProduct.PRO -> {
                subState.proWhitetailUnlocked && subState.proWhitetailPlatform != Platform.ANDROID
            }
            SubscriptionProduct.PRO_WHITETAIL -> {
                subState.proUnlocked && subState.proPlatform != Platform.ANDROID
            }
            else -> false
        }
        // This check logs analytics as a side effect, to both HSAnalytics and the delegate, on
        // every call. Calling it more than once per user action logs the event more than once.
        if (isWrongPlatform) {
            when (subscriptionAction) {
                SubscriptionAction.CHOOSE,
                SubscriptionAction.RENEW,
                -> {
                    // The user is attempting to purchase but owns the other subscription on another platform.
                    HSAnalytics.logEvent(HSAnalytics.EventType.WRONG_PLATFORM_PURCHASE_ATTEMPT, null)
                    analyticsDelegate.logEvent(AnalyticsDelegate.EventKey.WRONG_PLATFORM_PURCHASE_ATTEMPT, null)
                }
                SubscriptionAction.CANCEL -> {
                    HSAnalytics.logEvent(HSAnalytics.EventType.WRONG_PLATFORM_CANCELLATION_ATTEMPT, null)
                    analyticsDelegate.logEvent(AnalyticsDelegate.EventKey.WRONG_PLATFORM_CANCELLATION_ATTEMPT, null)
                }
                else -> {}
            }
        }
        return isWrongPlatform
    }

    fun getWrongPlatformDialogMessage(subscriptionProduct: SubscriptionProduct, context: Context): String {
        // Uses the same cross-tier lookup as isSubWrongPlatform. An ANDROID platform or a tier
        // that isn't unlocked falls through to the generic error message.
        val platform = when (subscriptionProduct) {
            SubscriptionProduct.PRO -> {
                if (subState.proWhitetailUnlocked) subState.proWhitetailPlatform else null
            }
            SubscriptionProduct.PRO_WHITETAIL -> {
                if (subState.proUnlocked) subState.proPlatform else null
            }
            else -> null
        }

        return when (platform) {
            Platform.WEB -> context.getString(R.string.wrong_platform_msg_web)
            Platform.IOS -> context.getString(R.string.wrong_platform_msg_ios)
            else -> context.getString(R.string.wrong_platform_msg_error)
        }
    }

    /**
     * Attempt to purchase the pro product.
     * @param activity required as a gate between our app and Google Play Billing Client to launch the correct app/activity to complete the purchase.
     * @param isDowngrade true when the purchase is a change from PRO_WHITETAIL to PRO.
     * */
    fun purchasePro(activity: Activity, isDowngrade: Boolean) {
        val productChange = if (isDowngrade) SubscriptionChange.DOWNGRADE else SubscriptionChange.NEW
        // The purchase runs in viewModelScope and is cancelled if the ViewModel is cleared. The
        // product ID is always the repository's active PRO ID.
        viewModelScope.launch {
            subscriptionRepository.purchaseProduct(subscriptionRepository.activeProProductId, activity, productChange)
        }
    }

    /**
     * Attempt to purchase the pro whitetail product.
     * @param activity required as a gate between our app and Google Play Billing Client to launch the correct app/activity to complete the purchase.
     * @param isUpgrade true when the purchase is an upgrade from PRO to PRO_WHITETAIL.
     * */
    fun purchaseProWhitetail(activity: Activity, isUpgrade: Boolean) {
        val productChange = if (isUpgrade) SubscriptionChange.UPGRADE else SubscriptionChange.NEW
        viewModelScope.launch {
            // Always purchases the repository's active PRO_WHITETAIL ID. The caller chooses only
            // whether it counts as an upgrade.
            subscriptionRepository.purchaseProduct(subscriptionRepository.activeProWhitetailProductId, activity, productChange)
        }
    }

    /**
     * Logs a tap on the cancel button for the given product.
     * */
    fun cancelBtnTapped(product: SubscriptionProduct) {
        when (product) {
            SubscriptionProduct.PRO -> {
                HSAnalytics.logEvent(HSAnalytics.EventType.APP_STORE_CANCEL_PRO, null)
            }
            SubscriptionProduct.PRO_WHITETAIL -> {
                HSAnalytics.logEvent(HSAnalytics.EventType.APP_STORE_CANCEL_PRO_WHITETAIL, null)
            }
            else -> {}
        }
    }

    /**
     * Builds the properly formatted subPurchaseInfo for the user.
     * */
    fun getSubPurchaseText(context: Context): String {
        // Locale.US keeps month abbreviations in English regardless of the device locale.
        val sdf = SimpleDateFormat("MMM dd, yyyy", Locale.US)
        // Only one line of text is built, for the highest owned tier in the order PRO_WHITETAIL,
        // PRO, AD_FREE. If none is owned, the result is an empty string.
        return when {
            subState.ownsProWhitetail -> {
                buildSubPurchaseString(SubscriptionProduct.PRO_WHITETAIL, sdf, context)
            }
            subState.ownsPro -> {
                buildSubPurchaseString(SubscriptionProduct.PRO, sdf, context)
            }
            subState.ownsAdFree -> {
                buildSubPurchaseString(SubscriptionProduct.AD_FREE, sdf, context)
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Gets the action to perform upon a SubscriptionProduct.
     * @param productType the product we want to take action upon.
     * @param context the context we can use to access stored values.
     * @return the SubscriptionAction that defines the action to perform on the subscription.
     * */
    fun getAction(productType: SubscriptionProduct, context: Context): SubscriptionAction {
        // Get the last subscription with a matching product from subPurchaseInfo
        val purchaseInfo = subState.subPurchaseInfo?.entries?.mapNotNull { sub ->
            sub.value.takeIf { sub.value.isAutoRenewing != null }?.let {
                when (productType) {
                    SubscriptionProduct.PRO -> {
                        sub.value.takeIf { subscriptionRepository.proProducts.contains(sub.key) }
                    }
                    SubscriptionProduct.PRO_WHITETAIL -> {
                        sub.value.takeIf { subscriptionRepository.proWhitetailProducts.contains(sub.key) }
                    }
                    else -> {
                        // Ad free products are not handled by this method.
                        null
                    }
                }
            }
        }?.lastOrNull()

        // Get the necessary SharedPrefs values to determine if there's an RTDN status
        val preferences = context.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        val rtdnProduct = preferences.getString("PREF_RTDN_STATUS_PRODUCT", null)
        // -1 is the default when no status was stored. RTDNStatus.fromInt may return null, in
        // which case the RTDN branch is skipped.
        val rtdnValue = preferences.getInt("PREF_LAST_RTDN_STATUS", -1).let {
            RTDNStatus.fromInt(it)
        }

        // Evaluate if we know the rtdnProduct that is supplying the rtdn value and check if we need to show its value for the current subscription action
        if (rtdnProduct != null && checkToShowRtdnAction(productType, rtdnProduct, purchaseInfo?.isAutoRenewing)) {
            // If there's no RTDN status move to the next step and evaluate the autoRenewal status from purchase info
            rtdnValue?.let {
                // This return leaves getAction itself. An expired subscription is offered as a
                // fresh choice, and every other known RTDN status maps to FIX.
                return when (it) {
                    RTDNStatus.SUBSCRIPTION_EXPIRED -> SubscriptionAction.CHOOSE
                    else -> SubscriptionAction.FIX
                }
            }
        }

        // This is our default and what the value represents is the autoRenewal status
        // autoRenewal enabled -> CANCEL
        // autoRenewal disabled -> RENEW
        return when (purchaseInfo?.isAutoRenewing) {
            true -> SubscriptionAction.CANCEL
            false -> SubscriptionAction.RENEW
            // No matching purchase info with an auto-renew status means the product is not held,
            // so it is offered for purchase.
            null -> SubscriptionAction.CHOOSE
        }
    }

    /**
     * A subscription and an active subscription are not the same and knowing whether or not the current purchase info autoRenewal status
     * is needed depends on what kind of sub and if the sub has the autoRenewal status.
     * @param productType the subscription product we're evaluating for an subscription action.
     * @param rtdnProduct the subscription product that returned RTDN values from the backend.
     * @param autoRenewalStatus the autoRenewalStatus of the subscription for the productType.
     * */
    private fun checkToShowRtdnAction(
        productType: SubscriptionProduct,
        rtdnProduct: String,
        autoRenewalStatus: Boolean?,
    ): Boolean {
        return when (productType) {
            SubscriptionProduct.PRO -> {
                // Show RTDN values whenever the rtdnProduct is active Pro.
                if (rtdnProduct == subscriptionRepository.activeProProductId) return true
                // Or if this is an inactive subscription but the subscription has an autoRenewing status
                subscriptionRepository.proProducts.contains(rtdnProduct) && autoRenewalStatus != null
            }
            SubscriptionProduct.PRO_WHITETAIL -> {
                // Show RTDN values whenever the rtdnProduct is active Pro Whitetail.
                if (rtdnProduct == subscriptionRepository.activeProWhitetailProductId) return true
                // Or if this is an inactive subscription but the subscription has an autoRenewing status
                subscriptionRepository.proWhitetailProducts.contains(rtdnProduct) && autoRenewalStatus != null
            }
            else -> {
                false
            }
        }
    }

    /**
     * Setup the product price string when rendering the subscription product card.
     * @param product the product we want to get the price of.
     * @return the discounted price if the user is eligible for it, otherwise the full price (exp: $69.99 (USD)/yr).
     * */
    fun getCurrentPrice(product: SubscriptionProduct): String {
        var ineligibleForIntro = true
        val fallbackPrice = when (product) {
            SubscriptionProduct.PRO -> {
                ineligibleForIntro = subState.hasHadProIntroPrice
                "29.99 (USD)/yr"
            }
            SubscriptionProduct.PRO_WHITETAIL -> {
                ineligibleForIntro = subState.hasHadProWhitetailIntroPrice
                "69.99 (USD)/yr"
            }
            else -> {
                ""
            }
        }
        // If we don't have any price info yet, go ahead and return the fallback price
        return getSubscriptionPurchaseInfo(product)?.let { purchaseInfo ->
            val correctPriceMicros = if (!ineligibleForIntro && purchaseInfo.discountedPriceMicros != 0L) {
                // If user hasn't used their discount price yet but a discount is available, show that
                purchaseInfo.discountedPriceMicros
            } else {
                purchaseInfo.fullPriceMicros
            }
            getFormattedPrice(correctPriceMicros, purchaseInfo.currencyCode)
        } ?: fallbackPrice
    }

    /**
     * Will provide an explanation of the discount amount as a percentage.
     * @param product the product whose discount we want to explain.
     * @return the discount in the format 'Save 75% (originally $29.99 (USD)/yr)'
     * */
    fun getOfferExplanation(product: SubscriptionProduct): String {
        // Get the valid price micros related to the product that we're dealing with
        val ineligibleForIntro = when (product) {
            SubscriptionProduct.PRO -> subState.hasHadProIntroPrice
            SubscriptionProduct.PRO_WHITETAIL -> subState.hasHadProWhitetailIntroPrice
            else -> true
        }
        val purchaseInfo = getSubscriptionPurchaseInfo(product)

        var savingsMessage = ""
        if (purchaseInfo != null) {
            // All three must hold. The user must not have had the intro price, the discount must
            // be positive, and it must be strictly below the full price. Otherwise an empty string
            // is returned.
            val priceDifference = !ineligibleForIntro &&
                purchaseInfo.discountedPriceMicros > 0L &&
                purchaseInfo.discountedPriceMicros < purchaseInfo.fullPriceMicros

            if (priceDifference) {
                // Percent saved from the micros ratio, e.g. 7_490_000 against 29_990_000 gives 100
                // * (1 - 0.2497), about 75, shown with no decimals. The checks above guarantee
                // fullPriceMicros is larger than a positive discount, so it is never zero here.
                val savePercent = 100.0f * (1.0f - (purchaseInfo.discountedPriceMicros.toFloat() / purchaseInfo.fullPriceMicros.toFloat()))
                val savePercentString = savePercent.format(0) + "%"
                val originalPriceString = "(originally ${getFormattedPrice(purchaseInfo.fullPriceMicros, purchaseInfo.currencyCode)})"
                savingsMessage = "Save $savePercentString $originalPriceString"
            }
        }
        return savingsMessage
    }

    // Purchase info of the active SKU for the product, falling back to the default US price
    private fun getSubscriptionPurchaseInfo(product: SubscriptionProduct): SubscriptionPurchaseInfo? {
        // The SKU comes from the active product whose productId equals the product's value. If
        // there is no such product or no purchase info for it, the fixed US defaults below are
        // used.
        val activeSku = subState.activeProductsInfo?.firstOrNull { activeSku ->
            activeSku.productId == product.value
        }?.activeSku

        return when (product) {
            SubscriptionProduct.PRO -> {
                subState.subPurchaseInfo?.get(activeSku) ?: SubscriptionPurchaseInfo(29_990_000L, 29_990_000L, "USD", "")
            }
            SubscriptionProduct.PRO_WHITETAIL -> {
                subState.subPurchaseInfo?.get(activeSku) ?: SubscriptionPurchaseInfo(69_990_000L, 69_990_000L, "USD", "")
            }
            else -> null
        }
    }

    /**
     * Any value whose decimal string has four characters or fewer, such as 0 or 9_999, returns an
     * empty string instead of a price.
     */
    private fun getFormattedPrice(initialPrice: Long, currencyCode: String): String {
        val initialPriceString = initialPrice.toString()
        // Any 4 digit price or lower is bad data so don't show the price in that case.
        if (initialPriceString.length <= 4) return ""

        // Prices are in micros
        val dollars = (initialPrice / 1_000_000L).toString()
        // Prices are in micros, so 29_990_000 gives 29 dollars here and (29_990_000 / 10_000) %
        // 100 = 99 cents, i.e. "$29.99 (USD)/yr". Digits below one cent are dropped, and %02d
        // keeps 5_050_000 as "5.05" rather than "5.5".
        val cents = String.format(Locale.US, "%02d", (initialPrice / 10_000L) % 100)
        val currency = " ($currencyCode)/yr"
        return "$$dollars.$cents$currency"
    }

    /**
     * Takes a subscription product and formats the sub purchase info into a readable string.
     * @param productType the product to build the string for.
     * @param sdf needed to format the date in the correct date template.
     * @param context needed to access the localized templates by ID.
     * @return the formatted string with the necessary data.
     * */
    private fun buildSubPurchaseString(productType: SubscriptionProduct, sdf: SimpleDateFormat, context: Context): String {
        val infoBuilder = StringBuilder()
        val purchasedSubs = getCurrentlyOwnedSubscriptionInfo()

        // We want to find a subscription product listed in product types that matches the highest(active) product owned by the user.
        val followProductType = when (productType) {
            SubscriptionProduct.PRO -> {
                infoBuilder.append(context.getString(R.string.draronor_pro_sub_title))
                getHonoredProductId(purchasedSubs, subscriptionRepository.proProducts)
            }
            SubscriptionProduct.PRO_WHITETAIL -> {
                infoBuilder.append(context.getString(R.string.draronor_pro_whitetail_sub_title))
                getHonoredProductId(purchasedSubs, subscriptionRepository.proWhitetailProducts)
            }
            SubscriptionProduct.AD_FREE -> {
                infoBuilder.append(context.getString(R.string.draronor_ad_free_sub_title))
                getHonoredProductId(purchasedSubs, subscriptionRepository.adFreeProducts)
            }
            else -> ""
        }

        // If we're not able to build a base product to follow then we won't have purchase info so return what we can and exit early.
        if (followProductType.isEmpty()) return infoBuilder.toString()

        val purchaseInfo = subState.subPurchaseInfo
        purchaseInfo?.get(followProductType)?.purchaseTime?.let { purchaseTime ->
            infoBuilder.append(" ")
            infoBuilder.append(
                context.getString(R.string.subscriptions_purchase_status_template_purchased, sdf.format(Date(purchaseTime))),
            )
            // If we have autoRenewing status and the expiration date is available then update the builder
            purchaseInfo?.get(followProductType)?.isAutoRenewing?.let { autoRenew ->
                getSubscriptionExpirationDate()?.let { expiration ->
                    infoBuilder.append(" ")
                    val infoPart = if (autoRenew) {
                        // Subscriptions that will automatically renew
                        context.getString(R.string.subscriptions_purchase_status_template_autorenew, sdf.format(expiration))
                    } else {
                        // Subscriptions that will automatically expire
                        context.getString(R.string.subscriptions_purchase_status_template_expire, sdf.format(expiration))
                    }
                    infoBuilder.append(infoPart)
                }
            }
        }
        // The period is appended whether or not purchase or expiration dates were added.
        infoBuilder.append(".")
        return infoBuilder.toString()
    }

    /**
     * Builds the message for the PRO_WHITETAIL -> PRO downgrade dialog with the subscription expiration date.
     * @param context supplies source for localized string.
     * @return the downgrade string related to the users subscription.
     * */
    fun getDowngradeText(context: Context): String {
        val ownedSubs = getCurrentlyOwnedSubscriptionInfo()

        val followProductType = getHonoredProductId(ownedSubs, subscriptionRepository.proWhitetailProducts)
        val purchaseInfo = subState.subPurchaseInfo
        val honoredSub = purchaseInfo?.get(followProductType)
        // Despite the name, this only requires a purchase time. The auto-renew flag is not read
        // here.
        val isRenewing = purchaseInfo?.get(followProductType)?.purchaseTime != null
        return when {
            // Without purchase info, or with no PRO_WHITETAIL ID in the owned subscriptions,
            // followProductType is "" and the error message is shown.
            purchaseInfo == null || honoredSub == null || !isRenewing -> {
                // Purchase data is missing so show the error.
                context.getString(R.string.pro_whitetail_to_pro_downgrade_error)
            }
            else -> {
                val sdf = SimpleDateFormat("MMM dd, yyyy", Locale.US)
                // A missing or unparseable stored expiration date also falls back to the error
                // message.
                val endDate = getSubscriptionExpirationDate()
                endDate?.let {
                    // Show the downgrade message with the expiration date
                    context.getString(R.string.pro_whitetail_to_pro_downgrade_msg, sdf.format(it))
                } ?: context.getString(R.string.pro_whitetail_to_pro_downgrade_error)
            }
        }
    }

    /**
     * Gets the text for the subscription upgrade/downgrade dialog title.
     * @param product for the subscription we're trying to upgrade/downgrade.
     * @param context context access the ID of the string for the dialog title.
     * @return subscription name.
     * */
    fun getWrongPlatformDialogTitle(product: SubscriptionProduct, context: Context): String {
        return when (product) {
            SubscriptionProduct.PRO -> {
                context.getString(R.string.pro)
            }
            SubscriptionProduct.PRO_WHITETAIL -> {
                context.getString(R.string.pro_whitetail)
            }
            else -> {
                // Products without a localized title fall back to the enum constant's name.
                product.name
            }
        }
    }

    fun getCardDescription(context: Context, product: SubscriptionProduct, isOwned: Boolean): String {
        return when {
            // The downgrade description is checked before isOwned, so a PRO card shows it even
            // when PRO is owned.
            product == SubscriptionProduct.PRO && subState.isDowngrading -> {
                context.getString(R.string.pro_card_downgrade_description)
            }
            isOwned -> {
                "Current Subscription"
            }
            else -> {
                when (product) {
                    SubscriptionProduct.PRO -> {
                        context.getString(R.string.pro_card_description)
                    }
                    SubscriptionProduct.PRO_WHITETAIL -> {
                        context.getString(R.string.pro_whitetail_card_description)
                    }
                    else -> {
                        ""
                    }
                }
            }
        }
    }

    /**
     * Returns an intent with the url for the privacy policy and a title for the webview screen.
     * @param privacyPolicyText the text for the title of the web view.
     * @param context context to check the connection and build the intent.
     * @return intent to load the privacy policy.
     * */
    fun privacyPolicyTapped(privacyPolicyText: String, context: Context): Intent {
        // Connectivity is checked once, when the intent is built. Only the offline intent carries
        // a title extra.
        val privacyPolicyIntent: Intent = if (UsefulTools().hasInternet(context)) {
            Intent(context, WebViewActivity::class.java).apply {
                putExtra("INTENT_EXTRA_URL", "https://app.example/privacy")
            }
        } else {
            // We have no internet but there's a local version of the files
            Intent(context, WebViewActivity::class.java).apply {
                putExtra("INTENT_EXTRA_TITLE", privacyPolicyText)
                putExtra("INTENT_EXTRA_URL", "file:///android_asset/privacy.html")
            }
        }
        return privacyPolicyIntent
    }

    /**
     * Similar to the Privacy Policy intent this intent opens a web view with the terms and conditions.
     * @param termsText the text to display as the title for the web view.
     * @param context context to check the connection and build the intent.
     * @return the intent with the terms and conditions url.
     * */
    fun termsAndConditionsTapped(termsText: String, context: Context): Intent {
        // Same pattern as privacyPolicyTapped: the online intent has no title extra, and the
        // offline one loads the bundled asset.
        val termsAndConditionIntent: Intent = if (UsefulTools().hasInternet(context)) {
            Intent(context, WebViewActivity::class.java).apply {
                putExtra("INTENT_EXTRA_URL", "https://app.example/terms-and-conditions")
            }
        } else {
            // We have no internet but there's a local version of the files
            Intent(context, WebViewActivity::class.java).apply {
                putExtra("INTENT_EXTRA_TITLE", termsText)
                putExtra("INTENT_EXTRA_URL", "file:///android_asset/terms.html")
            }
        }
        return termsAndConditionIntent
    }

    /**
     * Opens the privacy policy from the subscription screen's link.
     */
    fun openPrivacyPolicy(context: Context, privacyPolicyText: String) {
        context.startActivity(privacyPolicyTapped(privacyPolicyText, context))
    }

    /**
     * Opens the terms and conditions from the subscription screen's link.
     */
    fun openTermsAndConditions(context: Context, termsText: String) {
        context.startActivity(termsAndConditionsTapped(termsText, context))
    }

    private fun getSubscriptionExpirationDate(): Date? {
        // Reads through appContext and the same "sync_file" preferences that getAction reads
        // through the caller's context.
        val storedPurchaseDate = appContext
            .getSharedPreferences("sync_file", Context.MODE_PRIVATE)
            .getString("PREF_SUBSCRIPTION_EXPIRATION_DATE", null)

        return storedPurchaseDate?.let {
            try {
                // Parses the stored "yyyy-MM-dd" string with the device locale. Only
                // ParseException is caught, and it yields null.
                val serverFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                serverFormat.parse(storedPurchaseDate)
            } catch (e: ParseException) {
                Timber.d("Could not parse Subscription Expiration Date: ${storedPurchaseDate} - ${e.message}")
                null
            }
        }
    }

    /**
     * Will build a map of only the currently owned subscriptions if autoRenewal and purchaseTime are not null.
     * @return the map of subscription info if data is available.
     * */
    private fun getCurrentlyOwnedSubscriptionInfo(): Map<String, SubscriptionPurchaseInfo> {
        return subState.subPurchaseInfo?.let { subPurchaseInfo ->
            buildMap {
                // An entry is kept only if both isAutoRenewing and purchaseTime are present. The
                // result keeps the source map's iteration order.
                subPurchaseInfo
                    .filter { entry -> entry.value.isAutoRenewing != null && entry.value.purchaseTime != null }
                    .forEach { (key, value) ->
                        put(key, value)
                    }
            }
        } ?: emptyMap()
    }

    /**
     * Attempts to find a subscription that is the same as the product listing.  If present then the subscription must not be expired.
     * This is the most important way to know which product ID we're currently evaluating.
     * @param purchasedSubs a map of subs purchased by the user.
     * @param productList the list of product IDs that will tell us if our product is the API to currently access the sub.
     * @return the product ID that's matched in both the product list and purchased subs.
     * */
    private fun getHonoredProductId(purchasedSubs: Map<String, SubscriptionPurchaseInfo>, productList: List<String>): String {
        // Returns the first owned ID, in map iteration order, that appears in productList. The
        // empty string is the "not found" value that callers test for.
        purchasedSubs.keys.forEach {
            if (productList.contains(it)) return it
        }
        return ""
    }
}
