/*
 * Renders the reset-password step of onboarding as a Compose screen backed by OnboardingViewModel,
 * which comes from Koin unless a model is passed in. The screen reads the model's
 * resetPasswordState and inputEmailAddress values and writes back to both. Typing an email stores
 * it in the model and sets the state back to Default. Pressing Done on the keyboard or the submit
 * button calls resetPassword. An Error state shows its title and message below the field, and a
 * Loading state draws a full-screen spinner.
 */
package com.draronor.core.mvvm.onboarding.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.draronor.core.R
import com.draronor.core.mvvm.onboarding.OnboardingViewModel
import com.draronor.core.mvvm.onboarding.OnboardingViewModel.ResetPasswordState
import com.draronor.core.ui.composables.HSFullScreenLoadingSpinner
import org.koin.androidx.compose.koinViewModel

@Composable
fun OnboardingResetPasswordScreen(
    model: OnboardingViewModel = koinViewModel()
) {
    val localFocusManager = LocalFocusManager.current
    // Held in a local val so the Error check below can smart-cast it and read errorTitle and
    // errorMessage.
    val state = model.resetPasswordState.value

    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp)
    ) {
        // The headline, body, field and error column chain downward from the top. The button
        // column is anchored to the bottom edge instead, so it does not move with the content
        // above.
        val (textHeadline, textBody, textFieldRef, errorStateRef, buttonContainerRef) = createRefs()

        OnboardingTextHeadline(
            text = stringResource(id = R.string.onboarding_reset_password_title),
            modifier = Modifier.constrainAs(textHeadline) {
                top.linkTo(parent.top, 48.dp)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                width = Dimension.wrapContent
                height = Dimension.wrapContent
            }
        )

        OnboardingTextBody(
            text = stringResource(id = R.string.onboarding_reset_password_subtitle),
            modifier = Modifier.constrainAs(textBody) {
                top.linkTo(textHeadline.bottom, 8.dp)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                width = Dimension.wrapContent
                height = Dimension.wrapContent
            }
        )

        Column(
            modifier = Modifier.constrainAs(textFieldRef) {
                top.linkTo(textBody.bottom, 24.dp)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                // The field spans the full width between the parent's start and end, which is the
                // screen width minus 32dp of padding on each side.
                width = Dimension.fillToConstraints
                height = Dimension.wrapContent
            }
        ) {
            OnboardingEmailField(
                value = model.inputEmailAddress.value,
                keyboardInputAction = ImeAction.Done,
                placeholder = stringResource(id = R.string.onboarding_login_enter_email_placeholder),
                onInputAction = { localFocusManager.clearFocus(); model.resetPassword() },
                onChange = {
                    model.inputEmailAddress.value = it
                    model.resetPasswordState.value = OnboardingViewModel.ResetPasswordState.Default
                }
            )

        }

        Column(
            modifier = Modifier.constrainAs(errorStateRef) {
                top.linkTo(textFieldRef.bottom, 24.dp)
                width = Dimension.wrapContent
                height = Dimension.wrapContent
                centerHorizontallyTo(parent)
            },
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Only the Error state puts anything here; in every other state this column stays
            // empty.
            if (state is ResetPasswordState.Error) {
                OnboardingTextHeadline(text = state.errorTitle)
                OnboardingTextBody(text = state.errorMessage)
            }
        }

        Column(
            modifier = Modifier
                .constrainAs(buttonContainerRef) {
                    bottom.linkTo(parent.bottom, 48.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                    height = Dimension.wrapContent
                }
                .imePadding(),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            OnboardingSolidButton(
                text = stringResource(id = R.string.action_submit),
                onClick = { model.resetPassword() }
            )
        }
    }

    // The spinner is drawn after the ConstraintLayout, so it covers the form instead of taking a
    // place inside it.
    if (model.resetPasswordState.value == ResetPasswordState.Loading) {
        HSFullScreenLoadingSpinner()
    }
}
