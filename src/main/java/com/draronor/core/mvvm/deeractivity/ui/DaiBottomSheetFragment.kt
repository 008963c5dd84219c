/*
 * A Fragment that shows one URL in a WebView. newInstance stores the URL in the argument bundle,
 * onCreate reads it back into webViewUrl, and onCreateView inflates the binding and configures and
 * loads the WebView only when that URL is non-empty. Because the framework keeps fragment
 * arguments across recreation, the URL comes back after a configuration change without any
 * saved-state handling.
 */
package com.draronor.core.mvvm.deeractivity.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.draronor.core.databinding.FragmentDaiBottomSheetBinding

class DaiBottomSheetFragment : Fragment() {

    private lateinit var binding: FragmentDaiBottomSheetBinding
    /**
     * Empty means no URL was given; onCreateView then leaves the WebView unconfigured and
     * unloaded.
     */
    private var webViewUrl: String = ""

    companion object {
        private const val WEBVIEW_URL_KEY = "webview url"
        const val TAG = "dai fragment tag"

        /**
         * Puts the URL under WEBVIEW_URL_KEY in the arguments so it is restored on recreation;
         * JvmStatic lets Java call this without going through Companion.
         */
        @JvmStatic
        fun newInstance(url: String): DaiBottomSheetFragment {
            return DaiBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putString(WEBVIEW_URL_KEY, url)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key becomes an empty string, which later skips loading.
            webViewUrl = it.getString(WEBVIEW_URL_KEY) ?: ""
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflated without the container, so nothing is attached here; the fragment manager adds
        // the returned root.
        binding = FragmentDaiBottomSheetBinding.inflate(layoutInflater)

        if (webViewUrl.isNotEmpty()) {
            binding.webView.apply {
                // some options that we might want to set
                settings.allowContentAccess = true
                settings.allowFileAccess = true
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                settings.defaultTextEncodingName = "utf-8"
                // A plain WebViewClient keeps link navigation inside this WebView instead of
                // handing it to another app.
                webViewClient = WebViewClient()
                loadUrl(webViewUrl)

                // Swallow long presses so no selection or context menu appears
                setOnLongClickListener{ true }
                // Also turns off the vibration that would go with the swallowed long press.
                isHapticFeedbackEnabled = false
            }
        }

        return binding.root
    }

}
