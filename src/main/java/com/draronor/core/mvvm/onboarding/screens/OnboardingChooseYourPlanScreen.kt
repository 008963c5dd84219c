/*
 * Shows the onboarding plan picker, where the user chooses one of three subscription options and
 * continues into the view model's subscribe flow. The choice lives in saved composable state, and
 * the continue button hands it to onSubscribeClicked together with the host Activity. A launched
 * effect collects the view model's subscription state and, once either pro flag is true, asks the
 * view model to navigate home and stops collecting. The layout is a ConstraintLayout: a scrolling
 * column fills the space above a bottom-anchored button, and a terms text sits below that button.
 * SubscriptionCard draws each option without holding any state of its own.
 */
package com.draronor.core.mvvm.onboarding.screens

import android.app.Activity
import android.view.MotionEvent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.draronor.core.R
import com.draronor.core.mvvm.onboarding.OnboardingViewModel
import com.draronor.core.repository.SubscriptionRepository.SubscriptionOption
import kotlinx.coroutines.job
import org.koin.androidx.compose.koinViewModel

/**
 * The opt-in is needed because pointerInteropFilter, used on the terms text, is an experimental
 * Compose UI API.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun OnboardingChooseYourPlanScreen(viewModel: OnboardingViewModel = koinViewModel()) {

    // rememberSaveable keeps the choice across recomposition and configuration changes; since it
    // starts at BASIC, pressing continue without tapping a card subscribes with BASIC.
    var selectedOption by rememberSaveable { mutableStateOf(SubscriptionOption.BASIC) }
    // The cast assumes the composition's context is an Activity and throws ClassCastException
    // otherwise; the Activity is passed to onSubscribeClicked.
    val activity = LocalContext.current as Activity
    val scrollState = rememberScrollState()

    // With enabled set to false this handler never intercepts back presses, so the empty lambda
    // never runs and back goes to whichever handler is next.
    BackHandler(enabled = false) { }

    // Watch subscription state to navigate when unlocked
    LaunchedEffect("subscribe_listener") {
        // The constant key launches this effect once when the screen enters composition, and
        // recomposition does not restart it; collect suspends until the state shows an unlock.
        viewModel.subscriptionState.collect { state ->
            if (state.proUnlocked || state.proWhitetailUnlocked) {
                // Navigation is requested before the cancel, so the unlock is acted on once;
                // cancelling the effect's job ends collection and later emissions cannot navigate
                // again.
                viewModel.navigateToHomeActivity()
                // Cancel collecting
                this.coroutineContext.job.cancel()
            }
        }
    }

    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp)
    ) {
        // There are three references: the scrolling content, the button column and the terms text.
        val (scrollColumn, buttons, terms) = createRefs()

        // --- Scrollable top content ---
        Column(
            modifier = Modifier
                .constrainAs(scrollColumn) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(buttons.top, margin = 16.dp)
                    width = androidx.constraintlayout.compose.Dimension.wrapContent
                    // fillToConstraints makes the column exactly as tall as the gap between the
                    // parent top and 16dp above the button, so verticalScroll gets a bounded
                    // height and scrolls when the cards overflow it.
                    height = androidx.constraintlayout.compose.Dimension.fillToConstraints
                }
                .verticalScroll(scrollState)
        ) {
            OnboardingTextHeadline(
                text = stringResource(R.string.onboarding_choose_your_plan_title),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 48.dp)
            )

            OnboardingTextBody(
                text = stringResource(R.string.onboarding_choose_your_plan_subtitle),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, top = 16.dp, end = 24.dp)
            )

            // The cards sit 56dp below the subtitle and 16dp apart from each other.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 56.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Each card compares its own option with selectedOption, so a tap sets the state,
                // all three cards recompose, and exactly one radio shows as selected.
                SubscriptionCard(
                    option = SubscriptionOption.BASIC,
                    isSelected = (selectedOption == SubscriptionOption.BASIC),
                    didSelect = { selectedOption = SubscriptionOption.BASIC },
                    price = SubscriptionOption.BASIC.price
                )

                SubscriptionCard(
                    option = SubscriptionOption.PRO,
                    isSelected = (selectedOption == SubscriptionOption.PRO),
                    didSelect = { selectedOption = SubscriptionOption.PRO },
                    price = SubscriptionOption.PRO.price
                )

                SubscriptionCard(
                    option = SubscriptionOption.PRO_WHITETAIL,
                    isSelected = (selectedOption == SubscriptionOption.PRO_WHITETAIL),
                    didSelect = { selectedOption = SubscriptionOption.PRO_WHITETAIL },
                    price = SubscriptionOption.PRO_WHITETAIL.price
                )
            }
        }

        // --- Bottom-anchored subscribe button ---
        Column(
            modifier = Modifier
                .constrainAs(buttons) {
                    // The button is pinned 48dp above the parent bottom, and its width spans the
                    // parent inside the 32dp horizontal padding.
                    bottom.linkTo(parent.bottom, margin = 48.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = androidx.constraintlayout.compose.Dimension.fillToConstraints
                    height = androidx.constraintlayout.compose.Dimension.wrapContent
                }
        ) {
            // The lambda reads selectedOption when it is clicked, so it submits the current choice
            // rather than the one at first composition.
            OnboardingSolidButton(
                text = stringResource(R.string.action_continue),
                onClick = { viewModel.onSubscribeClicked(selectedOption, activity) },
            )
        }

        // Holds the last MotionEvent action on the terms text, moves excluded. It starts as
        // ACTION_UP so the text is first drawn in the unpressed color.
        var clickState by rememberSaveable { mutableStateOf(MotionEvent.ACTION_UP) }
        // This is recomputed on each recomposition, and writing clickState triggers one, so the
        // text turns the primary color while pressed.
        val buttonIsTouched = clickState == MotionEvent.ACTION_DOWN

        Text(
            text = stringResource(R.string.onboarding_choose_your_plan_terms_and_conditions),
            modifier = Modifier
                .constrainAs(terms) {
                    // Only the top is constrained, placing the terms 16dp under the button within
                    // the 48dp bottom margin.
                    top.linkTo(buttons.bottom, margin = 16.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = androidx.constraintlayout.compose.Dimension.fillToConstraints
                    height = androidx.constraintlayout.compose.Dimension.wrapContent
                }
                .pointerInteropFilter { event ->
                    // Read the current state before updating it, so it holds the previous action.
                    // Only an UP that follows a recorded DOWN opens the terms.
                    val wasTouched = clickState == MotionEvent.ACTION_DOWN
                    // Skipping moves keeps a recorded DOWN through finger drift: DOWN, MOVE, MOVE,
                    // UP leaves DOWN stored, so wasTouched is true on the UP and the terms open; a
                    // CANCEL is stored as-is, so a following UP does not open them.
                    if (event.action != MotionEvent.ACTION_MOVE) {
                        clickState = event.action
                    }

                    if (event.action == MotionEvent.ACTION_UP && wasTouched) {
                        viewModel.navigateToTermsAndConditions()
                    }

                    // Returning true consumes every event, so this filter keeps receiving the
                    // later events of the gesture, including the UP.
                    true
                },
            color = if (buttonIsTouched) MaterialTheme.colorScheme.primary else colorResource(R.color.text_placeholder),
            textDecoration = TextDecoration.Underline,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/**
 * Tapping either the card or its radio calls the same didSelect, and the caller owns the
 * selection; the title and subtitle come from the option's string resources.
 */
