/*
 * Tracks which subscriptions the user owns and what they cost, merging the billing client's
 * purchases and purchase history, the server's subscription list and a JSON copy cached in shared
 * preferences. Every source writes into the one mutable subState, and updateStateFlow then copies
 * it with the invert settings applied, sets the unlocked flags, emits it, caches it and pushes
 * attributes through AirshipUtils. setActiveSkus must be called with the server's active SKU list
 * before pricing works, because the honor lists it installs decide which purchases count and
 * setProductDetails prices only active products. purchaseProduct launches a billing flow with an
 * offer token stored earlier by setProductDetails, and completed purchases return through
 * onPurchaseUpdated, which updates ownership, logs analytics and starts both server syncs. Nearly
 * all work runs in billing callbacks or on repositoryScope, so writes to subState from different
 * paths can interleave.
 */
package com.draronor.core.repository

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.draronor.core.data.gson.phonehome.ActiveSkuModel
import com.draronor.core.data.gson.prizelogic.PlEntry
import com.draronor.core.data.gson.subscription.AndroidPurchase
import com.draronor.core.data.gson.subscription.SubscriptionSyncRequest
import com.draronor.core.mvvm.delegate.AnalyticsDelegate
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.mvvm.delegate.EventTrackerDelegate
import com.draronor.core.mvvm.delegate.UserSettings
import com.draronor.core.mvvm.subscriptions.models.Platform
import com.draronor.core.mvvm.subscriptions.models.SubscriptionChange
import com.draronor.core.mvvm.subscriptions.models.SubscriptionInfo
import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct
import com.draronor.core.mvvm.subscriptions.models.SubscriptionPurchaseInfo
import com.draronor.core.mvvm.subscriptions.models.SubscriptionState
import com.draronor.core.net.DraroNorRetrofitService
import com.draronor.core.util.AirshipUtils
import com.draronor.core.util.analytics.HSAnalytics
import com.draronor.core.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The init block near the end runs after every property initializer above, so the preference file
 * is open and the cached state is already emitted as soon as the object exists.
 */
