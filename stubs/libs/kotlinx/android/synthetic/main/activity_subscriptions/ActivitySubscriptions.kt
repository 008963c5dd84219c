// A stand-in for the Kotlin Android Extensions synthetic views of layout activity_subscriptions
// (the compiler plugin no longer exists), written from SubscriptionsActivity's uses: each property
// finds its view by id.
package kotlinx.android.synthetic.main.activity_subscriptions

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.draronor.core.R

val Activity.actionSkuSubAdFree: TextView get() = findViewById<TextView>(R.id.actionSkuSubAdFree)!!
val Activity.actionSkuSubPro: TextView get() = findViewById<TextView>(R.id.actionSkuSubPro)!!
val Activity.adfreeCostAyear: TextView get() = findViewById<TextView>(R.id.adfreeCostAyear)!!
val Activity.proCostAYear: TextView get() = findViewById<TextView>(R.id.proCostAYear)!!
val Activity.statusSkuSubAdFree: TextView get() = findViewById<TextView>(R.id.statusSkuSubAdFree)!!
val Activity.statusSkuSubUnlimitedParcel: TextView get() = findViewById<TextView>(R.id.statusSkuSubUnlimitedParcel)!!
val Activity.appVersionNum: TextView get() = findViewById<TextView>(R.id.appVersionNum)!!
val Activity.userLoginEmail: TextView get() = findViewById<TextView>(R.id.userLoginEmail)!!
val Activity.privacyPolicyView: View get() = findViewById<View>(R.id.privacyPolicyView)!!
val Activity.termsAndConditionsView: View get() = findViewById<View>(R.id.termsAndConditionsView)!!
