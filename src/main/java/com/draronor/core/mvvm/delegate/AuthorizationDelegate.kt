package com.draronor.core.mvvm.delegate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.preference.PreferenceManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.gms.auth.api.identity.Identity
import com.draronor.core.DraronorApplication
import com.draronor.core.data.gson.prizelogic.PlEntry
import com.draronor.core.data.util.Installation
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.mvvm.NetworkResourceCallback
import com.draronor.core.mvvm.Resource
import com.draronor.core.mvvm.onboarding.OnboardingActivity
import com.draronor.core.net.AuthorizationRetrofitService
import com.draronor.core.repository.EventRepository
import com.draronor.core.repository.HSPreferencesRepository
import com.draronor.core.repository.MapItemsRepository
import com.draronor.core.service.jobservice.HSPhoneHomeWorker
import com.draronor.core.util.AirshipUtils
import com.draronor.core.worker.UserAuthenticateWorker
import com.draronor.core.worker.UserPasswordResetWorker
import com.draronor.core.worker.UserRegisterWorker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.IOException
import kotlin.reflect.KProperty

/**
 * Handles authorization parts of the host application. It knows whether the user is logged in and its credentials.
 *
 * @param applicationContext Context of the application. Used to retrieve a repository of user settings.
 * @param service Service to the Authorization REST API.
 * @param eventTrackerDelegate Delegate which tracks user events.
 * @param eventRepository: Repository used for storing and posting user events.
 */
