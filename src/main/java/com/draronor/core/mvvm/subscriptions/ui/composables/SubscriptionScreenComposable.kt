/*
 * Builds the subscription screen in Jetpack Compose and routes taps on the plan cards to dialogs,
 * Play Store pages or purchase calls on the view model. SubscriptionScreen collects the view
 * model's state flow and keeps two dialog flags and the last tapped product. It passes one click
 * handler down through ScreenUI to the cards in ScreenContentUI, so every card tap comes back to
 * the same routing block. ScreenUI wraps the content in a modal bottom sheet that holds the plan
 * comparison and opens and closes it from a composition-bound coroutine scope. The content shows
 * either a connection-error block or the purchase text and the two plan cards, then a compare
 * button and the privacy and terms links.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FloatTweenSpec
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.DrawerValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Error
import androidx.compose.material.rememberDrawerState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.withStyle
import com.draronor.core.R
import com.draronor.core.mvvm.subscriptions.SubscriptionsViewModel
import com.draronor.core.mvvm.subscriptions.models.SubscriptionAction
import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct
import com.draronor.core.mvvm.subscriptions.models.SubscriptionState
import com.draronor.core.ui.theme.DraronorSurfaceDark
import com.draronor.core.ui.theme.DraronorSurfaceTintDark
import com.draronor.core.ui.theme.DraronorTheme
import androidx.constraintlayout.compose.ConstraintLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun SubscriptionScreen(viewModel: SubscriptionsViewModel) {
    // The `as` cast throws ClassCastException when the composition's context is not itself an
    // Activity, and every purchase and startActivity call below uses this value.
    val activity = LocalContext.current as Activity
    // Seeding with viewModel.subState gives the first frame a real state before the flow emits.
    val subscriptionState = viewModel.subStateFlow.collectAsState(initial = viewModel.subState)
    // Recomputed on every recomposition, so the error view goes away as soon as a state with
    // product info arrives.
    val isErrorLoadingSubscriptionProducts = subscriptionState.value.activeProductsInfo == null
    // Held with remember, not rememberSaveable, so these flags survive recomposition but reset on
    // a configuration change.
    var downgradeDialog by remember { mutableStateOf(false) }
    var subWrongPlatformDialog by remember { mutableStateOf(false) }
    // Kept as State so the wrong-platform dialog can read which product was tapped; it stays FREE
    // until a card is tapped.
    var lastProductChosen = remember { mutableStateOf(SubscriptionProduct.FREE) }

    if(downgradeDialog) {
        // The view model is asked again for the text on each recomposition while the dialog is
        // shown.
        val downgradeText = viewModel.getDowngradeText(activity)
        ShowDowngradeDialog(
            downgradeText,
            {
                // purchasePro gets true as its second argument only from this dialog; the normal
                // CHOOSE/RENEW path passes false.
                viewModel.purchasePro(activity, true)
            },
            {
                downgradeDialog = false
            }
        )
    }

    if(subWrongPlatformDialog) {
        val wrongPlatformDialogTitle = viewModel.getWrongPlatformDialogTitle(lastProductChosen.value, activity)
        val wrongPlatformDialogMessage = viewModel.getWrongPlatformDialogMessage(lastProductChosen.value, activity)
        // Both closing paths clear the flag, which removes the dialog from the composition.
        ShowWrongPlatformDialog(wrongPlatformDialogTitle, wrongPlatformDialogMessage) { subWrongPlatformDialog = false }
    }

    // The lambda receives the product of the tapped card; it runs in the click handler, not during
    // composition.
    ScreenUI(viewModel, subscriptionState.value, isErrorLoadingSubscriptionProducts) {
        // Set before any branch, so the wrong-platform dialog always describes the product that
        // was just tapped.
        lastProductChosen.value = it
        val action = viewModel.getAction(it, activity)
        // The checks run in order: a wrong-platform product shows only that dialog even if it
        // would also be a downgrade, and a downgrade never reaches the action switch.
        when {
            viewModel.isSubWrongPlatform(it, action) -> {
                subWrongPlatformDialog = true
            }
            viewModel.isSubDowngrade(it) -> {
                downgradeDialog = true
            }
            else -> {
                when (action) {
                    SubscriptionAction.CANCEL -> {
                        viewModel.cancelBtnTapped(it)
                        // cancelBtnTapped runs before the Play Store subscriptions page opens; if
                        // no app can handle the ACTION_VIEW URL, startActivity throws
                        // ActivityNotFoundException.
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")))
                    }
                    SubscriptionAction.FIX -> {
                        // Opens the Play Store subscription page for the stored product
                        val sharedPref = activity.getSharedPreferences("sync_file",
                            Context.MODE_PRIVATE
                        )
                        // Returns null when the key was never written, and the string template
                        // then puts the literal text "null" into the sku parameter.
                        val productFixSub = sharedPref.getString("PREF_RTDN_STATUS_PRODUCT", null)
                        val intent = Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/account/subscriptions?sku=$productFixSub&package=${activity.packageName}"))
                        // NEW_TASK launches the Play Store page in its own task instead of on top
                        // of this activity's stack.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        activity.startActivity(intent)
                    }
                    SubscriptionAction.CHOOSE,
                    SubscriptionAction.RENEW -> {
                        // Only PRO and PRO_WHITETAIL start a purchase, and any other product with
                        // CHOOSE or RENEW does nothing.
                        when (it) {
                            SubscriptionProduct.PRO -> {
                                viewModel.purchasePro(activity, false)
                            }
                            SubscriptionProduct.PRO_WHITETAIL -> {
                                // The upgrade check is passed as the renew flag, so a Whitetail
                                // purchase is marked as renewal only when isSubUpgrade is true.
                                val isRenew = viewModel.isSubUpgrade(it)
                                viewModel.purchaseProWhitetail(activity, isRenew)
                            }
                            else -> {}
                        }
                    }
                    else -> {}
                }
            }
        }
    }
}

/**
 * Confirmation dialog for a downgrade, with an empty title slot; a tap outside and the Cancel
 * button both call onBack, and only the confirm button calls onDowngrade.
 */
