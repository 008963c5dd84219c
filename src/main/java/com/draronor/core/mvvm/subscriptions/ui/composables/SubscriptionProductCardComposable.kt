/*
 * Draws a subscription product as a full-width card with rounded corners and an outline, showing
 * the title and, when an action is present, a button labelled from that action's name.
 * SubscriptionProductCard lays out the card and passes its click callback straight to CardButton,
 * which supplies the button's shape, theme colours and ripple theme. The file-wide
 * DEPRECATION_ERROR suppression lets the ripple-theme API used in CardButton compile.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.draronor.core.mvvm.subscriptions.ui.composables

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.draronor.core.R
import com.draronor.core.mvvm.subscriptions.models.SubscriptionAction
import com.draronor.core.ui.theme.DraronorTheme

/**
 * The title sits 16dp in from the card's top and start edges, and the action button sits 8dp below
 * the title at the same 16dp start inset, so the button's position depends on the title's height.
 */
@Composable
fun SubscriptionProductCard(
    title: String,
    currentPrice: String,
    offerExplanation: String,
    imageResource: Int? = null,
    isOwned: Boolean,
    description: String,
    action: SubscriptionAction?,
    buttonClick: () -> Unit
) {
    // Wrapping the height lets the card grow to fit its constrained children instead of taking a
    // fixed size.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        shape = RoundedCornerShape(8.dp),
        color = colorResource(R.color.subscription_card_background),
        border = BorderStroke(1.dp, colorResource(R.color.subscription_card_stroke)),
        elevation = 1.dp,
    ) {
        ConstraintLayout(
            modifier = Modifier
        ) {
            val (
                titleText,
                currentPriceText,
                offerExplainationText,
                imageView,
                descriptionText,
                actionButton
            ) = createRefs()
            Text(
                modifier = Modifier.constrainAs(titleText) {
                    top.linkTo(parent.top, 16.dp)
                    start.linkTo(parent.start, 16.dp)
                },
                text = title,
            )
            // The card's action button (none while the action is null) hands the tap to buttonClick.
            action?.let {
                // The label comes from the action's name: lowercased, then first letter
                // uppercased, so "RENEW" becomes "Renew".
                CardButton(Modifier.constrainAs(actionButton) { top.linkTo(titleText.bottom, 8.dp); start.linkTo(parent.start, 16.dp) },
                    it.name.lowercase().replaceFirstChar(Char::uppercaseChar), buttonClick)
            }
        }
    }
}

/**
 * The 8dp corner radius matches the card's own shape, and the colours come from the theme's
 * primary and onPrimary.
 */
@Composable
internal fun CardButton(
    modifier: Modifier,
    text: String,
    onClick: () -> Unit,
) {
    val buttonShape = RoundedCornerShape(8.dp)

    // Providing the ripple theme here limits it to this button, so other content keeps the
    // surrounding ripple.
    CompositionLocalProvider(LocalRippleTheme provides ChooseButtonRippleTheme) {
        Button(
            onClick = onClick,
            modifier = modifier,
            shape = buttonShape,
            colors = ButtonDefaults.buttonColors(
                backgroundColor =  MaterialTheme.colors.primary,
                contentColor = MaterialTheme.colors.onPrimary
            )
        ) {
            Text(text = text)
        }
    }
}

@Composable
@Preview
private fun renderSubscriptionProductCard() {
    DraronorTheme {
    }
}
