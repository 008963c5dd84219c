/*
 * Hosts the onboarding flow as a Compose navigation graph in which every destination shares one
 * OnboardingViewModel. Screens and other callers request moves through the injected Navigator. Its
 * destination flow is collected here and turned into NavController push and pop calls. The
 * launching intent is handed to the view model, and it also decides which startup dialog, if any,
 * appears over the graph. Results of the one-tap sign-in flow come back through onActivityResult,
 * which updates the login and register-email states and forwards the extracted credential to the
 * view model's login.
 */
package com.draronor.core.mvvm.onboarding

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.draronor.core.R
import com.draronor.core.mvvm.onboarding.screens.OnboardingAccountNotFoundScreen
import com.draronor.core.mvvm.onboarding.screens.OnboardingCheckYourEmailScreen
import com.draronor.core.mvvm.onboarding.screens.OnboardingChooseYourPlanScreen
import com.draronor.core.mvvm.onboarding.screens.OnboardingLearnMoreScreen
import com.draronor.core.mvvm.onboarding.screens.OnboardingLoginScreen
import com.draronor.core.mvvm.onboarding.screens.OnboardingRegisterEnterEmailScreen
import com.draronor.core.mvvm.onboarding.screens.OnboardingRegisterEnterPasswordScreen
import com.draronor.core.mvvm.onboarding.screens.OnboardingResetPasswordScreen
import com.draronor.core.ui.composables.NegativeAlertDialogTextButton
import com.draronor.core.ui.composables.PositiveAlertDialogTextButton
import com.draronor.core.ui.navigation.NavigationCommand
import com.draronor.core.ui.navigation.Navigator
import com.draronor.core.ui.navigation.OnboardingRoute
import com.draronor.core.ui.theme.DraroNorTheme3
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class OnboardingActivity : AppCompatActivity() {

    /**
     * Obtained through Koin and scoped to this activity, so every screen in the graph reads and
     * writes the same state objects.
     */
    private val viewModel: OnboardingViewModel by viewModel()
    /**
     * Commands emitted on this navigator's destination flow drive the NavController created in
     * onCreate, so code outside this class can move the graph.
     */
    private val navigator: Navigator by inject()

    companion object {
        // Extras read in onCreate. INTENT_ACCOUNT_DELETED is checked only for presence, while the
        // other two must be true.
        const val FROM_UNAUTHORIZED = "from_unauthorized"
        const val INTENT_ACCOUNT_DELETED = "INTENT_ACCOUNT_DELETED"
        const val INTENT_USER_HAS_HUNT_AREAS = "INTENT_USER_HAS_HUNT_AREAS"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stored before setContent, so the view model holds the launching intent before any screen
        // reads from it.
        viewModel.customIntent = intent

        // The first true flag wins. For example, with both FROM_UNAUTHORIZED and
        // INTENT_USER_HAS_HUNT_AREAS set to true, only the unauthorized message is chosen. If the
        // extras are missing or every flag is false, the result is null and no login dialog is
        // shown.
        val displayMessageToUser = when {
            intent?.extras?.getBoolean(FROM_UNAUTHORIZED, false) == true -> getString(R.string.toast_login_status_unauthorized)
            intent?.extras?.getBoolean(INTENT_USER_HAS_HUNT_AREAS, false) == true -> getString(R.string.login_to_continue_using_draronor)
            intent?.extras?.getBoolean("INTENT_LOGIN_SHARE_HUNT_AREA", false) == true -> getString(R.string.login_to_share_hunt_area)
            intent?.extras?.getBoolean("INTENT_LOGIN_SYNC_HUNT_AREA", false) == true -> getString(R.string.login_to_sync_hunt_area)
            intent?.extras?.getBoolean("INTENT_LOGIN_FRIEND_REQUEST", false) == true -> getString(R.string.login_to_access_friend_request)
            intent?.extras?.getBoolean("INTENT_LOGIN_ACTIVITY_FEED", false) == true -> getString(R.string.login_to_access_activity_feed)
            else -> null
        }

        setContent {

            DraroNorTheme3 {

                val navController = rememberNavController()
                // Only the presence of the extra matters, so even a false value shows the dialog.
                // rememberSaveable keeps a dismissal across activity recreation, even though the
                // intent still carries the extra.
                var showAccountDeletedDialog by rememberSaveable { mutableStateOf(intent.hasExtra(INTENT_ACCOUNT_DELETED)) }
                // This flag can start true only when a message was chosen above, and a saved
                // dismissal overrides that initial value after recreation.
                var showMessageToUserDialog by rememberSaveable { mutableStateOf(displayMessageToUser != null) }

                if (showAccountDeletedDialog) {
                    AccountDeletedDialog(
                        onDismissed = {
                            showAccountDeletedDialog = false
                        },
                        onVisitPlayStore = {
                            showAccountDeletedDialog = false
                            visitPlayStore()
                        }
                    )
                }

                if (showMessageToUserDialog) {
                    // The empty fallback only satisfies the non-null parameter, because this
                    // dialog is reached only when displayMessageToUser was non-null at startup.
                    LoginAccountDialog(
                        message = displayMessageToUser ?: "",
                        onDismissed = {
                            showMessageToUserDialog = false
                        }
                    )
                }

                // The constant key starts the collector once and keeps it across recompositions,
                // and it is cancelled when this composition leaves. A Pop that carries a route
                // pops back to that entry and keeps it on the stack. A Pop without one removes
                // only the top entry.
                LaunchedEffect("navigation") {
                    navigator.destination.onEach {
                        when (it) {
                            is NavigationCommand.Pop -> it.destination?.route?.let { route ->
                                navController.popBackStack(route, false)
                            } ?: navController.popBackStack()
                            is NavigationCommand.Push -> navController.navigate(it.destination.route)
                        }
                    }.launchIn(this)
                }

                // The start route comes from the view model, so the graph can open on a screen
                // other than LearnMore.
                NavHost(
                    navController = navController,
                    startDestination = viewModel.startDestination.route,
                    modifier = Modifier.background(colorResource(id = R.color.background_black))
                ) {
                    composable(OnboardingRoute.LearnMore.route) {
                        OnboardingLearnMoreScreen(viewModel)
                    }
                    composable(OnboardingRoute.RegisterEmail.route) {
                        // We have to reset the state back to default
                        viewModel.registerEmailState.value = OnboardingViewModel.RegisterEmailState.Default

                        OnboardingRegisterEnterEmailScreen(viewModel)
                    }
                    composable(OnboardingRoute.RegisterPassword.route) {
                        // We have to reset the state back to default
                        viewModel.registerPasswordState.value = OnboardingViewModel.RegisterPasswordState.Default

                        OnboardingRegisterEnterPasswordScreen(viewModel)
                    }
                    composable(OnboardingRoute.LogIn.route) {
                        OnboardingLoginScreen(viewModel)
                    }
                    composable(OnboardingRoute.ResetPassword.route) {
                        // We have to reset the state back to default
                        viewModel.resetPasswordState.value = OnboardingViewModel.ResetPasswordState.Default

                        OnboardingResetPasswordScreen(viewModel)
                    }
                    composable(OnboardingRoute.AccountNotFound.route) {
                        OnboardingAccountNotFoundScreen(viewModel)
                    }
                    composable(OnboardingRoute.CheckYourEmail.route) {
                        OnboardingCheckYourEmailScreen(viewModel)
                    }
                    composable(OnboardingRoute.ChooseYourPlan.route) {
                        OnboardingChooseYourPlanScreen(viewModel)
                    }

                }

            }

        }

    }

    /**
     * Only the one-tap request code is handled here. Results for any other request code get only
     * the superclass handling.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Result of the one-tap sign-in flow
            OnboardingViewModel.SSO_REQUEST_CODE -> {
                // RESULT_OK sets both the login and register-email states to Loading, and any
                // other result code resets both to Default. Both are set because nothing here
                // tells which screen started the flow.
                val loadingState = when (resultCode) {
                    RESULT_OK -> true
                    else -> false
                }
                viewModel.loginState.value = if (loadingState) OnboardingViewModel.LoginState.Loading else OnboardingViewModel.LoginState.Default
                viewModel.registerEmailState.value = if (loadingState) OnboardingViewModel.RegisterEmailState.Loading else OnboardingViewModel.RegisterEmailState.Default

                // Credential parsing runs whatever the result code was. If it throws ApiException,
                // the status is only logged and the states keep the values set above.
                lifecycleScope.launch {
                    try {
                        val credential = viewModel.oneTapClient.getSignInCredentialFromIntent(data)
                        val idToken = credential.googleIdToken
                        val id = credential.id
                        val password = credential.password

                        // An ID token takes precedence over a saved password, and each path passes
                        // the credential id as the first argument to login. If neither is present,
                        // only a debug line is logged and the states stay as set above, including
                        // Loading.
                        when {
                            idToken != null -> viewModel.login(id, null, idToken)
                            password != null -> viewModel.login(id, password, null)
                            else -> Timber.d("No ID token or password!")
                        }
                    } catch (e: ApiException) {
                        when (e.statusCode) {
                            CommonStatusCodes.CANCELED -> Timber.i(e, "One-tap dialog was closed.")
                            CommonStatusCodes.NETWORK_ERROR -> Timber.i(e, "One-tap encountered a network error.")
                            else -> Timber.i(e, "Couldn't get credential from result.")
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sends a pop to LearnMore through the shared Navigator whenever this activity is
        // destroyed, including on configuration change, so any collector still subscribed to the
        // navigator receives it.
        navigator.pop(OnboardingRoute.LearnMore)
    }

    /**
     * Confirming runs onVisitPlayStore, while the OK button and an outside dismissal both run
     * onDismissed. The callbacks passed from onCreate clear the saved flag, so the dialog does not
     * return after recreation.
     */
    @Composable
    private fun AccountDeletedDialog(
        onDismissed: () -> Unit,
        onVisitPlayStore: () -> Unit
    ) {
        AlertDialog(onDismissRequest = onDismissed, confirmButton = {
            PositiveAlertDialogTextButton(stringResource(R.string.action_play_store), onClick = onVisitPlayStore)
        }, dismissButton = {
            NegativeAlertDialogTextButton(stringResource(R.string.action_ok), onDismissed)
        }, title = {
            Text(stringResource(R.string.account_deleted_title))
        }, text = {
            Text(stringResource(R.string.account_deleted_message))
        })
    }

    /**
     * There is a single button, and both its tap and an outside dismissal run the same onDismissed
     * callback.
     */
    @Composable
    private fun LoginAccountDialog(
        message: String,
        onDismissed: () -> Unit
    ) {
        AlertDialog(onDismissRequest = onDismissed, confirmButton = {
            PositiveAlertDialogTextButton(stringResource(R.string.action_ok), onClick = onDismissed)
        }, title = {
            Text(stringResource(R.string.login_required_title))
        }, text = { Text(message) })
    }

    /**
     * Opens this app's subscription page, built from its package name, in whatever app handles the
     * view intent. If no app can handle it, a long toast is shown and the stack trace is printed
     * instead of crashing.
     */
    private fun visitPlayStore() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?package=$packageName")))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "Cant open the browser", Toast.LENGTH_LONG).show()
            e.printStackTrace()
        }
    }

}
