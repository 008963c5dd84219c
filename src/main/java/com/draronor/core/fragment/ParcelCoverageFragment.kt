/*
 * Shows a tutorial page whose paragraph contains a link to the parcel coverage map, opened in an
 * in-app web view. While the view is built, a coroutine asks the hosting TutorialActivity for a
 * precise location and stores it. When the link is tapped, the URL includes that latitude and
 * longitude if a location has arrived; otherwise the bare URL is used.
 */
package com.draronor.core.fragment

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.draronor.core.R
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.mvvm.tutorial.TutorialActivity
import com.draronor.core.mvvm.webview.WebViewActivity
import kotlinx.coroutines.launch

class ParcelCoverageFragment : Fragment() {
    private var location: Location? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        lifecycleScope.launch {
            // Outside a TutorialActivity, or without a location provider, location stays null and
            // the link opens the plain URL.
            val activity = activity as? TutorialActivity ?: return@launch
            val locationProvider = activity.locationProvider ?: return@launch
            val result = locationProvider.getPreciseLocationIfAvailable()
            // Any result other than success is ignored, leaving location unchanged.
            if (result is HSResultNew.Success<*>) {
                location = result.data as Location
            }
        }

        val view = inflater.inflate(R.layout.tutorial_parcel_info_what, container, false)

        val paragraph = view.findViewById<TextView>(R.id.parcelInfoParagraph)
        val offeringString = getString(R.string.tutorial_parcel_info_what_offering)

        val parcelCoverageString = SpannableString(offeringString)

        val clickableSpan = ParcelClickableSpan(requireContext())

        // The span covers characters 128 to 171 of the offering string. The string resource in
        // every language must therefore be at least 171 characters long with the link text at that
        // range, or setSpan throws.
        parcelCoverageString.setSpan(clickableSpan, 128, 171, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        paragraph.movementMethod = LinkMovementMethod.getInstance()
        paragraph.text = parcelCoverageString

        return view
    }

    /**
     * Inner so that onClick reads the fragment's location at tap time, picking up a value that
     * arrived after the view was built.
     */
    inner class ParcelClickableSpan(private val context: Context) : ClickableSpan() {
        override fun onClick(widget: View) {
            val url = location?.let {
                "https://gis.terrastride.com/parcel_coverage/?lat=${it.latitude}&lon=${it.longitude}"
            } ?: "https://gis.terrastride.com/parcel_coverage/"

            val intent =
                Intent(context, WebViewActivity::class.java).apply {
                    putExtra(
                        "INTENT_EXTRA_TITLE",
                        getString(R.string.parcel_coverage)
                    )
                    putExtra("INTENT_EXTRA_URL", url)
                }
            // Uses the fragment's startActivity, so the fragment must still be attached when the
            // link is tapped.
            startActivity(intent)
        }
    }
}
