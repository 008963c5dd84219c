/*
 * Drives the onboarding flow, covering the learn-more pages, email registration, login, password
 * reset, One Tap sign-in and plan choice, and then hands off to the next activity. Screens read
 * the Compose state holders here, and they call the public methods, which update those holders and
 * move between routes through the shared Navigator. Account checks run as suspend calls in
 * viewModelScope. Registration, login and reset are started through AuthorizationDelegate and then
 * tracked by watching WorkManager work by tag until it reaches a final state. A successful login
 * syncs hunt areas and then opens either the plan screen or the next activity.
 */
package com.draronor.core.mvvm.onboarding

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import com.draronor.core.DraronorApplication
import com.draronor.core.R
import com.draronor.core.activity.FriendActivity
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.mvvm.delegate.AnalyticsDelegate
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.mvvm.home.HomeActivity
import com.draronor.core.mvvm.newsfeedactivity.NewsFeedActivity
import com.draronor.core.mvvm.sharing.SharingActivity
import com.draronor.core.mvvm.subscriptions.models.SubscriptionChange
import com.draronor.core.mvvm.subscriptions.models.SubscriptionState
import com.draronor.core.mvvm.webview.WebViewActivity
import com.draronor.core.repository.HSPreferencesRepository
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.repository.SubscriptionRepository
import com.draronor.core.ui.navigation.Navigator
import com.draronor.core.ui.navigation.OnboardingRoute
import com.draronor.core.util.UsefulTools
import com.draronor.core.util.extensions.isValidEmail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Holds the onboarding state for a Compose UI and sends every screen change through navigator. It
 * uses the application context, so it starts activities with FLAG_ACTIVITY_NEW_TASK and never
 * keeps an Activity beyond a single call.
 */