@Composable
private fun ShowDowngradeDialog(downgradeText: String, onDowngrade: () -> Unit, onBack: () -> Unit) {
    AlertDialog(
        onDismissRequest = {
            onBack()
        },
        title = {
        },
        text = {
            Text(downgradeText, color = Color.White)
        },
        confirmButton = {
            TextButton(
                onClick = {
                    onDowngrade()
                }
            ) {
                Text("Downgrade")
            }
        },
        dismissButton = {
            TextButton(
                onClick = {
                    onBack()
                }
            ) {
                Text("Cancel")
            }
        },
        backgroundColor = colorResource(id = R.color.dialog_background_edit)
    )
}

/**
 * Information-only dialog with a single button; a tap outside and Close both end in onClose, so
 * the caller has one place to clear its flag.
 */
@Composable
private fun ShowWrongPlatformDialog(title: String, message: String, onClose: () -> Unit) {
    AlertDialog(
        onDismissRequest = {
            onClose()
        },
        title = {
            Text(title, color = Color.White)
        },
        text = {
            Text(message, color = Color.White)
        },
        confirmButton = {
            TextButton(
                onClick = {
                    onClose()
                }
            ) {
                Text("Close")
            }
        },
        backgroundColor = colorResource(id = R.color.dialog_background_edit)
    )
}

