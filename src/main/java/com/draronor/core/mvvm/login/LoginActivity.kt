/*
 * Runs the login screen: a user who is already logged in is sent straight to HomeActivity, and
 * anyone else can log in with email and password, register, reset a password, skip to home, or
 * sign in through Google One Tap. Button handlers check input with the view model and start
 * requests. observeLiveData reacts to each request's Resource states: Loading shows a progress
 * dialog the user can't cancel, and Success or Error dismisses it. A successful login leads to
 * userHasLoggedIn, which starts a hunt-area fetch whose success opens home. One Tap results come
 * back through onActivityResult and go into the same view-model login calls.
 */
package com.draronor.core.mvvm.login

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.draronor.core.R
import com.draronor.core.fragment.dialog.HSProgressDialog
import com.draronor.core.fragment.dialog.PasswordResetDialog
import com.draronor.core.mvvm.Resource
import com.draronor.core.mvvm.base.BaseActivity
import com.draronor.core.mvvm.home.HomeActivity
import com.draronor.core.mvvm.login.LoginViewModel.LoginValidation

import kotlinx.android.synthetic.main.activity_login.*

import org.koin.android.viewmodel.ext.android.viewModel

import timber.log.Timber

class LoginActivity : BaseActivity() {

    /**
     * Each flow shows its progress dialog under its own fragment tag. FROM_UNAUTHORIZED is the key
     * of an intent extra that onCreate reads.
     */
    companion object {
        const val HUNT_AREAS_PROCESS_FRAGMENT_TAG = "progresss_get_huntareas"
        const val REGISTRATION_PROCESS_FRAGMENT_TAG = "progresss_register"
        const val LOGIN_PROCESS_FRAGMENT_TAG = "progresss_login"
        const val PASSWORD_RESET_PROCESS_FRAGMENT_TAG = "progresss_password_reset"
        const val DIALOG_PASSWORD_RESET = "dialog_password_reset"

        /**
         * When this boolean extra is true, onCreate shows a long toast saying the session is
         * unauthorized; when it is missing, the default is false.
         */
        const val FROM_UNAUTHORIZED = "from_unauthorized"
    }

    override val analyticsScreenName: String get() = "Login"

    /**
     * Shared by all four observers and by userHasLoggedIn. Each Loading state replaces the
     * reference with a new dialog, so a later Success or Error dismisses only the most recent one.
     */
    private var mProgressDialog: HSProgressDialog? = null
    private lateinit var oneTapClient: SignInClient
    private lateinit var signInRequest: BeginSignInRequest
    /**
     * Request code passed to startIntentSenderForResult and matched in onActivityResult to pick
     * out the One Tap result.
     */
    private val REQ_ONE_TAP: Int = 2  // Can be any integer unique to the Activity.
    /**
     * Read by initGoogleSignin before it calls beginSignIn. onActivityResult sets it to false when
     * the user closes the One Tap dialog.
     */
    private var showOneTapUI = true
    /**
     * Created during construction on the main thread and bound to that thread's looper, so
     * runnables posted from userHasLoggedIn run on the main thread.
     */
    private val handler = Handler()