class OnboardingViewModel(
    private val applicationContext: DraronorApplication,
    private val authorizationDelegate: AuthorizationDelegate,
    private val analyticsDelegate: AnalyticsDelegate,
    private val subscriptionRepository: SubscriptionRepository,
    private val preferencesRepository: HSPreferencesRepository,
    private val huntAreaRepository: HuntAreaRepository,
    private val navigator: Navigator
) : ViewModel() {
    /**
     * Holds the already resolved headline and body text for one learn-more page.
     */
    data class LearnMorePage(val headline: String, val body: String)

    /**
     * Resolves the five pages once, when the view model is built, using the application context's
     * current locale.
     */
    val learnMorePages = listOf(
        LearnMorePage(
            applicationContext.getString(R.string.onboarding_learn_more_page_1_headline),
            applicationContext.getString(R.string.onboarding_learn_more_page_1_body)
        ),
        LearnMorePage(
            applicationContext.getString(R.string.onboarding_learn_more_page_2_headline),
            applicationContext.getString(R.string.onboarding_learn_more_page_2_body)
        ),
        LearnMorePage(
            applicationContext.getString(R.string.onboarding_learn_more_page_3_headline),
            applicationContext.getString(R.string.onboarding_learn_more_page_3_body)
        ),
        LearnMorePage(
            applicationContext.getString(R.string.onboarding_learn_more_page_4_headline),
            applicationContext.getString(R.string.onboarding_learn_more_page_4_body)
        ),
        LearnMorePage(
            applicationContext.getString(R.string.onboarding_learn_more_page_5_headline),
            applicationContext.getString(R.string.onboarding_learn_more_page_5_body)
        )
    )

    /**
     * Holds the email shared by registration, reset and login checks, so the address typed on one
     * screen carries over to the next.
     */
    val inputEmailAddress = mutableStateOf("")
    val registerEmailState = mutableStateOf<RegisterEmailState>(RegisterEmailState.Default)
    val registerPasswordState =
        mutableStateOf<RegisterPasswordState>(RegisterPasswordState.ShowRequirements)
    val loginState = mutableStateOf<LoginState>(LoginState.Default)
    val resetPasswordState = mutableStateOf<ResetPasswordState>(ResetPasswordState.Default)
    /**
     * Passes the repository's flow straight through, so every collector sees the same emissions.
     */
    val subscriptionState: SharedFlow<SubscriptionState> = subscriptionRepository.subStateFlow

    // Logged-in users who have not yet seen the plan screen start there
    val startDestination: OnboardingRoute =
        if (authorizationDelegate.isLoggedIn() && !preferencesRepository.didViewChooseYourPlanScreen) {
            // Setting the flag while choosing the route means this start is a one-time case: a
            // second view model for the same user starts at LearnMore.
            preferencesRepository.didViewChooseYourPlanScreen = true
            OnboardingRoute.ChooseYourPlan
        } else {
            OnboardingRoute.LearnMore
        }

    /**
     * When set before navigateToHomeActivity, its boolean extras pick the next activity, and all
     * of its extras are copied onto the launched intent.
     */
    var customIntent: Intent? = null

    fun navigateToSignUp() {
        navigator.push(OnboardingRoute.RegisterEmail)
    }

    fun navigateToRegisterPassword() {
        navigator.push(OnboardingRoute.RegisterPassword)
    }

    fun navigateToLogin() {
        navigator.push(OnboardingRoute.LogIn)
    }

    /**
     * Returns to the LogIn entry already on the back stack instead of pushing a new one.
     */
    fun popBackToLogin() {
        navigator.pop(OnboardingRoute.LogIn)
    }

    /**
     * Sets the state before pushing, so the login screen first draws in its WelcomeBack form.
     */
    fun navigateToWelcomeBack() {
        loginState.value = LoginState.WelcomeBack
        navigator.push(OnboardingRoute.LogIn)
    }

    /**
     * Marks the plan screen as seen, so a later startDestination check goes to LearnMore.
     */
    fun navigateToChooseYourPlan() {
        navigator.push(OnboardingRoute.ChooseYourPlan)
        preferencesRepository.didViewChooseYourPlanScreen = true
    }

    fun navigateToResetPassword() {
        navigator.push(OnboardingRoute.ResetPassword)
    }

    fun navigateToCheckYourEmail() {
        navigator.push(OnboardingRoute.CheckYourEmail)
    }

    /**
     * Ends onboarding. With no customIntent, or none of the known flags, this opens HomeActivity.
     */
    fun navigateToHomeActivity() {
        preferencesRepository.didViewChooseYourPlanScreen = true
        val intent = getNextActivityFromIntent(customIntent, applicationContext)
        // CLEAR_TASK together with NEW_TASK puts the target at the root of a fresh task, so Back
        // cannot return to onboarding.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        // The extras are copied after the target is chosen, so the routing flags and any payload
        // travel on to that activity.
        if (customIntent?.extras != null) {
            intent.putExtras(customIntent!!.extras!!)
        }
        applicationContext.startActivity(intent)
    }

    fun navigateToTermsAndConditions() {
        val intent: Intent
        // Online, the page is loaded from the web. Offline, a bundled asset is shown instead,
        // along with an explicit title.
        if (UsefulTools().hasInternet(applicationContext)) {
            intent = Intent(applicationContext, WebViewActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("INTENT_EXTRA_URL", "https://app.example/terms-and-conditions")
        } else {
            intent = Intent(applicationContext, WebViewActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("INTENT_EXTRA_TITLE", "Terms and Conditions")
            intent.putExtra("INTENT_EXTRA_URL", "file:///android_asset/terms.html")
        }
        applicationContext.startActivity(intent)
    }

    /**
     * The email is checked locally first, and only a well-formed address triggers the network
     * availability check.
     */
    fun verifyEmailAddress() {
        registerEmailState.value = RegisterEmailState.Loading
        // A malformed address never leaves the device and sets Error at once, which replaces the
        // Loading set above.
        if (inputEmailAddress.value.isValidEmail()) {
            viewModelScope.launch {
                val hsrn = authorizationDelegate.checkEmailAvailability(inputEmailAddress.value)
                if (hsrn is HSResultNew.Error) {
                    Timber.e(hsrn.exception)
                    val exceptionMessage =
                        hsrn.exception?.message ?: "An unknown error occurred. Please try again later."
                    registerEmailState.value = RegisterEmailState.Error("Error", exceptionMessage)
                } else if (hsrn is HSResultNew.Success) {
                    // In a Success result, data true means the address is free, so registration
                    // goes on. False means an account exists, so the user is sent to log in.
                    if (hsrn.data) {
                        navigateToRegisterPassword()
                    } else {
                        navigateToWelcomeBack()
                    }
                    // Reset only after navigating, so the email screen shows its default state if
                    // the user comes back.
                    registerEmailState.value = RegisterEmailState.Default
                }
            }
        } else {
            val errorTitle =
                applicationContext.getString(R.string.onboarding_register_lets_try_that_again)
            val errorMessage =
                applicationContext.getString(R.string.onboarding_register_email_invalid_body)
            registerEmailState.value = RegisterEmailState.Error(errorTitle, errorMessage)
        }
    }

    /**
     * Inverts the availability flag, so true means an account already uses the address.
     */
    suspend fun emailDoesExist(email: String): Boolean {
        val hsrn: HSResultNew<Boolean> = authorizationDelegate.checkEmailAvailability(email)
        // A failed check is reported as "does not exist", so callers cannot tell it apart from a
        // free address.
        return when (hsrn) {
            is HSResultNew.Success -> !hsrn.data
            is HSResultNew.Error -> false
        }
    }

    /**
     * Clears an error or result dialog on the password screen by moving to Default, not
     * ShowRequirements.
     */
    fun registerAccountDialogDismissed() {
        registerPasswordState.value = RegisterPasswordState.Default
    }

    /**
     * Assigned only inside continueWithSso, so reading either one before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var oneTapClient: SignInClient
    lateinit var signInRequest: BeginSignInRequest

    /**
     * Builds a One Tap request that offers both saved passwords and Google ID tokens, listing
     * every Google account on the device (not just ones used before), and lets a single eligible
     * credential be picked without a tap.
     */
    fun continueWithSso(activity: Activity) {
        oneTapClient = Identity.getSignInClient(activity)
        signInRequest = BeginSignInRequest.builder()
            .setPasswordRequestOptions(
                BeginSignInRequest.PasswordRequestOptions.builder()
                    .setSupported(true)
                    .build()
            )
            .setGoogleIdTokenRequestOptions(
                BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                    .setSupported(true)
                    .setServerClientId(applicationContext.getString(R.string.web_client_id))
                    .setFilterByAuthorizedAccounts(false)
                    .build()
            ).setAutoSelectEnabled(true)
            .build()
        // Both listeners are scoped to the activity, so they are dropped if it stops before the
        // task finishes.
        oneTapClient.beginSignIn(signInRequest)
            .addOnSuccessListener(
                activity
            ) { result ->
                try {
                    // The chosen credential is returned to the activity's result callback under
                    // SSO_REQUEST_CODE, and nothing in this view model receives it.
                    ActivityCompat.startIntentSenderForResult(
                        activity,
                        result.pendingIntent.intentSender, SSO_REQUEST_CODE, null, 0, 0, 0, null
                    )
                } catch (e: IntentSender.SendIntentException) {
                    Timber.e(e, "Couldn't start One Tap UI")
                }
            }
            .addOnFailureListener(
                activity
            ) { e ->
                Timber.e(e)
            }
    }

    /**
     * Mirrors verifyEmailAddress, but with reversed branches: only an address that already has an
     * account gets a reset email.
     */
    fun resetPassword() {
        if (!inputEmailAddress.value.isValidEmail()) {
            val errorTitle =
                applicationContext.getString(R.string.onboarding_register_lets_try_that_again)
            val errorMessage =
                applicationContext.getString(R.string.onboarding_register_email_invalid_body)
            resetPasswordState.value = ResetPasswordState.Error(errorTitle, errorMessage)
        } else {
            resetPasswordState.value = ResetPasswordState.Loading
            // An address that has no account goes to the account-not-found screen instead.
            viewModelScope.launch {
                // Success with data false means the address is taken, that is, an account exists.
                val hsrn = authorizationDelegate.checkEmailAvailability(inputEmailAddress.value)
                if (hsrn is HSResultNew.Error) {
                    Timber.e(hsrn.exception)
                    val exceptionMessage =
                        hsrn.exception?.message ?: "An unknown error occurred. Please try again later."
                    resetPasswordState.value = ResetPasswordState.Error("Error", exceptionMessage)
                } else if (hsrn is HSResultNew.Success && !hsrn.data) {
                    // Leaves the state at Loading until the reset work observed in
                    // sendPasswordReset reaches a final state.
                    sendPasswordReset()
                } else {
                    // Reached when the address is free, meaning no account uses it.
                    resetPasswordState.value = ResetPasswordState.Default
                    navigator.push(OnboardingRoute.AccountNotFound)
                }
            }
        }
    }

    /**
     * Starts the reset through the delegate, then follows the work tagged "Reset Password Worker"
     * to decide when to navigate or show an error.
     */
    private fun sendPasswordReset() {
        authorizationDelegate.resetPassword(inputEmailAddress.value)
        resetPasswordState.value = ResetPasswordState.Loading
        // Observing by tag gives a list of every work item carrying that tag, and only its first
        // entry is examined.
        val workInfoLiveData = WorkManager.getInstance(applicationContext)
            .getWorkInfosByTagLiveData("Reset Password Worker")
        val workInfoObserver = object : Observer<List<WorkInfo>> {
            override fun onChanged(t: List<WorkInfo>) {
                // An empty list, meaning no matching work yet, is ignored until a later emission.
                val workInfo = t.firstOrNull()
                workInfo?.let {
                    when (it.state) {
                        WorkInfo.State.SUCCEEDED -> {
                            // The observer removes itself on every final state, so one reset
                            // request produces a single navigation or error.
                            workInfoLiveData.removeObserver(this)
                            resetPasswordState.value = ResetPasswordState.Default
                            navigateToCheckYourEmail()
                        }

                        // The worker's "error_message" output is shown when present, otherwise a
                        // generic server message.
                        WorkInfo.State.FAILED, WorkInfo.State.CANCELLED -> {
                            workInfoLiveData.removeObserver(this)
                            val errorMessage =
                                it.outputData.getString("error_message") ?: "Error communicating with the server."
                            resetPasswordState.value = ResetPasswordState.Error("Error", errorMessage)
                        }

                        else -> {}
                    }
                }
            }

        }
        // observeForever does not depend on any lifecycle, which lets updates arrive with no
        // screen observing.
        workInfoLiveData.observeForever(workInfoObserver)
    }

    /**
     * The mismatch check comes first: "abc" vs "abd" gives DoNotMatch even though both are too
     * short. Matching "abc12" (length 5) gives Insufficient, and matching "abc123" (length 6)
     * passes.
     */
    fun registerNewAccount(password1: String, password2: String) {
        if (password1 != password2) {
            registerPasswordState.value = RegisterPasswordState.DoNotMatch
        } else if (password1.length < 6) {
            registerPasswordState.value = RegisterPasswordState.Insufficient
        } else {
            // Registration runs as background work, and this state remains until the observer
            // below sees SUCCEEDED or FAILED.
            registerPasswordState.value = RegisterPasswordState.Loading
            authorizationDelegate.registerNewAccount(inputEmailAddress.value, password1)
            val workInfoLiveData = WorkManager.getInstance(applicationContext)
                .getWorkInfosByTagLiveData("Register Account Worker")
            // Tracks the first work item tagged "Register Account Worker" and removes itself on
            // success or failure.
            val workInfoObserver = object : Observer<List<WorkInfo>> {
                override fun onChanged(t: List<WorkInfo>) {
                    val workInfo = t.firstOrNull()
                    workInfo?.let {
                        when (it.state) {
                            WorkInfo.State.SUCCEEDED -> {
                                workInfoLiveData.removeObserver(this)
                                analyticsDelegate.logEvent(AnalyticsDelegate.EventKey.SIGN_UP, null)
                                registerPasswordState.value = RegisterPasswordState.Default
                                // Signs in right after sign-up using the same credentials, and
                                // forces the plan screen whatever the login worker reports.
                                login(inputEmailAddress.value, password1, forceShowChooseYourPlan = true)
                            }

                            // The failure text comes from the worker's "error_message" output, or
                            // falls back to a generic server message.
                            WorkInfo.State.FAILED -> {
                                workInfoLiveData.removeObserver(this)
                                val errorMessage =
                                    it.outputData.getString("error_message") ?: "Error communicating with the server."
                                registerPasswordState.value =
                                    RegisterPasswordState.Error(errorMessage)

                            }

                            else -> {}
                        }
                    }
                }

            }
            workInfoLiveData.observeForever(workInfoObserver)
        }
    }

    /**
     * Accepts either a password or a Google token. A new email and password account can also force
     * the plan screen after sign-in.
     */
    fun login(
        email: String,
        password: String? = null,
        googleToken: String? = null,
        forceShowChooseYourPlan: Boolean = false,
    ) {
        // Both blank and malformed addresses give the same EmailEmpty state.
        if (email.isBlank() || !email.isValidEmail()) {
            loginState.value = LoginState.EmailEmpty
            return
        }

        // A missing password is accepted only when a Google token is present. With neither, the
        // result is PasswordEmpty.
        if (password.isNullOrBlank()) {
            if (googleToken.isNullOrBlank()) {
                loginState.value = LoginState.PasswordEmpty
                return
            }
        }

        // Addresses containing "@@@" are sent with the password "0"
        val passwordToUse = if (email.contains("@@@")) {
            "0"
        } else {
            password
        }

        // Validation has passed by this point, so Loading is set just before the delegate starts
        // the work.
        loginState.value = LoginState.Loading
        authorizationDelegate.login(email, passwordToUse, googleToken)

        val workInfoLiveData = WorkManager.getInstance(applicationContext)
            .getWorkInfosByTagLiveData("User Authenticate Worker")
        val workInfoObserver = object : Observer<List<WorkInfo>> {
            override fun onChanged(t: List<WorkInfo>) {
                val workInfo = t.firstOrNull()
                workInfo?.let {
                    when (workInfo.state) {
                        WorkInfo.State.SUCCEEDED -> {
                            workInfoLiveData.removeObserver(this)
                            analyticsDelegate.logEvent(AnalyticsDelegate.EventKey.LOGIN, null)
                            // A Google sign-in may create an account on the server, and this flag,
                            // defaulting to false, then sends the user to the plan screen.
                            val isNewAccount = workInfo.outputData.getBoolean("is_new_account", false)
                            // The syncs run in order, shallow and then deep, before any
                            // navigation, so the next screen opens with hunt areas already loaded.
                            viewModelScope.launch {
                                huntAreaRepository.shallowSyncSuspend()
                                deepSyncAllHuntAreas()
                                // For example, an existing account signing in right after
                                // registration still goes to ChooseYourPlan, because
                                // forceShowChooseYourPlan is true.
                                if (isNewAccount || forceShowChooseYourPlan) {
                                    navigateToChooseYourPlan()
                                } else {
                                    navigateToHomeActivity()
                                }
                                // Both states reset after navigation, so returning to these
                                // screens shows their defaults.
                                loginState.value = LoginState.Default
                                registerEmailState.value = RegisterEmailState.Default
                            }
                        }

                        WorkInfo.State.FAILED -> {
                            workInfoLiveData.removeObserver(this)
                            val errorMessage =
                                workInfo.outputData.getString("error_message") ?: ""
                            // The match ignores case, so a message such as "User Does Not Exist"
                            // gives AccountNotFound, while any other text, or an empty one,
                            // becomes a generic Error.
                            loginState.value = if (errorMessage.lowercase().contains("does not exist")) {
                                LoginState.AccountNotFound
                            } else {
                                LoginState.Error(errorMessage)
                            }
                        }

                        else -> {}
                    }
                }
            }

        }
        workInfoLiveData.observeForever(workInfoObserver)
    }

    /**
     * Loads every stored hunt area on the IO dispatcher and asks the repository to sync all of
     * them as an automatic sync, not a manual one.
     */
    private suspend fun deepSyncAllHuntAreas() {
        withContext(Dispatchers.IO) {
            // Sorted by msUpdated ascending, so for areas updated at 300, 100 and 200 the ids are
            // passed oldest first: 100, 200, 300.
            val areas = huntAreaRepository.loadHuntAreas()
                .sortedBy { it.msUpdated }
                .map { it.id }
                .toLongArray()
            huntAreaRepository.syncHuntAreas(rowIds = areas, isManual = false)
        }
    }

    /**
     * Reports true when at least one subscription fetched from the server is active. An empty list
     * gives false.
     */
    suspend fun hasSubscription(): Boolean {
        return withContext(Dispatchers.IO) {
            val subscriptions = subscriptionRepository.fetchServerSubscriptions()
            Timber.d(subscriptions.toString())
            subscriptions.any { it.active }
        }
    }

    /**
     * The BASIC option skips the billing flow and finishes onboarding. Any other option starts a
     * new purchase with the option's id.
     */
    fun onSubscribeClicked(selectedOption: SubscriptionRepository.SubscriptionOption, activity: Activity) {
        if (selectedOption == SubscriptionRepository.SubscriptionOption.BASIC) {
            navigateToHomeActivity()
        } else {
            subscriptionRepository.purchaseProduct(selectedOption.id, activity, SubscriptionChange.NEW)
        }
    }

    private fun getNextActivityFromIntent(intent: Intent?, context: Context): Intent {
        // Flags are checked in a fixed order, so an intent with both the share and friend flags
        // opens SharingActivity. A null intent falls through to HomeActivity.
        return if (intent?.getBooleanExtra("INTENT_LOGIN_SHARE_HUNT_AREA", false) == true) {
            Intent(context, SharingActivity::class.java)
        } else if (intent?.getBooleanExtra("INTENT_LOGIN_FRIEND_REQUEST", false) == true) {
            Intent(context, FriendActivity::class.java)
        } else if (intent?.getBooleanExtra("INTENT_LOGIN_ACTIVITY_FEED", false) == true) {
            Intent(context, NewsFeedActivity::class.java)
        } else {
            Intent(context, HomeActivity::class.java)
        }
    }

    /**
     * Drives the email entry screen. Error carries the title and body shown to the user.
     */
    sealed class RegisterEmailState {
        object Loading : RegisterEmailState()

        data class Error(val errorTitle: String, val errorMessage: String) :
            RegisterEmailState()

        object Default : RegisterEmailState()
    }

    /**
     * Drives the password screen. ShowRequirements is the first state, and Default is the state
     * after a dialog is dismissed or registration succeeds.
     */
    sealed class RegisterPasswordState {
        object Loading : RegisterPasswordState()

        data class Error(val message: String) :
            RegisterPasswordState()

        object Default : RegisterPasswordState()

        /**
         * Shown before any attempt, so the password rules appear on first view.
         */
        object ShowRequirements : RegisterPasswordState()

        object DoNotMatch : RegisterPasswordState()

        object Insufficient : RegisterPasswordState()
    }

    /**
     * Drives the reset screen. Loading spans both the account check and the reset work.
     */
    sealed class ResetPasswordState {
        object Loading : ResetPasswordState()

        data class Error(val errorTitle: String, val errorMessage: String) :
            ResetPasswordState()

        object Default : ResetPasswordState()
    }

    /**
     * Drives the login screen. The validation states EmailEmpty and PasswordEmpty are set before
     * any work starts.
     */
    sealed class LoginState {
        object Loading : LoginState()

        data class Error(var message: String) : LoginState()

        object Default : LoginState()

        /**
         * Set by navigateToWelcomeBack when registration finds the email already has an account.
         */
        object WelcomeBack : LoginState()

        object PasswordEmpty : LoginState()

        object EmailEmpty : LoginState()

        object AccountNotFound : LoginState()
    }

    companion object {
        /**
         * The request code passed with the One Tap intent, which the activity receives back with
         * the sign-in result.
         */
        const val SSO_REQUEST_CODE = 1001
    }
}
