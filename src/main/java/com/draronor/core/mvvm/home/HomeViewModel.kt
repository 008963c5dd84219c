/*
 * Backs the home screen by exposing repository LiveData and flows for hunt areas, weather, videos,
 * featured content and subscriptions, and by turning UI actions into repository calls. Screen
 * state is one StateFlow of State, which holds a loading flag and an optional alert; the UI
 * answers an alert by calling the callback stored in it. One-off navigation goes out as Intents
 * through a SharedFlow. Joining a shared hunt area runs in order: requestJoinHuntArea shows a
 * confirmation alert, and acceptance launches joinSharedHuntArea, which joins, syncs, selects the
 * area and emits a map Intent, or shows an error alert instead. Every subscription check reads the
 * repository's current subState when it is called.
 */
package com.draronor.core.mvvm.home

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.draronor.core.DraronorApplication
import com.draronor.core.R
import com.draronor.core.data.gson.RatingCheck
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.room.entity.FeaturedContentEntity
import com.draronor.core.data.room.entity.HuntareaMembershipRequestWithProfile
import com.draronor.core.data.room.entity.MapItemEntity
import com.draronor.core.mvvm.Event
import com.draronor.core.mvvm.HSNetworkResult
import com.draronor.core.mvvm.HSResult
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.mvvm.delegate.AnalyticsDelegate
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.mvvm.mapping.MappingRepository
import com.draronor.core.mvvm.mapping.ui.GoogleMapViewFragment
import com.draronor.core.mvvm.mapping.ui.MappingActivity
import com.draronor.core.mvvm.subscriptions.models.Platform
import com.draronor.core.mvvm.subscriptions.models.SubscriptionChange
import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct
import com.draronor.core.net.HSNetworkErrorException
import com.draronor.core.repository.FeaturedContentRepository
import com.draronor.core.repository.HSPreferencesRepository
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.repository.HuntareaMembershipRepository
import com.draronor.core.repository.MapItemsRepository
import com.draronor.core.repository.RatingCheckRepository
import com.draronor.core.repository.RequestRepository
import com.draronor.core.repository.SubscriptionRepository
import com.draronor.core.repository.WeatherRepository
import com.draronor.core.repository.YoutubePlayerRepository
import com.draronor.core.util.extensions.showLongToast
import com.draronor.core.worker.DeleteAccountWorker
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.json.JSONException
import timber.log.Timber

/**
 * The constructor takes the application object, not a screen context, so the strings, toasts and
 * Intents built inside coroutines do not depend on any Activity. mapItemsRepository is only read
 * once, to initialise mapInfoList.
 */
