/*
 * Keeps the user's subscription flags (ad-free, pro, trial and server grants) in a private
 * SharedPreferences file and reconciles them with Google Play Billing and the app's backend.
 * Property delegates read and write each flag directly in the preferences, so every assignment
 * persists at once and every read sees the latest stored value. Billing results, from the client
 * listener or from synchronizeSubscriptions, set the Android flags, push a fresh SubscriptionData
 * snapshot into a LiveData, and then send the Play state to the server, whose reply overwrites the
 * Android, iOS, web and trial flags. When the user is logged in, synchronizeSubscriptions also
 * uploads the Play purchase history and then refreshes the server-granted flags. Purchases start
 * in purchaseSku, and their outcome comes back through the same client listener.
 */
package com.draronor.core.mvvm.delegate

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.draronor.core.data.gson.prizelogic.PlEntry
import com.draronor.core.data.gson.subscription.AndroidPurchase
import com.draronor.core.data.gson.subscription.ServerSubscriptionResponse
import com.draronor.core.data.gson.subscription.SubscriptionSyncRequest
import com.draronor.core.data.gson.subscription.SubscriptionSyncResponse
import com.draronor.core.net.DraroNorRetrofitService
import com.draronor.core.util.analytics.HSAnalytics
import java.util.Calendar
import kotlin.reflect.KProperty
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Needs a Context for the preferences file and the billing client; the other delegates supply
 * login state, network calls, analytics and event queueing.
 */
