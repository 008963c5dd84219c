/*
 * Abstract base activity that gives subclasses a hunt-area toolbar, a half-screen panel for
 * picking, syncing and sharing hunt areas, and a helper for location permission. When a subclass
 * calls setContentView, the toolbar views are looked up, the toolbar becomes the action bar, and
 * the panel is inflated and bound to LiveData from the base view model. Picking an area goes
 * through the adapter listener into viewModel.setCurrentHuntArea and onActiveHuntAreaSelected,
 * which stores the focused area in the local SQLite database and updates the title.
 * pDefaultLocation, mPopup and the cached view references are shared across these paths. onCreate
 * must run before setContentView because the lateinit view model is created there, and the local
 * broadcast receiver is registered only between onStart and onStop.
 */
package com.draronor.core.activity.base

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.database.sqlite.SQLiteDatabase
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.PopupWindowCompat
import androidx.core.widget.TextViewCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.draronor.core.R
import com.draronor.core.activity.ManageHuntAreasActivity
import com.draronor.core.adapter.HuntAreaAdapter
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.databinding.PopupHintBinding
import com.draronor.core.databinding.SelectHuntAreaPopupBinding
import com.draronor.core.mvvm.base.BaseViewModel
import com.draronor.core.mvvm.delegate.AnalyticsDelegate
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.mvvm.delegate.PromotionalMaterialDelegate
import com.draronor.core.mvvm.delegate.UserSettings
import com.draronor.core.mvvm.offlinemaps.OfflineMapListActivity
import com.draronor.core.mvvm.onboarding.OnboardingActivity
import com.draronor.core.mvvm.sharing.SharingActivity
import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.service.intent.HSHuntArea
import com.draronor.core.util.analytics.HSAnalytics
import com.draronor.core.util.extensions.sendToBack
import com.draronor.core.util.extensions.showLongToast
import com.draronor.core.viewmodel.StandReservationViewModel
import com.draronor.core.viewmodel.TrailCamViewModel
import com.kochava.base.ReferralReceiver

import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import timber.log.Timber

