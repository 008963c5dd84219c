/*
 * Builds the home screen from the view model. onCreate inflates the binding, attaches the section
 * adapters and buttons, sets up the Compose alert layer and starts observing, in that order. Lists
 * and cards are then redrawn by LiveData observers and by flows collected while the screen is
 * started. onResume asks the view model to refresh subscriptions, requests, memberships and the
 * rating check each time the screen returns. Hunt-area changes arrive through
 * onActiveHuntAreaSelected and drive the sync warning and the weather fetch. Subscription and
 * store flags are read from the "sync_file" preferences, and deep links are routed to other
 * screens.
 */
package com.draronor.core.mvvm.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import coil.load
import com.google.android.gms.location.LocationServices
import com.draronor.core.R
import com.draronor.core.activity.FriendActivity
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.adapter.FeaturedContentAdapter
import com.draronor.core.adapter.HomeSectionAdapter
import com.draronor.core.constants.DeeplinkConstants
import com.draronor.core.constants.PhonehomeConstants
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.room.entity.FeaturedContentEntity
import com.draronor.core.data.room.entity.MapItemEntity
import com.draronor.core.data.util.UnitType
import com.draronor.core.databinding.ActivityHomeBinding
import com.draronor.core.fragment.dialog.RateDialogFragment
import com.draronor.core.mvvm.HSResult
import com.draronor.core.mvvm.deeractivity.ui.DaiActivity
import com.draronor.core.mvvm.delegate.PromotionalMaterialDelegate
import com.draronor.core.mvvm.firsthuntarea.FirstHuntAreaActivity
import com.draronor.core.mvvm.friendlocator.LocatorActivity
import com.draronor.core.mvvm.groupboard.GroupBoardActivity
import com.draronor.core.mvvm.home.composables.SubStatusMessage
import com.draronor.core.mvvm.landforsale.ui.LandForSaleActivity
import com.draronor.core.mvvm.mapping.ui.GoogleMapViewFragment
import com.draronor.core.mvvm.mapping.ui.MappingActivity
import com.draronor.core.mvvm.mapprinting.MapPrintingActivity
import com.draronor.core.mvvm.newsfeedactivity.NewsFeedActivity
import com.draronor.core.mvvm.notifications.NotificationsActivity
import com.draronor.core.mvvm.offlinemaps.OfflineMapListActivity
import com.draronor.core.mvvm.onboarding.OnboardingActivity
import com.draronor.core.mvvm.settings.SettingsActivity
import com.draronor.core.mvvm.sharing.EmbeddableHuntareaMembershipSummaryFragment
import com.draronor.core.mvvm.sharing.SharingActivity
import com.draronor.core.mvvm.solunar.SolunarActivity
import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct
import com.draronor.core.mvvm.subscriptions.ui.SubscriptionsActivity
import com.draronor.core.mvvm.tasks.ui.TaskActivity
import com.draronor.core.mvvm.userguide.UserGuideActivity
import com.draronor.core.mvvm.weather.WeatherActivity
import com.draronor.core.mvvm.webview.WebViewActivity
import com.draronor.core.providers.DeepLinkProvider
import com.draronor.core.providers.DeepLinkProvider.DeepLink
import com.draronor.core.repository.SubscriptionRepository
import com.draronor.core.ui.composables.HSFullScreenLoadingSpinner
import com.draronor.core.ui.composables.NegativeAlertDialogTextButton
import com.draronor.core.ui.composables.PositiveAlertDialogTextButton
import com.draronor.core.ui.theme.DraroNorTheme3
import com.draronor.core.util.AirshipUtils
import com.draronor.core.util.analytics.HSAnalytics
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The home screen: the current hunt area with its picker, the map types, the tools and social
 * screens, the weather of the hunt area, featured content, the store and the subscription status.
 * It also acts on the app's deep links and on the view model's alerts and navigation.
 */
class HomeActivity : HuntAreaActivity() {

    /**
     * Injected by Koin. It is the source of every list, alert, subscription check and navigation
     * intent on this screen.
     */
    private val homeViewModel: HomeViewModel by viewModel()
    private val deepLinkProvider: DeepLinkProvider by inject()
    /**
     * Used only by showPromotion. A false result from showPromoDialog sends the user to the plans
     * instead.
     */
    private val promotionalMaterial: PromotionalMaterialDelegate by inject()

    private lateinit var viewBinding: ActivityHomeBinding