/**
 * ExperimentalMaterialApi opt-in is required for the modal bottom sheet state and layout used
 * here.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ScreenUI(model: SubscriptionsViewModel, state: SubscriptionState, isErrorLoadingSubscriptionProducts: Boolean, cardActionButtonTapped: (SubscriptionProduct) -> Unit) {
    // A 250 ms tween with LinearOutSlowInEasing drives both showing and hiding the sheet.
    val animationSpec: AnimationSpec<Float> =
        FloatTweenSpec(duration = 250, easing = LinearOutSlowInEasing)

    // The sheet starts hidden, accepts every state change because confirmValueChange always
    // returns true, and with skipHalfExpanded it goes straight from Hidden to Expanded.
    val modalBottomSheetState = rememberModalBottomSheetState(
        ModalBottomSheetValue.Hidden,
        animationSpec = animationSpec,
        confirmValueChange = { true },
        skipHalfExpanded = true,
    )

    // show() and hide() suspend, so they run in this composition-bound scope and are cancelled if
    // the screen leaves the composition.
    val coroutineScope: CoroutineScope = rememberCoroutineScope()
    // Only the top corners are rounded, because the sheet rises from the bottom edge.
    val bottomSheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    // The sheet content is the plan comparison, whose close callback hides the sheet through the
    // same scope that shows it.
    ModalBottomSheetLayout(
        sheetContent = {
            ComparePlansScreen {
                coroutineScope.launch {
                    modalBottomSheetState.hide()
                }
            }
        },
        sheetState = modalBottomSheetState,
        modifier = Modifier.statusBarsPadding(),
        sheetShape = bottomSheetShape,
        sheetBackgroundColor = MaterialTheme.colors.background,
        sheetContentColor = MaterialTheme.colors.onBackground,
        scrimColor = DraronorSurfaceDark.copy(alpha = .8f)
    ) {
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            scaffoldState = rememberScaffoldState(drawerState = rememberDrawerState(DrawerValue.Open)),
            topBar = {
            },
        ) {
            // Compare plans opens the sheet here, while card taps are forwarded unchanged to the
            // handler from SubscriptionScreen.
            ScreenContentUI(model, state, isErrorLoadingSubscriptionProducts,
                comparePlansClicked = {
                    coroutineScope.launch {
                        modalBottomSheetState.show()
                    }
                },
                subscriptionChosen = cardActionButtonTapped
            )
        }
    }
}

/**
 * Lays out the scrollable page content; which block appears in the title column depends only on
 * isErrorLoadingSubscriptionProducts, and the card data comes from the view model per product.
 */
