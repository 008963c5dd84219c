/*
 * Hosts one WebView built in code. A toolbar is added above it only when the theme has no action
 * bar. onCreate reads the title, URL and purpose extras, wires up title updates and back
 * navigation, and sets the reservation cookies when asked to. It then loads the URL unless saved
 * state restores the page. The WebView is saved with the instance state and destroyed together
 * with the activity.
 */
package com.draronor.core.mvvm.webview

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/**
 * Shows the page at INTENT_EXTRA_URL in a WebView, titled with INTENT_EXTRA_TITLE or, without one,
 * with the page's own title. Pages opened for "reservations" (INTENT_EXTRA_PURPOSE) belong to the
 * signed-in account, so the session cookies are set for them first.
 */
class WebViewActivity : AppCompatActivity() {

    companion object {
        /**
         * Keys for the caller's intent: the URL is required, while the title and purpose are
         * optional.
         */
        const val INTENT_EXTRA_URL = "INTENT_EXTRA_URL"
        const val INTENT_EXTRA_TITLE = "INTENT_EXTRA_TITLE"
        const val INTENT_EXTRA_PURPOSE = "INTENT_EXTRA_PURPOSE"

        /**
         * The only purpose value acted on; any other purpose, or none, loads the page without
         * cookies.
         */
        private const val PURPOSE_RESERVATIONS = "reservations"
    }

    /**
     * Created in onCreate, then used by the back callback, state saving and onDestroy.
     */
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        webView = WebView(this)
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // Under a theme without an action bar the screen brings its own toolbar for the title.
        if (supportActionBar == null) {
            // Added above the WebView, which takes the remaining height. It is made the support
            // action bar so that the title and up-arrow calls below work.
            val toolbar = Toolbar(this)
            root.addView(toolbar, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            setSupportActionBar(toolbar)
        }
        root.addView(webView, LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        setContentView(root)

        // Kept in a local that the chrome client captures, so an explicit title is never replaced
        // by the page's own.
        val title = intent.getStringExtra(INTENT_EXTRA_TITLE)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = title ?: ""

        // JavaScript and DOM storage are switched on for the pages shown here.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Links stay inside this screen.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            // Runs on each page title change, but only applies it when no title extra was given
            // and the page title has text.
            override fun onReceivedTitle(view: WebView?, pageTitle: String?) {
                if (title == null && !pageTitle.isNullOrBlank()) {
                    supportActionBar?.title = pageTitle
                }
            }
        }

        // Back goes through the page history first, then closes the screen.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    finish()
                }
            }
        })

        // Without a URL there is nothing to show.
        val url = intent.getStringExtra(INTENT_EXTRA_URL)
        if (url.isNullOrBlank()) {
            // Finishing here returns before any cookies are set or anything is loaded.
            finish()
            return
        }

        // Cookies are set before loadUrl, so the first request of the page already carries them.
        if (intent.getStringExtra(INTENT_EXTRA_PURPOSE) == PURPOSE_RESERVATIONS) {
            setSessionCookies(url)
        }

        // restoreState returns null when the bundle holds no WebView state; only then, or on a
        // fresh start, is the URL loaded. This way recreation keeps the current page and its
        // history.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            webView.loadUrl(url)
        }
    }

    /**
     * Passes the stored CSRF token and session id to the page, so it opens signed in.
     */
    private fun setSessionCookies(url: String) {
        // Same preferences file the map search reads its URLs from; the csrf and sessionid entries
        // supply the cookie values.
        val prefs = getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        val cookieManager = CookieManager.getInstance()
        // Each cookie is set for url, the page about to load.
        cookieManager.setCookie(url, "csrftoken=${prefs.getString("csrf", "") ?: ""}")
        cookieManager.setCookie(url, "sessionid=${prefs.getString("sessionid", "") ?: ""}")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Checks that the lateinit property was assigned before saving its state.
        if (::webView.isInitialized) {
            webView.saveState(outState)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes the screen at once, unlike back, which first walks the
        // page history.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        if (::webView.isInitialized) {
            // Releases the WebView before the activity goes; the WebView must not be used after
            // this.
            webView.destroy()
        }
        super.onDestroy()
    }
}
