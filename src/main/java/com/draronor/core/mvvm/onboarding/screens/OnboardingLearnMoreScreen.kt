/*
 * Shows a paged onboarding walkthrough: a logo, a horizontal pager of headline and body pages
 * taken from the view model, a row of page-indicator dots and fixed sign-up and log-in buttons.
 * One pager state drives both the visible page and which dot is highlighted, and the system back
 * gesture steps the pager back one page. Only the last page gets an extra call-to-action, which
 * calls the same view model sign-up navigation as the sign-up button. Every piece is placed in one
 * ConstraintLayout, where the pager stretches between the logo and the button column.
 */
package com.draronor.core.mvvm.onboarding.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.draronor.core.R
import com.draronor.core.mvvm.onboarding.OnboardingViewModel
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

@Composable
fun OnboardingLearnMoreScreen(
    model: OnboardingViewModel = koinViewModel()
) {
    val coroutineScope = rememberCoroutineScope()
    val pages = model.learnMorePages
    // The page count is read from pages.size through the lambda, and the pager starts on the first
    // page, index 0.
    val pagerState = rememberPagerState(0) { pages.size }

    // Back is intercepted only while currentPage > 0, so on the first page the handler is disabled
    // and back goes to the normal navigation. animateScrollToPage suspends, which is why it runs
    // in the remembered coroutine scope.
    BackHandler(enabled = pagerState.currentPage > 0, onBack = {
        coroutineScope.launch {
            pagerState.animateScrollToPage(pagerState.currentPage - 1)
        }
    })

    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // The pager and the dots both anchor to the buttons reference, so the measured height of
        // the button column decides where both of them end.
        val (logo, pager, dots, buttons) = createRefs()

        Image(
            painter = painterResource(R.drawable.ic_draronor_icon_white),
            contentDescription = "DraroNor logo",
            modifier = Modifier.constrainAs(logo) {
                top.linkTo(parent.top, 56.dp)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                width = Dimension.wrapContent
                // The logo box has a fixed height of 104dp. ContentScale.Inside scales down an
                // image larger than the box but never enlarges a smaller one.
                height = Dimension.value(104.dp)
            },
            contentScale = ContentScale.Inside,
        )

        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .constrainAs(pager) {
                    top.linkTo(logo.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // The pager fills the space from the logo's bottom to the buttons' top. The
                    // dots sit 32dp above the buttons, so they lie over the pager's lower strip
                    // and are drawn on top because they are declared later.
                    bottom.linkTo(buttons.top)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                },
            contentPadding = PaddingValues(horizontal = 32.dp),
            pageSize = PageSize.Fill,
            pageSpacing = 32.dp,
        ) { index ->
            Column() {
                Spacer(modifier = Modifier.height(64.dp))
                // The action is attached only on the last index. With three pages, only index 2
                // gets the sign-up callback, and the other pages pass null so no action is shown.
                if (index == pages.size - 1) {
                    OnboardingPage(
                        pages[index],
                        onActionButtonClicked = { model.navigateToSignUp() }
                    )
                } else {
                    OnboardingPage(
                        pages[index],
                        onActionButtonClicked = null
                    )
                }
            }
        }
        Row(
            modifier = Modifier
                .constrainAs(dots) {
                    bottom.linkTo(buttons.top, margin = 32.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                    height = Dimension.wrapContent
                },
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Center
        ) {
            // One dot is drawn per page. Padding comes before size, so each dot is 8dp wide within
            // a 12dp slot, giving 12dp from one dot centre to the next.
            repeat(pages.size) { index ->
                val color =
                    if (pagerState.currentPage == index)
                        // The highlight follows pagerState.currentPage, so it moves to the next
                        // dot when a swipe settles on a new page.
                        colorResource(R.color.logo_pine)
                    else
                        colorResource(R.color.text_headline)
                Box(
                    modifier = Modifier
                        .padding(2.dp)
                        .clip(CircleShape)
                        .background(color = color)
                        .size(8.dp)
                )
            }
        }
        Column(
            modifier = Modifier
                .constrainAs(buttons) {
                    // The column fills the parent width and is pinned 48dp above the bottom. Its
                    // 32dp inner horizontal padding matches the pager's content padding, so the
                    // buttons line up with the page text.
                    bottom.linkTo(parent.bottom, margin = 48.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                    height = Dimension.wrapContent
                }
                .padding(horizontal = 32.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            OnboardingSolidButton(
                stringResource(R.string.action_sign_up),
                onClick = { model.navigateToSignUp() },
            )
            OnboardingOutlinedButton(
                stringResource(R.string.action_log_in),
                onClick = { model.navigateToLogin() },
            )
        }
    }
}

/**
 * Shows one page's headline and body, centred horizontally, and adds an action button at the
 * bottom only when a callback is given.
 */
@Composable
private fun OnboardingPage(
    page: OnboardingViewModel.LearnMorePage,
    onActionButtonClicked: (() -> Unit)? = null,
) {
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        OnboardingTextHeadline(
            text = page.headline,
        )
        OnboardingTextBody(
            text = page.body,
        )
        // A null callback means no action row at all. This is how every page except the last one
        // is shown.
        if (onActionButtonClicked != null) {
            val actionText = buildAnnotatedString(
                {
                    val annotatedString = AnnotatedString(
                        "Start mapping today",
                        SpanStyle(
                            color = colorResource(R.color.text_headline),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Normal,
                        ),
                    )
                    append(annotatedString)

                    // indexOf finds "Start mapping" at 0, so ExtraBold covers characters 0 to 13
                    // and " today" keeps the normal weight set on the whole string.
                    val startIdx = annotatedString.indexOf("Start mapping")
                    addStyle(
                        SpanStyle(fontWeight = FontWeight.ExtraBold),
                        startIdx,
                        startIdx + "Start mapping".length,
                    )
                }
            )
            // weight(1f) makes the box take all the vertical space left under the body text. The
            // button's own BottomCenter alignment overrides the box's TopStart, which places the
            // button at the page bottom, lifted 72dp.
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                TextButton(
                    onClick = onActionButtonClicked,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 72.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent,
                        contentColor = colorResource(R.color.text_headline),
                    ),
                    contentPadding = PaddingValues(16.dp),
                ) {
                    Text(actionText)
                    // Inside the button's row, Alignment.Bottom lines the arrow up with the bottom
                    // edge of the text, not its centre.
                    Icon(
                        imageVector = Icons.Filled.ArrowForward,
                        contentDescription = "Arrow to sign up",
                        modifier = Modifier
                            .padding(start = 2.dp)
                            .size(22.dp)
                            .align(Alignment.Bottom),
                        tint = colorResource(R.color.text_headline),
                    )
                }
            }
        }
    }
}