class SubscriptionDelegate(private val context: Context,
                           private val authorizationDelegate: AuthorizationDelegate,
                           private val draroNorRetrofitService: DraroNorRetrofitService,
                           private val analyticsDelegate: AnalyticsDelegate,
                           private val eventTrackerDelegate: EventTrackerDelegate,
) {

    companion object {

        /**
         * Name of the private preferences file behind every delegated property below; it also
         * holds the honor SKU set and the active pro SKU.
         */
        private const val PREFERENCE_FILE_NAME = "sync_file"

        // SKUs for our products:
        // Subscriptions
        const val SKU_SUB_AD_FREE = "ad_free_89"
        const val SKU_SUB_AD_FREE_228 = "ad_free_228"
        const val SKU_SUB_PRO = "pro"
        const val SKU_SUB_UNLIMITED_PARCEL = "unlimited_parcel_87"
        const val SKU_SUB_UNLIMITED_PARCEL_228 = "unlimited_parcel_228"
        /**
         * Default for the active pro SKU when PREF_ACTIVE_PRO_SKU_ANDROID is absent; both the
         * price lookup and purchasePro fall back to it.
         */
        const val SKU_SUB_PRO_01262021 = "premium_2021_01_26"
        private const val PREF_PARCEL_FREE_MONTHLY_ALLOWANCE = "PREF_PARCEL_FREE_MONTHLY_ALLOWANCE"

        // Keys for our preferences:
        const val AD_FREE_ANDROID_SUBSCRIBED = SKU_SUB_AD_FREE
        /**
         * Aliases a SKU string, so the stored Android pro flag uses the product id as its key;
         * changing that SKU constant also changes the preference key, and values stored under the
         * old key are no longer read.
         */
        const val PRO_ANDROID_SUBSCRIBED = SKU_SUB_UNLIMITED_PARCEL
        const val AD_FREE_IOS_SUBSCRIBED = "ADD_FREE_IOS_SUBSCRIBED"
        const val PRO_IOS_SUBSCRIBED = "PARCEL_IOS_SUBSCRIBED"
        const val AD_FREE_WEB_SUBSCRIBED = "ADD_FREE_WEB_SUBSCRIBED"
        const val PRO_WEB_SUBSCRIBED = "PARCEL_WEB_SUBSCRIBED"
        /**
         * Keys for the monthly parcel search quota, its next refresh time in milliseconds, and the
         * two question prompts.
         */
        private const val SP_PARCEL_SEARCHES = "parcel_info_searches"
        private const val SP_PARCEL_REFRESH_DATE = "parcel_info_refresh_millis"
        private const val SP_ASK_QUESTION = "parcel_info_ask_question"
        private const val SP_ASK_QUESTION_AGAIN = "parcel_info_ask_question_again"
        const val PRICE_AD_FREE = "ad_free_price"
        const val PRICE_PRO = "unlimited_parcel_price"
        /**
         * Server-granted flags, written by getServerSubscriptions and removed by
         * syncSubscriptionsWithServer when logged out.
         */
        const val PRO_SERVER = "PRO_SERVER"
        const val ADFREE_SERVER = "ADFREE_SERVER"

        /**
         * Read with a built-in default when nothing is stored; no code in this class writes it.
         */
        const val PRICE_PRO_FALLBACK = "PREF_ACTIVE_PRO_SKU_PRICE"
        const val AUTORENEW_AD_FREE = "autorenew_ad_free"
        const val AUTORENEW_PRO = "autorenew_parcel"
        const val PURCHASE_TIME_AD_FREE = "purchase_time_ad_free"
        const val PURCHASE_TIME_PRO = "purchase_time_parcel"

        // Trial subscriptions
        const val IS_TRIAL = "IS_TRIAL"
        const val TRIAL_EXPIRATION = "TRIAL_EXPIRATION"

        // Inverts the pro state for test users
        const val INVERT_PRO = "INVERT_PRO"

        // Firebase Analytics "purchase" event key for honor system
        const val FIREBASE_EVENT_PURCHASE_DRARONOR_PRO = "purchase_draronor_pro"
    }


    /**
     * Opened during construction; honorSkusList and the parcelSearchesRemaining default read it
     * while the instance is being built, so it has to stay declared above them.
     */
    private val subscriptionPreferences: SharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)

    /**
     * Read once at construction, so SKUs written to PREF_HONOR_PRO_SKUS later are seen only by a
     * new instance.
     */
    private val honorSkusList = subscriptionPreferences.getStringSet("PREF_HONOR_PRO_SKUS", null)
    /**
     * All SKUs treated as pro: the stored honor SKUs plus the fixed ones appended in init. Used as
     * the price query list and as the pro test in both purchase-reading paths.
     */
    private val honorArrayList: ArrayList<String> = arrayListOf()

    init {
        // A null or empty stored set leaves only the fixed SKUs in the list.
        if(honorSkusList!=null && !honorSkusList.isNullOrEmpty()){
            for(honorSku in honorSkusList){
                honorArrayList.add(honorSku)
            }
        }

        // add current non-honor skus to honor arraylist:
        // we'll piggyback off of honor system query to grab pricing and auto-renew state
        honorArrayList.add(SKU_SUB_AD_FREE_228)
        // Duplicates of stored honor SKUs are not removed; contains checks are unaffected, and the
        // list goes to SkuDetailsParams unchanged.
        honorArrayList.add(SKU_SUB_PRO_01262021)
        honorArrayList.add(SKU_SUB_PRO)
        honorArrayList.add(SKU_SUB_UNLIMITED_PARCEL)
        honorArrayList.add(SKU_SUB_UNLIMITED_PARCEL_228)
    }

    /**
     * Data holder for subscription states
     */
    inner class SubscriptionData(
        val adFreeAndroid: Boolean = this@SubscriptionDelegate.adFreeAndroid,
        val adFreeIos: Boolean = this@SubscriptionDelegate.adFreeIos,
        val adFreeWeb: Boolean = this@SubscriptionDelegate.adFreeWeb,
        val proAndroid: Boolean = this@SubscriptionDelegate.proAndroid,
        val proIos: Boolean = this@SubscriptionDelegate.proIos,
        val proWeb: Boolean = this@SubscriptionDelegate.proWeb,
        val priceAdFree: String? = this@SubscriptionDelegate.priceAdFree,
        val pricePro: String? = this@SubscriptionDelegate.pricePro,
        val priceProFallback: String? = this@SubscriptionDelegate.priceProFallback,
        val autoRenewAdFree: Boolean = this@SubscriptionDelegate.autoRenewAdFree,
        val autoRenewPro: Boolean = this@SubscriptionDelegate.autoRenewPro,
        val purchaseTimeAdFree: Long = this@SubscriptionDelegate.purchaseTimeAdFree,
        val purchaseTimePro: Long = this@SubscriptionDelegate.purchaseTimePro,
        val isTrial: Boolean = this@SubscriptionDelegate.isTrial,
        val trialExpiration: Long = this@SubscriptionDelegate.trialExpiration,
        val proServer: Boolean = this@SubscriptionDelegate.proServer,
        val adfreeServer: Boolean = this@SubscriptionDelegate.adfreeServer
    ){

        /**
         * Unlike the constructor fields, these read the outer state live at call time instead of
         * from the snapshot taken when this object was built.
         */
        fun isPro() = this@SubscriptionDelegate.isProValue
        fun isProSub() = this@SubscriptionDelegate.hasProSubValue
        fun isActiveTrial() = this@SubscriptionDelegate.isActiveTrial
        /**
         * Mixes snapshot fields with the live isPro(); for example, a snapshot with every ad-free
         * flag false still reports ad-free if the user is pro now.
         */
        fun isAdFree() = adFreeAndroid || adFreeIos || adFreeWeb || isPro() || adfreeServer
    }

    /**
     * Delegates for getting and setting subscription information.  These values are backed
     * by [SharedPreferences] with the given preference name as the key.  Changes made here will be
     * stored persistently.
     */
    var adFreeAndroid by PreferenceDelegateBoolean(AD_FREE_ANDROID_SUBSCRIBED, false)
    var adFreeIos by PreferenceDelegateBoolean(AD_FREE_IOS_SUBSCRIBED, false)
    var adFreeWeb by PreferenceDelegateBoolean(AD_FREE_WEB_SUBSCRIBED, false)
    var proAndroid by PreferenceDelegateBoolean(PRO_ANDROID_SUBSCRIBED, false)
    var proIos by PreferenceDelegateBoolean(PRO_IOS_SUBSCRIBED, false)
    var proWeb by PreferenceDelegateBoolean(PRO_WEB_SUBSCRIBED, false)

    /**
     * Counts as an active trial only while trialExpiration, in seconds, is still ahead of the
     * current time.
     */
    var isTrial by PreferenceDelegateBoolean(IS_TRIAL, false)
    /**
     * The default of -1 makes any comparison with the current time treat the trial as expired.
     */
    var trialExpiration by PreferenceDelegateLong(TRIAL_EXPIRATION, -1)

    /**
     * Takes effect only when canInvertPro also passes; see isProValue.
     */
    var invertPro by PreferenceDelegateBoolean(INVERT_PRO, false)

    var proServer by PreferenceDelegateBoolean(PRO_SERVER, false)
    var adfreeServer by PreferenceDelegateBoolean(ADFREE_SERVER, false)
    /**
     * Zero by default, so the quota below is zero until an allowance is stored.
     */
    var parcelFreeMonthlyAllowance by PreferenceDelegateInt(PREF_PARCEL_FREE_MONTHLY_ALLOWANCE, 0)
    /**
     * The default is read from parcelFreeMonthlyAllowance once, when this delegate is built, and
     * not on each read; an allowance stored later reaches the quota only through
     * resetParcelAllowanceIfExpired.
     */
    var parcelSearchesRemaining by PreferenceDelegateInt(SP_PARCEL_SEARCHES, parcelFreeMonthlyAllowance)
    /**
     * The default is the construction time, so when nothing is stored the first
     * resetParcelAllowanceIfExpired call sees the date as passed and grants the allowance.
     */
    var parcelRefreshDate by PreferenceDelegateLong(SP_PARCEL_REFRESH_DATE, System.currentTimeMillis())
    var parcelAskQuestion by PreferenceDelegateBoolean(SP_ASK_QUESTION, true)
    var parcelAskQuestionAgain by PreferenceDelegateBoolean(SP_ASK_QUESTION_AGAIN, true)

    /**
     * Null until synchronizeSubscriptions reads a price from Play.
     */
    private var priceAdFree: String? by PreferenceDelegateString(PRICE_AD_FREE)
    private var pricePro: String? by PreferenceDelegateString(PRICE_PRO)
    /**
     * Writing null removes the key, so reads fall back to the built-in default again.
     */
    private var priceProFallback: String? by PreferenceDelegateStringWithDefault(PRICE_PRO_FALLBACK, "29.99")

    private var autoRenewAdFree: Boolean by PreferenceDelegateBoolean(AUTORENEW_AD_FREE, false)
    private var autoRenewPro: Boolean by PreferenceDelegateBoolean(AUTORENEW_PRO, false)
    /**
     * A value of -1 means no purchase time has been recorded.
     */
    private var purchaseTimeAdFree: Long by PreferenceDelegateLong(PURCHASE_TIME_AD_FREE, -1)
    private var purchaseTimePro: Long by PreferenceDelegateLong(PURCHASE_TIME_PRO, -1)

    // A live data that we use as a sort of sticky cache of the most recent subscription data
    private val subscriptionLiveData by lazy { MutableLiveData<SubscriptionData>().apply { updateLiveData(this) } }

    // This is the primary connection back to google play services.
    private val billingClient: BillingClient by lazy {
        // Built on first use. The listener below receives every purchase update, including updates
        // from billing flows started in purchaseSku.
        BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener { billingResult, purchases ->
                var returnedAdFree : Boolean? = null
                // Null means the state is unknown and is sent that way to the server when the
                // result is not OK or no purchase list came back.
                var returnedPro : Boolean? = null
                // Time of this Play check in milliseconds; syncSubscriptionsWithServer converts it
                // to seconds.
                var returnedPlayServicesTimestamp = System.currentTimeMillis()
                // Set when any completed purchase's SKU is in honorArrayList. It only drives the
                // two purchase analytics events, which are logged once per callback.
                var isHonoredSub = false
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    if (purchases != null) {
                        // A non-null list starts both flags at false, so the stored flags reflect
                        // only the completed purchases in this update.
                        returnedAdFree = false
                        returnedPro = false
                        purchases.forEach { purchase ->
                            // only completed purchases count towards the subscription state
                            if (purchase.purchaseState != PurchaseState.PURCHASED) {
                                // Pending and other non-purchased states neither set a flag nor
                                // get acknowledged.
                                return@forEach
                            }
                            // if the subscription is ad free then record that AND acknowledge the receipt
                            when(purchase.sku) {
                                SKU_SUB_AD_FREE, SKU_SUB_AD_FREE_228 -> {
                                    returnedAdFree = true
                                    shouldAcknowledgePurchase(purchase)
                                }
                                // if the subscription is pro then record that AND acknowledge the receipt
                                SKU_SUB_UNLIMITED_PARCEL, SKU_SUB_UNLIMITED_PARCEL_228, SKU_SUB_PRO_01262021 -> {
                                    // Only these three SKUs set pro here; a stored honor SKU
                                    // outside the when marks isHonoredSub but leaves proAndroid
                                    // false.
                                    returnedPro = true
                                    shouldAcknowledgePurchase(purchase)
                                }
                            }
                            // if the subscription is honor system then record that AND acknowledge the receipt
                            if(honorArrayList.contains(purchase.sku)) {
                                isHonoredSub = true
                                shouldAcknowledgePurchase(purchase)
                            }
                        }
                        // assign the subscription state based on the purchases returned
                        adFreeAndroid = returnedAdFree!!
                        proAndroid = returnedPro!!
                        if(isHonoredSub){
                            HSAnalytics.logEvent(HSAnalytics.EventType.APP_STORE_PURCHASE_PRO, null)
                            analyticsDelegate.logEvent(FIREBASE_EVENT_PURCHASE_DRARONOR_PRO, null)
                        }
                        // Pushes a snapshot before the server replies; that reply may later
                        // overwrite these same flags.
                        updateLiveData()
                    }
                } else {
                    Timber.d("BillingResponseCode: ${billingResult?.responseCode}")

                }
                // Runs on every callback, including failures, passing nulls when no purchase list
                // was read; when the user is logged out it clears foreign flags instead of calling
                // the server.
                syncSubscriptionsWithServer(returnedPro, returnedAdFree, returnedPlayServicesTimestamp)
            }
            .build()
    }

    /**
     * Refills the quota once the stored refresh date has passed and moves that date forward one
     * calendar month from the old date, not from now; returns true when a refill happened.
     * Calendar clamps the day, so a date on day 31 moves to the last day of a 30-day month. If
     * more than a month has passed, the new date is still in the past and the next call refills
     * again.
     */
    fun resetParcelAllowanceIfExpired() : Boolean
    {
        val currentTime = System.currentTimeMillis()
        if (parcelRefreshDate <= currentTime) {
            parcelSearchesRemaining = parcelFreeMonthlyAllowance
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = parcelRefreshDate
            calendar.add(Calendar.MONTH, 1)
            parcelRefreshDate = calendar.timeInMillis
            return true
        }
        return false
    }



    /**
     * Check for test user
     * @return Boolean Is the logged in user a test user
     */
    fun canInvertPro(): Boolean {
        // A null email never qualifies.
        val email = authorizationDelegate.userEmail
        if (email != null) {
            // Exact, case-sensitive match against a fixed list of eleven addresses; any other
            // address returns false.
            return email == "tester01@qa.example" ||
                email == "tester02@qa.example" ||
                email == "tester03@qa.example" ||
                email == "tester04@qa.example" ||
                email == "tester05@qa.example" ||
                email == "tester06@qa.example" ||
                email == "tester07@qa.example" ||
                email == "tester08@qa.example" ||
                email == "tester09@qa.example" ||
                    email == "tester10@qa.example" ||
                email == "tester11@qa.example"
        }
        return false
    }

    /**
     * Is the logged in user a Pro
     *
     * @return Boolean whether the logged in user is a Pro
     */
    val isPro: Boolean
        get() = isProValue
    /**
     * True when any source grants pro, including an active trial. For example, proWeb alone gives
     * true; with invertPro set and a listed account it becomes false, and with every source false
     * it becomes true.
     */
    private val isProValue: Boolean
        get() = (proServer || proAndroid || proIos || proWeb || isActiveTrial).let {
            if (invertPro && canInvertPro()) !it else it
        }
    /**
     * trialExpiration is in seconds, so the current milliseconds are divided by 1000. For example,
     * at 1,700,000,000,500 ms the current value is 1,700,000,000 s, and the trial is active only
     * if the expiration is 1,700,000,001 or later.
     */
    private val isActiveTrial: Boolean
        get() = isTrial && (System.currentTimeMillis()/1000) < trialExpiration
    /**
     * Is the logged in user Ad Free
     *
     * @return Boolean whether the logged in user is Ad Free
     */
    val isAdFree: Boolean
        get() = adFreeAndroid || adFreeIos || adFreeWeb || isPro || adfreeServer

    fun hasProSub() = hasProSubValue

    /**
     * Uses the same sources as isProValue but without the trial or the inversion, so a user on an
     * active trial is pro but has no pro subscription.
     */
    private val hasProSubValue: Boolean
        get() = proServer || proAndroid || proIos || proWeb

    /**
     * Updates the values in the [subscriptionLiveData] - this pushes the latest stored
     * subscription values to the data cache.
     */
    internal fun updateLiveData() {
        updateLiveData(subscriptionLiveData)
    }

    /**
     * Updates the values provided - this pushes the latest stored
     * subscription values to the data cache.
     */
    private fun updateLiveData(liveData: MutableLiveData<SubscriptionData>) {
        // The no-argument constructor copies every current preference value into a new snapshot.
        // LiveData.setValue must run on the main thread, so every caller of updateLiveData has to
        // run there.
        liveData.value = SubscriptionData()
    }

    /**
     * Allows external interested parties to get updates to the [SubscriptionData] as soon
     * as events occur inside this delegate.
     */
    fun subscriptionData(): LiveData<SubscriptionData> {
        // The first access creates the LiveData already holding a snapshot, so new observers get a
        // value immediately.
        return subscriptionLiveData
    }

    /**
     * If the purchase is not yet acknowledged and is in the purchased state, acknowledge it
     * with Google Play.
     */
    internal fun shouldAcknowledgePurchase(purchase: Purchase) {
        // Skips purchases that are already acknowledged or not yet purchased. The response is only
        // logged, so a failed acknowledgement is retried only when the purchase arrives again
        // through the billing client listener.
        if (purchase.isAcknowledged.not() && purchase.purchaseState == PurchaseState.PURCHASED) {
            val result = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
            billingClient?.acknowledgePurchase(result, object : AcknowledgePurchaseResponseListener {
                override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
                    Timber.d("acknowledgePurchaseResponse: $billingResult")
                }
            })
        }
    }

    /**
     * Asks the backend which server-side grants the user has and stores them in proServer and
     * adfreeServer. A null body, as Retrofit gives for error responses, leaves both flags
     * untouched. updateLiveData is not called, so observers see the new values only in the next
     * snapshot.
     */
    internal fun getServerSubscriptions(){
        val api = draroNorRetrofitService.getServerSubscriptions()
        val call = object : retrofit2.Callback<ServerSubscriptionResponse> {
            override fun onResponse(call: Call<ServerSubscriptionResponse>, response: Response<ServerSubscriptionResponse>) {
                val subResponse = response.body()
                if(subResponse!=null){
                    proServer = subResponse.pro
                    adfreeServer = subResponse.adfree
                }
            }

            override fun onFailure(call: Call<ServerSubscriptionResponse>, t: Throwable) {
                Timber.d(t.toString())
            }
        }
        api.enqueue(call)
    }

    /**
     * Once a connection to the billing system is established, this method uploads the
     * subscription purchase history to the server and then refreshes the server
     * subscription state.
     *
     * **Note:** This does not pass anything back to the Activity!
     */
    private fun uploadSubscriptions() {
        if(!authorizationDelegate.isLoggedIn()){ // If not logged in, return
            return
        }

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult?.responseCode == BillingResponseCode.OK) {
                    // Returns the most recent purchase record for each subscription SKU the user
                    // has bought, whether or not it is still active; the billing result itself is
                    // not checked.
                    billingClient?.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, object : PurchaseHistoryResponseListener {
                        override fun onPurchaseHistoryResponse(billingResult: BillingResult, purchaseHistoryList: List<PurchaseHistoryRecord>?) {
                            // A null list ends the chain without uploading or refreshing the
                            // server flags; an empty list is still uploaded.
                            val returnedHistory = purchaseHistoryList ?: return
                            val transformedList = returnedHistory.map { purchase ->
                                AndroidPurchase(
                                        purchase.purchaseTime,
                                        purchase.purchaseToken,
                                        purchase.sku
                                )
                            }
                            val api = draroNorRetrofitService.uploadAndroidPurchase(transformedList)
                            val call = object : retrofit2.Callback<ResponseBody> {
                                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                                    Timber.d(response.body().toString())
                                    // Server flags are refreshed only after the upload gets a
                                    // response, HTTP errors included, so they can reflect the
                                    // history just sent.
                                    getServerSubscriptions()
                                }

                                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                                    Timber.d(t.toString())
                                }
                            }
                            api.enqueue(call)
                        }
                    })
                }
            }

            // Disconnection is ignored, and nothing reconnects here.
            override fun onBillingServiceDisconnected() {
            }
        })

    }

    /**
     * This method establishes a connection with the billing part of Google Play Services
     * so that prices and active subscriptions can be read and synced with the server.
     */
    fun synchronizeSubscriptions() {
        // Upload all existing purchase records to the server
        uploadSubscriptions()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // These stay null unless active purchases are read, which tells the server the
                // Play state is unknown.
                var returnedAdFree: Boolean? = null
                var returnedPro: Boolean? = null

                var returnedPlayServicesTimestamp = System.currentTimeMillis()
                // Only the price of this stored active pro SKU is kept as pricePro.
                val activeProSku = subscriptionPreferences?.getString("PREF_ACTIVE_PRO_SKU_ANDROID", SKU_SUB_PRO_01262021)
                if (billingResult?.responseCode == BillingResponseCode.OK) {
                    Timber.d("onBillingSetupFinished(), BillingResponseCode: OK")
                    // Queries details for every honor and fixed SKU in a single request.
                    val skuDetailsParams = SkuDetailsParams.newBuilder()
                            .setSkusList(honorArrayList)
                            .setType(BillingClient.SkuType.SUBS)
                            .build()

                    // The price callback is asynchronous and may arrive after the purchase state
                    // below has been synced; prices are stored, but updateLiveData is not called
                    // for them.
                    billingClient?.querySkuDetailsAsync(skuDetailsParams, object : SkuDetailsResponseListener {
                        override fun onSkuDetailsResponse(result: BillingResult, returnedDetails: MutableList<SkuDetails>?) {
                            if (result.responseCode == BillingResponseCode.OK) {
                                returnedDetails?.forEach { details ->

                                    val price = details.price
                                    Timber.d("found: ${details.price} priced at: $price for period: ${details.subscriptionPeriod}")

                                    // store the price of the ad free subscription
                                    if (details.sku == SKU_SUB_AD_FREE_228){
                                        // Only the newer ad-free SKU's price is kept;
                                        // SKU_SUB_AD_FREE is not in the fixed query list.
                                        priceAdFree = price
                                    }
                                    // store the price of the active pro subscription
                                    if (details.sku == activeProSku){
                                        pricePro = price
                                    }
                                }
                            }
                        }
                    })
                    // queryPurchases answers synchronously from the client's cache of active
                    // purchases, unlike the listener path.
                    val activeSubscriptionsResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
                    if(activeSubscriptionsResult.responseCode == BillingResponseCode.OK) {
                        // Start from false so that only active purchased subscriptions in this
                        // result turn a flag on.
                        returnedAdFree = false
                        returnedPro = false
                        activeSubscriptionsResult?.purchasesList?.forEach { purchase ->
                            if (purchase.purchaseState == PurchaseState.PURCHASED) {
                                Timber.d(purchase.originalJson)
                                // if the subscription is ad free then record that with its renewal state and purchase time
                                if (purchase.sku == SKU_SUB_AD_FREE_228 || purchase.sku == SKU_SUB_AD_FREE) {
                                    returnedAdFree = true
                                    autoRenewAdFree = purchase.isAutoRenewing
                                    purchaseTimeAdFree = purchase.purchaseTime

                                }
                                // if the subscription is pro then record that with its renewal state and purchase time
                                if(honorArrayList.contains(purchase.sku)) {
                                    // Any SKU in honorArrayList counts as pro here, unlike the
                                    // listener, where only the three named pro SKUs set pro.
                                    returnedPro = true
                                    // When several matching purchases exist, the last one in the
                                    // list sets the renewal state and purchase time.
                                    autoRenewPro = purchase.isAutoRenewing
                                    purchaseTimePro = purchase.purchaseTime
                                }
                            }
                        }
                        // Both values were set to false at the start of this branch, so the !!
                        // cannot throw.
                        adFreeAndroid = returnedAdFree!!
                        proAndroid = returnedPro!!
                        updateLiveData()
                    } else {
                        Timber.d("synchronizeSubscriptions() Failed getting billing info: ${activeSubscriptionsResult.responseCode}")
                    }
                } else {
                    Timber.d("synchronizeSubscriptions() onBillingSetupFinished(), BillingResponseCode: ${billingResult.responseCode}")
                }
                // Upload to the server that we've done an update
                syncSubscriptionsWithServer(returnedPro, returnedAdFree, returnedPlayServicesTimestamp)
            }
            // No reconnection is attempted; the next call to synchronizeSubscriptions starts a new
            // connection.
            override fun onBillingServiceDisconnected() {
                Timber.e("synchronizeSubscriptions() onBillingServiceDisconnected()")
            }
        })
    }

    /**
     * Sends the Google Play subscription state to the server and refreshes the local state
     * from the server response.  When not logged in, the stored non-Google subscription
     * states are cleared instead.
     */
    internal fun syncSubscriptionsWithServer(parcelAndroid : Boolean?, adfreeAndroid : Boolean?, lastStoreCheckTimestampMillis : Long) {
        // Logged-out users keep only the Google Play flags: the iOS, web and server grants are
        // removed and nothing is sent. updateLiveData is not called, so the removal shows in the
        // LiveData only with the next snapshot.
        if (!authorizationDelegate.isLoggedIn()) {
            Timber.d("Not logged in. Removing existing foreign subscriptions just in case")
            subscriptionPreferences.edit()

                    // Subscriptions made through Apple StoreKit
                    .remove(AD_FREE_IOS_SUBSCRIBED)
                    .remove(PRO_IOS_SUBSCRIBED)

                    // Subscriptions made through the web
                    .remove(AD_FREE_WEB_SUBSCRIBED)
                    .remove(PRO_WEB_SUBSCRIBED)

                    .remove(PRO_SERVER)
                    .remove(ADFREE_SERVER)
                    .apply()
            return
        }
        val call = object : Callback<SubscriptionSyncResponse?> {
            override fun onFailure(call: Call<SubscriptionSyncResponse?>, t: Throwable) {
                Timber.e("Error syncing subscriptions: $t")
            }

            override fun onResponse(call: Call<SubscriptionSyncResponse?>, response: Response<SubscriptionSyncResponse?>) {
                val syncResponse = response.body()
                Timber.d("Subscription sync response: $syncResponse")
                // A null body, from an HTTP error as well as from an empty reply, leaves every
                // flag unchanged.
                if (syncResponse == null) {
                    Timber.e("SubscriptionSyncResponse was null")
                    return
                }
                // The server reply replaces the Play result just stored, so the server has the
                // final say on the Android flags too.
                adFreeAndroid = syncResponse.adfreeAndroid
                proAndroid = syncResponse.parcelAndroid

                adFreeIos = syncResponse.adfreeIos
                proIos = syncResponse.parcelIos
                adFreeWeb = syncResponse.adfreeWeb
                proWeb = syncResponse.parcelWeb

                isTrial = syncResponse.isTrial
                // A missing expiration becomes -1, which isActiveTrial treats as expired.
                trialExpiration = syncResponse.trialExpiration ?: -1

                updateLiveData()
            }
        }
        // Null flags pass through unchanged. The timestamp is cut from milliseconds to whole
        // seconds, for example 1,700,000,000,999 becomes 1,700,000,000.
        val request = SubscriptionSyncRequest(parcelAndroid, adfreeAndroid, lastStoreCheckTimestampMillis/1000)
        draroNorRetrofitService.syncSubscriptionState(request).enqueue(call)
    }

    /**
     * Given the Activity that has the purchase request, and the SKU identifier of the product the
     * user wishes to purchase, use the Billing API client to negotiate this device
     * purchasing the product and billing the user.
     *
     * @param sku The SKU as a String to purchase
     */
    fun purchaseSku(sku: String, activity: Activity) {
        // Each call starts a connection before querying; the purchase result is not returned here
        // but arrives in the billingClient listener.
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult?.responseCode == BillingResponseCode.OK) {
                    // Shadows the outer billingResult and checks that the device's Play Store
                    // supports subscriptions before any query.
                    val billingResult = billingClient?.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
                    if (billingResult?.responseCode != BillingResponseCode.OK) {
                        Toast.makeText(activity, "Subscriptions are not supported, please update Google Play", Toast.LENGTH_LONG).show()
                        Timber.e("Subscriptions feature not supported")
                        return
                    }
                    val skus = ArrayList<String>().apply {
                        add(sku)
                    }
                    val skuDetailsParams = SkuDetailsParams.newBuilder()
                            .setSkusList(skus)
                            .setType(BillingClient.SkuType.SUBS)
                            .build()
                    billingClient?.querySkuDetailsAsync(skuDetailsParams, object : SkuDetailsResponseListener {
                        override fun onSkuDetailsResponse(responseResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
                            if (responseResult.responseCode == BillingResponseCode.OK) {
                                // An unknown SKU gives an empty list, so nothing is queued or
                                // launched.
                                if (skuDetailsList != null && skuDetailsList.isNotEmpty()) {
                                    // log that the user visited the purchase area
                                    eventTrackerDelegate.queueEvent(PlEntry.PRO_UPGRADE)
                                    skuDetailsList.forEach { details ->
                                        if (details.sku == sku) {
                                            val flowParams = BillingFlowParams.newBuilder().setSkuDetails(details).build()
                                            val result = billingClient?.launchBillingFlow(activity, flowParams)
                                            Timber.d("Billing flow launched $result $sku")
                                        }
                                    }
                                }
                            }
                        }
                    })
                }
            }

            override fun onBillingServiceDisconnected() {
                Timber.d("purchaseSku() onBillingServiceDisconnected")
            }
        })
    }

    /**
     * Always buys the newer ad-free SKU, never SKU_SUB_AD_FREE.
     */
    fun purchaseAdFree(activity: Activity) {
        purchaseSku(SKU_SUB_AD_FREE_228, activity)
    }

    fun purchasePro(activity: Activity) {
        // Reads the active pro SKU again on every call, so a changed preference applies without
        // creating a new delegate.
        val activeProSku = subscriptionPreferences?.getString("PREF_ACTIVE_PRO_SKU_ANDROID", SKU_SUB_PRO_01262021)
        if(activeProSku!=null)
            purchaseSku(activeProSku, activity)
    }

    /**
     * Every access goes straight to subscriptionPreferences. apply() writes to disk asynchronously
     * but updates the in-memory values at once, so a read right after a write sees the new value.
     */
    inner class PreferenceDelegateBoolean(private val preferenceName: String, private val defaultValue: Boolean) {
        operator fun getValue(thisRef: Any?, property: KProperty<*>): Boolean {
            return subscriptionPreferences.getBoolean(preferenceName, defaultValue)
        }

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
            subscriptionPreferences.edit().putBoolean(preferenceName, value).apply()
        }
    }

    /**
     * Same pass-through pattern as the Boolean delegate, for Int values with a default.
     */
    inner class PreferenceDelegateInt(private val preferenceName: String, private val defaultValue: Int) {
        operator fun getValue(thisRef: Any?, property: KProperty<*>): Int {
            return subscriptionPreferences.getInt(preferenceName, defaultValue)
        }

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) {
            subscriptionPreferences.edit().putInt(preferenceName, value).apply()
        }
    }

    /**
     * Same pass-through pattern for Long values; the callers here use -1 or a time in milliseconds
     * as the default.
     */
    inner class PreferenceDelegateLong(private val preferenceName: String, private val defaultValue: Long) {
        operator fun getValue(thisRef: Any?, property: KProperty<*>): Long {
            return subscriptionPreferences.getLong(preferenceName, defaultValue)
        }

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) {
            subscriptionPreferences.edit().putLong(preferenceName, value).apply()
        }
    }

    /**
     * With no default, reads return null until a value is stored; writing null removes the key,
     * and reads then return null again.
     */
    inner class PreferenceDelegateString(private val preferenceName: String) {
        operator fun getValue(thisRef: Any?, property: KProperty<*>): String? {
            return subscriptionPreferences.getString(preferenceName, null)
        }

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) {
            subscriptionPreferences.edit().putString(preferenceName, value).apply()
        }
    }

    /**
     * Writing null removes the key, so later reads return defaultValue instead of null.
     */
    inner class PreferenceDelegateStringWithDefault(private val preferenceName: String, private val defaultValue: String) {
        operator fun getValue(thisRef: Any?, property: KProperty<*>): String? {
            return subscriptionPreferences.getString(preferenceName, defaultValue)
        }

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) {
            subscriptionPreferences.edit().putString(preferenceName, value).apply()
        }
    }
}