    /**
     * The three section adapters are built the same way. Only the tools adapter has its
     * isHorizontallyScrolling flag flipped later, by the layout toggle.
     */
    private val mapsAdapter = HomeSectionAdapter(true)
    private val toolsAdapter = HomeSectionAdapter(true)
    private val socialAdapter = HomeSectionAdapter(true)
    private val featuredContentAdapter = FeaturedContentAdapter()

    /**
     * The last list from mapInfoList. updateMapsSection rebuilds from this copy whenever the
     * subscription state changes, without waiting for new map data.
     */
    private var mapItems: List<MapItemEntity> = emptyList()
    /**
     * Set while the notification rationale dialog is up, so a later onResume does not stack a
     * second dialog. It is cleared in the dialog's dismiss listener.
     */
    private var isRationaleShowing = false

    /**
     * The answer is recorded by the system; nothing else depends on it here.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            Timber.i("Post notifications permission granted: $granted")
        }

    /**
     * The screen name the base class reports to analytics.
     */
    override val analyticsScreenName: String = "Home Screen"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        setSupportActionBar(viewBinding.homeToolbarHuntArea)
        // The default title is hidden because the toolbar shows the hunt-area name instead.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The hunt-area name in the toolbar opens the picker; the current hunt area reaches
        // onActiveHuntAreaSelected through it.
        bindHuntAreaSelection()

        // The membership summary shows pending hunt-area invites from this screen's view model.
        if (supportFragmentManager.findFragmentById(R.id.embeddableMembershipFragment) == null) {
            // Skipped after recreation, because the fragment manager restores the existing
            // fragment itself and adding it again would create a duplicate.
            supportFragmentManager.beginTransaction()
                .replace(R.id.embeddableMembershipFragment, EmbeddableHuntareaMembershipSummaryFragment())
                .commit()
        }

        // The adapters and views are ready before observeViewModel runs, so the first values the
        // observers deliver have somewhere to go.
        setupSections()
        setupButtons()
        setupComposeViews()
        observeViewModel()