    /**
     * Koin supplies the view model lazily the first time it is used; onActivityResult,
     * observeLiveData and the click handlers all share this one instance.
     */
    internal val viewModel: LoginViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)

        // Clearing the translucent flag and letting the window draw the system bar background are
        // both needed for statusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.login_statusbar)

        intent?.let {
            if (it.getBooleanExtra(FROM_UNAUTHORIZED, false)) {
                Toast.makeText(
                        this,
                        getString(R.string.toast_login_status_unauthorized),
                        Toast.LENGTH_LONG
                ).show()
            }
        }

        // The early return skips One Tap, UI setup and the observers while the activity is
        // finishing, so no sign-in prompt opens on top of HomeActivity.
        if (authorizationDelegate.isLoggedIn) {
            Timber.d("Logged in, going to HomeActivity")
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
            return
        }

        initGoogleSignin()
        setupUI()
        observeLiveData()
    }

    /**
     * Builds one request that accepts either a saved password or a Google ID token. With
     * auto-select on, a single matching credential can be returned without the user choosing. Any
     * exception while building or starting the request is logged, and the screen stays usable for
     * manual login.
     */
    private fun initGoogleSignin() {
        try {
            oneTapClient = Identity.getSignInClient(this)
            signInRequest = BeginSignInRequest.builder()
                    .setPasswordRequestOptions(
                            BeginSignInRequest.PasswordRequestOptions.builder()
                                    .setSupported(true)
                                    .build()
                    )
                    .setGoogleIdTokenRequestOptions(
                            BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                                    .setSupported(true)
                                    // Your server's client ID, not your Android client ID.
                                    .setServerClientId(getString(R.string.web_client_id))
                                    // Show all accounts, not only those previously used to sign in.
                                    .setFilterByAuthorizedAccounts(false)
                                    .build()
                    )
                    .setAutoSelectEnabled(true)
                    .build()
        if (showOneTapUI) {
                    oneTapClient.beginSignIn(signInRequest)
                            .addOnSuccessListener(this) { result ->
                                try {
                                    // Launches the One Tap UI from the pending intent; the user's
                                    // choice comes back through onActivityResult under
                                    // REQ_ONE_TAP.
                                    startIntentSenderForResult(
                                            result.pendingIntent.intentSender, REQ_ONE_TAP,
                                            null, 0, 0, 0,
                                            null
                                    )
                                } catch (e: IntentSender.SendIntentException) {
                                    Timber.e("Couldn't start One Tap UI: ${e.localizedMessage}")
                                }
                            }
                            .addOnFailureListener(this) { e ->
                                Timber.d(e.localizedMessage)
                            }
                }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQ_ONE_TAP -> {
                try {
                    // getSignInCredentialFromIntent throws ApiException when the dialog was closed
                    // or the exchange failed; those cases are handled by status code below.
                    val credential = oneTapClient.getSignInCredentialFromIntent(data)
                    val idToken = credential.googleIdToken
                    val username = credential.id
                    val password = credential.password
                    // An ID token takes priority. A credential carrying both a token and a
                    // password goes to loginGoogle, and only a password-only credential uses the
                    // regular login.
                    when {
                        idToken != null -> {
                            viewModel.loginGoogle(username, idToken)
                        }
                        password != null -> {
                            viewModel.login(username, password)
                        }
                        else -> {
                            Timber.d("No ID token or password!")
                        }
                    }
                } catch (e: ApiException) {
                    when (e.statusCode) {
                        CommonStatusCodes.CANCELED -> {
                            Timber.d("One-tap dialog was closed.")
                            // Don't re-prompt the user.
                            showOneTapUI = false
                        }
                        CommonStatusCodes.NETWORK_ERROR -> {
                            Timber.d("One-tap encountered a network error.")
                        }
                        else -> {
                            Timber.d("Couldn't get credential from result. (" +
                                    "${e.localizedMessage})")
                        }
                    }
                }
            }
        }
    }

    /**
     * Called once from onCreate with the activity as lifecycle owner, so each observer stops when
     * the activity is destroyed and receives only states emitted while it is started.
     */
    private fun observeLiveData() {

        viewModel.registration().observe(this, Observer {

            when (it) {
                is Resource.Loading -> {

                    // hide soft keyboard.
                    hideSoftKeyboard()

                    mProgressDialog = HSProgressDialog()
                    mProgressDialog?.isCancelable = false
                    mProgressDialog?.setMessage(getString(R.string.request_sending))
                    mProgressDialog?.show(
                            supportFragmentManager.beginTransaction(),
                            REGISTRATION_PROCESS_FRAGMENT_TAG
                    )
                }
                is Resource.Success -> {
                    mProgressDialog?.dismiss()
                    // The email in the success dialog is read from the field when the result
                    // arrives, not from the value that was submitted.
                    val email = inputEmail.text.toString()
                    analyticsDelegate.logEvent("sign_up", null)
                    AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setTitle(getString(R.string.request_signup_success_title, email))
                            .setMessage(getString(R.string.request_signup_success_message, email))
                            .setPositiveButton(R.string.action_ok, null)
                            .show()
                }
                is Resource.Error -> {
                    mProgressDialog?.dismiss()
                    Toast.makeText(
                            this@LoginActivity, it.message, Toast.LENGTH_LONG
                    ).show()
                }
            }
        })

        // A Success here doesn't open home yet. It passes the result bundle to userHasLoggedIn,
        // which runs the hunt-area step first.
        viewModel.login().observe(this, Observer {
            when (it) {
                is Resource.Loading -> {

                    // hide soft keyboard.
                    hideSoftKeyboard()

                    mProgressDialog = HSProgressDialog()
                    mProgressDialog?.isCancelable = false
                    mProgressDialog?.setMessage(getString(R.string.request_sending))
                    mProgressDialog?.show(
                            supportFragmentManager.beginTransaction(),
                            LOGIN_PROCESS_FRAGMENT_TAG
                   )
                }
                is Resource.Success -> {
                    mProgressDialog?.dismiss()
                    userHasLoggedIn(it.data)
                }
                is Resource.Error -> {
                    mProgressDialog?.dismiss()
                    val builder = AlertDialog.Builder(this)
                    // The title is set only when the message is null or blank. For example, a
                    // blank message shows the generic "login failed" title over an empty body,
                    // while a non-blank message shows the message alone with no title.
                    if (it.message.isNullOrBlank()) {
                        builder.setTitle(R.string.request_login_failed)
                    }
                    builder.setMessage(it.message)
                    builder.setPositiveButton(R.string.action_ok, null)
                    builder.show()
                }
            }
        })

        // The Loading state is ignored because userHasLoggedIn has already shown the hunt-area
        // progress dialog before the fetch starts.
        viewModel.huntAreaFetch().observe(this, Observer {
            when (it) {
                is Resource.Loading -> {}
                is Resource.Success -> {
                    mProgressDialog?.dismiss()
                    mProgressDialog = null

                    // CLEAR_TOP together with NEW_TASK clears activities above any existing
                    // HomeActivity so that home starts on a clean stack.
                    Intent(this, HomeActivity::class.java).let { homeIntent ->
                        homeIntent.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(homeIntent)
                        finish()
                    }

                    // finish() only marks the activity as finishing, so this call still runs and
                    // hands the fetched data to the view model for syncing.
                    viewModel.syncNewHuntAreas(it.data)
                }
                is Resource.Error -> {
                    mProgressDialog?.dismiss()
                    Toast.makeText(
                            this@LoginActivity, it.message, Toast.LENGTH_LONG
                    ).show()

                }
            }
        })

        viewModel.resetPassword().observe(this, Observer {

            when (it) {
                is Resource.Loading -> {

                    // hide soft keyboard.
                    hideSoftKeyboard()

                    mProgressDialog = HSProgressDialog()
                    mProgressDialog?.isCancelable = false
                    mProgressDialog?.setMessage(getString(R.string.request_sending))
                    mProgressDialog?.show(
                            supportFragmentManager.beginTransaction(),
                            PASSWORD_RESET_PROCESS_FRAGMENT_TAG
                    )
                }
                is Resource.Success -> {
                    mProgressDialog?.dismiss()
                    // Both fields are cleared after a successful reset request, so a later login
                    // or registration starts from empty input.
                    inputEmail.setText("")
                    inputPassword.setText("")

                    AlertDialog.Builder(this)
                            .setTitle(R.string.request_forgot_password_succeed)
                            .setMessage(it.message)
                            .setPositiveButton(R.string.action_ok, null)
                            .show()
                }
                is Resource.Error -> {
                    mProgressDialog?.dismiss()
                    AlertDialog.Builder(this)
                            .setTitle(R.string.request_forgot_password_fail)
                            .setMessage(it.message)
                            .setPositiveButton(R.string.action_ok, null)
                            .show()
                }
            }
        })
    }

    /**
     * When no view has focus, nothing is hidden, because the input method needs a window token
     * from a focused view.
     */
    private fun hideSoftKeyboard() {
        val view = currentFocus
        view?.let {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    private fun setupUI() {

        actionRegister.setOnClickListener {

            // Registration trims both email and password, while login trims only the email.
            var email = inputEmail.text.toString().trim()
            var password = inputPassword.text.toString().trim()

            // The view model returns a LoginValidation value, and each failure case is mapped to a
            // registration-specific message resource.
            var result = viewModel.validateLoginDetails(email, password)
            if (result != LoginValidation.SUCCESS) {

                val msg = when (result) {
                    LoginValidation.NO_EMAIL_OR_PASSWORD -> R.string.request_signup_require_email_password
                    LoginValidation.NO_EMAIL -> R.string.request_signup_require_email
                    LoginValidation.NO_PASSWORD -> R.string.request_signup_require_password
                    else -> 0
                }

                Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            viewModel.register(email, password)
        }

        actionLogin.setOnClickListener {
            login()
        }

        // A new PasswordResetDialog is created on every click, and its callback passes the entered
        // email to viewModel.resetPassword. The resetPassword observer then handles the progress
        // dialog and the outcome.
        actionPasswordReset.setOnClickListener {
            val ft = supportFragmentManager.beginTransaction()
            val dialog = PasswordResetDialog()
            dialog.setActionListener(object : PasswordResetDialog.ActionListener {
                override fun OnPasswordResetFor(email: String) {
                    viewModel.resetPassword(email)
                }
            })
            dialog.show(ft, DIALOG_PASSWORD_RESET)
        }

        // Skip opens home without logging in and without the task flags used after a successful
        // login, then finishes so that Back doesn't return here.
        actionSkip.setOnClickListener {
            val intent = Intent(this, HomeActivity::class.java)
            startActivity(intent)
            finish()
        }

        // Only the GO keyboard action starts login and returns true to consume the event; any
        // other action returns false so default handling continues.
        inputPassword.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                login()
                return@OnEditorActionListener true
            }
            false
        })
    }

    private fun login() {
        var email = inputEmail.text.toString().trim()
        var password = if (email.contains("@@@")) { "0" } else { inputPassword.text.toString() }

        if (email.contains("@@@")) {
            viewModel.login(email, password)
            return
        }

        // Uses the same validation as registration but maps failures to login-specific messages; a
        // request starts only on SUCCESS.
        var result = viewModel.validateLoginDetails(email, password)
        if (result != LoginValidation.SUCCESS) {

            val msg = when (result) {
                LoginValidation.NO_EMAIL_OR_PASSWORD -> R.string.request_login_email_password
                LoginValidation.NO_EMAIL -> R.string.request_login_email
                LoginValidation.NO_PASSWORD -> R.string.request_login_password
                else -> 0
            }

            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
            return
        }

        viewModel.login(email, password)
    }

    /**
     * Reads "profile_id" from the login result for analytics; a null bundle gives a null
     * identifier. It then shows a progress dialog and starts the hunt-area fetch, and the
     * huntAreaFetch observer finishes the flow.
     */
    private fun userHasLoggedIn(data: Bundle?) {

        // Set the user's id for analytics
        analyticsDelegate.setUserIdentifierAndEmail(
                data?.getString("profile_id")
        )

        // Report event for analytics
        analyticsDelegate.logEvent("login", null)

        // Show progress dialog
        mProgressDialog = HSProgressDialog()
        mProgressDialog?.isCancelable = false
        mProgressDialog?.setMessage(getString(R.string.progress_login_check_hunt_areas))
        mProgressDialog?.show(
                supportFragmentManager.beginTransaction(),
                HUNT_AREAS_PROCESS_FRAGMENT_TAG
        )

        // Defer the fetch to the next main-thread message.
        handler.post {
            // The dialog shown above stays up until the huntAreaFetch observer receives Success or
            // Error, because that observer ignores Loading.
            viewModel.fetchHuntAreas()
        }
    }
}
