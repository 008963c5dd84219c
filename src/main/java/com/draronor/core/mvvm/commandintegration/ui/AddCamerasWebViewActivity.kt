/*
 * Shows a web page for managing the cameras of one hunt area inside a WebView, after copying a
 * stored CSRF token and session id into the WebView's cookies for the site. The nested client
 * watches each navigation and, once a trail-cameras path is reached, the activity finishes with
 * RESULT_OK. Choosing another hunt area through the base activity reloads the page for the new id.
 * The inherited toolbar is trimmed and its hunt area list is limited to half the screen height.
 */
package com.draronor.core.mvvm.commandintegration.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.databinding.ActivityAddCamerasWebviewBinding
import com.draronor.core.util.extensions.dpToPx
import kotlin.LazyThreadSafetyMode
import timber.log.Timber

class AddCamerasWebViewActivity : HuntAreaActivity() {

    private lateinit var binding: ActivityAddCamerasWebviewBinding
    /**
     * Defaults to 0 when the intent has no extra, and changes whenever a different hunt area is
     * chosen.
     */
    private var huntAreaId: Long = 0

    /**
     * Lazy without locking; it is first read from onCreate on the main thread.
     */
    private val sharedPreferences by lazy(LazyThreadSafetyMode.NONE) {
        applicationContext.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
    }

    /**
     * A missing key becomes an empty string, which is still written into the cookie.
     */
    private val csrf by lazy(LazyThreadSafetyMode.NONE) {
        sharedPreferences.getString("csrf", "") ?: ""
    }

    private val sessionID by lazy(LazyThreadSafetyMode.NONE) {
        sharedPreferences.getString("sessionid", "") ?: ""
    }

    companion object {
        /**
         * The hunt area id is appended directly to this prefix to form the page address.
         */
        private const val manageCamerasUrl =
            "https://v3.hunting-app.example/mapobj/stealth_cam/manage?huntarea_id="
        const val HUNT_AREA_ID: String = "HUNT_AREA_ID"
        /**
         * Compared with the second-to-last path segment of each visited URL.
         */
        private const val TRAIL_CAMERAS = "trail_cameras"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddCamerasWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        huntAreaId = intent.getLongExtra(HUNT_AREA_ID, 0)

        // Cookies are set before loadUrl so the first page request already sends them.
        val cookieManager = CookieManager.getInstance()
        val baseUrl = "https://v3.hunting-app.example/"

        // Set the CSRF Token
        cookieManager.setCookie(baseUrl, "csrftoken=${csrf}")
        // Set the Session ID
        cookieManager.setCookie(baseUrl, "sessionid=${sessionID}")

        binding.webView.apply {
            webViewClient = CommandWebViewClient{
                setResult(RESULT_OK)
                finish()
            }
            // Enabled before loading so the page's scripts run from the first load.
            settings.javaScriptEnabled = true
            loadUrl("$manageCamerasUrl$huntAreaId")
        }

        hideUnnecessaryToolbarViews()
    }

    override fun onActiveHuntAreaSelected(model: HuntAreaExt?) {
        super.onActiveHuntAreaSelected(model)
        // If the currently selected hunt area has changed then the web view needs to reload the cameras page.
        val newId = model?.remoteID?.toLongOrNull() ?: return
        // Reloads only on a real change, so reselecting the same area does not reset the page.
        if (huntAreaId != newId) {
            huntAreaId = newId
            binding.webView.loadUrl("$manageCamerasUrl$huntAreaId")
        }
    }

    class CommandWebViewClient(private val onTrailCamerasRedirect: () -> Unit) : WebViewClient() {
        /**
         * Runs on every history update, reloads included. For example, ".../trail_cameras/5"
         * matches on "trail_cameras", and so does ".../trail_cameras/", because the trailing slash
         * leaves an empty last piece.
         */
        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            url?.let {
                val list = it.split("/")
                // Guards the size-2 index; a URL with no slash splits into a single piece and is
                // skipped.
                if (list.size >= 2) {
                    Timber.i("url $url ${list[list.size-2]}")
                    if (list[list.size-2] == TRAIL_CAMERAS) { // the page navigated to the trail cameras list
                        onTrailCamerasRedirect()
                    }
                }
            }
            super.doUpdateVisitedHistory(view, url, isReload)
        }
    }

    /**
     * Hide Unnecessary parts of the toolbar that are not needed while showing the
     * "add a camera" browser view.
     */
    private fun hideUnnecessaryToolbarViews() {
        findViewById<View>(R.id.additional_actions_layout).visibility = View.GONE
        findViewById<View>(R.id.manageHuntAreaLayout).visibility = View.GONE

        // Assumes these views exist in the inherited layout; the cast below requires the name
        // view's parent to be a LinearLayout.
        val currentHuntAreaLayout =
            findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.currentHuntAreaLayout)
        val textViewHuntAreaName = currentHuntAreaLayout.findViewById<View>(R.id.textHuntAreaName)
        val params = textViewHuntAreaName.layoutParams as LinearLayout.LayoutParams
        // Adds an 8 dp bottom margin, converted to pixels, and clears the other margins.
        params.setMargins(0, 0, 0, dpToPx(8).toInt())
        textViewHuntAreaName.layoutParams = params

        val selectHuntAreaLayout =
            findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.select_hunt_area_container)
        // New params replace the old ones entirely, so any constraints on this container are
        // dropped.
        selectHuntAreaLayout.layoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
            )

        val recyclerView = findViewById<RecyclerView>(R.id.manageHuntAreaRecyclerView)
        // Wraps its content but, with constrainedHeight, still stays within its constraints.
        val recyclerViewLayoutParams =
            (recyclerView.layoutParams as ConstraintLayout.LayoutParams).apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                constrainedHeight = true
            }
        recyclerView.layoutParams = recyclerViewLayoutParams
        // Caps the list at half the screen height: on a screen 2000 px tall, a list measuring 1400
        // px is set to 1000 px. The listener is removed only after that clamp, so a shorter list
        // is checked again on every layout pass.
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val displayMetrics = recyclerView.resources.displayMetrics
                    val maxHeight = displayMetrics.heightPixels / 2
                    if (recyclerView.height > maxHeight) {
                        val layoutParams = recyclerView.layoutParams
                        layoutParams.height = maxHeight
                        recyclerView.layoutParams = layoutParams

                        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            },
        )
    }
}