        // A new task starts here with the launching intent; later links come through onNewIntent.
        if (savedInstanceState == null) {
            // A recreated activity has a non-null savedInstanceState, so a link that was already
            // handled is not acted on again.
            handleDeepLink(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later reads of intent see this link rather than the
        // one that first launched the activity.
        setIntent(intent)
        handleDeepLink(intent)
    }

    override fun onResume() {
        super.onResume()

        // These refreshes run on every return to the screen. Their results reach the views later
        // through the observers.
        homeViewModel.syncSubscriptions()
        homeViewModel.fetchRequests()
        homeViewModel.fetchHuntareaMembershipRequests()
        homeViewModel.performRatingCheck()
        // The subscription views and tools are redrawn right away from the cached state, so they
        // are current even before any refresh finishes.
        updateSubscriptionViews()
        updateToolsSection()

        // The view model decides whether to ask. The flag stops a second dialog while one is still
        // showing.
        if (!isRationaleShowing && homeViewModel.shouldShowNotificationPermissionRationale(this)) {
            showNotificationPermissionRationale()
        }
    }

    // region sections

    private fun setupSections() {
        // The maps, tools, social and featured rows all start as single horizontal rows.
        viewBinding.mapsRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        viewBinding.mapsRecyclerView.adapter = mapsAdapter

        viewBinding.toolsRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        viewBinding.toolsRecyclerView.adapter = toolsAdapter

        viewBinding.socialRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        viewBinding.socialRecyclerView.adapter = socialAdapter

        viewBinding.featuredContentRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        viewBinding.featuredContentRecyclerView.adapter = featuredContentAdapter
        // A tap on a featured item goes to openFeaturedContent, which picks either the browser or
        // the in-app web view.
        featuredContentAdapter.setOnItemClickListener(object : FeaturedContentAdapter.OnItemClickListener {
            override fun onItemClick(featuredContent: FeaturedContentEntity) {
                openFeaturedContent(featuredContent)
            }
        })

        // The tools switch between one scrolling row and a grid of all of them.
        viewBinding.toolsLayoutOrientationIcon.setOnClickListener {
            // Each tap flips between one row and a grid of TOOLS_GRID_COLUMNS columns. The adapter
            // flag and the layout manager always change together.
            val horizontal = !toolsAdapter.isHorizontallyScrolling
            toolsAdapter.isHorizontallyScrolling = horizontal
            viewBinding.toolsRecyclerView.layoutManager = if (horizontal) {
                LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            } else {
                GridLayoutManager(this, TOOLS_GRID_COLUMNS)
            }
            // The icon turns 90 degrees in grid mode, so it shows the current layout.
            viewBinding.toolsLayoutOrientationIcon.rotation = if (horizontal) 0f else 90f
            // Setting the adapter again makes the RecyclerView rebuild its item views under the
            // new layout manager.
            viewBinding.toolsRecyclerView.adapter = toolsAdapter
        }

        // The tools list is built here without weather and rebuilt once currentWeatherData emits.
        // The social list never changes, so it is submitted once.
        updateToolsSection()
        socialAdapter.submitList(socialItems())
    }

    /**
     * The tools of AirshipUtils.ToolType. The weather tile carries the current temperature and
     * wind of the hunt area.
     */
    private fun updateToolsSection() {
        // The value is null until the first weather fetch returns, so every weather field on the
        // tile stays empty until then.
        val weather = homeViewModel.currentWeatherData.value
        // Weather arrives in Fahrenheit and mph. Imperial users see the raw values, and everyone
        // else gets a conversion. For example, 50°F becomes 10°C and 10 mph becomes about 16 km/h.
        val imperial = userSettings.units == UnitType.KEY_IMPERIAL
        val temperature = weather?.temperatureF?.let {
            if (imperial) it.value else it.tryConversionTo(UnitType.CELSIUS)
        }
        val windSpeed = weather?.windSpeedMph?.let {
            if (imperial) it.value else it.tryConversionTo(UnitType.KILOMETERS_PER_HOUR)
        }

        toolsAdapter.submitList(
            listOf(
                HomeSectionAdapter.SectionItem(
                    getString(R.string.activity_weather), R.drawable.ic_menu_weather,
                    infoTopText = temperature?.let { String.format(Locale.US, "%d°%s", it.roundToInt(), if (imperial) "F" else "C") },
                    infoBottomDrawable = if (weather != null) R.drawable.ic_navigation else 0,
                    infoBottomImageViewRotation = weather?.windDirectionDeg?.toFloat() ?: 0f,
                    infoBottomText = windSpeed?.let { String.format(Locale.US, "%d %s", it.roundToInt(), if (imperial) "mph" else "km/h") }
                ) {
                    startActivity(Intent(this, WeatherActivity::class.java).apply {
                        putExtra(WeatherActivity.EXTRA_FROM_SCREEN, AirshipUtils.Screen.HOME.name)
                    })
                },
                HomeSectionAdapter.SectionItem(getString(R.string.activity_solunar), R.drawable.ic_menu_solunar) {
                    startActivity(Intent(this, SolunarActivity::class.java))
                },
                HomeSectionAdapter.SectionItem(getString(R.string.activity_hunt_zone), R.drawable.ic_menu_huntzone) {
                    startActivity(Intent(this, MappingActivity::class.java).apply {
                        putExtra("EXTRA_OPEN_HUNT_ZONE", true)
                    })
                },
                HomeSectionAdapter.SectionItem("Deer Activity", null) {
                    startActivity(Intent(this, DaiActivity::class.java))
                },
                HomeSectionAdapter.SectionItem(
                    getString(R.string.offline_maps_label), R.drawable.ic_menu_offline,
                    isLocked = !homeViewModel.hasProAccess(),
                    premiumLabelText = getString(R.string.pro)
                ) {
                    openOfflineMaps()
                },
                HomeSectionAdapter.SectionItem(getString(R.string.activity_harvests), null) {
                    // The four map tools open the same map screen, each in its own context chosen
                    // by the view model.
                    startActivity(homeViewModel.navigateToMapIntent(this, R.id.contextHarvests))
                },
                HomeSectionAdapter.SectionItem(getString(R.string.activity_sightings), null) {
                    startActivity(homeViewModel.navigateToMapIntent(this, R.id.contextSightings))
                },
                HomeSectionAdapter.SectionItem(getString(R.string.activity_trailcam), null) {
                    startActivity(homeViewModel.navigateToMapIntent(this, R.id.contextTrailcams))
                },
                HomeSectionAdapter.SectionItem(getString(R.string.stand_reservations), null) {
                    startActivity(homeViewModel.navigateToMapIntent(this, R.id.contextStandReservations))
                },
                HomeSectionAdapter.SectionItem(getString(R.string.activity_friend_locator), null) {
                    startActivity(Intent(this, LocatorActivity::class.java))
                },
            )
        )
    }

    /**
     * The social tiles that need an account go through the login gate in loginIntentOr.
     */
    private fun socialItems() = listOf(
        HomeSectionAdapter.SectionItem("Group Board", null) {
            startActivity(Intent(this, GroupBoardActivity::class.java))
        },
        HomeSectionAdapter.SectionItem("Activity Feed", null) { openActivityFeed() },
        HomeSectionAdapter.SectionItem(getString(R.string.activity_friends), null) { openFriends() },
        HomeSectionAdapter.SectionItem(getString(R.string.activity_sharing), null) { openSharing() },
    )

    /**
     * The map types the user's subscription shows. A locked type opens its promotion, or the
     * plans when there is none; an open one opens the map with it.
     */
    private fun updateMapsSection() {
        // Items that showItem rejects are left out entirely. The ones that remain are shown either
        // locked or open, depending on hasAccessToMapItem.
        mapsAdapter.submitList(
            mapItems.filter { homeViewModel.showItem(it) }.map { item ->
                val locked = !homeViewModel.hasAccessToMapItem(item)
                HomeSectionAdapter.SectionItem(
                    item.title ?: "",
                    null,
                    remoteImageUrl = item.img,
                    isLocked = locked,
                    premiumLabelText = homeViewModel.getPremiumLabelText(this, item.requiresProductId)
                ) {
                    if (locked) {
                        // An item that lists no required product is promoted as PRO. A null
                        // promoTag goes straight to the plans in showPromotion.
                        showPromotion(item.requiresProductId.firstOrNull() ?: SubscriptionProduct.PRO, item.promoTag)
                    } else {
                        // The item's label tells the map screen which map type to select.
                        startActivity(mapTypeIntent(item.label))
                    }
                }
            }
        )
    }

    // endregion

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        return true
    }