class AuthorizationDelegate(
    private val applicationContext: DraronorApplication,
    private val service: AuthorizationRetrofitService,
    private val workManagerTaskDelegate: WorkManagerTaskDelegate,
    private val eventTrackerDelegate: EventTrackerDelegate,
    private val eventRepository: EventRepository,
    private val mapItemsRepository: MapItemsRepository,
    private val prefsRepository: HSPreferencesRepository
) {

    companion object {
        const val PREFERENCE_FILE_NAME = "sync_file"
        private const val PREFERENCE_USER_AUTHENTICATED = "userAuthenticated"
        private const val PREFERENCE_PROFILE_ID = "profile_id"
        private const val PREFERENCE_CSRF = "csrf"
        const val PREFERENCE_USER_EMAIL = "user_email"
        private const val PREFERENCE_SESSION_EXPIRES = "sessionExpires"
        private const val PREFERENCE_LOGGED_IN_AT = "logged_in_at"
        private const val PREFERENCE_FIRST_NAME = "first_name"
        private const val PREFERENCE_LAST_NAME = "last_name"
        private const val PREFERENCE_REFRESH_AREA = "RefreshArea"
        private const val PREFERENCE_SESSION_ID = "sessionid"
        const val PREFERENCE_STARTUP_FEATURE_PUSH = "startup_feature_push"
        private const val PREFERENCE_HAS_REVIEWED_IN_STORE = "has_reviewed_in_store"
        private const val PREFERENCE_USER_ID = "user_id"
    }

    /**
     * The same file is opened again by name in resetUserData, so PREF_MAPS_VERSION and the account
     * keys live side by side.
     */
    private val authPreferences = applicationContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)

    /* START : SharedFlow<T> of User ID values */
    private val _userIdFlow = MutableSharedFlow<String?>(replay = 1)
    /**
     * With replay = 1, a collector that subscribes late still receives the last published ID,
     * including null after logout.
     */
    val userIdFlow: SharedFlow<String?>
        get() = _userIdFlow

    /**
     * The stored preference changes at once, but the flow receives the value later, from a
     * coroutine on the IO scope.
     */
    fun setUserIdentifier(id: String?) {
        userId = id
        delegateScope.launch {
            _userIdFlow.emit(id)
        }
    }

    /**
     * Each call builds a new LiveData; thanks to the replay, a new observer starts with the
     * current ID.
     */
    fun userId(): LiveData<String?> {
        return userIdFlow.asLiveData()
    }
    /* END : SharedFlow<T> of User ID values */

    /* START : Preference Delegates */
    private val csrfDelegate = PreferenceDelegateString(PREFERENCE_CSRF)
    private val hasReviewedInStoreDelegate = PreferenceDelegateBoolean(PREFERENCE_HAS_REVIEWED_IN_STORE)
    private val loggedInAtDelegate = PreferenceDelegateLong(PREFERENCE_LOGGED_IN_AT)
    private val profileIdDelegate = PreferenceDelegateString(PREFERENCE_PROFILE_ID)
    private val sessionExpiresDelegate = PreferenceDelegateLong(PREFERENCE_SESSION_EXPIRES)
    private val sessionIdDelegate = PreferenceDelegateString(PREFERENCE_SESSION_ID)
    private val userAuthenticatedDelegate = PreferenceDelegateBoolean(PREFERENCE_USER_AUTHENTICATED)
    private val userEmailDelegate = PreferenceDelegateString(PREFERENCE_USER_EMAIL)
    private val userIdDelegate = PreferenceDelegateString(PREFERENCE_USER_ID)
    /* END : Preference Delegates */

    private val delegateScope = CoroutineScope(Dispatchers.IO)

    /* START : Security and Account Preference Variables */
    var csrf:                   String?     by    csrfDelegate
    var hasReviewedInStore:     Boolean     by    hasReviewedInStoreDelegate
    private var loggedInAt:     Long        by    loggedInAtDelegate
    var profileId:              String?     by    profileIdDelegate
    private var sessionExpires: Long        by    sessionExpiresDelegate
    var sessionId:              String?     by    sessionIdDelegate
    var userAuthenticated:      Boolean     by    userAuthenticatedDelegate
    var userEmail:              String?     by    userEmailDelegate
    var userId:                 String?     by    userIdDelegate
        private set
    /* END : Security and Account Preference Variables */

    var firstRatingCheckMillis = 0L

    /**
     * Publish the stored user ID and identify the user for Airship.
     */
    init {
        // Get the current user ID and pass it to our delegate...
        setUserIdentifier(userId)

        // Also pass that ID to airship
        identifyUserForAirship()
    }

    /**
     * Check currently saved credentials for valid data.
     *
     * @return Value indicating whether the user is currently logged in or not.
     */
    fun isLoggedIn(): Boolean {
        // Both user_id and profile_id must be non-empty; userAuthenticated and the session fields
        // are not consulted.
        return !userId.isNullOrEmpty() && !profileId.isNullOrEmpty()
    }

    /**
     * Logs out the user.
     *
     * States: 401 Unauthorized
     */
    fun onServerUnauthorized() {
        // Log out
        logOut()
        // Get rid of the current activity stack so we can't go back once we logout :O
        val logoutIntent = Intent(applicationContext, OnboardingActivity::class.java).apply {
            // NEW_TASK is needed because the activity is started from the application context
            // rather than an activity.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            // Tells the onboarding screen that it was reached through a 401 rather than a user
            // logout.
            putExtra("from_unauthorized", true)
        }
        applicationContext.startActivity(logoutIntent)
    }

    /**
     * Logs user out of their account.
     */
    fun logOut() {
        // Publishing null first lets observers of userIdFlow react before the stored keys are
        // removed.
        setUserIdentifier(null)
        resetUserPreferenceData()
        signOutGmsPlayService()

        prefsRepository.isAutoSyncEnabled = false
        prefsRepository.didViewChooseYourPlanScreen = false

        AirshipUtils.setProfileId(null)
    }

    /**
     * On Sign out, we have to do some extra cleanup to remove the token
     */
    private fun signOutGmsPlayService() {
        // The Task returned by signOut is not awaited, so logOut continues while the Google
        // sign-out is still pending.
        val gmsPlayServiceClient = Identity.getSignInClient(applicationContext)
        gmsPlayServiceClient.signOut()
    }

    /**
     * All keys are removed in one editor; apply updates memory at once and writes to disk later.
     */
    private fun resetUserPreferenceData() {
        with(authPreferences.edit()) {
            remove(PREFERENCE_USER_AUTHENTICATED)
            remove(PREFERENCE_PROFILE_ID)
            remove(PREFERENCE_CSRF)
            remove(PREFERENCE_USER_EMAIL)
            remove(PREFERENCE_FIRST_NAME)
            remove(PREFERENCE_LAST_NAME)
            remove(PREFERENCE_REFRESH_AREA)
            remove(PREFERENCE_SESSION_ID)
            remove(PREFERENCE_STARTUP_FEATURE_PUSH)
            remove(PREFERENCE_HAS_REVIEWED_IN_STORE)
            remove(PREFERENCE_USER_ID)
            apply()
        }
        // Settings kept outside the sync_file are cleared separately.
        UserSettings(applicationContext).resetAll()
    }

    /**
     * Calls the server API that registers a new user account.<br>
     *
     * @param emailAddress Email address.
     * @param password     Password.
     */
    fun registerNewAccount(emailAddress: String, password: String) {
        // This only enqueues the work; the outcome is reported by the worker, not returned here.
        UserRegisterWorker.enqueue(applicationContext, emailAddress, password)
    }

    /**
     * Registers like registerNewAccount and reports the worker's outcome to the callback: Success,
     * or Error with the server's message. Call it on the main thread.
     */
    fun register(emailAddress: String, password: String, callback: NetworkResourceCallback<Void?>) {
        registerNewAccount(emailAddress, password)

        // The unique work holds only this registration (the enqueue replaces any earlier one).
        val workInfosByTagLiveData = WorkManager.getInstance(applicationContext)
            .getWorkInfosForUniqueWorkLiveData(UserRegisterWorker.WORKER_NAME)
        workInfosByTagLiveData.observeForever(object : Observer<List<WorkInfo>> {
            override fun onChanged(value: List<WorkInfo>) {
                val workInfo = value.firstOrNull() ?: return
                when (workInfo.state) {
                    WorkInfo.State.SUCCEEDED -> {
                        workInfosByTagLiveData.removeObserver(this)
                        callback.onResult(Resource.Success())
                    }
                    WorkInfo.State.FAILED, WorkInfo.State.CANCELLED -> {
                        workInfosByTagLiveData.removeObserver(this)
                        val message = workInfo.outputData.getString(UserRegisterWorker.RESULT_ERROR_MESSAGE)
                        callback.onResult(Resource.Error(message ?: ""))
                    }
                    else -> {
                        // still queued or running
                    }
                }
            }
        })
    }

    /**
     * Calls the server API that sends a password reset email to the email.<br>
     *
     * @param emailAddress Email address.
     */
    fun resetPassword(emailAddress: String) {
        UserPasswordResetWorker.enqueue(applicationContext, emailAddress)
    }

    /**
     * Checks whether the email is available if creating a new account.
     *
     * @param emailAddress:
     * String: Email address.
     *
     * @return
     * Bool: Whether the email is available.
     */
    suspend fun checkEmailAvailability(emailAddress: String): HSResultNew<Boolean> {
        try {
            val response = service.checkEmailAvailability(emailAddress)
            // Only "ok" means available; a null body, "error" or any other status all give false.
            // Only IOException is turned into an Error.
            return when (response.body()?.status) {
                "error" -> HSResultNew.Success(false)
                "ok" -> HSResultNew.Success(true)
                else -> HSResultNew.Success(false)
            }
        } catch (exception: IOException) {
            return HSResultNew.Error(exception)
        }
    }

    /**
     * Login DraroNor user account and authorize the application.
     *
     * @param email User email address.
     * @param password User password.
     */
    fun login(email: String, password: String? = null, googleToken: String? = null) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // A missing token is passed as "" here, whereas onSuccessfulLogin reads it with a null
        // default.
        val firebaseToken = sharedPref.getString("firebase_token", "") ?: ""

        // A Google token alone is enough, even with a blank password; an empty googleToken still
        // counts as present.
        if ((password == null || password.isBlank()) && googleToken == null) {
            Timber.e(Exception("Login not attempted, no valid credentials."))
            return
        }

        UserAuthenticateWorker.enqueue(applicationContext, email, password, firebaseToken, googleToken, Installation.getUUID(applicationContext))

        // Observe the authenticate worker and run the post-login steps once it succeeds.
        // observeForever should be used cautiously, so the observer removes itself once the work finishes.
        val workInfosByTagLiveData = WorkManager.getInstance(applicationContext)
            .getWorkInfosByTagLiveData(UserAuthenticateWorker.WORKER_NAME)
        // Only the first WorkInfo under the tag is inspected, and only SUCCEEDED runs the
        // post-login steps.
        workInfosByTagLiveData.observeForever(object : Observer<List<WorkInfo>> {
                override fun onChanged(value: List<WorkInfo>) {
                    value.firstOrNull()?.let {
                        when (it.state) {
                            WorkInfo.State.SUCCEEDED -> {
                                // The observer is removed before the post-login steps, so a later
                                // emission for the same work does not run them twice.
                                workInfosByTagLiveData.removeObserver(this)
                                onSuccessfulLogin()
                                // Failures while recording these events are logged only and do not
                                // undo the login.
                                try {
                                    eventTrackerDelegate.queueEvent(PlEntry.SIGN_IN)
                                    eventRepository.insertBehaviorEvent("app_login")
                                } catch (e: Exception) {
                                    Timber.d("Error creating post-login events.")
                                }
                            }
                            WorkInfo.State.FAILED, WorkInfo.State.CANCELLED -> {
                                workInfosByTagLiveData.removeObserver(this)
                            }
                            else -> {
                                // no op
                            }
                        }
                    }
                }
            })
    }

    /**
     * When the login is successful, send the firebase_token and reset the local db content
     */
    private fun onSuccessfulLogin() {
        // Push registration is skipped once startup_feature_push is true; logOut removes that key,
        // so the next login registers again.
        if (!authPreferences.getBoolean(PREFERENCE_STARTUP_FEATURE_PUSH, false)) {
            Timber.d("Sending firebase token on successful login")
            val sharedPref = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val firebaseToken = sharedPref.getString("firebase_token", null)
            workManagerTaskDelegate.startAddPushDeviceJob(firebaseToken)
        }

        // Reset db data on successful login
        resetUserData()

        // The phone-home work is enqueued on every successful login, after the local data has been
        // reset.
        HSPhoneHomeWorker.enqueue(applicationContext, true)
    }

    /**
     * Reset db data on successful login
     */
    private fun resetUserData() {
        // clear the stored maps version
        val shared = applicationContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
        // Uses commit, unlike the delegates, so the version key is gone from disk before the cache
        // clearing starts.
        shared.edit().remove("PREF_MAPS_VERSION").commit()

        // clears cached map items
        CoroutineScope(Dispatchers.IO).launch {
            // This runs in its own scope and is not awaited, so onSuccessfulLogin returns before
            // the cached items are cleared.
            mapItemsRepository.clearCachedMapItems()
        }
    }

    /**
     * Saves the user data from a successful login.
     *
     * @param bundle
     * Bundle: Bundle containing user data.
     */
    fun persistLoginData(bundle: Bundle) {
        // The bundle keys match the preference names. A missing Long is stored as 0 and a missing
        // String as null.
        userAuthenticated = true
        sessionId = bundle.getString(PREFERENCE_SESSION_ID)
        sessionExpires = bundle.getLong(PREFERENCE_SESSION_EXPIRES)
        userEmail = bundle.getString(PREFERENCE_USER_EMAIL)
        csrf = bundle.getString(PREFERENCE_CSRF)
        profileId = bundle.getString(PREFERENCE_PROFILE_ID)
        loggedInAt = bundle.getLong(PREFERENCE_LOGGED_IN_AT)
        // The user ID is published last, so observers of the flow see the other fields already
        // stored.
        setUserIdentifier(bundle.getString(PREFERENCE_USER_ID))
        // This must come after profileId and userEmail are set, because it reads both back from
        // preferences.
        identifyUserForAirship()
    }

    /* AIRSHIP ATTRIBUTES */
    private fun identifyUserForAirship() {
        AirshipUtils.setProfileId(profileId)
        AirshipUtils.setEmailAttribute(userEmail)
    }
    /* END : AIRSHIP ATTRIBUTES */

    /* START : Preference Delegates Classes */
    /**
     * Delegated setter/getter to keep string preference calls DRY.
     * @param [preferenceName]: Name of the preference used for getting and setting the delegated value.
     */
    inner class PreferenceDelegateString(private val preferenceName: String) {
        /**
         * Passing null to putString removes the key, so a cleared value reads back as null.
         */
        operator fun getValue(thisRef: Any?, property: KProperty<*>): String? = authPreferences.getString(preferenceName, null)
        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) = authPreferences.edit().putString(preferenceName, value).apply()
    }

    /**
     * Delegated setter/getter to keep long preference calls DRY.
     * @param [preferenceName]: Name of the preference used for getting and setting the delegated value.
     */
    inner class PreferenceDelegateLong(private val preferenceName: String) {
        /**
         * An absent key reads as 0, the same as a missing Long in persistLoginData.
         */
        operator fun getValue(thisRef: Any?, property: KProperty<*>): Long = authPreferences.getLong(preferenceName, 0)
        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) = authPreferences.edit().putLong(preferenceName, value).apply()
    }

    /**
     * Delegated setter/getter to keep boolean preference calls DRY.
     * @param [preferenceName]: Name of the preference used for getting and setting the delegated value.
     */
    inner class PreferenceDelegateBoolean(private val preferenceName: String) {
        /**
         * An absent key reads as false, so a removed flag behaves like an unset one.
         */
        operator fun getValue(thisRef: Any?, property: KProperty<*>): Boolean = authPreferences.getBoolean(preferenceName, false)
        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) = authPreferences.edit().putBoolean(preferenceName, value).apply()
    }
    /* END : Preference Delegates Classes */

}
