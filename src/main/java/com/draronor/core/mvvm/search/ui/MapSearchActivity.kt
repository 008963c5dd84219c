/*
 * Hosts a three-tab search screen that swaps in address, property-owner or coordinate search
 * fragments and returns the chosen result to its caller. Only the tab listener shows fragments:
 * setTab selects a tab, and the listener builds a fresh fragment for that position and replaces
 * the container under one tag. Every exit, back included, finishes with RESULT_OK and the current
 * tab attached.
 */
package com.draronor.core.mvvm.search.ui

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.draronor.core.R
import com.draronor.core.databinding.ActivityMapSearchBinding
import com.draronor.core.mvvm.base.BaseActivity
import com.draronor.core.mvvm.search.models.MapCoordsLocation

class MapSearchActivity : BaseActivity() {

    override val analyticsScreenName = "Map Search Screen"
    /**
     * Tabs travel by enum name; createFromParcel falls back to PROPERTY_INFO when no string was
     * written, and valueOf throws on a name matching no constant.
     */
    enum class Tab(val key: String): Parcelable {
        ADDRESS("address"),
        PROPERTY_INFO("property_info"),
        COORDINATES("coordinates");

        constructor(parcel: Parcel) : this(parcel.readString() ?: "PROPERTY_INFO") {

        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Tab> {
            override fun createFromParcel(parcel: Parcel): Tab {
                return valueOf(parcel.readString() ?: PROPERTY_INFO.name)
            }

            override fun newArray(size: Int): Array<Tab?> {
                return arrayOfNulls(size)
            }
        }
    }

    private val viewBinding by lazy {
        ActivityMapSearchBinding.inflate(layoutInflater)
    }

    private fun getCurrentTab(): Tab {
        // Position 1 maps to PROPERTY_INFO, so the enum order must stay ADDRESS, PROPERTY_INFO,
        // COORDINATES; a position of -1, meaning no tab is selected, would fail here.
        return Tab.values()[viewBinding.mapSearchTabLayout.selectedTabPosition]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(viewBinding.root)

        // A fresh launch reads the caller's extras; after recreation the Bundle holds
        // EXTRA_SAVED_TAB, not EXTRA_DEFAULT_TAB, so this falls back to ADDRESS and
        // onRestoreInstanceState picks the saved tab.
        val savedState = savedInstanceState ?: intent.extras

        val defaultTab = if (savedState != null) {
            savedState.getParcelable<Tab>(EXTRA_DEFAULT_TAB)
        } else {
            null
        } ?: Tab.ADDRESS

        // Listeners are added before selecting so the first selection shows a fragment; if that
        // tab is already selected, the listener gets a reselect call instead.
        setupUiListeners()

        setTab(defaultTab)
    }

    private fun setupUiListeners() {
        viewBinding.mapSearchTabLayout.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val fragment = getFragmentFromTab(tab)
                showFragment(fragment)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // No-op
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                val fragment = getFragmentFromTab(tab)

                // A reselect shows a fragment only when none is attached, which covers the first
                // selection of an already-selected tab without rebuilding the current fragment.
                if (supportFragmentManager.findFragmentByTag(CURRENT_FRAGMENT_TAG) == null)
                    showFragment(fragment)
            }

        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putParcelable(EXTRA_SAVED_TAB, getCurrentTab())
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        val savedTab = savedInstanceState.getParcelable<Tab>(EXTRA_SAVED_TAB) ?: Tab.ADDRESS

        setTab(savedTab)

        setupUiListeners()
    }

    private fun setTab(tab: Tab) {
        viewBinding.mapSearchTabLayout.apply {
            selectTab(when (tab) {
                Tab.ADDRESS -> getTabAt(0)
                Tab.COORDINATES -> getTabAt(2)
                else -> getTabAt(1)
            })
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // A tap outside the focused text field's visible rectangle drops focus and hides the
        // keyboard; the event is still passed on to its target.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view is EditText) {
                val rect = Rect()
                view.getGlobalVisibleRect(rect)
                if (!rect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    view.clearFocus()
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    private fun getFragmentFromTab(tab: TabLayout.Tab?): Fragment {
        // A null tab or any position other than 0 and 2 gives the property-owner fragment, whose
        // prefill flag comes from the launching intent and defaults to false.
        return when(tab?.position) {
            0 -> {
                MapSearchAddressFragment.newInstance()
            }
            2 -> {
                MapSearchCoordinatesFragment.newInstance()
            }
            else -> {
                val shouldPrefillFields = intent.extras?.getBoolean("prefillOwnerSearchFields") ?: false

                MapSearchPropertyOwnerFragment.newInstance(shouldPrefillFields)
            }
        }
    }

    private fun showFragment(fragment: Fragment) {
        // onTabReselected looks up this fixed tag to tell whether a fragment is attached.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.mapSearchFragContainer, fragment, CURRENT_FRAGMENT_TAG)
            .commit()
    }

    fun finishWithResult(location: MapCoordsLocation) {
        intent.apply {
            putExtra(EXTRA_LOCATION_RESULTS, location)
            // The cast picks the Parcelable overload of putExtra, since an enum is also
            // Serializable; the launching intent itself is returned as the result.
            putExtra(EXTRA_SAVED_TAB, getCurrentTab() as Parcelable)
        }

        setResult(RESULT_OK, intent)
        finish()
    }

    fun finishWithResult(propertyResultsListJsonStr: String) {
        intent.apply {
            putExtra(EXTRA_PROPERTY_OWNER_RESULTS, propertyResultsListJsonStr)
            putExtra(EXTRA_SAVED_TAB, getCurrentTab() as Parcelable)
        }

        setResult(RESULT_OK, intent)
        finish()
    }

    fun showProgressSpinner(show: Boolean) {
        with(viewBinding.searchProgressSpinner) {
            visibility = if (show) { View.VISIBLE } else { View.GONE }
        }
    }

    override fun onBackPressed() {
        // Back returns RESULT_OK with only the current tab in a new intent, so no search results
        // come with it.
        val resultIntent = Intent().apply {
            putExtra(EXTRA_SAVED_TAB, getCurrentTab() as Parcelable)
        }

        setResult(RESULT_OK, resultIntent)
        finish()
    }

    companion object {
        const val EXTRA_DEFAULT_TAB = "default_tab"

        const val EXTRA_SAVED_TAB = "saved_tab"
        const val EXTRA_LOCATION_RESULTS = "location_results"
        const val EXTRA_PROPERTY_OWNER_RESULTS = "property_owner_results"

        const val CURRENT_FRAGMENT_TAG = "Map Search Fragment"
    }
}
