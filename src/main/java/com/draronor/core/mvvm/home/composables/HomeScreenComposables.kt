/*
 * Draws a tappable subscription warning banner whose gradient depends on the subscription status.
 * Tapping it opens a dialog that cannot be cancelled and can send the user to the Play Store
 * subscription page. The status arrives as a string and is compared against RTDNStatus names, not
 * numeric codes, so callers must pass names such as SUBSCRIPTION_EXPIRED. Tapping while expired
 * also records a shown flag in shared preferences.
 */
package com.draronor.core.mvvm.home.composables

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.draronor.core.R
import com.draronor.core.mvvm.home.RTDNStatus

/**
 * msg becomes the dialog body, rtdnStatus must be an RTDNStatus name, and productId goes into the
 * store link as the sku.
 */
@Composable
fun SubStatusMessage(msg: String, rtdnStatus: String, productId: String) {
    Row(
        modifier = Modifier
        .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 18.dp),
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
    ) {

        // The gradient is resolved here, during composition, because colorResource may only be
        // called from composable code.
        val gradient = createSubStatusButtonGradient(rtdnStatus)

        // Captured during composition so the click handler and dialog callbacks, which run outside
        // composition, can still use it.
        val context = LocalContext.current
        val title = context.getString(R.string.rtdn_subscription_error)

        Text(
            text = title,
            modifier = Modifier
                .clickable {
                    // Only the expired status sets the flag, so taps in the grace period or on
                    // hold leave preferences alone.
                    if (rtdnStatus == RTDNStatus.SUBSCRIPTION_EXPIRED.name) {
                        val syncPrefs = context.getSharedPreferences(
                            "sync_file",
                            Context.MODE_PRIVATE
                        )
                        val editor = syncPrefs.edit()
                        editor.putBoolean("rtdn_expired_message_shown", true)
                        // apply writes to disk in the background, so the dialog opens without
                        // waiting.
                        editor.apply()
                    }

                    val builder = AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton(
                            "FIX"
                        ) { _, _ ->
                            val uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=$productId&package=${context.packageName}")
                            // The link opens the store's subscription management page for this sku
                            // and this app's package.
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            // Android requires NEW_TASK when starting an activity from a context
                            // that is not an Activity.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(intent)
                        }
                        .setNegativeButton("CANCEL")
                        { dialog, _ ->
                            dialog.dismiss()
                        }
                        .setCancelable(false)

                    builder.show()

                }
                .clip(RoundedCornerShape(8.dp))
                .background(gradient)
                .padding(8.dp),
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Grace period and on hold share the orange pair, while expired and any unrecognised string get
 * the red pair.
 */
@Composable
fun createSubStatusButtonGradient(status: String): Brush {
    val colors = when (status) {
        RTDNStatus.SUBSCRIPTION_IN_GRACE_PERIOD.name -> {
            listOf(
                colorResource(id = R.color.quantum_orange300),
                colorResource(id = R.color.quantum_orange600)
            )
        }
        RTDNStatus.SUBSCRIPTION_ON_HOLD.name -> {
            listOf(
                colorResource(id = R.color.quantum_orange300),
                colorResource(id = R.color.quantum_orange600)
            )
        }
        RTDNStatus.SUBSCRIPTION_EXPIRED.name -> {
            listOf(
                colorResource(id = R.color.quantum_vanillared400),
                colorResource(id = R.color.quantum_vanillared500)
            )
        }
        else -> listOf(
            colorResource(id = R.color.quantum_vanillared400),
            colorResource(id = R.color.quantum_vanillared500)
        )
    }
    // The gradient spans pixel rows 0 to 100, and the default clamp tile mode fills anything
    // taller with the end color.
    return Brush.verticalGradient(
        colors = colors,
        startY = .0f,
        endY = 100f
    )
}
