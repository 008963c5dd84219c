/*
 * Builds the onboarding login screen in Compose: an email and password form with sign-up and
 * reset-password links, an error area that changes with the login state, and a footer holding the
 * login and Google sign-in buttons. The email text lives in the view model's inputEmailAddress,
 * while the password stays in this composable's saveable state. Both are handed to viewModel.login
 * from either the keyboard Done action or the login button. loginState decides the headline
 * wording, which error block shows and whether a full-screen spinner is drawn, and editing either
 * field sets it back to Default. LoginTextButton draws an underlined text link that fires its
 * callback only on a release that follows a press on it.
 */
package com.draronor.core.mvvm.onboarding.screens

import android.app.Activity
import android.view.MotionEvent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.draronor.core.R
import com.draronor.core.mvvm.onboarding.OnboardingViewModel
import com.draronor.core.mvvm.onboarding.OnboardingViewModel.LoginState
import com.draronor.core.ui.composables.HSFullScreenLoadingSpinner
import org.koin.androidx.compose.koinViewModel

@Composable
fun OnboardingLoginScreen(
    viewModel: OnboardingViewModel = koinViewModel()
) {
    // The hosting context must be an Activity, because this cast fails for any other context; the
    // Activity is later passed to continueWithSso for the Google flow.
    val context = LocalContext.current as Activity
    // The density turns one pixel into dp for the divider thickness, so each line is one physical
    // pixel at any screen density; at density 3, for example, 1f.toDp() is about 0.33dp.
    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current
    // The password is kept only here, not in the view model, and survives configuration changes
    // through rememberSaveable; every login call passes it in explicitly.
    val inputPassword = rememberSaveable { mutableStateOf("") }
    val loginState = viewModel.loginState
    
    // This is recomputed on each recomposition from loginState, and it gates the spinner emitted
    // after the layout.
    val isLoading = loginState.value == LoginState.Loading
    
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp, vertical = 0.dp)
    ) {
        // The form is anchored near the top, the error block is placed relative to the form's
        // bottom, and the footer is pinned to the parent's bottom.
        val (
            scrollableContent,
            errorContent,
            footer
        ) = createRefs()
        
        Column(
            modifier = Modifier.constrainAs(scrollableContent) {
                top.linkTo(parent.top, 32.dp)
                width = Dimension.matchParent
                height = Dimension.wrapContent
            },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            
            // The welcome-back title and subtitle appear only in the WelcomeBack state, and every
            // other state shows the normal login strings. Because typing resets the state to
            // Default, the welcome-back wording disappears as soon as a field is edited.
            OnboardingTextHeadline(
                text = if (loginState.value == LoginState.WelcomeBack) stringResource(R.string.onboarding_log_in_welcome_back_title) else stringResource(
                    R.string.onboarding_log_in_title
                ),
                modifier = Modifier.padding(top = 48.dp)
            )
            
            OnboardingTextBody(
                text = if (loginState.value == LoginState.WelcomeBack) stringResource(R.string.onboarding_log_in_welcome_back_subtitle) else stringResource(
                    R.string.onboarding_log_in_subtitle
                ),
                modifier = Modifier.padding(top = 8.dp)
            )
            
            Column(
                modifier = Modifier.padding(top = 24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The email is read from and written to view-model state, so the value outlives
                // this composable. Autofill sets it without resetting loginState, unlike typing,
                // and the empty onInputAction gives the Next action no callback of its own.
                OnboardingEmailField(
                    value = viewModel.inputEmailAddress.value,
                    modifier = Modifier.autofill(
                        autofillTypes = listOf(AutofillType.EmailAddress),
                        onFill = { viewModel.inputEmailAddress.value = it }
                    ),
                    keyboardInputAction = ImeAction.Next,
                    placeholder = stringResource(R.string.onboarding_login_enter_email_placeholder),
                    onInputAction = {},
                    onChange = {
                        viewModel.inputEmailAddress.value = it
                        viewModel.loginState.value = LoginState.Default }
                )
                
                // Filling the password by autofill also force-clears focus. The Done action clears
                // focus and then submits the current email and password, which is the same login
                // call the footer button makes.
                OnboardingPasswordField(
                    value = inputPassword.value,
                    modifier = Modifier.autofill(
                        autofillTypes = listOf(AutofillType.Password),
                        onFill = {
                            inputPassword.value = it
                            focusManager.clearFocus(force = true)
                        }
                    ),
                    keyboardInputAction = ImeAction.Done,
                    placeholder = stringResource(R.string.onboarding_login_enter_password_placeholder),
                    onInputAction = {
                        focusManager.clearFocus()
                        viewModel.login(
                            viewModel.inputEmailAddress.value,
                            inputPassword.value
                        )
                    },
                    onChange = {
                        inputPassword.value = it
                        viewModel.loginState.value = LoginState.Default }
                )
                
                Row(
                    modifier = Modifier.padding(top = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Each LoginTextButton applies weight 1f, so the two links split the row's
                    // width equally, one aligned to the start and the other to the end.
                    LoginTextButton(
                        text = "Create new account",
                        textAlign = TextAlign.Start
                    ) { viewModel.navigateToSignUp() }
                    
                    LoginTextButton(
                        text = "Reset password",
                        textAlign = TextAlign.End
                    ) { viewModel.navigateToResetPassword() }
                    
                }
            }
        }
        
        // The error block wraps its content, is centred horizontally and sits 24dp below the
        // form's bottom edge.
        Column(
            modifier = Modifier.constrainAs(errorContent) {
                top.linkTo(scrollableContent.bottom, 24.dp)
                width = Dimension.wrapContent
                height = Dimension.wrapContent
                centerHorizontallyTo(parent)
            },
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The state is bound to a value so the Error branch can smart-cast it and read its
            // message. States not listed here, such as Default, Loading and WelcomeBack, show
            // nothing in this area.
            when (val state = loginState.value) {
                // Both empty-field states share one headline, and the body shows the email message
                // only for EmailEmpty, otherwise the enter-password prompt. The screen itself does
                // no emptiness check, so these states come only from loginState.
                LoginState.EmailEmpty,
                LoginState.PasswordEmpty -> {
                    OnboardingTextHeadline(
                        text = stringResource(R.string.onboarding_register_lets_try_that_again)
                    )
                    
                    OnboardingTextBody(
                        text = if (loginState.value == LoginState.EmailEmpty) stringResource(R.string.onboarding_register_email_invalid_body) else stringResource(R.string.onboarding_log_in_enter_password)
                    )
                }
                
                LoginState.AccountNotFound -> {
                    
                    OnboardingTextHeadline(
                        text = stringResource(R.string.onboarding_account_not_found_title)
                    )
                    
                    // Only the first occurrence of the link phrase inside the subtitle is styled
                    // bold and underlined. For example, with the subtitle "No account? Sign up"
                    // and the link "Sign up", indexOf gives 11, so the span runs from 11 to 18.
                    val annotatedString = buildAnnotatedString {
                        val onboardingAccountNotFoundSubtitle =
                            stringResource(R.string.onboarding_account_not_found_subtitle)
                        val linkText =
                            stringResource(R.string.onboarding_account_not_found_subtitle_link)
                        
                        append(
                            AnnotatedString(
                                text = onboardingAccountNotFoundSubtitle,
                                spanStyle = SpanStyle(
                                    color = colorResource(id = R.color.text_body)
                                )
                            )
                        )
                        
                        addStyle(
                            style = SpanStyle(
                                fontWeight = FontWeight.Bold,
                                textDecoration = TextDecoration.Underline
                            ),
                            start = onboardingAccountNotFoundSubtitle.indexOf(linkText),
                            end = onboardingAccountNotFoundSubtitle.indexOf(linkText) + linkText.length
                        )
                    }
                    
                    // onClick ignores the character offset, so tapping anywhere in this text, not
                    // just the styled phrase, navigates to sign-up.
                    ClickableText(
                        text = annotatedString,
                        style = MaterialTheme.typography.bodyLarge.copy(
                            textAlign = TextAlign.Center
                        ),
                        onClick = { viewModel.navigateToSignUp() })
                    
                    
                }
                
                is LoginState.Error -> {
                    OnboardingTextHeadline(
                        text = stringResource(R.string.onboarding_account_log_in_error)
                    )
                    
                    // The message carried by the Error state is shown as-is beneath a fixed
                    // headline.
                    OnboardingTextBody(text = state.message)
                }
                
                else -> Unit
            }
        }
        
        // The footer sits 48dp above the parent's bottom and fills the width, independent of where
        // the form and error block end.
        Column(
            modifier = Modifier.constrainAs(footer) {
                bottom.linkTo(parent.bottom, 48.dp)
                width = Dimension.matchParent
                height = Dimension.wrapContent
            },
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // This button submits exactly like the Done action; any validation outcome comes back
            // only through loginState.
            OnboardingSolidButton(
                text = stringResource(R.string.action_log_in),
                onClick = {
                    viewModel.login(
                        viewModel.inputEmailAddress.value,
                        inputPassword.value
                    )
                }
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Divider(
                    modifier = Modifier.weight(1f),
                    thickness = with(density) { 1f.toDp() },
                    color = colorResource(id = R.color.text_headline)
                )
                
                Text(
                    text = "or",
                    color = colorResource(id = R.color.text_headline),
                    fontSize = 22.sp
                )
                
                Divider(
                    modifier = Modifier.weight(1f),
                    thickness = with(density) { 1f.toDp() },
                    color = colorResource(id = R.color.text_headline)
                )
            }
            
            // The Activity obtained from the composition context is what the SSO flow receives.
            SignInWithGoogleButton(
                onClick = {
                    viewModel.continueWithSso(context)
                }
            )
        }
    }
    
    // The spinner is a sibling emitted after the ConstraintLayout, so the enclosing layout decides
    // how the two stack; it is present only while the state is Loading.
    if (isLoading) {
        HSFullScreenLoadingSpinner()
    }
}

/**
 * The text link takes an equal share of the row and is drawn in the primary colour while pressed.
 * It reads raw touch events and consumes them all, so it reacts only to the touch gesture it
 * receives, not to semantic or accessibility clicks.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun RowScope.LoginTextButton(
    text: String,
    textAlign: TextAlign,
    onClick: () -> Unit
) {
    // The saved action starts as ACTION_UP, so the link begins unpressed; holding it in
    // rememberSaveable also keeps the last action across configuration changes.
    var hoverState = rememberSaveable { mutableStateOf(MotionEvent.ACTION_UP) }
    // Only ACTION_DOWN counts as pressed. Any later action other than MOVE, such as UP or CANCEL,
    // overwrites it and turns the highlight off.
    val isHovered = hoverState.value == MotionEvent.ACTION_DOWN
    Text(
        text = text,
        modifier = Modifier
            .weight(1f)
            // Tracks the last touch action; a release only clicks if the text was pressed before
            .pointerInteropFilter {
                // The state is read before it is updated, so this checks the previous action. A
                // press-then-release clicks, and the UP stored here also clears the highlight.
                val wasHovered = hoverState.value == MotionEvent.ACTION_DOWN
                // MOVE is never stored, so dragging a finger keeps the press alive. The sequence
                // DOWN, MOVE, UP stores DOWN, skips MOVE, then sees it still pressed on UP and
                // clicks. The sequence DOWN, CANCEL, UP stores CANCEL first, so the final UP does
                // not click.
                if (it.action != MotionEvent.ACTION_MOVE) hoverState.value = it.action
                if (it.action == MotionEvent.ACTION_UP && wasHovered) {
                    onClick()
                }
                // Returning true consumes every event, which keeps the rest of the gesture,
                // including MOVE and UP, coming to this filter.
                true
            },
        color = if (isHovered) MaterialTheme.colorScheme.primary else colorResource(R.color.text_headline),
        textDecoration = TextDecoration.Underline,
        textAlign = textAlign,
        style = MaterialTheme.typography.labelMedium,
        
        )
}
