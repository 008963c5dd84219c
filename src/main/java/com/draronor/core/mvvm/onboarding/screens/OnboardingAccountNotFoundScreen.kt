/*
 * Lays out the account-not-found step as two blocks in a ConstraintLayout: a centred headline and
 * body near the top, and two full-width buttons near the bottom. The screen keeps no state of its
 * own. Both buttons only call the shared OnboardingViewModel, which moves the onboarding flow on.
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
 * Shown when no account exists for the email: offers to create one or to log in with another.
 */
@Composable
fun OnboardingAccountNotFoundScreen(
    model: OnboardingViewModel = koinViewModel()
) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp)
    ) {
        // content is the text column and buttons is the button column; each ref is bound by a
        // constrainAs below.
        val (content, buttons) = createRefs()

        Column(
            modifier = Modifier.constrainAs(content) {
                // 48dp below the top edge; with matchParent the column spans the width left inside
                // the 32dp side padding.
                top.linkTo(parent.top, 48.dp)
                width = Dimension.matchParent
                height = Dimension.wrapContent
            },
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            OnboardingTextHeadline(
                text = stringResource(R.string.onboarding_account_not_found_title)
            )
            OnboardingTextBody(
                text = stringResource(R.string.onboarding_account_not_found_subtitle)
            )
        }

        Column(
            modifier = Modifier.constrainAs(buttons) {
                // Pinned 48dp above the bottom edge, however tall the text column is.
                bottom.linkTo(parent.bottom, 48.dp)
                width = Dimension.matchParent
                height = Dimension.wrapContent
            },
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The primary action leads on to account creation.
            OnboardingSolidButton(
                text = stringResource(R.string.action_sign_up),
                onClick = { model.navigateToSignUp() }
            )
            // Goes back to the log-in screen instead of opening a new one.
            OnboardingOutlinedButton(
                text = stringResource(R.string.action_log_in),
                onClick = { model.popBackToLogin() }
            )
        }
    }
}
