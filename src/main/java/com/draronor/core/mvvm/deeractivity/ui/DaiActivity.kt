/*
 * Runs a forecast screen where a row of day tabs picks a day count, the view model fetches data
 * for it, and an observer of the view model's status reacts to each result. While loading it shows
 * a spinner, on error it shows a dialog, and on success it loads a web view and a bottom sheet
 * fragment from URLs the view model supplies. The first fetch uses the first tab's day count. Each
 * status emission locks the sheet against dragging, and only a success unlocks it. The sheet's
 * height is set once, before the first draw, from measured view sizes.
 */
package com.draronor.core.mvvm.deeractivity.ui

import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.viewModelScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.constants.DaiConstants
import com.draronor.core.databinding.ActivityDaiBinding
import com.draronor.core.mvvm.HSResult
import com.draronor.core.mvvm.deeractivity.DaiViewModel
import com.draronor.core.mvvm.deeractivity.models.DaiRole
import com.draronor.core.util.AirshipUtils
import com.draronor.core.util.HSBottomSheetBehavior
import com.draronor.core.util.extensions.dpToPx
import com.draronor.core.util.extensions.showToast
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class DaiActivity : HuntAreaActivity() {
    private val daiViewModel by viewModel<DaiViewModel>()
    private lateinit var binding: ActivityDaiBinding
    private lateinit var bottomSheetBehavior: HSBottomSheetBehavior<CardView>

    /**
     * Maps a tab position to its day count: 1 gives TAB_2, 2 gives TAB_3, and any other position,
     * including 0, falls back to TAB_1.
     */
    val getDaysCount = { index: Int ->
        when (index) {
            1 -> DaiConstants.DaiTabs.TAB_2.days
            2 -> DaiConstants.DaiTabs.TAB_3.days
            else -> DaiConstants.DaiTabs.TAB_1.days
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDaiBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AirshipUtils.logEvent(
            eventName = AirshipUtils.EventName.TOOL_VIEWED,
            params = hashMapOf(AirshipUtils.EventPropertyName.TOOL to AirshipUtils.ToolType.DAI)
        )
        // The cast assumes the sheet's layout behavior is declared as HSBottomSheetBehavior; any
        // other behavior throws a ClassCastException here in onCreate.
        bottomSheetBehavior =
            BottomSheetBehavior.from(binding.bottomSheet) as HSBottomSheetBehavior<CardView>
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        // This must run after bottomSheetBehavior is assigned, because setupView reads it.
        setupView()
        daiViewModel.viewModelScope.launch {
            // The tab listener is added only after the tabs are set up, so the initial selection
            // of tab 0 triggers no fetch; this call loads that tab's data instead.
            daiViewModel.getDAIData(DaiConstants.DaiTabs.TAB_1.days)
        }
    }

    private fun setupView() {
        val dayTabs = binding.dayTabs
        dayTabs.getTabAt(0)?.text =
            getString(R.string.whitetail_forecast_tab_day, DaiConstants.DaiTabs.TAB_1.days.toString())
        dayTabs.getTabAt(1)?.text =
            getString(R.string.whitetail_forecast_tab_day, DaiConstants.DaiTabs.TAB_2.days.toString())
        dayTabs.getTabAt(2)?.text =
            getString(R.string.whitetail_forecast_tab_day, DaiConstants.DaiTabs.TAB_3.days.toString())

        // Every emission first disables dragging. A Loading or Error result, or a null one, leaves
        // the sheet locked.
        daiViewModel.daiDataStatus.observe(this) { result ->
            bottomSheetBehavior.isDraggable = false
            result?.let {
                binding.progressSpinner.visibility = if (it is HSResult.Loading) View.VISIBLE else View.GONE
                when (it) {
                    is HSResult.Loading -> {
                        binding.progressSpinner.visibility = View.VISIBLE
                    }
                    is HSResult.Error -> {
                        binding.progressSpinner.visibility = View.GONE
                        AlertDialog.Builder(this)
                            .setTitle(R.string.dai_error_message)
                            .setMessage(it.throwable?.message ?: getString(R.string.dai_error_text))
                            .setPositiveButton(R.string.action_ok) { dialog, _ ->
                                dialog.dismiss()
                            }
                            .show()
                    }
                    is HSResult.Success -> {
                        binding.progressSpinner.visibility = View.GONE
                        // These run on every success, so each tab change reloads the web view and
                        // swaps the sheet fragment.
                        loadScreenContents()
                        loadBottomSheetContents()
                        bottomSheetBehavior.isDraggable = true
                    }
                }
            }
        }

        bottomSheetBehavior.stretchesOnOverscroll = false
        // The sheet stays draggable only until the first status emission reaches the observer
        // above.
        bottomSheetBehavior.isDraggable = true
        bottomSheetBehavior.isHideable = false
        bottomSheetBehavior.isFitToContents = true
        bottomSheetBehavior.pullOnlyFromTop = true
        // Measured heights are known only after layout, so the sizing waits for the first
        // pre-draw, and the listener then removes itself.
        OneShotPreDrawListener.add(binding.root) {
            setBottomSheetHeight()
        }

        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // The peek height is reset to 120 dp on every state change, whatever the new state
                // is.
                bottomSheetBehavior.peekHeight = 120.dpToPx().toInt()
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) { }
        })

        dayTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let { nonNullableTab ->
                    daiViewModel.viewModelScope.launch {
                        // The tab position goes through getDaysCount, so tab 1 fetches TAB_2's day
                        // count.
                        daiViewModel.getDAIData(getDaysCount(nonNullableTab.position))
                    }
                }
            }

            // Reselecting the current tab does not fetch again.
            override fun onTabReselected(tab: TabLayout.Tab?) { }

            override fun onTabUnselected(tab: TabLayout.Tab?) { }
        })
    }

    private fun loadScreenContents() {
        val webView = binding.webView
        webView.settings.allowContentAccess = true
        webView.settings.allowFileAccess = true
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        webView.settings.defaultTextEncodingName = "utf-8"
        webView.webViewClient = WebViewClient()
        // If there is no screen URL, the user gets a toast and a debug log, and the web view keeps
        // whatever it showed before.
        daiViewModel.getWebViewUrl(DaiRole.SCREEN)?.let {
            webView.loadUrl(it)
        } ?: run {
            showToast(R.string.dai_error_text)
            Timber.d("DAI File(s) were not able to be opened.")
        }
    }

    private fun loadBottomSheetContents() {
        // A missing sheet URL is passed as an empty string, so the fragment is still created.
        val url = daiViewModel.getWebViewUrl(DaiRole.SHEET) ?: ""
        // Replacing into the same container keeps one fragment there across repeated successes.
        // commitAllowingStateLoss lets the commit go through even after the state has been saved.
        supportFragmentManager.beginTransaction()
            .replace(binding.bottomSheetFragmentContainer.id, DaiBottomSheetFragment.newInstance(url), "dai fragment tag")
            .commitAllowingStateLoss()
        binding.bottomSheet.visibility = View.VISIBLE
    }

    private fun setBottomSheetHeight() {
        binding.bottomSheet.apply {
            layoutParams.apply {
                // The 16 is subtracted in raw pixels, not dp: for example, a 2000 px root and a
                // 200 px app bar give 1784 px.
                height = binding.root.measuredHeight - binding.appBar.measuredHeight - 16
                // The params are assigned back so that the sheet requests a new layout with the
                // new height.
                binding.bottomSheet.layoutParams = this
            }
        }
    }
}
