/*
 * Builds the mapping screen's root view and uses the same pass to set up the whole activity. It
 * inflates the layout and stores each child view it looks up in a property of the passed
 * MappingActivity. It then calls the activity's own setup methods in a fixed order and observes
 * the 72-hour weather forecast with the activity as lifecycle owner. It also sets button
 * visibility and click handlers and finally fills the Compose host. State is shared only by
 * writing the activity's properties, so the lookups must finish before initViews, onSetupUI,
 * initialize and the toggle calls read them.
 */
package com.draronor.core.mvvm.mapping.ui

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.draronor.core.R
import com.draronor.core.mvvm.delegate.PromotionalMaterialDelegate
import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct
import com.draronor.core.mvvm.subscriptions.ui.SubscriptionsActivity

/**
 * As a function type from Context to View, the factory can be passed wherever such a function is
 * expected; it keeps the activity so invoke can write into its properties.
 */
internal class MappingRootViewFactory(private val activity: MappingActivity) : (Context) -> View {
    override fun invoke(context: Context): View {
        // Inflate the layout programmatically
        val inflater = LayoutInflater.from(context)
        // With a null parent the XML root's layout params are not resolved against any container.
        // The cast throws ClassCastException if the layout's root is not a ViewGroup.
        val binding = inflater.inflate(R.layout.activity_mapping, null) as ViewGroup

        // Find views using findViewById and assign them to activity properties
        activity.huntAreaContainerView = binding
        // Each lookup searches the freshly inflated tree passed as binding, not the activity's
        // window, because that tree is only returned to the caller at the end of invoke. An id
        // missing from the layout yields null.
        activity.bottomBoxSyncRequired = binding.findViewById(R.id.bottomBoxSyncRequired)
        activity.bottomBoxAddLineShape = binding.findViewById(R.id.bottomBoxAddLineShape)
        activity.bottomBoxAddLineShapeCancel = binding.findViewById(R.id.bottomBoxAddLineShapeCancel)
        activity.bottomBoxAddLineShapeDoneButton = binding.findViewById(R.id.bottomBoxAddLineShapeDoneButton)
        activity.bottomBoxAddLineShapeStatus = binding.findViewById(R.id.bottomBoxAddLineShapeStatus)
        activity.bottomBoxAddMarker = binding.findViewById(R.id.bottomToolBoxAddMarker)
        activity.bottomBoxAddLineDropdown = binding.findViewById(R.id.bottomBoxDropdown)
        activity.bottomBoxMeasurementType = binding.findViewById(R.id.bottomBoxMeasurementType)
        activity.bottomBoxQueryDescriptionHide = binding.findViewById(R.id.bottomBoxQueryDescriptionHide)
        activity.bottomBoxSyncRequiredCancel = binding.findViewById(R.id.bottomBoxSyncRequiredCancel)
        activity.bottomBoxSyncRequiredSync = binding.findViewById(R.id.bottomBoxSyncRequiredSync)
        activity.bottomBoxQuerySearchLocation = binding.findViewById(R.id.bottomBoxQuerySearchLocation)
        activity.measurementToolBox = binding.findViewById(R.id.measurementToolBox)
        activity.measurementToolBoxCancel = binding.findViewById(R.id.measurementToolBoxCancel)
        activity.measurementFinishButton = binding.findViewById(R.id.measurementFinishButton)
        activity.measurementToolBoxArea = binding.findViewById(R.id.measurementToolBoxArea)
        activity.measurementToolboxLineDropdown = binding.findViewById(R.id.measurementToolBoxDropdown)
        activity.measurementSelectionLayout = binding.findViewById(R.id.measurementSelectionLayout)
        activity.measurementUnitText = binding.findViewById(R.id.measurementUnitText)
        activity.addLineShapeAddPoint = binding.findViewById(R.id.addLineShapeAddPoint)
        activity.addMeasurePointButton = binding.findViewById(R.id.addMeasurePointButton)
        activity.removePrevShapePointButton = binding.findViewById(R.id.removePreviousShapePoint)
        activity.removePrevMeasurePointButton = binding.findViewById(R.id.removePrevMeasurePointButton)
        activity.addObjectLayout = binding.findViewById(R.id.addObjectLayout)
        activity.togglePointQuery = binding.findViewById(R.id.togglePointQuery)
        activity.bottomToolBoxQueryDescription = binding.findViewById(R.id.bottomToolBoxQueryDescription)
        activity.bottomNavigationView = binding.findViewById(R.id.bottomNavigationView)
        activity.bottomToolBoxTrace = binding.findViewById(R.id.bottomToolBoxTrace)
        activity.bottomToolBoxTraceMeasurement = binding.findViewById(R.id.bottomBoxTraceMeasurement)
        activity.actionHuntMapLayers = binding.findViewById(R.id.actionHuntMapLayers)
        activity.traceButton = binding.findViewById(R.id.traceButton)
        activity.listFilterBottomsheetToggle = binding.findViewById(R.id.listFilterBottomsheetToggle)
        activity.huntAreaLayout = binding.findViewById(R.id.huntAreaLayout)
        activity.weatherButton = binding.findViewById(R.id.weatherButton)
        activity.myLocationButton = binding.findViewById(R.id.action_my_location)
        activity.compassMeasureToolToggleButton = binding.findViewById(R.id.compassMeasureToolToggleButton)
        activity.compassModeExitButton = binding.findViewById(R.id.compassModeExitButton)
        activity.huntZoneLayout = binding.findViewById(R.id.huntZoneLayout)
        activity.mapSearchButton = binding.findViewById(R.id.mapSearchButton)
        activity.footerDropShadow = binding.findViewById(R.id.footerDropShadow)
        activity.pointQueryDescription = binding.findViewById(R.id.pointQueryDescription)
        activity.addCommandCamerasButton = binding.findViewById(R.id.addCommandCamerasButton)
        activity.solunarButton = binding.findViewById(R.id.solunarButton)
        activity.huntZoneButton = binding.findViewById(R.id.huntZoneButton)
        activity.toggleMeasureArea = binding.findViewById(R.id.toggleMeasureArea)
        activity.toggleAddObject = binding.findViewById(R.id.toggleAddMarker)
        activity.crosshair = binding.findViewById(R.id.crosshair)
        activity.textGraphUnitType = binding.findViewById(R.id.text_graph_unit_type)
        activity.frameDataGraphs = binding.findViewById(R.id.frame_data_graphs)
        activity.actionShowGraph = binding.findViewById(R.id.action_show_graph)
        activity.actionHide = binding.findViewById(R.id.action_hide)
        activity.actionClose = binding.findViewById(R.id.actionClose)
        activity.actionBack = binding.findViewById(R.id.action_back)
        activity.graphSeekbarWindgraph = binding.findViewById(R.id.graph_seekbar_windgraph)
        activity.hz_lz_toggle = binding.findViewById(R.id.hz_lz_toggle)
        activity.hz_toggle = binding.findViewById(R.id.hz_toggle)
        activity.windGraphLoadingSpinner = binding.findViewById(R.id.graph_progress)
        activity.windGraph12HourView = binding.findViewById(R.id.graph_12_hour)
        activity.windGraph72HourView = binding.findViewById(R.id.graph_72_hour)
        activity.windGraphIndexContainer = binding.findViewById(R.id.container_windgraphindex)
        activity.windGraphContainer = binding.findViewById(R.id.container_windgraph)
        activity.mapProCTAButton = binding.findViewById(R.id.map_pro_cta)
        activity.statusMessage = binding.findViewById(R.id.status_message)
        activity.textDataRange = binding.findViewById(R.id.text_data_range)
        activity.textGraphTitle = binding.findViewById(R.id.text_graph_title)
        activity.mappingComposeView = binding.findViewById(R.id.mappingComposeView)
        activity.trailCamsProgressbar = binding.findViewById(R.id.trailcams_progress_sync)
        // The fragment comes from the activity's fragment manager rather than from the view tree.
        // The nullable cast gives null instead of throwing when no fragment has that id, which is
        // why later reads use safe calls.
        activity.huntMapFragment = activity.supportFragmentManager.findFragmentById(R.id.huntmapui_mapping) as HuntMapUIFragment?

        // Initialize other views
        activity.initViews(binding)

        // handle deeplink
        activity.handleDeeplinkIntent(activity.intent)

        // show Hunt Zone UI
        activity.showHuntZoneUi = activity.intent.getBooleanExtra("EXTRA_OPEN_HUNT_ZONE", false)

        // set up indicator
        activity.supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back_shadow)

