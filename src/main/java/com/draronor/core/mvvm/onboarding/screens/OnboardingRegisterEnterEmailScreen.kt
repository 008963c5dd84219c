/*
 * Builds the registration step where the user types an email address, backed by an
 * OnboardingViewModel that Koin supplies by default. The field reads and writes the model's
 * inputEmailAddress, and both the keyboard Done action and the Continue button call
 * verifyEmailAddress. The screen then redraws from registerEmailState: an Error value shows its
 * title and message under the field, and a Loading value adds a full-screen spinner. The login
 * link calls navigateToLogin, and the Google button calls continueWithSso with the hosting
 * Activity.
 */
package com.draronor.core.mvvm.onboarding.screens

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.draronor.core.R
import com.draronor.core.mvvm.onboarding.OnboardingViewModel
import com.draronor.core.ui.composables.HSFullScreenLoadingSpinner
import org.koin.androidx.compose.koinViewModel

@Composable
fun OnboardingRegisterEnterEmailScreen(
    model: OnboardingViewModel = koinViewModel()
) {

    // The cast requires the composable to run in an Activity context and throws ClassCastException
    // otherwise; the Activity is needed only for continueWithSso in the footer.
    val activity = LocalContext.current as Activity
    // Used only to turn a 1-pixel thickness into dp for the dividers.
    val density = LocalDensity.current
    // Lets the Done action drop focus from the email field before verification starts.
    val focusManager = LocalFocusManager.current

    var isLoading by rememberSaveable {
        mutableStateOf(false)
    }

    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp, vertical = 0.dp)
    ) {

        // Headline, body, email field, login link and error section form a top-down chain, each
        // linked to the bottom of the one before. The footer is pinned to the parent's bottom on
        // its own and does not join that chain.
        val (headline, body, emailField, logInMessage, errorSection, footer) = createRefs()

        OnboardingTextHeadline(
            text = stringResource(id = com.draronor.core.R.string.onboarding_register_enter_email_title),
            modifier = Modifier.constrainAs(headline) {
                // Linking both start and end with wrapContent width centres the headline
                // horizontally, 48dp below the top.
                top.linkTo(parent.top, margin = 48.dp)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                width = Dimension.wrapContent
                height = Dimension.wrapContent
            }
        )

        OnboardingTextBody(
            text = stringResource(id = com.draronor.core.R.string.onboarding_register_enter_email_subtitle),
            modifier = Modifier.constrainAs(body) {
                top.linkTo(headline.bottom, margin = 8.dp)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                width = Dimension.wrapContent
                height = Dimension.wrapContent
            }
        )

        Column(
            modifier = Modifier.constrainAs(emailField) {
                top.linkTo(body.bottom, margin = 24.dp)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                // fillToConstraints stretches the field between the parent's edges, which means
                // the full width minus the 32dp horizontal padding on each side.
                width = Dimension.fillToConstraints
                height = Dimension.wrapContent
            }
        ) {
            // Shows the model's current value and writes every edit straight back through
            // onChange, so the model holds the only copy of the text.
            OnboardingEmailField(
                value = model.inputEmailAddress.value,
                keyboardInputAction = ImeAction.Done,
                placeholder = stringResource(id = R.string.onboarding_login_enter_email_placeholder),
                onInputAction = {
                    focusManager.clearFocus()
                    model.verifyEmailAddress()
                },
                onChange = {
                    model.inputEmailAddress.value = it
                }
            )
        }

        ClickableText(
            text = buildAnnotatedString {
                val labelAlreadyHaveAccount = stringResource(id = R.string.onboarding_login_already_have_an_account)
                val actionLogIn = stringResource(id = R.string.action_log_in)
                // Both parts go into one string so that only one ClickableText is needed, and a
                // click anywhere on it runs navigateToLogin.
                val fullText = "$labelAlreadyHaveAccount $actionLogIn"

                append(
                    AnnotatedString(
                        text = fullText,
                        spanStyle = SpanStyle(
                            color = colorResource(id = com.draronor.core.R.color.text_headline),
                            fontSize = 12.sp
                        )
                    )
                )

                // Finds the first place the action label occurs. For example, a 24-character label
                // plus a space puts a 6-character action at 25..31, so only that range is bolded
                // and underlined, provided the label text does not itself contain the action text.
                val startIndex = fullText.indexOf(actionLogIn)
                val endIndex = startIndex + actionLogIn.length

                addStyle(
                    style = SpanStyle(
                        fontWeight = FontWeight.Bold,
                        textDecoration = TextDecoration.Underline
                    ),
                    start = startIndex,
                    end = endIndex
                )
            },
            modifier = Modifier.constrainAs(logInMessage) {
                top.linkTo(emailField.bottom, margin = 12.dp)
                // The link is centred under the field at its own content width.
                centerHorizontallyTo(parent)
                width = Dimension.wrapContent
            },
            onClick = {
                model.navigateToLogin()
            }
        )

        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.constrainAs(errorSection) {
                top.linkTo(logInMessage.bottom, margin = 24.dp)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
                height = Dimension.wrapContent
            }
        ) {

            // Only the Error state draws anything here. Every other state leaves the column empty,
            // so it takes up no height.
            when (val state = model.registerEmailState.value) {
                is OnboardingViewModel.RegisterEmailState.Error -> {
                    OnboardingTextHeadline(
                        text = state.errorTitle
                    )
                    OnboardingTextBody(
                        text = state.errorMessage
                    )
                }
                else -> Unit
            }
        }

        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            modifier = Modifier.constrainAs(footer) {
                // The footer's 48dp bottom margin matches the headline's 48dp top margin.
                bottom.linkTo(parent.bottom, margin = 48.dp)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
                height = Dimension.wrapContent
            }
        ) {
            OnboardingSolidButton(
                text = stringResource(id = R.string.action_continue)
            ) {
                // Calls the same model method as the keyboard Done action, but it leaves focus
                // unchanged.
                model.verifyEmailAddress()
            }

            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth()
            ) {
                Divider(
                    modifier = Modifier.weight(1f),
                    thickness = with(density) { 1f.toDp() },
                    color = colorResource(id = com.draronor.core.R.color.text_headline)
                )
                // Two weight(1f) dividers on either side split the leftover row width evenly,
                // which keeps this label centred.
                Text(
                    text = "or",
                    color = colorResource(id = com.draronor.core.R.color.text_headline),
                    fontSize = 22.sp
                )
                Divider(
                    modifier = Modifier.weight(1f),
                    thickness = with(density) { 1f.toDp() },
                    color = colorResource(id = com.draronor.core.R.color.text_headline)
                )
            }

            SignInWithGoogleButton(
                onClick = { model.continueWithSso(activity) }
            )
        }
    }

    // The == check against Loading decides whether the spinner is emitted. It is emitted after the
    // ConstraintLayout, so it appears only while the state equals Loading.
    if (model.registerEmailState.value == OnboardingViewModel.RegisterEmailState.Loading) {
        HSFullScreenLoadingSpinner()
    }
}