    // The toolbar's menu: settings and the other screens it opens, and the account actions of the view model.
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        // Each handled entry returns true through also, which tells the framework the click is
        // consumed. Unknown ids go to the superclass.
        R.id.menu_settings -> true.also { startActivity(Intent(this, SettingsActivity::class.java)) }
        R.id.menu_notifications -> true.also { startActivity(Intent(this, NotificationsActivity::class.java)) }
        R.id.menu_user_guide -> true.also { startActivity(Intent(this, UserGuideActivity::class.java)) }
        R.id.menu_map_printing -> true.also { startActivity(Intent(this, MapPrintingActivity::class.java)) }
        R.id.menu_land_for_sale -> true.also { startActivity(Intent(this, LandForSaleActivity::class.java)) }
        R.id.menu_tasks -> true.also { startActivity(Intent(this, TaskActivity::class.java)) }
        R.id.menu_logout -> true.also {
            // Logs out first, then opens the onboarding with CLEAR_TOP and finishes, so the home
            // screen is not left in the back stack.
            homeViewModel.logout()
            startActivity(Intent(this, OnboardingActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            finish()
        }
        R.id.menu_delete_account -> true.also {
            // Deletion is only requested when there is a profile id. Its completion is picked up
            // by the WorkManager observer in observeViewModel, not here.
            AlertDialog.Builder(this)
                .setMessage(R.string.home_delete_account_confirm)
                .setPositiveButton(R.string.action_yes) { _, _ ->
                    authorizationDelegate.profileId?.let { homeViewModel.deleteAccount(it) }
                }
                .setNegativeButton(R.string.action_no, null)
                .show()
        }
        else -> super.onOptionsItemSelected(item)
    }

    private fun setupButtons() {
        viewBinding.bottomNavActivity.setOnClickListener { openActivityFeed() }
        viewBinding.bottomNavFriends.setOnClickListener { openFriends() }
        viewBinding.bottomNavSharing.setOnClickListener { openSharing() }

        // The call to action opens the subscription plans directly, with no promotion step.
        viewBinding.buyproCta.setOnClickListener { openSubscriptions() }

        viewBinding.createHuntArea.setOnClickListener {
            startActivity(Intent(this, FirstHuntAreaActivity::class.java))
        }

        viewBinding.homeSync.setOnClickListener {
            // With a current hunt area, that hunt area is synced. shallowSync runs when the let
            // yields null, which includes having no current hunt area.
            homeViewModel.currentHuntArea().value?.let { homeViewModel.syncHuntArea(it, true) }
                ?: homeViewModel.shallowSync()
        }

        viewBinding.howToUseDraroNorCardView.setOnClickListener {
            // The video URL is built from the info's id. Nothing happens while the info has not
            // loaded.
            homeViewModel.tutorialVideoInfo.value?.let {
                openUrl("https://www.youtube.com/watch?v=${it.id}")
            }
        }

        viewBinding.youtubePlayerImageCard.setOnClickListener {
            // The playlist URL is built from the playlist id. Nothing happens while that info is
            // null.
            homeViewModel.featuredPlaylistInfo.value?.let {
                openUrl("https://www.youtube.com/playlist?list=${it.id}")
            }
        }
    }

    private fun setupComposeViews() {
        // Alerts and the loading overlay of the view model's state.
        viewBinding.composeView.setContent {
            DraroNorTheme3 {
                // collectAsState recomposes this block on every new view state, so the alerts and
                // the spinner always follow the latest state.
                val state by homeViewModel.viewState.collectAsState()

                // Dismissing the join dialog counts as "no". A null alert draws nothing.
                when (val alert = state.alert) {
                    is HomeViewModel.HomeScreenAlert.JoinHuntArea -> AlertDialog(
                        onDismissRequest = { alert.onSelection(false) },
                        confirmButton = {
                            PositiveAlertDialogTextButton(getString(R.string.action_yes)) { alert.onSelection(true) }
                        },
                        dismissButton = {
                            NegativeAlertDialogTextButton(getString(R.string.action_no)) { alert.onSelection(false) }
                        },
                        title = { Text("Join Hunt Area") },
                        text = { Text("Do you want to join ${alert.huntAreaName}?") }
                    )

                    is HomeViewModel.HomeScreenAlert.JoinHuntAreaError -> AlertDialog(
                        onDismissRequest = { alert.onSelection(false) },
                        confirmButton = {
                            PositiveAlertDialogTextButton(getString(R.string.action_ok)) { alert.onSelection(true) }
                        },
                        title = { Text(alert.title) },
                        text = { Text(alert.message) }
                    )

                    null -> Unit
                }

                // The spinner is drawn on top of any alert while the state is loading.
                if (state.isLoading) {
                    HSFullScreenLoadingSpinner()
                }
            }
        }
    }

    private fun observeViewModel() {
        // A null list and an empty one both count as having no hunt area.
        homeViewModel.huntAreas().observe(this) { huntAreas ->
            // Without any hunt area, the next step is to create one.
            val none = huntAreas.isNullOrEmpty()
            viewBinding.nextStepTitle.visibility = if (none) View.VISIBLE else View.GONE
            viewBinding.createHuntArea.visibility = if (none) View.VISIBLE else View.GONE
        }

        // A null list is stored as empty, so the maps row clears instead of keeping stale tiles.
        homeViewModel.mapInfoList.observe(this) { items ->
            mapItems = items ?: emptyList()
            updateMapsSection()
        }

        // The new value itself is ignored here, because updateToolsSection reads
        // currentWeatherData.value directly.
        homeViewModel.currentWeatherData.observe(this) { updateToolsSection() }

        // Only items flagged showInFeaturedList go into the row, and the title and row are hidden
        // when none is flagged. The store card is chosen from the full, unfiltered list.
        homeViewModel.fetchFeaturedContent().observe(this) { content ->
            val list = content ?: emptyList()
            featuredContentAdapter.setData(list.filter { it.showInFeaturedList })
            val visible = list.any { it.showInFeaturedList }
            viewBinding.featuredContentTitle.visibility = if (visible) View.VISIBLE else View.GONE
            viewBinding.featuredContentRecyclerView.visibility = if (visible) View.VISIBLE else View.GONE
            bindStoreCard(homeViewModel.getEcommerceStoreData(this, list))
        }

        // The account deletion queued for this profile (DeleteAccountWorker tags it with the profile id): once
        // done, the onboarding tells the user.
        authorizationDelegate.profileId?.let { profileId ->
            WorkManager.getInstance(this).getWorkInfosByTagLiveData(profileId).observe(this) { works ->
                if (works.any { it.state == WorkInfo.State.SUCCEEDED }) {
                    // One succeeded job with this tag is enough. The onboarding opens with
                    // CLEAR_TOP and this activity finishes, so the deleted account's home screen
                    // cannot be reached again.
                    startActivity(Intent(this, OnboardingActivity::class.java).apply {
                        putExtra(OnboardingActivity.INTENT_ACCOUNT_DELETED, true)
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    })
                    finish()
                }
            }
        }

        // The dialog is shown only for content taken through getContentIfNotHandled and only when
        // shouldDisplayRating holds.
        homeViewModel.ratingCheck().observe(this) { event ->
            event?.getContentIfNotHandled()?.let { ratingCheck ->
                if (ratingCheck.shouldDisplayRating()) {
                    RateDialogFragment(ratingCheck.promptText).show(supportFragmentManager, RATE_DIALOG_TAG)
                }
            }
        }

        // repeatOnLifecycle cancels these collectors when the screen stops and restarts them when
        // it starts. Navigation and view updates from the flows therefore only happen while the
        // screen is visible.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { homeViewModel.startActivity.collect { startActivity(it) } }
                // Each subscription state change redraws the Pro prompt, the map locks and the
                // status bar through updateSubscriptionViews.
                launch { homeViewModel.subStateFlow.collect { updateSubscriptionViews() } }
                launch {
                    // A null video hides the card. Otherwise its thumbnail is loaded with Coil.
                    homeViewModel.tutorialVideoInfo.collect { video ->
                        viewBinding.howToUseDraroNorCardView.visibility = if (video != null) View.VISIBLE else View.GONE
                        video?.let { viewBinding.howToUseDraronorThumbnail.load(it.thumbnail) }
                    }
                }
                launch {
                    homeViewModel.featuredPlaylistInfo.collect { playlist ->
                        viewBinding.youtubePlayerImageCard.visibility = if (playlist != null) View.VISIBLE else View.GONE
                        playlist?.let {
                            viewBinding.youtubePlayerCardText.text = it.title
                            viewBinding.youtubePlayerImage.load(it.thumbnail)
                        }
                    }
                }
            }
        }
    }

    /**
     * The hunt area picked here or elsewhere: its name (set by the base class), its sync state and
     * its weather.
     */
    override fun onActiveHuntAreaSelected(model: HuntAreaExt?) {
        // The superclass call comes first.
        super.onActiveHuntAreaSelected(model)

        // A hunt area never sent to the server shows the sync prompt.
        viewBinding.syncWarning.visibility = if (model != null && model.remoteID.isNullOrBlank()) View.VISIBLE else View.GONE

        // The hunt area's own location takes priority. Without one, the device's last location is
        // used, but only when fine location is already granted; otherwise no weather is fetched.
        val location = model?.location
        if (location != null) {
            fetchWeather(location.latitude, location.longitude)
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            == android.content.pm.PackageManager.PERMISSION_GRANTED
        ) {
            fetchWeatherForDeviceLocation()
        }
    }

    private fun fetchWeather(latitude: Double, longitude: Double) {
        // The current conditions feed the weather tile, and the daily forecast is requested for
        // the same point.
        homeViewModel.fetchCurrentWeather(latitude, longitude)
        homeViewModel.fetchDetailedDailyForecast(latitude, longitude)
    }

    /**
     * The lint check is suppressed because the only caller, onActiveHuntAreaSelected, checks
     * ACCESS_FINE_LOCATION before calling.
     */
    @SuppressLint("MissingPermission")
    private fun fetchWeatherForDeviceLocation() {
        try {
            // lastLocation may yield null when there is no recent fix, and then no weather is
            // fetched. Exceptions raised while starting the request are only logged.
            LocationServices.getFusedLocationProviderClient(this).lastLocation
                .addOnSuccessListener { location -> location?.let { fetchWeather(it.latitude, it.longitude) } }
        } catch (e: Exception) {
            Timber.d(e)
        }
    }

    private fun updateSubscriptionViews() {
        // Pro hides the buy button. An empty subscription text hides its label.
        val hasPro = homeViewModel.hasProAccess()
        viewBinding.buyproCta.visibility = if (hasPro) View.GONE else View.VISIBLE
        val subscriptionText = homeViewModel.getProSubscriptionText(this)
        viewBinding.subscriptionTypeDisplayText.text = subscriptionText
        viewBinding.subscriptionTypeDisplayText.visibility = if (subscriptionText.isEmpty()) View.GONE else View.VISIBLE
        // Lock states in the maps row depend on the subscription, so the row is rebuilt here too.
        updateMapsSection()
        updateSubStatusBar()
    }

    /**
     * The subscription problem that phone-home reported (grace period, on hold, expired) with its
     * fix. An expired subscription is told only until its message has been opened once.
     */
    private fun updateSubStatusBar() {
        // A missing status is read as -1 before RTDNStatus.fromInt. The bar needs a status, a
        // message and a product all present.
        val prefs = getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        val status = RTDNStatus.fromInt(prefs.getInt(PhonehomeConstants.PREF_LAST_RTDN_STATUS, -1))
        val message = prefs.getString(PhonehomeConstants.PREF_RTDN_MESSAGE, null)
        val product = prefs.getString(PhonehomeConstants.PREF_RTDN_STATUS_PRODUCT, null)
        // An expired subscription is hidden once "rtdn_expired_message_shown" is true. Other
        // statuses ignore that flag.
        val expiredSeen = status == RTDNStatus.SUBSCRIPTION_EXPIRED &&
            prefs.getBoolean("rtdn_expired_message_shown", false)

        if (status == null || message == null || product == null || expiredSeen) {
            viewBinding.subStatusBar.visibility = View.GONE
            return
        }
        viewBinding.subStatusBar.visibility = View.VISIBLE
        // Each call replaces the Compose content, so the bar always shows the latest stored
        // message.
        viewBinding.subStatusBar.setContent {
            DraroNorTheme3 {
                SubStatusMessage(message, status.name, product)
            }
        }
    }

    private fun bindStoreCard(store: FeaturedContentEntity?) {
        // The card needs both the live-store flag and a store entry. If either is missing, the
        // header and the card are both hidden.
        val storeLive = getSharedPreferences("sync_file", Context.MODE_PRIVATE)
            .getBoolean(PhonehomeConstants.PREF_IS_ECOMM_STORE_LIVE, false)
        val visible = storeLive && store != null
        viewBinding.draronorStore.visibility = if (visible) View.VISIBLE else View.GONE
        viewBinding.draronorStoreCard.visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible || store == null) return

        viewBinding.draronorStoreCardTitle.text = store.title
        viewBinding.draronorStoreCardDescription.text = store.description
        store.image?.let { viewBinding.draronorStoreCardImage.load(it) }
        viewBinding.draronorStoreCard.setOnClickListener {
            // onStoreCardTapped suspends, so it runs in lifecycleScope. Success starts the
            // returned intent, Error shows a toast, and any other result does nothing.
            lifecycleScope.launch {
                when (val result = homeViewModel.onStoreCardTapped(store.action, store.resource)) {
                    is HSResult.Success -> startActivity(result.data)
                    is HSResult.Error -> Toast.makeText(
                        this@HomeActivity,
                        homeViewModel.getErrorMessage(result, this@HomeActivity),
                        Toast.LENGTH_LONG
                    ).show()
                    else -> Unit
                }
            }
        }
    }

    /**
     * "browser" content opens in the browser; any other content with a resource opens in the
     * app's web view.
     */
    private fun openFeaturedContent(content: FeaturedContentEntity) {
        // Content with no resource does nothing when tapped.
        val resource = content.resource ?: return
        if (content.action == "browser") {
            openUrl(resource)
        } else {
            startActivity(Intent(this, WebViewActivity::class.java).apply {
                putExtra(WebViewActivity.INTENT_EXTRA_TITLE, content.title)
                putExtra(WebViewActivity.INTENT_EXTRA_URL, resource)
            })
        }
    }

    // region navigation

    private fun openActivityFeed() {
        // Each of these three screens needs login. When logged out, the onboarding is told through
        // the extra which screen to continue to after login.
        startActivity(loginIntentOr(Intent(this, NewsFeedActivity::class.java), DeeplinkConstants.INTENT_LOGIN_ACTIVITY_FEED))
    }

    private fun openFriends() {
        startActivity(loginIntentOr(Intent(this, FriendActivity::class.java), DeeplinkConstants.INTENT_LOGIN_FRIEND_REQUEST))
    }

    private fun openSharing() {
        startActivity(loginIntentOr(Intent(this, SharingActivity::class.java), INTENT_LOGIN_SHARE_HUNT_AREA))
    }

    /**
     * Logged out, the onboarding opens instead, asked to continue to the screen after login.
     */
    private fun loginIntentOr(intent: Intent, loginExtra: String): Intent {
        // When logged in, the requested screen's intent is returned unchanged.
        if (authorizationDelegate.isLoggedIn()) return intent
        return Intent(this, OnboardingActivity::class.java).apply {
            putExtra(loginExtra, true)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
    }

    private fun openSubscriptions() {
        startActivity(Intent(this, SubscriptionsActivity::class.java))
    }

    private fun openOfflineMaps() {
        // The access is logged before the Pro check, so it is counted even when the user only sees
        // the promotion.
        HSAnalytics.logProFeatureAccessed(HSAnalytics.ProFeature.OFFLINE_MAPS)
        if (!homeViewModel.hasProAccess()) {
            // The promotion uses the PRO material's urlSuffix as its tag.
            showPromotion(SubscriptionProduct.PRO, PromotionalMaterialDelegate.PromotionalMaterialType.PRO.urlSuffix)
        } else {
            startActivity(Intent(this, OfflineMapListActivity::class.java))
        }
    }

    private fun showPromotion(product: SubscriptionProduct, promoTag: String?) {
        // A null tag skips the dialog call entirely. Either a null tag or a false result from
        // showPromoDialog leads to the plans.
        val shown = promoTag != null && promotionalMaterial.showPromoDialog(product, promoTag, this)
        if (!shown) {
            openSubscriptions()
        }
    }

    /**
     * The label is put under two extra keys. CLEAR_TOP brings back a MappingActivity already on
     * the stack instead of stacking a new one.
     */
    private fun mapTypeIntent(labelKey: String?) = Intent(this, MappingActivity::class.java).apply {
        putExtra(DeeplinkConstants.DEEPLINK_MAPTYPE_LABEL_KEY, labelKey)
        putExtra("EXTRA_SELECTED_MAP_TYPE", labelKey)
        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    }

    /**
     * Starting the view intent throws when no app can open the URL. That exception is caught and
     * only logged.
     */
    private fun openUrl(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            Timber.d(e)
        }
    }

    /**
     * Acts on a deep link the app was opened with.
     */
    private fun handleDeepLink(intent: Intent?) {
        // Intents that carry no recognised link parse to null, and then nothing happens.
        val deepLink = deepLinkProvider.parse(intent) ?: return
        Timber.i("Deep link: $deepLink")
        when (deepLink) {
            is DeepLink.MapContext -> {
                // An unknown map context falls back to the general map objects context.
                val context = when (deepLink.context) {
                    DeeplinkConstants.DEEPLINK_MAP_CONTEXT_HARVESTS -> R.id.contextHarvests
                    DeeplinkConstants.DEEPLINK_MAP_CONTEXT_SIGHTINGS -> R.id.contextSightings
                    DeeplinkConstants.DEEPLINK_MAP_CONTEXT_TRAIL_CAMS -> R.id.contextTrailcams
                    DeeplinkConstants.DEEPLINK_MAP_CONTEXT_STAND_RESERVATIONS -> R.id.contextStandReservations
                    else -> R.id.contextMapObjects
                }
                startActivity(homeViewModel.navigateToMapIntent(this, context))
            }
            is DeepLink.MapType -> startActivity(mapTypeIntent(deepLink.labelKey))
            DeepLink.BuyPro -> openSubscriptions()
            // The weather overlay always opens on the hybrid map type.
            DeepLink.WeatherOverlay -> startActivity(Intent(this, MappingActivity::class.java).apply {
                putExtra("INTENT_SHOW_WEATHER_OVERLAY", true)
                putExtra("EXTRA_SELECTED_MAP_TYPE", GoogleMapViewFragment.MapType.HYBRID.labelKey)
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            })
            DeepLink.CreateHuntArea -> startActivity(Intent(this, FirstHuntAreaActivity::class.java))
            is DeepLink.ShareHuntArea -> openSharing()
            is DeepLink.JoinHuntArea -> lifecycleScope.launch {
                homeViewModel.requestJoinHuntArea(deepLink.huntAreaName, deepLink.guid)
            }
            is DeepLink.ShareMapObject -> homeViewModel.handleShareMapObjectDeepLink(deepLink.objectUuid)
            // When startTrial returns false, the user is sent to the plans instead.
            DeepLink.StartTrial -> if (!homeViewModel.startTrial(this, SubscriptionRepository.SubscriptionOption.PRO.id)) {
                openSubscriptions()
            }
            DeepLink.WhitetailForecast -> startActivity(Intent(this, DaiActivity::class.java))
        }
    }

    // endregion

    /**
     * Asks whether to allow notifications. Yes asks the system; the answer (null when the dialog
     * is cancelled) decides when to ask again.
     */
    private fun showNotificationPermissionRationale() {
        // The flag is set before the dialog is shown, so an onResume in between cannot open a
        // second one.
        isRationaleShowing = true
        AlertDialog.Builder(this)
            .setTitle(R.string.notification_rationale_title)
            .setMessage(R.string.notification_rationale_message)
            .setPositiveButton(R.string.action_ok) { _, _ ->
                homeViewModel.setPushNotificationPermissionRationaleSelection(true)
                // Before API 33 there is no runtime notification permission, so only the selection
                // is recorded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
            .setNegativeButton(R.string.action_no) { _, _ ->
                homeViewModel.setPushNotificationPermissionRationaleSelection(false)
            }
            .setOnCancelListener {
                // Cancelling records null, which is neither a yes nor a no.
                homeViewModel.setPushNotificationPermissionRationaleSelection(null)
            }
            .setOnDismissListener { isRationaleShowing = false }
            .show()
    }

    companion object {
        /**
         * Number of columns in the tools grid.
         */
        private const val TOOLS_GRID_COLUMNS = 3
        /**
         * The fragment-manager tag of the rating dialog.
         */
        private const val RATE_DIALOG_TAG = "RateDialogFragment"
    }
}