        // Demo hunt areas are watched only when no shared object UUID is set on the activity.
        if (activity.sharedObjectUuid == null) {
            activity.watchHuntAreasToCreateDemo()
        }

        // The order matters here: this runs after every view is assigned, after the deeplink is
        // handled and after showHuntZoneUi has been read from the intent, which defaults to false
        // when the extra is absent.
        activity.onSetupUI()

        activity.initialize()

        // This runs after initialize, so the layers button ends up visible even if an earlier
        // setup step hid it.
        activity.actionHuntMapLayers.visibility = View.VISIBLE

        // Observe weather 72-hour forecast
        activity.weatherRepository.weather72HourForecast()
            .observe(activity, MappingWeatherForecastCallback(activity))

        // A null fragment makes the comparison false, so the screen counts as not showing trail
        // cams. For example, with a null fragment and showHuntZoneUi false, the call receives
        // true.
        val isShowingTrailCams = activity.huntMapFragment?.selectedNavBarContext == R.id.contextTrailcams
        activity.tryToggleMapProCTAButton(!isShowingTrailCams && !activity.showHuntZoneUi)

        // The flag is true whenever the view model is not view-only, and that value decides
        // whether the connect-cameras button may show.
        val isShowingDemo = !activity.mappingViewModel.isViewOnly
        activity.tryToggleConnectCamerasButton(isShowingDemo)