@Composable
private fun SubscriptionCard(
    option: SubscriptionOption,
    isSelected: Boolean,
    didSelect: () -> Unit,
    price: String
) {
    Card(
        onClick = didSelect,
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(R.color.background_black)
        ),
        border = BorderStroke(width = 1.dp, color = colorResource(R.color.stroke))
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {

            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The radio is 20dp wide, and with the row's 16dp spacing the title starts 36dp
                // in, which matches the start padding on the subtitle and price lines.
                RadioButton(
                    selected = isSelected,
                    onClick = didSelect,
                    modifier = Modifier.size(20.dp)
                )

                Text(
                    text = stringResource(option.title),
                    color = colorResource(R.color.text_headline),
                    textAlign = TextAlign.Start,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.titleLarge,
                )
            }

            // Subtitle
            Text(
                text = stringResource(option.subtitle),
                modifier = Modifier.padding(start = 36.dp),
                color = colorResource(R.color.text_body),
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.bodyMedium,
            )

            // Price
            if (price.isNotBlank()) {
                // A blank or empty price skips this line, which makes that card shorter than the
                // others.
                Text(
                    text = price,
                    modifier = Modifier.padding(start = 36.dp),
                    color = colorResource(R.color.text_headline),
                    textAlign = TextAlign.Start,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}
