/*
 * Renders a plan-comparison screen made of a headline, two narrow column headers, a scrolling
 * white card of feature rows with check icons, and a Back button. ComparePlansScreen positions
 * everything in one ConstraintLayout. FeaturesColumn builds the rows from string resources and
 * adds one optional entry when a shared-preferences flag is true. Each row shows one check icon in
 * the rightmost column, and rows taken from the second list also get a check in the column to its
 * left. The caller's back callback is the only action the screen hands back.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.draronor.core.R
import com.draronor.core.ui.theme.DraronorSurfaceTintDark

/**
 * The preview passes an empty lambda, so tapping Back there does nothing.
 */
@Preview
@Composable
private fun Render() {
    ComparePlansScreen { }
}

@Composable
fun ComparePlansScreen(
    backButtonClicked: () -> Unit,
) {
    // fillMaxHeight(0.92f) takes 92% of the incoming maximum height, so 800dp available gives a
    // 736dp screen.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.92f)
            .background(colorResource(id = R.color.home_screen_background))
    ) {
        // Destructuring createRefs gives exactly these five references, one per child constrained
        // below.
        val (
            title,
            whitetailTitle,
            proTitle,
            featuresColumn,
            backButton,
        ) = createRefs()

        TitleText(
            modifier = Modifier
                .constrainAs(title) {
                    top.linkTo(parent.top, 32.dp)
                    start.linkTo(parent.start, 16.dp)
                    end.linkTo(parent.end, 16.dp)
                }
        )

        // The caller's width(48.dp) comes before the one ColumnTitleText adds, so it fixes the
        // size, and the later width is held to that constraint.
        ColumnTitleText(
            text = "Pro Whitetail",
            modifier = Modifier
                .width(width = 48.dp)
                .constrainAs(whitetailTitle) {
                    // Aligning this header's end with the card's end places it over the rightmost
                    // icon column, which every row fills.
                    end.linkTo(featuresColumn.end)
                    bottom.linkTo(featuresColumn.top, 4.dp)
                }
        )
        // The caller's width(32.dp) comes first in the chain, so this header stays 32dp wide even
        // though ColumnTitleText also asks for 48dp.
        ColumnTitleText(
            text = "Pro",
            modifier = Modifier
                .width(width = 32.dp)
                .constrainAs(proTitle) {
                    // Linking its end to the other header's start places this label directly left
                    // of it, over the icon column that only some rows use.
                    end.linkTo(whitetailTitle.start)
                    bottom.linkTo(featuresColumn.top, 4.dp)
                }
        )

        FeaturesColumn(
            modifier = Modifier
                .constrainAs(featuresColumn) {
                    // The card sits between the title and the parent bottom, 48dp below the title,
                    // and leaves 160dp at the bottom where the Back button goes.
                    linkTo(
                        top = title.bottom,
                        bottom = parent.bottom,
                        topMargin = 48.dp,
                        bottomMargin = 160.dp,
                    )
                    start.linkTo(parent.start, 24.dp)
                    end.linkTo(parent.end, 24.dp)
                    width = Dimension.fillToConstraints
                    // preferredWrapContent lets the card wrap a short list but shrink to the space
                    // between its constraints, so a long list scrolls inside the LazyColumn.
                    height = Dimension.preferredWrapContent
                }
        )
        TextButton(
            onClick = backButtonClicked,
            modifier = Modifier
                .constrainAs(backButton) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom, 48.dp)
                    // This later two-sided link centres the button between 32dp below the card and
                    // 48dp above the parent bottom, replacing the single bottom link above it.
                    linkTo(
                        top = featuresColumn.bottom,
                        bottom = parent.bottom,
                        topMargin = 32.dp,
                        bottomMargin = 48.dp
                    )
                },
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.outlinedButtonColors(
                backgroundColor = Color.Transparent,
                contentColor = DraronorSurfaceTintDark,
            ),
            content = {
                Text(
                    text = "Back",
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                    color = colorResource(id = R.color.cool_green),
                    fontSize = 16.sp,
                    style = MaterialTheme.typography.button,
                )
            }
        )
    }
}

@Composable
private fun TitleText(
    modifier: Modifier
) {
    Text(
        text = "For Hunters, By Hunters",
        modifier = modifier,
        color = Color.White,
        fontWeight = FontWeight.Black,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.h5,
    )
}

@Composable
private fun ColumnTitleText(
    text: String,
    modifier: Modifier
) {
    Text(
        text = text,
        modifier = modifier
            .width(width = 48.dp),
        color = Color.White,
        fontSize = 11.sp,
        fontWeight = FontWeight.Normal,
        textAlign = TextAlign.Center,
    )
}