abstract class HuntAreaActivity : BillingActivity(), ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Activity-scoped view models used only by syncHuntArea, to fetch trail cam and stand data for
     * the area being synced.
     */
    private val trailCamViewModel by viewModel<TrailCamViewModel>()
    private val standReservationViewModel by viewModel<StandReservationViewModel>()
    /**
     * Title view in the toolbar itself, found by initViews; it is separate from textHuntAreaName,
     * which points into the selection panel.
     */
    private var huntAreaName: TextView? = null
    private var huntAreaNameDownCaret: AppCompatImageView? = null
    protected val huntAreaRepository by inject<HuntAreaRepository>()
    private val analyticsDelegate: AnalyticsDelegate by inject()
    val authorizationDelegate: AuthorizationDelegate by inject()
    private val promotionalMaterialDelegate: PromotionalMaterialDelegate by inject()
    protected val userSettings: UserSettings by inject()
    /**
     * When set before the panel is inflated, the panel is added to this container instead of the
     * first child of the content view.
     */
    var huntAreaContainerView: ViewGroup? = null
    /**
     * Subclasses override this; when it is non-null, the screen is tracked on every onResume.
     */
    protected open val analyticsScreenName: String? = null
    /**
     * Last area made active by onActiveHuntAreaSelected; the broadcast receiver reads and patches
     * it.
     */
    var pDefaultLocation: HuntAreaExt? = null
        protected set

    /**
     * Only true has an effect: it pushes the panel's card down by a fixed top margin. Setting it
     * back to false does not restore the margin. The panel must already be inflated through
     * bindHuntAreaSelection, since the setter reads currentHuntAreaLayout's layout params.
     */
    protected var offsetForAppBar: Boolean = false
        set(offsetForAppBar) {
            if (offsetForAppBar) {
                val params = currentHuntAreaLayout?.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = 150
                selectHuntAreaLayout?.findViewById<CardView>(R.id.huntareaToolbarCardView)?.layoutParams = params
            }

            field = offsetForAppBar
        }

    /**
     * Looks the card up in the activity hierarchy, so the panel must already be attached. Only
     * true clears the background, and false does not restore it.
     */
    protected var noBackground: Boolean = false
        set(noBackground) {
            if (noBackground) {
                findViewById<CardView>(R.id.huntareaToolbarCardView).background = null
            }

            field = noBackground
        }

    /**
     * Made invisible while the panel is open and visible again when the panel closes or an area is
     * chosen.
     */
    internal var appBarLayout: AppBarLayout? = null

    private var bottomNavigationView: BottomNavigationView? = null
    private var toolbarHuntArea: Toolbar? = null
    private var textHuntAreaName: TextView? = null
    private var selectHuntAreaLayout: View? = null
    private var currentHuntAreaLayout: ConstraintLayout? = null
    private var layoutBrowseHuntAreas: ConstraintLayout? = null

    private var syncButton: FrameLayout? = null
    private var syncButtonIcon: ImageView? = null
    private var syncButtonProgress: ProgressBar? = null
    private var webSocketStatus: AppCompatTextView? = null
    /**
     * Hint popup anchored to the title; null means no hint is showing, which lets openHuntAreaHint
     * avoid stacking popups.
     */
    internal var mPopup: PopupWindow? = null

    /**
     * Created in onCreate; setContentView, the toolbar binding and every listener read it, so
     * those must not run before onCreate.
     */
    private lateinit var viewModel: BaseViewModel

    /**
     * Created lazily once and shared by the panel's RecyclerView; the listener turns row actions
     * into view model and navigation calls.
     */
    private val huntAreaAdapter: HuntAreaAdapter by lazy {
        HuntAreaAdapter(object : HuntAreaAdapter.OnActionListener {
            // Order of steps: notify the subclass hook, dismiss any hint, set the current area in
            // the view model (which also fires the currentHuntArea observer), run
            // onActiveHuntAreaSelected, then restore the app bar and close the panel.
            override fun onSelectHuntArea(selectedHuntArea: HuntAreaExt) {
                huntAreaClicked()

                mPopup?.dismiss()
                mPopup = null

                viewModel.setCurrentHuntArea(selectedHuntArea)

                onActiveHuntAreaSelected(selectedHuntArea)

                appBarLayout?.visibility = View.VISIBLE

                hideHuntAreaLayout()
                Timber.i("Hunt Area selected: ${selectedHuntArea.name}")
            }

            // A logged-in user starts a manual sync. Otherwise onboarding opens with the
            // sync-login flag and this activity finishes.
            override fun onSyncHuntArea(syncHuntArea: HuntAreaExt) {
                if (authorizationDelegate.isLoggedIn()) {
                    viewModel.syncHuntArea(syncHuntArea, true)
                } else {
                    val intent = Intent(baseContext, OnboardingActivity::class.java)
                    intent.putExtra(INTENT_LOGIN_SYNC_HUNT_AREA, true)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                    finish()
                }
            }

            // The chosen area becomes current and active, and the panel closes, before the sharing
            // screen starts.
            override fun onShareHuntArea(shareHuntArea: HuntAreaExt) {
                mPopup?.dismiss()
                mPopup = null

                viewModel.setCurrentHuntArea(shareHuntArea)
                hideHuntAreaLayout()
                onActiveHuntAreaSelected(shareHuntArea)

                val intent = Intent(this@HuntAreaActivity, SharingActivity::class.java)
                startActivity(intent)
            }
        })
    }

    /**
     * Every broadcast is passed to the referral receiver first, then matched on its action.
     */
    private val mObserver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            ReferralReceiver().onReceive(context, intent)

            when (intent?.action) {
                "update_location_key" -> {
                    // Fills the location id only when it is blank, so an existing id is kept. The
                    // area is then re-activated so its focus is stored and the title refreshes.
                    if (pDefaultLocation?.locationidId.isNullOrBlank()) {
                        pDefaultLocation?.locationidId = intent?.getStringExtra("update_location_key")
                    }
                    if (pDefaultLocation != null) {
                        onActiveHuntAreaSelected(pDefaultLocation!!)
                    }
                }
                // A hunt-area update restores the sync controls and resubmits the list.
                HSHuntArea.UPDATE_HUNT_AREAS -> { resetSyncUi() }
            }
        }
    }
    /**
     * Callers waiting for a location permission result; each is called once and then dropped.
     */
    private var mPermissionListeners = mutableListOf<OnPermissionResultListener>()

    interface OnPermissionResultListener {
        fun onPermissionGranted()
        fun onPermissionDenied()
    }

    open fun huntAreaClicked() {}
    protected open fun onSetupUI() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read before the view model exists because it is passed to it as a construction
        // parameter.
        val hideToolbarAdditionalInfo = intent.getBooleanExtra(INTENT_HIDE_TOOLBAR_ADDITIONAL_INFO, false)

        viewModel = getViewModel { parametersOf(hideToolbarAdditionalInfo) }
    }

    /**
     * Both overloads look up the toolbar views after inflation. The toolbar is installed only when
     * the layout contains toolbarHuntArea.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)

        initViews()
        toolbarHuntArea?.let { setHuntAreaToolbar(it) }
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)

        initViews()
        toolbarHuntArea?.let { setHuntAreaToolbar(it) }
    }

    /**
     * Searches the activity hierarchy; ids missing from the layout leave their fields null, and
     * later calls skip them through safe calls.
     */
    private fun initViews() {
        huntAreaName = findViewById(R.id.textHuntAreaName)
        huntAreaNameDownCaret = findViewById(R.id.huntAreaNameDownCaret)
        appBarLayout = findViewById(R.id.appBarLayout)
        layoutBrowseHuntAreas = findViewById(R.id.layoutBrowseHuntAreas)
        toolbarHuntArea = findViewById(R.id.toolbarHuntArea)
        bottomNavigationView = findViewById(R.id.bottomNavigationView)
    }

    /**
     * Variant for views that live under a given parent; unlike the private overload, it installs
     * the toolbar itself.
     */
    fun initViews(parentView: View) {
        huntAreaName = parentView.findViewById(R.id.textHuntAreaName)
        huntAreaNameDownCaret = parentView.findViewById(R.id.huntAreaNameDownCaret)
        appBarLayout = parentView.findViewById(R.id.appBarLayout)
        layoutBrowseHuntAreas = parentView.findViewById(R.id.layoutBrowseHuntAreas)
        toolbarHuntArea = parentView.findViewById(R.id.toolbarHuntArea)
        bottomNavigationView = parentView.findViewById(R.id.bottomNavigationView)
        toolbarHuntArea?.let { setHuntAreaToolbar(it) }
    }

    /**
     * Sets the given toolbar as the support action bar.
     *
     * This toolbar allows users to select a hunt area and will show the user's current
     * hunt area in view.
     */
    private fun setHuntAreaToolbar(toolbar: Toolbar) {
        // Title and home-as-up are turned off because the toolbar carries its own back arrow view,
        // which calls onBackPressed.
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setHomeButtonEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        bindHuntAreaSelection()
        bindDraronorProStatus()
        toolbar.findViewById<ImageView>(R.id.toolbarBackArrow).setOnClickListener {
            onBackPressed()
        }
    }

    private fun bindDraronorProStatus() {
        val statusText = toolbarHuntArea?.findViewById<TextView>(R.id.textDraronorProStatus)
        // The flow is collected only while this activity is at least started, and collection
        // restarts on each start. It is launched in the view model's scope.
        viewModel.viewModelScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.subState.collect {
                    // Either pro flag shows the brand followed by the subscription text.
                    if (it.proUnlocked || it.proWhitetailUnlocked) {
                        val draronor = getString(R.string.draronor)
                        val expiration = viewModel.getProSubscriptionText(baseContext)
                        val combinedString = "$draronor $expiration"
                        val greenColor = ContextCompat.getColor(baseContext, R.color.cool_green)
                        val spannable: Spannable = SpannableString(combinedString)
                        // The span starts at draronor.length, so the brand text keeps its colour
                        // and only the space and expiration turn green. Example: a 9-character
                        // brand gives a span from index 9 to the end.
                        spannable.setSpan(
                            ForegroundColorSpan(greenColor),
                            draronor.length,
                            combinedString.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        statusText?.text = spannable
                    } else {
                        // Without pro, only the brand text is shown, with no span.
                        statusText?.text = getString(R.string.draronor)
                    }
                }
            }
        }
    }

    protected fun bindHuntAreaSelection() {
        // The panel must be inflated first because the observers below write to its views.
        inflateHuntAreaSelectionLayout()

        layoutBrowseHuntAreas?.setOnClickListener {
            // Opening the panel refreshes the areas through the repository, scrolls to the current
            // area, and hides the app bar while keeping its space.
            huntAreaRepository.fetchHuntAreas()
            showHuntAreaLayout()
            appBarLayout?.visibility = View.INVISIBLE
        }

        // Example: a list of three with one area syncing gives isSyncing true, so the sync icon is
        // hidden, the progress bar is shown and the button is disabled. A null list shows the
        // empty view and counts as not syncing.
        viewModel.huntAreasList.observe(this, { it ->
            selectHuntAreaLayout?.findViewById<TextView>(R.id.emptyHuntAreasView)?.visibility =
                if (it.isNullOrEmpty()) View.VISIBLE else View.GONE

            huntAreaAdapter.submitList(it)

            val isSyncing = it?.any { it.isSyncing } ?: false

            selectHuntAreaLayout?.let {
                syncButtonIcon?.visibility = if (!isSyncing) View.VISIBLE else View.GONE
                syncButtonProgress?.visibility = if (isSyncing) View.VISIBLE else View.GONE
                syncButton?.isEnabled = !isSyncing
            }
        })

        // With no areas, the panel title falls back to the app name. Otherwise the hint is shown
        // until its dismissal writes has_seen_huntarea_select. It is posted so that it runs after
        // the current layout pass.
        viewModel.huntAreas().observe(this, { huntAreas ->
            if (huntAreas.isEmpty()) {
                textHuntAreaName?.text = getString(R.string.app_name)
            } else {
                with(getSharedPreferences("automatic_tutorial_tracking", Context.MODE_PRIVATE)) {
                    if (!getBoolean("has_seen_huntarea_select", false)) {
                        layoutBrowseHuntAreas?.post { openHuntAreaHint() }
                    }
                }
            }
        })

        viewModel.currentHuntArea().observe(this, { huntArea ->
            resetSyncUi()
            textHuntAreaName?.text = huntArea?.name ?: getString(R.string.app_name)
            selectHuntAreaLayout?.findViewById<TextView>(R.id.textHuntAreaName)?.text = textHuntAreaName?.text
            huntArea?.name?.let {
                // Crash reports are tagged with the selected area's name.
                FirebaseCrashlytics.getInstance().setCustomKey("selected_hunt_area", it)
            }
            // A null area stops here, so subclasses are not notified and the tab is not changed.
            if(huntArea == null) {
                return@observe
            }

            onActiveHuntAreaSelected(huntArea)

            // Example: the stand reservations tab is open and the new area has isClub 0, or the
            // user lacks pro access. The tab switches to map objects.
            if (bottomNavigationView?.selectedItemId == R.id.contextStandReservations &&
                (!viewModel.hasProAccess() || huntArea.isClub == 0)) {
                bottomNavigationView?.selectedItemId = R.id.contextMapObjects
            }
        })

        // The indicator is tinted green when connected and red otherwise. The observer is
        // registered only when the setting is on at bind time.
        if (userSettings.webSocketDisplayEnabled) {
            viewModel.webSocketStatus.observe(this, {
                webSocketStatus?.let { webSocketView ->
                    run {
                        webSocketView.visibility = View.VISIBLE

                        @ColorInt val color = ContextCompat.getColor(
                            this@HuntAreaActivity, if (it?.isConnected == true)
                                R.color.tactical_green
                            else
                                R.color.tactical_red
                        )
                        TextViewCompat.setCompoundDrawableTintList(webSocketView, ColorStateList.valueOf(color))
                    }
                }
            })
        } else {
            webSocketStatus?.visibility = View.GONE
        }
    }

    // region Selection Layout

    private fun inflateHuntAreaSelectionLayout() {
        val inflater = layoutInflater
        val selectHuntAreaPopupBinding = SelectHuntAreaPopupBinding.inflate(inflater, null, false)

        val size = Point()
        windowManager.defaultDisplay.getSize(size)
        val height = size.y / 2

        selectHuntAreaPopupBinding.root
            .layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            height
        )
        selectHuntAreaPopupBinding.textHuntAreaName.text = textHuntAreaName?.text

        val recyclerView = selectHuntAreaPopupBinding.manageHuntAreaRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = huntAreaAdapter

        selectHuntAreaPopupBinding.closeButton.setOnClickListener {
            hideHuntAreaLayout()
            appBarLayout?.visibility = View.VISIBLE
        }

        // Logged in: syncs the current area and shows progress until the list observer or
        // resetSyncUi restores the controls. Otherwise it opens onboarding with the sync-login
        // flag and finishes.
        selectHuntAreaPopupBinding.syncButton.setOnClickListener {
            if (authorizationDelegate.isLoggedIn()) {
                viewModel.syncCurrentHuntArea()

                selectHuntAreaPopupBinding.syncButtonIcon.visibility = View.GONE
                selectHuntAreaPopupBinding.syncButtonProgress.visibility = View.VISIBLE
                selectHuntAreaPopupBinding.syncButton.isEnabled = false
            } else {
                val intent = Intent(this, OnboardingActivity::class.java)
                intent.putExtra(INTENT_LOGIN_SYNC_HUNT_AREA, true)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                finish()
            }
        }

        selectHuntAreaPopupBinding.offlineButton.setOnClickListener {
            // Access is logged before the check, so it is counted for users without pro too; those
            // users get the pro promo dialog instead of the offline map list.
            HSAnalytics.logProFeatureAccessed(HSAnalytics.ProFeature.OFFLINE_MAPS)
            if (!viewModel.hasProAccess()) {
                promotionalMaterialDelegate.showPromoDialog(SubscriptionProduct.PRO, PromotionalMaterialDelegate.PromotionalMaterialType.PRO.urlSuffix, this)
            } else {
                startActivity(Intent(this, OfflineMapListActivity::class.java))
            }
        }

        selectHuntAreaPopupBinding.shareButton.setOnClickListener {
            // Logged-out users go to onboarding with the share-login flag. Unlike the sync path,
            // this activity is not finished.
            val intent = if (!authorizationDelegate.isLoggedIn()) {
                val onboardingIntent = Intent(this, OnboardingActivity::class.java)
                onboardingIntent.putExtra(INTENT_LOGIN_SHARE_HUNT_AREA, true)
                onboardingIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                onboardingIntent
            } else {
                Intent(this, SharingActivity::class.java)
            }
            startActivity(intent)
        }

        selectHuntAreaPopupBinding.settingsButton.setOnClickListener {
            val intent = Intent(this, ManageHuntAreasActivity::class.java)
            // The settings button opens the manage screen with LAUNCH_EDIT. The manage row below
            // opens it without that extra and also closes the panel.
            intent.putExtra("LAUNCH_EDIT", true)
            startActivity(intent)
        }

        selectHuntAreaPopupBinding.manageHuntAreaLayout.setOnClickListener {
            hideHuntAreaLayout()
            appBarLayout?.visibility = View.VISIBLE
            startActivity(Intent(this, ManageHuntAreasActivity::class.java))
        }

        selectHuntAreaPopupBinding.root.visibility = View.GONE
        selectHuntAreaLayout = selectHuntAreaPopupBinding.root
        textHuntAreaName = selectHuntAreaPopupBinding.textHuntAreaName

        syncButtonIcon = selectHuntAreaPopupBinding.syncButtonIcon
        syncButtonProgress = selectHuntAreaPopupBinding.syncButtonProgress
        webSocketStatus = selectHuntAreaPopupBinding.webSocketStatus
        syncButton = selectHuntAreaPopupBinding.syncButton
        val currentHuntArea = selectHuntAreaPopupBinding.currentHuntAreaLayout
        currentHuntAreaLayout = currentHuntArea

        // Without a container, the panel goes into the first child of the content view, which must
        // be a ViewGroup.
        if (huntAreaContainerView != null) {
            huntAreaContainerView!!.addView(selectHuntAreaPopupBinding.root)
        } else {
            val baseViewGroup = baseViewGroup
            baseViewGroup.addView(selectHuntAreaPopupBinding.root)
        }
    }

    /**
     * The panel is shown and raised above its siblings. With no current area it returns early,
     * leaving the list unscrolled.
     */
    private fun showHuntAreaLayout() {
        selectHuntAreaLayout?.let { hunt_area_layout ->
            run {
                hunt_area_layout.visibility = View.VISIBLE
                hunt_area_layout.bringToFront()
            }
        }

        val currentHuntArea = viewModel.currentHuntArea().value ?: return
        val huntAreas = viewModel.huntAreasList.value?.map { it.huntArea } ?: emptyList()
        // Matches by equality against the area inside each list item.
        val indexOfCurrentHuntArea = huntAreas.indexOf(currentHuntArea)
        val recyclerView = findViewById<RecyclerView>(R.id.manageHuntAreaRecyclerView)
        val linearLayoutManager = recyclerView?.layoutManager as? LinearLayoutManager
        // Example: the current area is at index 4 and rows are 80 px tall. Item 4 is then placed
        // 80 px below the top, so one row above it stays in view. If no row is fully visible, the
        // offset falls back to 0.
        val firstVisibleItemPosition = linearLayoutManager?.findFirstCompletelyVisibleItemPosition()
        val offsetTop = linearLayoutManager?.findViewByPosition(firstVisibleItemPosition ?: 0)?.height
        linearLayoutManager?.scrollToPositionWithOffset(indexOfCurrentHuntArea, offsetTop ?: 0)
    }

    fun hideHuntAreaLayout() {
        selectHuntAreaLayout?.let { hunt_area_layout ->
            run {
                hunt_area_layout.visibility = View.GONE
                hunt_area_layout.sendToBack()
            }
        }
    }

    /**
     * Builds and shows the hint only when none is showing. The popup is a square whose side is
     * drawer_width.
     */
    private fun openHuntAreaHint() {
        if (mPopup == null) {
            val binding = PopupHintBinding.inflate(layoutInflater, null, false)

            binding.actionOk.setOnClickListener {
                mPopup?.dismiss()
            }

            mPopup = PopupWindow(
                binding.root,
                resources.getDimensionPixelSize(R.dimen.drawer_width),
                resources.getDimensionPixelSize(R.dimen.drawer_width),
                true
            )
            mPopup!!.animationStyle = R.style.Theme_Hunter_HuntAreaPopup
            mPopup!!.setBackgroundDrawable(ColorDrawable(0))
            mPopup!!.isOutsideTouchable = false
            mPopup!!.isFocusable = true
            // Dismissing the hint in any way marks it as seen, so the huntAreas observer will not
            // show it again, and clears mPopup.
            mPopup!!.setOnDismissListener {
                with(getSharedPreferences("automatic_tutorial_tracking", Context.MODE_PRIVATE).edit()) {
                    putBoolean("has_seen_huntarea_select", true)
                    apply()
                }
                mPopup = null
            }

            // Anchored to the toolbar title and shifted left by vertical_6x. It is shown only when
            // the title view exists.
            huntAreaName?.let { PopupWindowCompat.showAsDropDown(mPopup!!, it, -resources.getDimension(R.dimen.vertical_6x).toInt(), 0, Gravity.TOP or Gravity.START) }

            val beginY = resources.getDimension(R.dimen.vertical_2x)

            // The hint moves vertically from vertical_2x down to its resting place over 600 ms and
            // reverses, repeating until it is dismissed.
            val anim = TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, beginY, Animation.ABSOLUTE, 0f)
            anim.interpolator = FastOutSlowInInterpolator()
            anim.duration = 600
            anim.repeatCount = Animation.INFINITE
            anim.repeatMode = Animation.REVERSE

            binding.root.startAnimation(anim)
        }
    }

    // endregion

    override fun onStart() {
        super.onStart()

        val filter = IntentFilter()
        filter.addAction("update_location_key")
        filter.addAction(HSHuntArea.UPDATE_HUNT_AREAS)
        // Paired with the unregister in onStop, so broadcasts are handled only while the activity
        // is started.
        LocalBroadcastManager.getInstance(this).registerReceiver(mObserver, filter)
    }

    override fun onResume() {
        super.onResume()

        analyticsScreenName?.let { analyticsDelegate.trackScreen(this, it) }
    }

    override fun onStop() {
        super.onStop()

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mObserver)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The home item goes through the back dispatcher, so registered back callbacks still
            // apply.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Resets the controls only when the panel exists. It always resubmits the view model's current
     * list, including when it is null.
     */
    private fun resetSyncUi() {
        selectHuntAreaLayout?.let {
            syncButtonIcon?.visibility = View.VISIBLE
            syncButtonProgress?.visibility = View.GONE
            syncButton?.isEnabled = true
        }

        // Re-submit the current list so the adapter renders its latest state.
        huntAreaAdapter.submitList(viewModel.huntAreasList.value)
    }

    /**
     * Subclasses override this and reach the base behaviour through super. A null model falls back
     * to the area stored as focus for the current user. The database is opened and closed on each
     * call, and a failure is logged at debug level and ignored. The title then shows the area
     * name, or no_data when there is no area.
     */
    protected open fun onActiveHuntAreaSelected(model: HuntAreaExt?) {
        pDefaultLocation = model ?: onActiveHuntAreaSelected()
        resetSyncUi()

        val location = pDefaultLocation
        if (location != null) {
            var database: SQLiteDatabase? = null
            try {
                database = DraroNorDB(this).writableDatabase
                val orm = HuntAreaExtORM(database)
                orm.setFocus(location)
            } catch (e: Exception) {
                Timber.d(e)
            } finally {
                database?.close()
            }

            huntAreaName?.text = location.name
        } else {
            huntAreaName?.text = getString(R.string.no_data)
        }
    }

    /**
     * Reads the user id from sync_file, which may be null, and loads that user's focused area into
     * pDefaultLocation. If the query throws, the previous pDefaultLocation is returned unchanged.
     */
    private fun onActiveHuntAreaSelected(): HuntAreaExt? {
        val prefsSyncData = getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        val userId = prefsSyncData.getString("user_id", null)

        var database: SQLiteDatabase? = null
        try {
            database = DraroNorDB(this).writableDatabase
            val orm = HuntAreaExtORM(database)
            pDefaultLocation = orm.getFocusFor(userId)
        } catch (e: Exception) {
            Timber.d(e)
        } finally {
            database?.close()
        }

        return pDefaultLocation
    }

    /**
     * Fetches trail cam and stand reservation data for the hunt area and syncs the hunt area.
     */
    protected fun syncHuntArea(model: HuntAreaExt, isManual: Boolean) {
        // Both fetches are keyed on the area's remote id before the area itself syncs.
        trailCamViewModel.fetchTrailCamData(model.remoteID)
        standReservationViewModel.getStandsByHuntArea(model.remoteID)
        viewModel.syncHuntArea(model, isManual)
    }

    /**
     * Locking hides the down caret and disables the browse row, so the panel cannot be opened.
     */
    fun toggleHuntAreaToolbarIsLocked(isLocked: Boolean) {
        huntAreaNameDownCaret?.visibility = if (!isLocked) View.VISIBLE else View.GONE
        layoutBrowseHuntAreas?.isEnabled = !isLocked
    }

    /**
     * Returns the first child of the activity's content view as a `ViewGroup`.
     */
    private val baseViewGroup: ViewGroup
        get() {
            val content = findViewById<View>(android.R.id.content) as ViewGroup
            return content.getChildAt(0) as ViewGroup
        }

    /**
     * The listener is queued before the check. If permission is already granted, it is called at
     * once and removed. Otherwise it waits for onRequestPermissionsResult, and an optional toast
     * explains the request.
     */
    protected fun doWithLocationPermission(showToastIfNotGranted: Boolean, listener: OnPermissionResultListener) {
        mPermissionListeners.add(listener)

        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
        ) {
            listener.onPermissionGranted()

            mPermissionListeners.remove(listener)
        } else {
            if (showToastIfNotGranted) {
                val text = getString(R.string.permission_location_denied)
                showLongToast(text)
            }

            val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            requestPermissions(permissions, REQUEST_CODE_ACTIVITY_ALLOW_LOCATION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Empty arrays, as on a cancelled request, leave listeners queued for the next result.
        // Only the first grant result decides, and the request code is not checked, so every
        // queued listener gets the same outcome.
        if (permissions.isNotEmpty() || grantResults.isNotEmpty()) {
            if (grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED) {
                mPermissionListeners.forEach { it.onPermissionDenied() }
            } else {
                mPermissionListeners.forEach { it.onPermissionGranted() }
            }

            mPermissionListeners.clear()
        }
    }

    companion object {

        const val PREF_THROTTLE_GET_HUNT_AREAS = "pref_throttle_get_hunt_areas"

        /**
         * Read in onCreate and passed to the view model.
         */
        const val INTENT_HIDE_TOOLBAR_ADDITIONAL_INFO = "INTENT_HIDE_TOOLBAR_ADDITIONAL_INFO"
        const val INTENT_LOGGED_OUT = "INTENT_LOGGED_OUT"
        /**
         * Put on onboarding intents when a sync or a share needs a login first.
         */
        const val INTENT_LOGIN_SYNC_HUNT_AREA = "INTENT_LOGIN_SYNC_HUNT_AREA"
        const val INTENT_LOGIN_SHARE_HUNT_AREA = "INTENT_LOGIN_SHARE_HUNT_AREA"

        /**
         * Request code passed with the location permission request.
         */
        private const val REQUEST_CODE_ACTIVITY_ALLOW_LOCATION = 207
    }
}