class HomeViewModel(
    private val applicationContext: DraronorApplication,
    private val huntAreaRepository: HuntAreaRepository,
    private val subscriptionRepository: SubscriptionRepository,
    private val weatherRepository: WeatherRepository,
    private val requestRepository: RequestRepository,
    private val ratingCheckRepository: RatingCheckRepository,
    private val huntareaMembershipRepository: HuntareaMembershipRepository,
    private val youtubePlayerRepository: YoutubePlayerRepository,
    private val featuredContentRepository: FeaturedContentRepository,
    private val analyticsDelegate: AnalyticsDelegate,
    private val prefsRepository: HSPreferencesRepository,
    private val authorizationDelegate: AuthorizationDelegate,
    private val mappingRepository: MappingRepository,
    mapItemsRepository: MapItemsRepository,
) : ViewModel() {
    companion object {
        /**
         * SharedPreferences keys that needToUpgradeOSVersion reads, writes and removes on the
         * prefs instance it is given.
         */
        private const val LAST_BUILD_NUM = "Last Build Num"
        private const val OS_UPGRADE_CTR = "OS Upgrade Ctr"

        /**
         * The number of calendar days added to the next-prompt time each time the notification
         * rationale is answered or dismissed.
         */
        private const val DAYS_TO_WAIT_FOR_PERMISSION_RATIONALE = 3
    }

    /**
     * Immutable snapshot of the screen. Every change goes through _viewState.update with copy, so
     * concurrent updates from callbacks and coroutines do not overwrite each other's fields.
     */
    data class State(
        val isLoading: Boolean = false,
        val alert: HomeScreenAlert? = null,
    )

    /**
     * Each alert carries its own callback. The UI only has to render the alert and invoke
     * onSelection, and the view model then decides what follows.
     */
    sealed class HomeScreenAlert {
        /**
         * Shown by showErrorAlert. onSelection clears the alert and runs any confirm action,
         * whatever Boolean is passed.
         */
        data class JoinHuntAreaError(
            val title: String,
            val message: String,
            val onSelection: (Boolean) -> Unit
        ) : HomeScreenAlert()
        /**
         * Shown by requestJoinHuntArea. Passing true to onSelection starts the join, and passing
         * false just dismisses the alert.
         */
        data class JoinHuntArea(
            val huntAreaName: String,
            val onSelection: (Boolean) -> Unit,
        ) : HomeScreenAlert()
    }

    /**
     * Starts with no loading and no alert. Only this class writes to it, and observers get the
     * read-only view below.
     */
    private val _viewState = MutableStateFlow(State(isLoading = false))
    val viewState = _viewState.asStateFlow()

    /**
     * With no replay or buffer, emit suspends until current collectors receive the Intent. If no
     * collector is active, the Intent is dropped, so the screen must be collecting for navigation
     * to happen.
     */
    private val _startActivity = MutableSharedFlow<Intent>()
    val startActivity = _startActivity.asSharedFlow()

    /**
     * Bound once at construction to the repository's LiveData. Observers of this property see
     * whatever list that LiveData holds.
     */
    var mapInfoList: LiveData<List<MapItemEntity>> = mapItemsRepository.mapItemsList

    val profileId = authorizationDelegate.profileId

    val tutorialVideoInfo = youtubePlayerRepository.tutorialVideoInfo
    val featuredPlaylistInfo = youtubePlayerRepository.featuredPlaylistInfo

    /**
     * Custom getters read the repository on every access rather than caching a value in the view
     * model. This is why the subscription checks below always see the latest state.
     */
    val subStateFlow get() = subscriptionRepository.subStateFlow
    val subState get() = subscriptionRepository.subState

    val currentWeatherData = weatherRepository.weatherCurrent()
    val dailyForecastData = weatherRepository.weather5DayForecast()

    fun huntAreas(): LiveData<List<HuntAreaExt>> {
        return huntAreaRepository.huntAreas()
    }

    fun currentHuntArea(): LiveData<HuntAreaExt> {
        return huntAreaRepository.currentHuntArea()
    }

    fun ratingCheck(): LiveData<Event<RatingCheck>>{
        return ratingCheckRepository.ratingCheck()
    }

    fun huntareaMembershipRequests(): LiveData<List<HuntareaMembershipRequestWithProfile>> {
        return huntareaMembershipRepository.getAllHuntareaMembershipRequestsWithProfile()
    }

    fun acceptHuntareaMembershipRequest(huntareaId: Int, completion: (success: Boolean) -> Unit) {
        huntareaMembershipRepository.acceptRequest(huntareaId, completion)
    }

    fun declineHuntareaMembershipRequest(huntareaId: Int, completion: (success: Boolean) -> Unit) {
        huntareaMembershipRepository.declineRequest(huntareaId, completion)
    }

    fun fetchHuntareaMembershipRequests() {
        huntareaMembershipRepository.fetchHuntareaMembershipRequests()
    }

    fun shallowSync() {
        huntAreaRepository.fetchHuntAreas()
    }

    fun syncHuntArea(huntArea: HuntAreaExt, isManual: Boolean) {
        huntAreaRepository.syncHuntArea(huntArea.id, isManual)
    }

    fun fetchRequests() {
        requestRepository.fetchRequests()
    }

    fun fetchCurrentWeather(latitude: Double, longitude: Double) {
        weatherRepository.updateCurrentWeatherData(latitude, longitude)
    }

    fun fetchDetailedDailyForecast(latitude: Double, longitude: Double) {
        weatherRepository.update5dayDailyForecast(latitude, longitude)
    }

    fun performRatingCheck() {
        ratingCheckRepository.fetchRatingCheck()
    }

    fun fetchFeaturedContent(): LiveData<List<FeaturedContentEntity>> {
        return featuredContentRepository.featuredContent
    }

    /**
     * Picks the store card, which is an entity hidden from the featured list whose identifier
     * equals the store string resource. Returns the first match, or null when the list is empty or
     * nothing matches.
     */
    fun getEcommerceStoreData(context: Context, featuredContentList: List<FeaturedContentEntity>) : FeaturedContentEntity? {
        return featuredContentList.filter { fcEntity ->
            fcEntity.showInFeaturedList.not() && fcEntity.strIdentifier == context.getString(R.string.draronor_store)
        }.firstOrNull()
    }

    /**
     * Runs on the IO dispatcher. It returns null when action is null, when action is anything
     * other than "browser", or when resource is null, so callers must treat null as "nothing to
     * open".
     */
    suspend fun onStoreCardTapped(action: String?, resource: String?): HSResult<Intent>? = withContext(Dispatchers.IO) {
        when (action) {
            null -> null
            "browser" -> {
                //determine if we are logged in or not
                if (resource != null) {
                    // The token fetch decides whether the store URL is opened as logged in or not.
                    // Loading and Error results are passed through to the caller as new HSResult
                    // values.
                    when (val fetchResult = featuredContentRepository.fetchStoreLoginToken()) {
                        is HSResult.Loading -> HSResult.Loading()
                        is HSResult.Success -> {
                            val token = fetchResult.data.token

                            val uri: Uri = if (token.isNotEmpty()) {
                                //we are logged in
                                analyticsDelegate.logScreenViewEvent("Ecommerce Store - Logged In")
                                Uri.parse(resource).buildUpon()
                                    .appendQueryParameter("hs_token", token)
                                    .build()
                            } else {
                                analyticsDelegate.logScreenViewEvent("Ecommerce Store - Not Logged In")
                                Uri.parse(resource)
                            }

                            // Success wraps an ACTION_VIEW Intent that the caller starts,
                            // typically opening a browser.
                            HSResult.Success(Intent(Intent.ACTION_VIEW, uri))
                        }

                        is HSResult.Error -> HSResult.Error(fetchResult.throwable)
                    }
                } else null
            }

            else -> null
        }
    }

    /**
     * Maps an error to user-facing text. A null error falls through to the else branch and yields
     * the generic "try again later" string.
     */
    fun <T> getErrorMessage(error: HSResult.Error<T>?, context: Context): String {
        return when (error?.throwable) {
            is SocketTimeoutException -> {
                context.getString(R.string.socket_timeout_message)
            }
            is ConnectException -> context.getString(R.string.connect_exception)
            is HSNetworkErrorException -> {
                // The cast is needed because the when subject is a nullable expression, so smart
                // casting does not apply to error.throwable. This branch is only reached when the
                // throwable is HSNetworkErrorException.
                val hssError = error?.throwable as HSNetworkErrorException
                // A server 500 gets a fixed message instead of the exception text. Other codes use
                // the exception's localized message, or fall back to the generic string when that
                // message is null.
                if (hssError.errorCode == 500) {
                    context.getString(R.string.code_500_error)
                } else {
                    hssError.localizedMessage ?: context.getString(R.string.error_with_request_try_again_later)
                }
            }
            else -> error?.throwable?.localizedMessage ?: context.getString(R.string.error_with_request_try_again_later)
        }
    }

    /**
     * Loads the stored hunt areas off the main thread and reports only whether at least one
     * exists.
     */
    suspend fun hasHuntAreas(): Boolean {
        return withContext(Dispatchers.IO) {
            val huntAreas = huntAreaRepository.loadHuntAreas()
            huntAreas.isNotEmpty()
        }
    }

    /**
     * Returns true when the device SDK is below version and the user should be told to upgrade.
     * Once the SDK meets version, the two stored keys are removed so a future check starts fresh.
     */
    fun needToUpgradeOSVersion(prefs: SharedPreferences, version: Int): Boolean {
        if ((Build.VERSION.SDK_INT < version)) {
            val count = prefs.getInt(OS_UPGRADE_CTR, 0)
            val buildNum = prefs.getInt(LAST_BUILD_NUM, -1)

            // The first call returns true and stores count 1 and build 569. On a later call,
            // buildNum is 569, which is not below 569, so the result is false while the SDK stays
            // below version. For example, starting from empty prefs, the calls return true, then
            // false, then false.
            if (count < 3 && buildNum < 569) {
                val editor = prefs.edit()
                editor.putInt(OS_UPGRADE_CTR, count + 1)
                editor.putInt(LAST_BUILD_NUM, 569)
                editor.apply()
                return true
            }
        } else if (prefs.contains(OS_UPGRADE_CTR)) {
            val editor = prefs.edit()
            editor.remove(OS_UPGRADE_CTR)
            editor.remove(LAST_BUILD_NUM)
            editor.apply()
        }
        return false
    }

    /**
     * Shown when any subscription listed in isActiveFor is held. A user with no unlocks holds
     * FREE, so items active for FREE are shown only to users without any paid tier.
     */
    fun showItem(item: MapItemEntity): Boolean {
        val userSubs = getSetOfSubscriptions()
        return item.isActiveFor.any {
            userSubs.contains(it)
        }
    }

    /**
     * Same set test as showItem, but against requiresProductId. An item whose list is empty is
     * never accessible.
     */
    fun hasAccessToMapItem(item: MapItemEntity): Boolean {
        val userSubs = getSetOfSubscriptions()
        return item.requiresProductId.any {
            userSubs.contains(it)
        }
    }

    /**
     * Builds a fresh set on each call from the current subState. FREE is added only when no paid
     * product is unlocked, so FREE and a paid product never appear together.
     */
    private fun getSetOfSubscriptions(): MutableSet<SubscriptionProduct> =
        mutableSetOf<SubscriptionProduct>().apply {
            if (subState.adFreeUnlocked) {
                add(SubscriptionProduct.AD_FREE)
            }
            if (subState.proUnlocked) {
                add(SubscriptionProduct.PRO)
            }
            if (subState.proWhitetailUnlocked) {
                add(SubscriptionProduct.PRO_WHITETAIL)
            }
            if (isEmpty()) {
                add(SubscriptionProduct.FREE)
            }
        }

    /**
     * PRO is checked before PRO_WHITETAIL, so a list containing both gets the Pro label. Returns
     * null when neither product is required.
     */
    fun getPremiumLabelText(context: Context, requiredProducts: List<SubscriptionProduct>): String? {
        return when {
            requiredProducts.contains(SubscriptionProduct.PRO) -> context.getString(R.string.pro)
            requiredProducts.contains(SubscriptionProduct.PRO_WHITETAIL) -> context.getString(R.string.pro_whitetail)
            else -> null
        }
    }

    /**
     * Whitetail is checked first because hasProAccess is also true for Whitetail holders, and
     * checking it first would hide the more specific label. Returns an empty string when neither
     * tier is unlocked.
     */
    fun getProSubscriptionText(context: Context) : String {
        return when {
            hasProWhitetail() -> context.getString(R.string.pro_whitetail)
            hasProAccess() -> context.getString(R.string.pro)
            else -> ""
        }
    }

    /**
     * Launched in viewModelScope, so the sync is cancelled if the view model is cleared before it
     * finishes.
     */
    fun syncSubscriptions() {
        viewModelScope.launch {
            subscriptionRepository.synchronizeSubscriptions()
        }
    }

    /**
     * Whitetail counts as Pro access, so Pro-gated features also unlock for Whitetail subscribers.
     */
    fun hasProAccess(): Boolean {
        return subState.proUnlocked || hasProWhitetail()
    }

    fun hasProWhitetail(): Boolean {
        return subState.proWhitetailUnlocked
    }

    //has sub through google play store
    fun hasSubThroughAndroid(): Boolean {
        // Each tier counts only when it is unlocked and its purchase platform is ANDROID. A Pro
        // subscription bought on another platform makes this false unless Whitetail was bought on
        // Android.
        val hasSubUnlocked = subState.proPlatform != null && subState.proUnlocked && subState.proPlatform == Platform.ANDROID
        val hasWhitetailSubUnlocked = subState.proWhitetailPlatform != null && subState.proWhitetailUnlocked && subState.proWhitetailPlatform == Platform.ANDROID
        return hasSubUnlocked || hasWhitetailSubUnlocked
    }

    //Whether the current subscription is being downgraded
    fun isSubscriptionDowngrading(): Boolean {
        return subState.isDowngrading
    }

    fun isAdFree(): Boolean {
        // Any paid tier removes ads, not only the dedicated ad-free product.
        return subState.adFreeUnlocked || subState.proUnlocked || subState.proWhitetailUnlocked
    }

    fun logout() {
        subscriptionRepository.resetStateOnLogout()
        authorizationDelegate.logOut()
    }

    /**
     * Below API 33 there is no runtime notification permission to request, and a granted
     * permission needs no rationale. Otherwise, the rationale is due once the current time reaches
     * the stored next-prompt time.
     */
    fun shouldShowNotificationPermissionRationale(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return false
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            return false
        }

        val nextPromptTime = prefsRepository.pushNotificationAskTime
        return System.currentTimeMillis() >= nextPromptTime
    }

    fun setPushNotificationPermissionRationaleSelection(selection: Boolean?) {
        val nextPromptTime = prefsRepository.pushNotificationAskTime
        // A stored time above zero means the rationale has already been answered or dismissed at
        // least once before.
        val isPermanentSelection = nextPromptTime > 0

        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_MONTH, DAYS_TO_WAIT_FOR_PERMISSION_RATIONALE)
        // A null selection, meaning dismissed, always postpones by three days. A real answer
        // postpones by three days the first time. On any later answer the time becomes
        // Long.MAX_VALUE, which currentTimeMillis never reaches, so the rationale is never shown
        // again.
        prefsRepository.pushNotificationAskTime = (
            if (selection != null) {
                if (isPermanentSelection) Long.MAX_VALUE else cal.timeInMillis
            } else {
                cal.timeInMillis
            }
        )

        // Records the latest answer for crash reports, storing a dismissal as false.
        FirebaseCrashlytics.getInstance().setCustomKey("push_notification_permission", selection ?: false)
    }

    fun deleteAccount(profileId: String) {
        // Hands deletion to a background worker keyed by profileId instead of running it in
        // viewModelScope.
        DeleteAccountWorker.enqueue(applicationContext, profileId)
    }

    /**
     * CLEAR_TOP is combined with the existing flags, so an existing mapping screen in the task is
     * reused and the screens above it are removed. The map opens in hybrid mode.
     */
    fun navigateToMapIntent(context: Context, selectedContext: Int): Intent {
        return Intent(context, MappingActivity::class.java).apply {
            putExtra("EXTRA_SELECTED_CONTEXT", selectedContext)
            putExtra("EXTRA_SELECTED_MAP_TYPE", GoogleMapViewFragment.MapType.HYBRID.labelKey)
            flags = flags or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
    }

    /**
     * Starts a trial purchase only for users with neither Pro nor Whitetail unlocked. A true
     * result only means purchaseProduct was called, not that the purchase succeeded.
     */
    fun startTrial(activity: Activity, productId: String) : Boolean {
        return if (!subState.proUnlocked && !subState.proWhitetailUnlocked) {
            subscriptionRepository.purchaseProduct(productId, activity, SubscriptionChange.TRIAL)
            true
        } else {
            false
        }
    }

    /**
     * Shows a confirmation alert while marking the screen as loading. The callback clears the
     * alert and keeps the loading flag only when the user accepted. Acceptance launches the join
     * in viewModelScope, so the join outlives the alert callback.
     */
    suspend fun requestJoinHuntArea(huntAreaName: String, guid: String) {
        _viewState.update { current ->
            current.copy(isLoading = true, alert = HomeScreenAlert.JoinHuntArea(huntAreaName) { accept ->
                _viewState.update { it.copy(isLoading = accept, alert = null) }
                if (accept) {
                    viewModelScope.launch {
                        joinSharedHuntArea(huntAreaName, guid)
                    }
                }
            })
        }
    }

    /**
     * Every failure path ends in showErrorAlert, which clears loading and shows an error alert.
     * The success path clears loading itself before navigating to the map.
     */
    private suspend fun joinSharedHuntArea(huntAreaName: String, guid: String) {
        _viewState.update { it.copy(alert = null) }
        when (val joinResult = huntAreaRepository.joinSharedHuntArea(guid)) {
            HSNetworkResult.UnknownError -> {
                val message = applicationContext.getString(R.string.network_error_unknown)
                showErrorAlert("Join Hunt Area Error", message)
                return
            }

            HSNetworkResult.NetworkError -> {
                val message = applicationContext.getString(R.string.network_error_connection)
                showErrorAlert("Join Hunt Area Error", message)
                return
            }

            is HSNetworkResult.ServerError -> {
                val apiError = joinResult.error
                // This server error means the user already belongs to the area. The area's server
                // id is read from the error JSON, and an empty string is used when the key is
                // missing or the JSON cannot be read.
                if (apiError?.errorType == "user_already_part_of_huntarea") {
                    val serverId = try {
                        apiError?.JSONObject?.getString("server_id") ?: ""
                    } catch (je: JSONException) {
                        ""
                    }
                    // Confirming this alert looks up the locally stored area whose remoteID
                    // matches. If none matches, the coroutine returns without navigating, and
                    // loading is already false from showErrorAlert.
                    showErrorAlert("Join Hunt Area","You are already a member of $huntAreaName.") {
                        viewModelScope.launch {
                            val alreadyJoined = huntAreaRepository.loadHuntAreas()
                                .firstOrNull { it.remoteID == serverId }
                                ?: return@launch
                            huntAreaRepository.setCurrentHuntArea(alreadyJoined)
                            _startActivity.emit(Intent(applicationContext, MappingActivity::class.java))
                            _viewState.update { it.copy(isLoading = false) }
                        }
                    }
                } else {
                    // Other server errors show the server's message when it has one, and a fixed
                    // fallback text otherwise.
                    val message = apiError?.errorMessage
                        ?: "There was an error communicating with the server. Please try again later."
                    showErrorAlert("Join Hunt Area Error", message)
                }
                return
            }

            is HSNetworkResult.Success -> {
                // The shallow sync refreshes the list of hunt areas. A failure only shows a toast
                // and the join continues, because the next fetch by server id decides whether the
                // area can be used.
                val shallowSyncResult = huntAreaRepository.shallowSyncSuspend()
                if (shallowSyncResult is HSResultNew.Error) {
                    // Unable to download HuntArea info
                    applicationContext.showLongToast(
                        "Unable to download Hunt Area info. Please try again later."
                    )
                } else if (shallowSyncResult is HSResultNew.Success) {
                    Timber.i("Shallow sync complete.")
                }

                val joinedSharedHuntAreaResponse = joinResult.value

                // Fetch the joined hunt area by its server id
                val fetchedHuntArea = huntAreaRepository.fetchHuntArea(joinedSharedHuntAreaResponse.serverId)
                    ?: run {
                        showErrorAlert(
                            "Join Hunt Area Error",
                            "There is a problem with the Hunt Area you tried to join. Please try again later."
                        )
                        // Returns from the whole function, not just from run, so no sync or
                        // navigation follows a failed lookup.
                        return@joinSharedHuntArea
                    }

                val id = fetchedHuntArea.id

                // Deep sync to ensure you have all of the other data in that hunt area
                val deepSyncResult = huntAreaRepository.syncHuntArea(id)
                // A failed deep sync also only shows a toast. The area is still selected and the
                // map still opens, possibly without all of the area's data.
                if (deepSyncResult) {
                    Timber.i("Deep sync complete.")
                } else {
                    // Unable to download HuntArea info
                    applicationContext.showLongToast(
                        "Unable to download Hunt Area info. Please try again later."
                    )
                }

                // The area is fetched again after the deep sync so that the synced record becomes
                // the current hunt area. If the fetch returns null, the previous current area is
                // kept.
                huntAreaRepository.fetchHuntArea(id)?.let { huntArea ->
                    huntAreaRepository.setCurrentHuntArea(huntArea)
                }

                _viewState.update { it.copy(isLoading = false) }
                _startActivity.emit(Intent(applicationContext, MappingActivity::class.java))
            }
        }
    }

    /**
     * Replaces any alert and clears loading. The stored callback removes the alert first and then
     * runs onConfirmed, so a confirm action that updates state is not undone by the dismissal.
     */
    private fun showErrorAlert(title: String, message: String, onConfirmed: (() -> Unit)? = null) {
        _viewState.update { current ->
            current.copy(isLoading = false, alert = HomeScreenAlert.JoinHuntAreaError(title, message) {
                _viewState.update { it.copy(alert = null) }
                onConfirmed?.invoke()
            })
        }
    }

    fun handleShareMapObjectDeepLink(objectUuid: String) {
        viewModelScope.launch {
            _viewState.update { it.copy(isLoading = true) }
            val result = mappingRepository.fetchSharedObject(objectUuid)
            // The one-second delay keeps the loading indicator visible for that long after the
            // fetch completes, even when the fetch was fast.
            delay(1000L)
            _viewState.update { it.copy(isLoading = false) }

            if (result is HSResultNew.Error) {
                // On error, only a toast with the exception's message is shown, and there is no
                // navigation.
                applicationContext.showLongToast(result.exception?.message ?: "")
            } else if (result is HSResultNew.Success) {
                _startActivity.emit(
                    Intent(applicationContext, MappingActivity::class.java).apply {
                        putExtra("share", objectUuid)
                        putExtra("EXTRA_SELECTED_MAP_TYPE", GoogleMapViewFragment.MapType.HYBRID.labelKey)
                        // Plain assignment replaces all flags with REORDER_TO_FRONT. An existing
                        // mapping screen is brought forward without clearing anything above it,
                        // unlike navigateToMapIntent.
                        flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    }
                )
            }
        }
    }
}