@Composable
private fun ScreenContentUI(model: SubscriptionsViewModel, state: SubscriptionState, isErrorLoadingSubscriptionProducts: Boolean, comparePlansClicked: () -> Unit, subscriptionChosen: (SubscriptionProduct) -> Unit) {
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier.verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ConstraintLayout {
            // The title column has an empty constraint block, so it sits at the layout's default
            // top-start; the other three items chain off its bottom.
            val (title, compare, privacy, terms) = createRefs()
            // Read inside the layout so the view model's text, price and link helpers get a
            // Context.
            val contextA = LocalContext.current

            Column(
                Modifier
                    .constrainAs(title) {

                    }
                    .padding(16.dp, 0.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(stringResource(R.string.subscriptions_title),
                    Modifier.padding(8.dp),
                    color = MaterialTheme.colors.onBackground,
                    fontWeight = FontWeight.ExtraBold,
                    style = MaterialTheme.typography.h4,
                    textAlign = TextAlign.Center)
                Text(stringResource(R.string.subscription_screen_description),
                    Modifier.padding(32.dp, 12.dp),
                    color = MaterialTheme.colors.onBackground,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center)


                // When product info failed to load, the plan cards are replaced by the error
                // message and cannot be tapped.
                when {
                    isErrorLoadingSubscriptionProducts -> {
                        Column(
                            Modifier
                                .padding(24.dp, 56.dp, 24.dp, 0.dp)
                                .alpha(.72f),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Icon(imageVector = Icons.Outlined.Error, contentDescription = "Connection error icon", modifier = Modifier.size(24.dp))
                            Spacer(modifier = Modifier.height(8.dp))
                            Text("Unable to connect to server.\nPlease try again later.",
                                color = MaterialTheme.colors.onBackground,
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.caption
                            )
                        }
                    }
                    else -> {
                        // The purchase summary is shown only when the view model returns non-empty
                        // text, so an empty result leaves no blank gap.
                        val purchasedBuilder = model.getSubPurchaseText(contextA)
                        if (purchasedBuilder.isNotEmpty()) {
                            Text(
                                purchasedBuilder,
                                Modifier.padding(8.dp),
                                color = Color.LightGray,
                                fontSize = 12.sp,
                                textAlign = TextAlign.Center
                            )
                        }

                        // The Whitetail card comes first and uses the unlocked flag both for its
                        // description and for isOwned.
                        val proWtDesc = model.getCardDescription(contextA, SubscriptionProduct.PRO_WHITETAIL, state.proWhitetailUnlocked)
                        val priceWt = model.getCurrentPrice(SubscriptionProduct.PRO_WHITETAIL)
                        val explanationWt = model.getOfferExplanation(SubscriptionProduct.PRO_WHITETAIL)
                        SubscriptionProductCard(
                            title = "Pro Whitetail",
                            currentPrice = priceWt,
                            offerExplanation = explanationWt,
                            imageResource = R.drawable.pro_whitetail_card_image,
                            isOwned = state.proWhitetailUnlocked,
                            description = proWtDesc,
                            action = model.getAction(SubscriptionProduct.PRO_WHITETAIL, contextA),
                            buttonClick = {
                                subscriptionChosen(SubscriptionProduct.PRO_WHITETAIL)
                            },
                        )
                        Spacer(modifier = Modifier.height(12.dp))

                        val proDesc = model.getCardDescription(contextA, SubscriptionProduct.PRO, state.proUnlocked)
                        val priceProTitle = model.getCurrentPrice(SubscriptionProduct.PRO)
                        val priceProExplaination = model.getOfferExplanation(SubscriptionProduct.PRO)
                        // While a downgrade is pending the Pro card gets a null action instead of
                        // the view model's action; how a null action renders is decided inside
                        // SubscriptionProductCard.
                        val action = if(state.isDowngrading) null else  model.getAction(SubscriptionProduct.PRO, contextA)
                        // Unlike the Whitetail card, no imageResource is passed here, so the
                        // card's default applies.
                        SubscriptionProductCard(
                            title = "Pro",
                            currentPrice = priceProTitle,
                            offerExplanation = priceProExplaination,
                            isOwned = state.proUnlocked,
                            description = proDesc,
                            action = action,
                            buttonClick = {
                                subscriptionChosen(SubscriptionProduct.PRO)
                            },
                        )
                    }
                }
            }
            TextButton(
                onClick = comparePlansClicked,
                shape = RoundedCornerShape(8.dp),
                modifier = Modifier
                    .constrainAs(compare) {
                        // Placed below the whole title column, so it moves down when the error
                        // block or the cards are shown.
                        top.linkTo(title.bottom)
                    }
                    .fillMaxWidth()
                    .padding(16.dp, 32.dp, 16.dp, 4.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.primary), contentColor = Color.White),
            ) {
                Text("Compare plans")
            }
            Box(
                Modifier
                    .constrainAs(privacy) {
                        // Privacy and terms both attach to the bottom of the compare button, one
                        // to the start and one to the end, which puts them on the same row.
                        top.linkTo(compare.bottom)
                        start.linkTo(parent.start)
                    }
                    .padding(16.dp, 30.dp, 16.dp, 8.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // Resolved through the Context rather than stringResource, because the same string
                // is also passed to openPrivacyPolicy on click.
                val privacyPolicy = contextA.getString(R.string.privacy_policy)
                ClickableText(
                    text = buildAnnotatedString {
                        // The whole label is one span, so a tap anywhere on it opens the link and
                        // the click offset is not used.
                        withStyle(style = SpanStyle(color = DraronorSurfaceTintDark, fontSize = 14.sp)) {
                            append(privacyPolicy)
                        }
                    },
                    onClick = {
                        model.openPrivacyPolicy(contextA, privacyPolicy)
                    },
                )
            }
            Box(
                Modifier
                    .constrainAs(terms) {
                        top.linkTo(compare.bottom)
                        end.linkTo(parent.end)
                    }
                    .padding(16.dp, 30.dp, 16.dp, 8.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // Resolved through the Context like the privacy label, because
                // openTermsAndConditions receives the same string.
                val termsAndConditions = contextA.getString(R.string.terms_and_conditions)
                ClickableText(
                    text = buildAnnotatedString {
                        // One styled span covering the full label, matching the privacy link so
                        // both links look the same.
                        withStyle(style = SpanStyle(color = DraronorSurfaceTintDark, fontSize = 14.sp)) {
                            append(termsAndConditions)
                        }
                    },
                    onClick = {
                        model.openTermsAndConditions(contextA, termsAndConditions)
                    },
                )
            }
        }
    }
}

/**
 * Preview that renders only the empty DraronorTheme, with no screen content.
 */
@Composable
@Preview(showBackground = true)
private fun Render() {
    DraronorTheme {
    }
}
