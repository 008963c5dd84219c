/*
 * Uses the same two-block layout as the other onboarding steps: a message near the top and a
 * single log-in button near the bottom. The body text names the email the user entered. That email
 * is read from the shared OnboardingViewModel when the screen composes.
 */
package com.draronor.core.mvvm.onboarding.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.draronor.core.R
import com.draronor.core.mvvm.onboarding.OnboardingViewModel
import org.koin.androidx.compose.koinViewModel

/**
 * Shown after a password reset was requested: the link went to the entered email. The button
 * returns to the log-in screen.
 */
@Composable
fun OnboardingCheckYourEmailScreen(
    model: OnboardingViewModel = koinViewModel()
) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp)
    ) {
        val (content, buttons) = createRefs()

        Column(
            modifier = Modifier.constrainAs(content) {
                top.linkTo(parent.top, 48.dp)
                width = Dimension.matchParent
                height = Dimension.wrapContent
            },
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            OnboardingTextHeadline(text = "Check your email")
            // Whatever inputEmailAddress holds at composition is inserted into the sentence as the
            // address.
            OnboardingTextBody(
                text = "We sent a link to reset your password to ${model.inputEmailAddress.value}."
            )
        }

        Column(
            modifier = Modifier.constrainAs(buttons) {
                // Pinned 48dp above the bottom; the single button fills the column's width.
                bottom.linkTo(parent.bottom, 48.dp)
                width = Dimension.matchParent
                height = Dimension.wrapContent
            },
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The only action on this screen; it pops back to the log-in screen rather than
            // pushing a new one.
            OnboardingSolidButton(
                text = stringResource(R.string.action_log_in),
                onClick = { model.popBackToLogin() }
            )
        }
    }
}