@Suppress("Unused")
class SubscriptionRepository(
    private val context: Context,
    private val draroNorRetrofitService: DraroNorRetrofitService,
    private val authorizationDelegate: AuthorizationDelegate,
    private val eventTrackerDelegate: EventTrackerDelegate,
    private val analyticsDelegate: AnalyticsDelegate,
    private val userSettings: UserSettings
) {
    /**
     * Most methods change fields of this object in place, and those changes reach collectors only
     * when updateStateFlow later replaces it with a copy and emits that copy.
     */
    var subState = SubscriptionState()
        private set

    /**
     * A replay of 1 hands the latest state to any collector that subscribes late, including the
     * state restored from the cache at construction.
     */
    private val _subStateFlow = MutableSharedFlow<SubscriptionState>(replay = 1)
    val subStateFlow: SharedFlow<SubscriptionState> get() = _subStateFlow

    /**
     * Has no replay and no buffer, so a purchase emitted while nobody is collecting is lost.
     */
    private val _productPurchasedFlow = MutableSharedFlow<Purchase>()
    val productPurchasedFlow: SharedFlow<Purchase> get() = _productPurchasedFlow

    /**
     * The active product ids start as defaults, are overwritten by setupActiveSubData from the
     * server list and are restored by resetStateOnLogout.
     */
    var activeAdFreeProductId = ""
        private set
    var activeProProductId = SubscriptionOption.PRO.id
        private set
    var activeProWhitetailProductId = SubscriptionOption.PRO_WHITETAIL.id
        private set

    /**
     * Identifies the purchase that an upgrade or downgrade replaces. It is set by
     * onPurchaseUpdated and queryPurchaseInfo and cleared by resetKnownBillingClientState.
     */
    private var activePurchaseToken: String = ""

    /**
     * Every coroutine in the repository is launched here on the IO dispatcher and is not tied to
     * any screen's lifecycle.
     */
    private val repositoryScope = CoroutineScope(Dispatchers.IO)
    /**
     * Built on first use. Its listener receives the result of every billing flow, and each entry
     * point calls startConnection again before using it.
     */
    private val billingClient by lazy {
        BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(::onPurchaseUpdated)
            .build()
    }


    /**
     * Honor lists decide which purchased product ids count as ad-free, Pro or Pro whitetail.
     * setupActiveSubData replaces these defaults with the server's honorSkus.
     */
    var adFreeProducts: List<String> = listOf("ad_free_89", "ad_free_228")
        private set

    /**
     * The discount products are part of the default Pro honor list, so buying any one of them
     * counts as owning Pro.
     */
    private val discountProductIds: List<String> = listOf(
        "pro_30_discount_10",
        "pro_30_discount_15",
        "pro_30_discount_20",
        "pro_30_discount_25",
        "pro_30_discount_30"
    )

    var proProducts: List<String> =
        discountProductIds + listOf("pro", "unlimited_parcel_87", "unlimited_parcel_228", "premium_2021_01_26")
        private set


    var proWhitetailProducts: List<String> = listOf(SubscriptionOption.PRO_WHITETAIL.id)
        private set

    /**
     * Offer tags that hasFoundIntroOffer treats as discount offers when they are the active
     * product's offer tag.
     */
    private val proDiscountOfferTags: List<String> =
        listOf("pro-10off", "pro-15off", "pro-20off", "pro-25off", "pro-30off", "pro-50off")

    private val proWhitetailDiscountOfferTags: List<String> = listOf(
        "pro-whitetail-10off",
        "pro-whitetail-15off",
        "pro-whitetail-20off",
        "pro-whitetail-25off",
        "pro-whitetail-30off",
        "pro-whitetail-50off"
    )

    /**
     * Assigned in init and not here, because restoreCachedState needs it during construction.
     */
    private val prefs: SharedPreferences

    /**
     * Only Android entries are kept. The order matters: setupActiveSubData installs the honor
     * lists and active ids, and queryAndSetProductDetails then builds its query from those lists
     * and prices only entries in activeProductsInfo.
     */
    fun setActiveSkus(productInfo: Array<ActiveSkuModel>) {
        subState.activeProductsInfo = productInfo.toList().filter { it.platform == Platform.ANDROID }
        updateStateFlow()
        setupActiveSubData()
        queryAndSetProductDetails()
    }

    /**
     * Each entry goes to one of three slots by productId, and entries with any other productId are
     * ignored. If two entries share a productId, the later one wins.
     */
    private fun setupActiveSubData() {
        subState.activeProductsInfo?.forEach {
            when (it.productId) {
                SubscriptionProduct.AD_FREE.value -> {
                    activeAdFreeProductId = it.activeSku
                    adFreeProducts = it.honorSkus
                }
                SubscriptionProduct.PRO.value -> {
                    activeProProductId = it.activeSku
                    proProducts = it.honorSkus
                }
                SubscriptionProduct.PRO_WHITETAIL.value -> {
                    activeProWhitetailProductId = it.activeSku
                    proWhitetailProducts = it.honorSkus
                }
            }
        }
    }

    /**
     * A missing key or JSON that fails to parse both give a fresh SubscriptionState. The state is
     * emitted with shouldCache false so the value just read is not written straight back.
     */
    private fun restoreCachedState() {
        subState = try {
            val json = prefs.getString("sub state", null)
            json?.let { Gson().fromJson(it, SubscriptionState::class.java) } ?: SubscriptionState()
        } catch (throwable: Throwable) {
            Timber.d("Error in SubscriptionRepository.init(): Failed to restore Subscription state, ${throwable.message}")
            SubscriptionState()
        }
        updateStateFlow(false)
    }

    /**
     * apply() writes to disk asynchronously, and a serialization failure is only logged, so the
     * previous cached copy stays.
     */
    private fun cacheState() {
        try {
            val editor = prefs.edit()
            editor.putString("sub state", Gson().toJson(subState))
            editor.apply()
        } catch (throwable: Throwable) {
            Timber.d("Error in cacheState(): Failed to save Subscription state, ${throwable.message}")
        }
    }

    /**
     * trialExpiration is compared in epoch seconds. With hasActiveTrial true, an expiration of
     * 1,700,000,100 and a current time of 1,700,000,000 seconds, the result is true. A null
     * expiration gives false.
     */
    private fun hasActiveProTrial(sub: SubscriptionInfo) : Boolean {
        return sub.trialExpiration?.let { trialExpiration ->
            sub.hasActiveTrial && (System.currentTimeMillis() / 1000) < trialExpiration
        } ?: false
    }

    /**
     * A new connection is started on every call. Only BILLING_UNAVAILABLE shows the dialog, and
     * any other non-OK setup code ends the attempt without feedback to the user.
     */
    fun purchaseProduct(productId: String, activity: Activity, subChange: SubscriptionChange) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                    // The setup callback may not run on the main thread, so the dialog is built
                    // inside runOnUiThread.
                    activity.runOnUiThread {
                        val alertDialog = AlertDialog.Builder(activity)
                        alertDialog.setTitle("Billing Unavailable")
                        alertDialog.setMessage(alertDialog.context.getString(R.string.billing_unavailable))
                        alertDialog.setPositiveButton("OK") { _, _ ->
                            Timber.d("Billing Unavailable for user")
                        }
                        alertDialog.create()
                        alertDialog.show()
                    }
                    return
                }
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    val result =
                        billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
                    // Subscriptions must be supported as a feature, because every product here is
                    // queried as a SUBS product.
                    if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                        activity.runOnUiThread {
                            Toast.makeText(
                                context,
                                "Subscriptions are not supported, please update Google Play",
                                Toast.LENGTH_LONG
                            ).show()
                            Timber.d("Subscriptions feature not supported")
                        }
                        return
                    }
                    // Refreshes ownership and activePurchaseToken from current purchases without
                    // uploading to the server. It runs asynchronously alongside the details query
                    // that follows.
                    queryPurchaseInfo(false)
                    val productDetailParams = QueryProductDetailsParams.newBuilder()
                        .setProductList(
                            listOf(
                                QueryProductDetailsParams.Product.newBuilder()
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .setProductId(productId)
                                    .build()
                            )
                        ).build()

                    // The product query holds only the requested id, and launchBillingFlow matches
                    // the returned details against the same id.
                    launchBillingFlow(productDetailParams, productId, subChange, activity)
                }
            }

            override fun onBillingServiceDisconnected() {
                Timber.d("purchaseSku() onBillingServiceDisconnected")
            }
        })
    }

    private fun launchBillingFlow(
        productDetailParams: QueryProductDetailsParams,
        productId: String,
        subChange: SubscriptionChange,
        activity: Activity
    ) {
        // A flow launches only when the details query succeeds, the returned list has the
        // requested product, subPurchaseInfo already has an entry for that product from
        // setProductDetails, and the chosen offer token is non-null. If any of these fails,
        // nothing launches and the user gets no message.
        billingClient.queryProductDetailsAsync(productDetailParams) { responseResult, productDetailsList ->
            if (responseResult.responseCode == BillingClient.BillingResponseCode.OK && productDetailsList.isNotEmpty()) {
                // The upgrade event is only queued when there is something to purchase
                eventTrackerDelegate.queueEvent(PlEntry.PRO_UPGRADE)
                productDetailsList.find { it.productId == productId }?.let { productDetails ->
                    subState.subPurchaseInfo?.get(productId)?.let { subInfo ->
                        val token = if (subChange == SubscriptionChange.TRIAL) {
                            subInfo.trialOfferToken
                        } else {
                            subInfo.offerToken
                        } ?: return@queryProductDetailsAsync
                        val billingFlowParamsBuilder = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(
                                listOf(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetails)
                                        .setOfferToken(token)
                                        .build()
                                )
                            )
                        // Upgrades and downgrades replace the purchase named by
                        // activePurchaseToken, with the replacement mode from getProrationMode. A
                        // NEW or TRIAL purchase replaces nothing.
                        if (subChange == SubscriptionChange.UPGRADE || subChange == SubscriptionChange.DOWNGRADE) {
                            billingFlowParamsBuilder.setSubscriptionUpdateParams(
                                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                    .setOldPurchaseToken(activePurchaseToken)
                                    .setReplaceProrationMode(getProrationMode(subChange))
                                    .build()
                            )
                        }
                        // The returned code covers only the launch. The purchase outcome arrives
                        // later through onPurchaseUpdated.
                        val billingResult = billingClient.launchBillingFlow(activity, billingFlowParamsBuilder.build())
                        Timber.d("Billing flow launched - product: $productId, response code: ${billingResult.responseCode}")
                    }
                }
            }
        }
    }

    /**
     * Ownership flags here are only ever set to true and never cleared. Each product is sorted
     * into the first honor list that contains it, and the purchase is acknowledged even when the
     * product matches no list.
     */
    private fun onPurchaseUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val responseCode = billingResult.responseCode
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                // Taken before the loop so the old Pro ownership can be compared with the merged
                // flags afterwards.
                val originalOwnPro = subState.ownsPro
                purchases.forEach { purchase ->
                    purchase.products.forEach { product ->
                        if (adFreeProducts.contains(product)) {
                            subState.ownsAdFree = true
                        } else if (proProducts.contains(product)) {
                            subState.ownsPro = true
                            subState.proPlatform = Platform.ANDROID
                        } else if (proWhitetailProducts.contains(product)) {
                            subState.ownsProWhitetail = true
                            subState.proWhitetailPlatform = Platform.ANDROID
                        }
                        ensurePurchaseAcknowledgement(purchase)
                    }
                }
                // The events follow the merged flags and not the product just bought. Whenever
                // ownsPro is true after the loop, the Pro purchase events fire, and the whitetail
                // events fire only when Pro is not owned.
                if (subState.ownsPro) {
                    HSAnalytics.logEvent(HSAnalytics.EventType.APP_STORE_PURCHASE_PRO, null)
                    analyticsDelegate.logEvent(AnalyticsDelegate.EventKey.PURCHASE_DRARONOR_PRO, null)
                    AirshipUtils.logEvent(
                        AirshipUtils.EventName.SUBSCRIPTION_PURCHASED, hashMapOf(
                            AirshipUtils.EventPropertyName.SUBSCRIPTION_TYPE to "pro"
                        )
                    )
                } else if (subState.ownsProWhitetail) {
                    if (originalOwnPro && !subState.ownsPro) {
                        HSAnalytics.logEvent(HSAnalytics.EventType.APP_STORE_UPGRADE_TO_PRO_WHITETAIL, null)
                        analyticsDelegate.logEvent(AnalyticsDelegate.EventKey.UPGRADE_TO_DRARONOR_PRO_WHITETAIL, null)
                        AirshipUtils.logEvent(
                            AirshipUtils.EventName.SUBSCRIPTION_UPGRADE, hashMapOf(
                                AirshipUtils.EventPropertyName.SUBSCRIPTION_TYPE to "pro_whitetail"
                            )
                        )
                    }
                    HSAnalytics.logEvent(HSAnalytics.EventType.APP_STORE_PURCHASE_PRO_WHITETAIL, null)
                    analyticsDelegate.logEvent(AnalyticsDelegate.EventKey.PURCHASE_DRARONOR_PRO_WHITETAIL, null)
                    AirshipUtils.logEvent(
                        AirshipUtils.EventName.SUBSCRIPTION_PURCHASED, hashMapOf(
                            AirshipUtils.EventPropertyName.SUBSCRIPTION_TYPE to "pro_whitetail"
                        )
                    )

                }
                // The state is published and cached first. Then syncSubscriptionsWithServer posts
                // the three flags, and synchronizeSubscriptions reloads server state and re-reads
                // billing.
                updateStateFlow(true)
                syncSubscriptionsWithServer()
                synchronizeSubscriptions()
            }
        } else {
            Timber.d("BillingResponseCode: $responseCode: ${billingResult.debugMessage}")
        }
        // Runs whatever the response code is. Only the first purchase becomes activePurchaseToken
        // and is emitted on productPurchasedFlow.
        purchases?.firstOrNull()?.let { firstPurchase ->
            activePurchaseToken = firstPurchase.purchaseToken
            repositoryScope.launch {
                _productPurchasedFlow.emit(firstPurchase)
            }
        }
    }

    /**
     * Server state is fetched at once, without waiting for billing setup. After a successful
     * connection the purchase history is uploaded and current purchases are re-queried with
     * uploadToServer set to true.
     */
    fun synchronizeSubscriptions() {
        syncServerSubscriptions()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Timber.d("onBillingSetupFinished(), BillingResponseCode: OK")
                    uploadSubscriptions()
                    queryPurchaseInfo(true)
                } else {
                    Timber.d("synchronizeSubscriptions() onBillingSetupFinished(), BillingResponseCode: ${billingResult.responseCode}")
                }
            }

            override fun onBillingServiceDisconnected() {
                Timber.d("synchronizeSubscriptions() onBillingServiceDisconnected()")
            }
        })
    }

    /**
     * One SUBS query covers every id in the three honor lists together, so setActiveSkus must have
     * installed the server lists first. A failed setup or query stores nothing.
     */
    private fun queryAndSetProductDetails() {
        val productDetailParams = mutableListOf<QueryProductDetailsParams.Product>()
        (adFreeProducts + proProducts + proWhitetailProducts).forEach { productId ->
            val product = QueryProductDetailsParams.Product.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .setProductId(productId)
                .build()
            productDetailParams.add(product)
        }
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Timber.d("onBillingSetupFinished(), BillingResponseCode: OK")
                    billingClient.queryProductDetailsAsync(
                        QueryProductDetailsParams.newBuilder().setProductList(productDetailParams).build()
                    ) { billingResult, productDetailsList ->
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            productDetailsList.forEach { productDetail ->
                                setProductDetails(productDetail)
                            }
                        }
                    }
                }
            }
            override fun onBillingServiceDisconnected() {
                Timber.d("synchronizeSubscriptions() onBillingServiceDisconnected()")
            }
        })
    }

    /**
     * Works out the discounted price, full price, offer token and trial token for one product,
     * then stores them in subPurchaseInfo. The active entry's offerTag picks the discount offer,
     * and when two active entries share this activeSku the later one wins.
     */
    private fun setProductDetails(productDetails: ProductDetails) {
        val productId = productDetails.productId
        var isActiveProduct = false
        var offerTag: String? = null
        for (activeProInfo in subState.activeProductsInfo.orEmpty()) {
            if (activeProInfo.activeSku == productId) {
                offerTag = activeProInfo.offerTag
                isActiveProduct = true
            }
        }
        // Only active products are priced, apart from the "test1" product
        if (!isActiveProduct && productDetails.productId != "test1") {
            return
        }
        // A product with no subscription offers is left unpriced.
        val subscriptionOfferDetails = productDetails.subscriptionOfferDetails ?: return
        // The currency comes from the first phase of the first offer, which must have at least one
        // phase.
        val priceCurrencyCode =
            subscriptionOfferDetails.first().pricingPhases.pricingPhaseList.first().priceCurrencyCode
        // True when no discount offer applies, so the single phase offer gives the full price
        val otherHasOffer: Boolean = offerTag.isNullOrBlank() || hasHadIntroPrice(productId)
        var offerToken = ""
        var trialOfferToken = ""
        var offerPrice: Long = 0
        var fullPrice: Long = 0
        // Worked example: the active offer tag is blank-free and no intro price was had, so
        // otherHasOffer is false. Offer A has one phase at 29,990,000 micros, and offer B carries
        // the tag with phases 0 and 29,990,000. A sets nothing, because its phase is cheaper than
        // the start value but A lacks the tag. In B, phase 0 sets offerPrice 0 and sets both
        // offerToken and trialOfferToken to B, and phase 29,990,000 is not below 0, so it sets
        // fullPrice to 29,990,000.
        for (subscriptionOfferDetail in subscriptionOfferDetails) {
            val pricingPhaseListSize = subscriptionOfferDetail.pricingPhases.pricingPhaseList.size
            // A single-phase offer is the plain price. It is taken only when no discount applies,
            // and a later single-phase offer overwrites an earlier one.
            if (pricingPhaseListSize == 1 && otherHasOffer) {
                offerToken = subscriptionOfferDetail.offerToken
                fullPrice = subscriptionOfferDetail.pricingPhases.pricingPhaseList.first().priceAmountMicros
            }
            // bestPrice restarts for each offer. Within an offer, a phase cheaper than every
            // earlier phase is a candidate for the discount, and any other phase is taken as the
            // full price.
            var bestPrice = Int.MAX_VALUE
            for (pricingPhase in subscriptionOfferDetail.pricingPhases.pricingPhaseList) {
                if (pricingPhase.priceAmountMicros < bestPrice) {
                    bestPrice = pricingPhase.priceAmountMicros.toInt()
                    // The discount token is used only for an offer carrying the active entry's
                    // offer tag, and only if this product's intro price has not been had before.
                    if (offerTag != null && subscriptionOfferDetail.offerTags.contains(offerTag)
                        && !hasHadIntroPrice(productId)) {
                        offerPrice = pricingPhase.priceAmountMicros
                        offerToken = subscriptionOfferDetail.offerToken
                    }
                    // A free phase marks the trial offer
                    if (pricingPhase.priceAmountMicros == 0L) {
                        trialOfferToken = subscriptionOfferDetail.offerToken
                    }
                } else {
                    fullPrice = pricingPhase.priceAmountMicros
                }
            }
        }
        // Stores the values and publishes the state. If no offer matched, the initial zero prices
        // and empty tokens are stored.
        setSubPurchaseInfo(productId, offerPrice, fullPrice, priceCurrencyCode, offerToken, trialOfferToken)
        updateStateFlow()
    }

    /**
     * Get purchase info for each owned product
     */
    private fun queryPurchaseInfo(uploadToServer: Boolean) {
        // Rebuilds Android ownership from scratch. isAutoRenewing is cleared, Android-sourced
        // flags are reset, and then only purchases in the PURCHASED state set the flags again, so
        // pending purchases grant nothing.
        val purchaseParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
            .build()
        billingClient.queryPurchasesAsync(purchaseParams) { billingResult, productDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Set to null so products that no longer come back from billing show no auto-renew
                // value instead of a stale one.
                subState.subPurchaseInfo?.values?.forEach { it.isAutoRenewing = null }
                resetKnownBillingClientState()
                productDetailsList.forEach { purchase ->
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        ensurePurchaseAcknowledgement(purchase)
                        purchase.products.forEach { product ->
                            if (adFreeProducts.contains(product)) {
                                subState.ownsAdFree = true
                                setSubPurchaseInfo(product, purchase)
                                // An ad-free token is used only when no other token is set. Pro
                                // and whitetail purchases always overwrite it, so with several of
                                // them the last one in the list wins.
                                if (activePurchaseToken.isEmpty()) {
                                    activePurchaseToken = purchase.purchaseToken
                                }
                            } else if (proProducts.contains(product)) {
                                subState.ownsPro = true
                                subState.proPlatform = Platform.ANDROID
                                setSubPurchaseInfo(product, purchase)
                                activePurchaseToken = purchase.purchaseToken
                            } else if (proWhitetailProducts.contains(product)) {
                                subState.ownsProWhitetail = true
                                subState.proWhitetailPlatform = Platform.ANDROID
                                setSubPurchaseInfo(product, purchase)
                                activePurchaseToken = purchase.purchaseToken
                            }
                        }
                        // Called once for each PURCHASED entry. When there are none, the flags
                        // cleared above are not published until some later updateStateFlow call.
                        updateStateFlow()
                    }
                }
                // True when called from synchronizeSubscriptions and false from purchaseProduct.
                if (uploadToServer) {
                    syncSubscriptionsWithServer()
                }
            } else {
                Timber.d("synchronizeSubscriptions() Failed getting billing info: ${billingResult.responseCode}")
            }
        }
    }

    //If an active subscription was removed set it as not owned until it is refreshed from the server
    private fun resetKnownBillingClientState() {
        activePurchaseToken = ""
        // Pro is checked first, and each call clears at most one of the two flags. Flags that came
        // from another platform are left as they are.
        if (subState.ownsPro && subState.proPlatform == Platform.ANDROID) {
            subState.ownsPro = false
        } else if (subState.ownsProWhitetail && subState.proWhitetailPlatform == Platform.ANDROID) {
            subState.ownsProWhitetail = false
        }
    }

    // Checks the purchase history to see if the user, while owning pro whitetail, has purchased the pro
    // subscription more recently than the pro whitetail subscription, indicating a downgrade action
    private fun isSubscriptionDowngrading(purchaseHistory: List<PurchaseHistoryRecord>): Boolean {
        // For each id, the last record in the list that contains it supplies the time. With a Pro
        // time of 2000 and a whitetail time of 1000, while whitetail is owned on Android, the
        // result is true. If neither id appears, both times stay 0 and the result is false.
        var proPurchaseTime: Long = 0
        var proWhitetailPurchaseTime: Long = 0
        purchaseHistory.forEach { purchases ->
            if (purchases.products.contains(activeProProductId)) {
                proPurchaseTime = purchases.purchaseTime
            } else if (purchases.products.contains(activeProWhitetailProductId)) {
                proWhitetailPurchaseTime = purchases.purchaseTime
            }
        }
        return subState.ownsProWhitetail && subState.proWhitetailPlatform == Platform.ANDROID && proPurchaseTime > proWhitetailPurchaseTime
    }

    private fun uploadSubscriptions() {
        // Returns early only when isLoggedIn() is exactly false.
        if (authorizationDelegate.isLoggedIn() == false) {
            return
        }
        val purchaseHistoryParams = QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
            .build()
        // The billing result code is ignored, and only a null record list stops the work.
        billingClient.queryPurchaseHistoryAsync(purchaseHistoryParams) { _, purchaseHistoryRecordList ->
            if (purchaseHistoryRecordList != null) {
                repositoryScope.launch {
                    // Set directly on subState, so it reaches collectors with the next
                    // updateStateFlow.
                    subState.isDowngrading = isSubscriptionDowngrading(purchaseHistoryRecordList)
                    val orders = purchaseHistoryRecordList.map {
                        AndroidPurchase(it.purchaseTime, it.purchaseToken, it.products)
                    }

                    if (orders.isNotEmpty()) {
                        // Server state is refreshed only after the upload call returns without
                        // throwing. A failure is logged and skips that refresh.
                        try {
                            withContext(Dispatchers.IO) {
                                val response = draroNorRetrofitService.uploadAndroidPurchase(orders)
                                Timber.d("Android Purchase upload response: $response")
                                syncServerSubscriptions()
                            }
                        } catch (ex: Throwable) {
                            Timber.d(ex.toString())
                        }
                    }

                    // When a discount purchase is found in history, prices are queried again, so
                    // hasHadIntroPrice now stops setProductDetails from offering that discount.
                    if (hasFoundIntroOffer(purchaseHistoryRecordList)) {
                        queryAndSetProductDetails()
                    }
                }
            }
        }
    }

    /**
     * Fire-and-forget: a failed fetch yields an empty list, which changes no flags but still
     * publishes the state.
     */
    private fun syncServerSubscriptions() {
        repositoryScope.launch {
            updateSubscriptionState(fetchServerSubscriptions())
        }
    }

    /**
     * Never throws. Any exception during the call gives an empty list, and so does a response
     * whose body is null.
     */
    suspend fun fetchServerSubscriptions(): List<SubscriptionInfo> {
        var subscriptions: List<SubscriptionInfo>
        try {
            withContext(Dispatchers.IO) {
                draroNorRetrofitService.getServerSubscriptions()
            }.let {
                // A response without a body yields no subscriptions
                subscriptions = it.body() ?: emptyList()
            }
        } catch (throwable: Throwable) {
            Timber.e(throwable)
            return listOf()
        }
        return subscriptions
    }
    private fun syncSubscriptionsWithServer() {
        // When logged out, only the cached copy in preferences is removed, and the in-memory
        // subState and the emitted state are kept.
        if (!authorizationDelegate.isLoggedIn()) {
            Timber.d("Not logged in. Removing existing foreign subscriptions just in case")
            prefs.edit().remove("sub state").apply()
            return
        }
        repositoryScope.launch {
            try {
                // Sends the current flags with a timestamp in epoch seconds. A failed request is
                // only logged and is not retried.
                val request = SubscriptionSyncRequest(
                    subState.ownsPro,
                    subState.ownsProWhitetail,
                    subState.ownsAdFree,
                    System.currentTimeMillis() / 1000L
                )
                draroNorRetrofitService.syncSubscriptionState(request)
            } catch (e: Throwable) {
                Timber.d("Error in syncSubscriptionState() response: ${e.message}")
            }
        }
    }

    /**
     * Merges the server list into subState, picking the slot by each entry's numeric productId and
     * ignoring unknown ids. The server can turn ad-free on but never off.
     */
    private fun updateSubscriptionState(subscriptionInfo: List<SubscriptionInfo>) {
        subscriptionInfo.forEach { sub ->
            when (sub.productId) {
                // Ad free
                2 -> {
                    subState.ownsAdFree = subState.ownsAdFree || sub.active
                    FirebaseCrashlytics.getInstance().setCustomKey("has_subscription_ad_free", subState.ownsAdFree)
                }
                // Pro
                1 -> {
                    // If Pro is currently owned through Android, a server entry cannot remove it.
                    // Otherwise the server alone decides. For example, owned on Android with an
                    // inactive server entry stays true, while owned on another platform with an
                    // inactive entry and no trial becomes false.
                    val originalPlatform =
                        subState.ownsPro && subState.proPlatform == Platform.ANDROID
                    subState.ownsPro = if (originalPlatform) {
                        subState.ownsPro || sub.active || sub.hasActiveTrial
                    } else {
                        sub.active || sub.hasActiveTrial
                    }
                    sub.platform?.let { subState.proPlatform = it }
                    // Records proUnlocked, which updateStateFlow last set, so the key reflects the
                    // state before this merge is published.
                    FirebaseCrashlytics.getInstance()
                        .setCustomKey("has_subscription_pro", subState.proUnlocked)
                }
                // Pro whitetail
                3 -> {
                    val originalPlatform =
                        subState.ownsProWhitetail && subState.proWhitetailPlatform == Platform.ANDROID
                    // Follows the same rule as Pro, except that a trial does not count. The
                    // Crashlytics key below is written only when the server entry names a
                    // platform.
                    subState.ownsProWhitetail = if (originalPlatform) {
                        subState.ownsProWhitetail || sub.active
                    } else {
                        sub.active
                    }
                    sub.platform?.let {
                        subState.proWhitetailPlatform = it
                        FirebaseCrashlytics.getInstance()
                            .setCustomKey("has_subscription_pro_whitetail", subState.proWhitetailUnlocked)
                    }
                }
                else -> { /* no action */ }
            }
        }
        updateStateFlow()
    }

    // Checks to make sure that a purchase history record is for an eligable discount offer
    // and sets the state of getHasHadProIntro/WhitetailIntroPrice
    private fun hasFoundIntroOffer(purchaseHistoryRecords: List<PurchaseHistoryRecord>): Boolean {
        var eligable = false
        purchaseHistoryRecords.forEach { purchase ->
            purchase.products.forEach { product ->
                subState.activeProductsInfo?.firstOrNull { it.activeSku == product }?.let { info ->
                    if (product == activeProProductId) {
                        if (proDiscountOfferTags.contains(info.offerTag)) {
                            eligable = !subState.hasHadProIntroPrice
                            subState.hasHadProIntroPrice = true
                        }
                    } else if (product ==  activeProWhitetailProductId) {
                        if (proWhitetailDiscountOfferTags.contains(info.offerTag)) {
                            eligable = !subState.hasHadProWhitetailIntroPrice
                            subState.hasHadProWhitetailIntroPrice = true
                        }
                    }
                }
            }
        }
        return eligable
    }

    @Synchronized
    private fun updateStateFlow(shouldCache: Boolean = true) {
        repositoryScope.launch {
            // The invert settings flip the stored value itself, because the copy replaces
            // subState. With invertPro on, ownsPro true becomes false after one call and true
            // again after a second.
            subState = subState.copy(
                ownsAdFree = subState.ownsAdFree,
                ownsPro = if (userSettings.invertPro) {
                    !subState.ownsPro
                } else subState.ownsPro,
                ownsProWhitetail =
                if (userSettings.invertProWhitetail) {
                    !subState.ownsProWhitetail
                } else subState.ownsProWhitetail
            ).apply {
                adFreeUnlocked = ownsAdFree
                proUnlocked = ownsPro
                proWhitetailUnlocked = ownsProWhitetail
            }
            _subStateFlow.emit(subState)
            // The state is emitted before caching, so collectors do not wait on the preference
            // write.
            if (shouldCache) cacheState()
            AirshipUtils.setSubscriptionInfoAttributes(subState)
        }
    }

    private fun ensurePurchaseAcknowledgement(purchase: Purchase) {
        // Only PURCHASED purchases that are not yet acknowledged are sent. The result is only
        // logged, and a failed acknowledgement is retried only when the purchase is seen again.
        if (!purchase.isAcknowledged && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                Timber.d("acknowledgePurchaseResponse: $billingResult")
            }
        }
    }

    /**
     * Fills in the purchase fields of the entry for this sku, updating an existing entry in place
     * or inserting a new one. If subPurchaseInfo is null, the safe calls store nothing.
     */
    private fun setSubPurchaseInfo(sku: String, purchase: Purchase) {
        val subInfo = subState.subPurchaseInfo?.get(sku)
        if (subInfo != null) {
            subInfo.isAutoRenewing = purchase.isAutoRenewing
            subInfo.purchaseTime = purchase.purchaseTime
        } else {
            subState.subPurchaseInfo?.put(
                sku,
                SubscriptionPurchaseInfo(
                    isAutoRenewing = purchase.isAutoRenewing,
                    purchaseTime = purchase.purchaseTime
                )
            )
        }
    }

    /**
     * Works like the purchase overload but fills in the five pricing fields. An existing entry
     * keeps its purchase fields.
     */
    private fun setSubPurchaseInfo(sku: String, offerPrice: Long, fullPrice: Long, currencyCode: String, offerToken: String, trialOfferToken: String) {
        val subInfo = subState.subPurchaseInfo?.get(sku)
        if (subInfo != null) {
            subInfo.discountedPriceMicros = offerPrice
            subInfo.fullPriceMicros = fullPrice
            subInfo.currencyCode = currencyCode
            subInfo.offerToken = offerToken
            subInfo.trialOfferToken = trialOfferToken
        } else {
            subState.subPurchaseInfo?.put(
                sku,
                SubscriptionPurchaseInfo(
                    offerPrice,
                    fullPrice,
                    currencyCode,
                    offerToken,
                    trialOfferToken
                )
            )
        }
    }

    private fun hasHadIntroPrice(productId: String): Boolean {
        // The branches compare against the current active ids, which setupActiveSubData can
        // change. Any other product counts as never having had an intro price.
        return when (productId) {
            activeProProductId -> {
                subState.hasHadProIntroPrice
            }
            activeProWhitetailProductId -> {
                subState.hasHadProWhitetailIntroPrice
            }
            else -> {
                false
            }
        }
    }

    private fun getProrationMode(subChange: SubscriptionChange): Int {
        return when (subChange) {
            // An upgrade takes effect at once and charges the prorated price. A downgrade, or any
            // other change, waits until the current period ends.
            SubscriptionChange.UPGRADE -> BillingFlowParams.ProrationMode.IMMEDIATE_AND_CHARGE_PRORATED_PRICE
            else -> BillingFlowParams.ProrationMode.DEFERRED
        }
    }

    /**
     * Restores the default active ids, clears the token and the cached copy, and emits a fresh
     * state without caching it. The honor lists keep their current values.
     */
    fun resetStateOnLogout() {
        activeAdFreeProductId = ""
        activeProProductId = SubscriptionOption.PRO.id
        activeProWhitetailProductId = SubscriptionOption.PRO_WHITETAIL.id
        activePurchaseToken = ""

        prefs.edit().remove("sub state").apply()
        subState = SubscriptionState()
        updateStateFlow(false)
    }

    // Re-emits the state so the invert settings are applied
    fun invertSubscription() {
        updateStateFlow()
    }

    /**
     * Placed after the property initializers so that prefs is assigned before restoreCachedState
     * reads it.
     */
    init {
        prefs = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
        restoreCachedState()
    }

    /**
     * title and subtitle are string resource ids, id is a billing product id, and price is a
     * display string. PRO and PRO_WHITETAIL supply the default active product ids.
     */
    enum class SubscriptionOption(
        val title: Int,
        val subtitle: Int,
        val id: String,
        val price: String
    ) {
        BASIC(
            R.string.onboarding_subscription_option_free_title,
            R.string.onboarding_subscription_option_free_subtitle,
            "premium_2021_01_26",
            "Free"
        ),
        PRO(
            R.string.onboarding_subscription_option_pro_title,
            R.string.onboarding_subscription_option_pro_subtitle,
            "premium_2021_01_26",
            "$29.99/year"
        ),
        PRO_WHITETAIL(
            R.string.onboarding_subscription_option_pro_whitetail_title,
            R.string.onboarding_subscription_option_pro_whitetail_subtitle,
            "pro_whitetail_2022",
            "$69.99/year"
        )
    }

    companion object {
        /**
         * Name of the private preference file, where the state is stored as JSON under the key
         * "sub state".
         */
        private const val PREFERENCE_FILE_NAME = "sync_file"
    }

}