        // The safe call skips wiring the listener when the button reference is null.
        activity.addCommandCamerasButton?.setOnClickListener {
            activity.tryNavigateToCommandCamerasScreen()
        }

        activity.mapProCTAButton?.setOnClickListener {
            // Users who already have Pro are offered the whitetail upgrade and everyone else the
            // base Pro product. The Boolean from showPromoDialog is negated, so the subscriptions
            // screen opens only when the call returns false. For example, hasPro false with a
            // false result starts SubscriptionsActivity.
            if (if (activity.mappingViewModel.hasPro()) {
                    !activity.promotionalMaterialDelegate.showPromoDialog(
                        SubscriptionProduct.PRO_WHITETAIL,
                        PromotionalMaterialDelegate.PromotionalMaterialType.PRO_WHITETAIL.urlSuffix,
                        activity,
                    )
                } else {
                    !activity.promotionalMaterialDelegate.showPromoDialog(
                        SubscriptionProduct.PRO,
                        PromotionalMaterialDelegate.PromotionalMaterialType.PRO.urlSuffix,
                        activity,
                    )
                }
            ) {
                // The explicit intent targets SubscriptionsActivity inside the app, with the
                // activity as the launching context.
                activity.startActivity(Intent(activity, SubscriptionsActivity::class.java))
            }
        }

        // Set content for the mappingComposeView
        activity.mappingComposeView.setContent {
            // The Compose content receives the fully set-up activity, because setContent is called
            // only after every property and listener above has been assigned.
            MappingComposeContent(
                mappingActivity = activity
            )
        }

        // Return the inflated layout
        return binding
    }
}
