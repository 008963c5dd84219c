/*
 * Collects a new password twice and hands both entries to the onboarding view model, then renders
 * whatever registration state that model reports. The two fields keep their text in saveable local
 * state. Pressing continue passes both strings to registerNewAccount. The screen then reads
 * registerPasswordState while composing and, from it, shows a message below the fields, an error
 * dialog or a full-screen spinner. Both ways of closing the dialog go back through
 * registerAccountDialogDismissed.
 */
package com.draronor.core.mvvm.onboarding.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.draronor.core.R
import com.draronor.core.mvvm.onboarding.OnboardingViewModel
import com.draronor.core.ui.composables.HSFullScreenLoadingSpinner
import com.draronor.core.ui.composables.PositiveAlertDialogTextButton
import org.koin.androidx.compose.koinViewModel

@Composable
fun OnboardingRegisterEnterPasswordScreen(viewModel: OnboardingViewModel = koinViewModel()) {
    val focus = LocalFocusManager.current
    // input1 is the first entry and input2 the repeat. rememberSaveable keeps both across
    // configuration changes. No checks run here: matching and strength rules are left to the view
    // model.
    var input1 by rememberSaveable { mutableStateOf("") }
    var input2 by rememberSaveable { mutableStateOf("") }

    ConstraintLayout(modifier = Modifier
        .fillMaxSize()
        .padding(horizontal = 32.dp)) {
        // Four of the branches below constrain their content with the one status reference. The
        // when composes a single branch per pass, so these never compete for that reference.
        val (title, subtitle, passwords, status, button) = createRefs()
        OnboardingTextHeadline(
            modifier = Modifier.constrainAs(title) {},
            text = stringResource(R.string.onboarding_register_enter_password_title))
        OnboardingTextBody(
            modifier = Modifier.constrainAs(subtitle) {
                top.linkTo(title.bottom)
            },
            text = stringResource(R.string.onboarding_register_enter_password_subtitle))
        Column(
            modifier = Modifier.constrainAs(passwords) {
                top.linkTo(subtitle.bottom)
            },
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(16.dp)) {
            OnboardingPasswordField(
                value = input1,
                keyboardInputAction = ImeAction.Next,
                placeholder = stringResource(R.string.onboarding_register_enter_password_placeholder_1),
                onChange = { input1 = it },
                onInputAction = {})
            OnboardingPasswordField(
                value  = input2,
                keyboardInputAction = ImeAction.Done,
                placeholder = stringResource(R.string.onboarding_register_enter_password_placeholder_2),
                onChange = { input2 = it },
                onInputAction = { focus.clearFocus() })
        }
        Column(
            modifier = Modifier.constrainAs(button) {
                // Pinned to the bottom, as on the other onboarding screens, so the status text
                // below the password fields stays clear of it.
                bottom.linkTo(parent.bottom, 48.dp)
            },
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start) {
            OnboardingSolidButton(
                text = stringResource(R.string.action_continue),
                onClick = { viewModel.registerNewAccount(input1, input2) })
        }

        // Default and Loading add nothing under the fields. Loading is shown by the spinner after
        // the layout instead.
        when (val state = viewModel.registerPasswordState.value) {
            OnboardingViewModel.RegisterPasswordState.Default -> {}
            OnboardingViewModel.RegisterPasswordState.Loading -> {}
            // The requirements text is tinted red and sits directly under the password column.
            OnboardingViewModel.RegisterPasswordState.ShowRequirements -> {
                OnboardingTextBody(
                    modifier = Modifier.constrainAs(status) {
                        top.linkTo(passwords.bottom)
                    },
                    color = colorResource(R.color.tactical_red),
                    text = stringResource(R.string.onboarding_register_password_requirements_body))
            }
            // This branch and Insufficient share the same layout, a centred retry headline over a
            // body line. Only the body string differs.
            OnboardingViewModel.RegisterPasswordState.DoNotMatch -> {
                Column(
                    modifier = Modifier.constrainAs(status) {
                        top.linkTo(passwords.bottom)
                    },
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally) {
                    OnboardingTextHeadline(
                        text = stringResource(R.string.onboarding_register_lets_try_that_again))
                    OnboardingTextBody(
                        text = stringResource(R.string.onboarding_register_passwords_do_not_match))
                }
            }
            OnboardingViewModel.RegisterPasswordState.Insufficient -> {
                Column(
                    modifier = Modifier.constrainAs(status) {
                        top.linkTo(passwords.bottom)
                    },
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally) {
                    OnboardingTextHeadline(
                        text = stringResource(R.string.onboarding_register_lets_try_that_again))
                    OnboardingTextBody(
                        text = stringResource(R.string.onboarding_register_password_insufficient))
                }
            }
            is OnboardingViewModel.RegisterPasswordState.Error -> {
                // The dialog shows the message carried by the Error state. Tapping outside and
                // pressing OK both call registerAccountDialogDismissed. The dialog stays up until
                // the view model moves the state away from Error.
                AlertDialog(
                    onDismissRequest = { viewModel.registerAccountDialogDismissed() },
                    confirmButton = {
                        PositiveAlertDialogTextButton(stringResource(R.string.action_ok), onClick = { viewModel.registerAccountDialogDismissed() })
                    },
                    title = {},
                    text = { Text(state.message) }
                )
            }
            else -> {}
        }
    }

    // The spinner is composed after the ConstraintLayout and outside it, so it uses no constraint
    // reference. It appears only while the state equals Loading.
    if (viewModel.registerPasswordState.value == OnboardingViewModel.RegisterPasswordState.Loading) {
        HSFullScreenLoadingSpinner()
    }
}