@Composable
private fun FeaturesColumn(
    modifier: Modifier
) {
    val ctx = LocalContext.current
    // The flag is read from the "sync_file" preferences and is false when the key is missing. It
    // is a plain read rather than Compose state, so a change shows only after this composable
    // recomposes for some other reason.
    val isEcommStoreLive = ctx.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        .getBoolean("PREF_IS_ECOMM_STORE_LIVE", false)

    // The list is mutable so the optional entry can be appended, which leaves it with three or
    // four entries.
    val whitetailFeatureStrings = mutableListOf(
        stringResource(id = R.string.subscription_feature_proWhitetail1),
        stringResource(id = R.string.subscription_feature_proWhitetail2),
        stringResource(id = R.string.subscription_feature_proWhitetail3)
    )
    if (isEcommStoreLive) {
        whitetailFeatureStrings.add(stringResource(id = R.string.subscription_feature_proWhitetail5))
    }
    // Rows whose text is in these twelve strings get the second check icon, and the text is laid
    // out to stop before that icon.
    val proFeatureStrings = listOf(
        stringResource(id = R.string.subscription_feature_proWhitetail6),
        stringResource(id = R.string.subscription_feature_proWhitetail4),
        stringResource(id = R.string.subscription_feature_pro1),
        stringResource(id = R.string.subscription_feature_pro2),
        stringResource(id = R.string.subscription_feature_pro3),
        stringResource(id = R.string.subscription_feature_pro4),
        stringResource(id = R.string.subscription_feature_pro6),
        stringResource(id = R.string.subscription_feature_pro7),
        stringResource(id = R.string.subscription_feature_pro8),
        stringResource(id = R.string.subscription_feature_pro9),
        stringResource(id = R.string.subscription_feature_pro10),
        stringResource(id = R.string.subscription_feature_pro11)
    )
    // Entries from the first list come first, so the card has 15 rows, or 16 when the flag is set.
    val localFeatures = whitetailFeatureStrings + proFeatureStrings
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        color = Color.White
    ) {
        LazyColumn {
            // indexOf returns the first match, so duplicate strings share the shade of their first
            // occurrence. Otherwise index 0 is white, index 1 light grey, and so on.
            items(localFeatures) { feature ->
                // Alternate row background colours
                val backgroundColor = if (localFeatures.indexOf(feature) % 2 == 0)
                    colorResource(
                        id = R.color.white
                    ) else colorResource(
                    id = R.color.light_grey
                )
                ConstraintLayout(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(backgroundColor)
                ) {
                    // Each row creates its own three references. proCheck is only given
                    // constraints when the row draws the pro icon.
                    val (text, proCheck, whitetailCheck) = createRefs()

                    Text(
                        text = feature,
                        modifier = Modifier
                            .constrainAs(text) {
                                top.linkTo(parent.top, 8.dp)
                                start.linkTo(parent.start, 8.dp)
                                bottom.linkTo(parent.bottom, 8.dp)
                                // contains compares string content, so any first-list string whose
                                // text equals a second-list entry is laid out and marked as a
                                // second-list row.
                                if (proFeatureStrings.contains(feature)) {
                                    // This is reached only for second-list rows, and in those rows
                                    // proCheck is created, so the link always has a target.
                                    end.linkTo(proCheck.start, 8.dp)
                                } else {
                                    // 16dp gap + 20dp pro icon + 8dp keeps the same column edge.
                                    end.linkTo(whitetailCheck.start, 44.dp)
                                }
                                // fillToConstraints makes the text as wide as the gap between its
                                // start and end links, so long text is cut with an ellipsis
                                // instead of running under the icons.
                                width = Dimension.fillToConstraints
                            },
                        color = colorResource(id = R.color.primary_black),
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.body2,
                    )
                    // Every row draws this icon 16dp from the right edge, which fills the column
                    // under the header aligned with the card's end.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_check_circle_outline_24),
                        contentDescription = "Pro Whitetail Feature!",
                        modifier = Modifier
                            .constrainAs(whitetailCheck) {
                                top.linkTo(parent.top)
                                end.linkTo(parent.end, 16.dp)
                                bottom.linkTo(parent.bottom)
                            }
                            .size(20.dp),
                        tint = colorResource(id = R.color.primary_black)
                    )
                    // The same contains test as the text constraint decides whether to draw the
                    // icon, so text placement and icon presence stay consistent.
                    if (proFeatureStrings.contains(feature)
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_check_circle_outline_24),
                            contentDescription = "Pro Feature!",
                            modifier = Modifier
                                .constrainAs(proCheck) {
                                    top.linkTo(parent.top)
                                    // Ending 16dp left of the rightmost icon puts this 20dp icon
                                    // under the header that is linked to the other header's start.
                                    end.linkTo(whitetailCheck.start, 16.dp)
                                    bottom.linkTo(parent.bottom)
                                }
                                .size(20.dp),
                            tint = colorResource(id = R.color.primary_black)
                        )
                    }
                }
            }
        }
    }
}
