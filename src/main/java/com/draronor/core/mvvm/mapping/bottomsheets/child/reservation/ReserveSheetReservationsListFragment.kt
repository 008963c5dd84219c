/*
 * Shows the stand reservations for the current hunt area in a bottom sheet, split into
 * reservations running now and reservations still to come. Two LiveData sources feed it:
 * reservations grouped by stand from StandReservationViewModel, re-subscribed on each non-null
 * hunt area emission, and reservable stand marker data from ReserveBottomSheetViewModel.
 * updateList joins the two only after both have delivered at least once. The host passes a
 * HSBottomSheetBehavior and a Listener through newInstance. Sliding the sheet and reaching the
 * started state both set the root's bottom padding, and button and item clicks are forwarded to
 * the Listener.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.reservation

import android.content.Context.MODE_PRIVATE
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.draronor.core.R
import com.draronor.core.adapter.ReservationListAdapter
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.room.entity.ReservableStandWithMarkerData
import com.draronor.core.data.room.entity.ReservationWithStandMarkerData
import com.draronor.core.data.room.entity.StandReservationEntity
import com.draronor.core.data.room.entity.StandsWithReservations
import com.draronor.core.databinding.FragmentBottomsheetReservationListLayoutBinding
import com.draronor.core.mvvm.base.BaseViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.parent.viewmodel.ReserveBottomSheetViewModel
import com.draronor.core.util.HSBottomSheetBehavior
import com.draronor.core.util.UsefulTools
import com.draronor.core.viewmodel.StandReservationViewModel
import org.joda.time.DateTime
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ReserveSheetReservationsListFragment : Fragment() {

    private var _viewBinding: FragmentBottomsheetReservationListLayoutBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, which is why updateList and
     * offsetBottomViews check _viewBinding before using it.
     */
    private val viewBinding get() = _viewBinding!!

    private val baseViewModel: BaseViewModel by activityViewModel()
    private val standReservationViewModel: StandReservationViewModel by sharedViewModel()
    private val reserveBottomSheetViewModel: ReserveBottomSheetViewModel by sharedViewModel()

    private val tools = UsefulTools()
    /**
     * Latest values cached by the two observers so that either one can trigger a rebuild using the
     * other's last value.
     */
    private var standsWithReservations: List<StandsWithReservations> = emptyList()
    private var standsWithMarkerData: List<ReservableStandWithMarkerData> = emptyList()
    /**
     * Set to true by the observers and never reset in this class, so after the first pair of
     * deliveries any single later update rebuilds the list.
     */
    private var reservationsLoaded = false
    private var markerDataLoaded = false
    /**
     * Holds the current reservations source so its observer can be removed before the next hunt
     * area subscribes. It is star-typed because only removeObservers is called on it.
     */
    private var standsAndReservationsLiveData: LiveData<*>? = null
    /**
     * Public; applied as bottom padding once the view lifecycle reaches STARTED.
     */
    var buttonsOffset: Float = 0f
    private var listener: Listener? = null
    /**
     * Null when newInstance was given null, and then no slide callback is registered.
     */
    private var bottomSheetBehavior: HSBottomSheetBehavior<LinearLayout>? = null

    /**
     * Both adapters forward item clicks to the listener in the same way. They are lazy, so they
     * are first created when onViewCreated assigns them.
     */
    private val currentReservationListAdapter by lazy {
        ReservationListAdapter(object: ReservationListAdapter.OnItemClickListener {
            override fun onItemClick(reservation: ReservationWithStandMarkerData) {
                listener?.onReservationItemClicked(reservation)
            }
        })
    }
    private val upcomingReservationListAdapter by lazy {
        ReservationListAdapter(object: ReservationListAdapter.OnItemClickListener {
            override fun onItemClick(reservation: ReservationWithStandMarkerData) {
                listener?.onReservationItemClicked(reservation)
            }
        })
    }

    /**
     * slideOffset runs from 0 at collapsed to 1 at expanded, so padding only changes while the
     * sheet is above its half-expanded ratio.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            val halfExpandedRatio = bottomSheetBehavior?.halfExpandedRatio ?: 0f
            val offset = bottomSheetBehavior?.expandedOffset ?: 0

            if (slideOffset > halfExpandedRatio) {
                val bottomSheetVisibleHeightOutside = (bottomSheet.height - bottomSheet.top)
                // This shadows the expandedOffset above and reduces to top minus expandedOffset.
                // For example, height 1000, top 300 and expandedOffset 100 give 1000 - 700 - 100 =
                // 200 px of bottom padding.
                val offset =
                    bottomSheet.height.toFloat() - bottomSheetVisibleHeightOutside - offset
                offsetBottomViews(offset)
            }
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {}
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _viewBinding = FragmentBottomsheetReservationListLayoutBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.currentlyOccupiedStandsRecyclerView.let { rv ->
            rv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            rv.adapter = currentReservationListAdapter
        }

        viewBinding.upcomingReservationsRecyclerView.let { rv ->
            rv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            rv.adapter = upcomingReservationListAdapter
        }

        val huntAreaExtLiveData = baseViewModel.currentHuntArea()
        huntAreaExtLiveData.observe(viewLifecycleOwner) { huntArea ->
            if (huntArea != null) {
                // The saved profile id is compared with the area's owner. Owners and admin-level
                // users see the manage label, and everyone else sees the personal one.
                val prefs = requireContext().getSharedPreferences("sync_file", MODE_PRIVATE)
                val currentProfileId = prefs.getString("profile_id", null)
                viewBinding.myReservationsButton.text =
                    if(huntArea.profileID == currentProfileId || huntArea.userLevel.equals("admin")) {
                        getString(R.string.manage_reservations)
                    } else {
                        getString(R.string.my_reservations)
                    }
                // Without this, the previous hunt area's reservations observer would keep firing
                // and overwrite standsWithReservations with stale data.
                standsAndReservationsLiveData?.removeObservers(viewLifecycleOwner)
                standsAndReservationsLiveData = null
                // If remoteID is null, or the view model returns null, nothing new is observed and
                // the cached reservations from before stay in use.
                huntArea.remoteID?.toLong()?.let { huntExtRemoteId ->
                    standReservationViewModel.getStandsAndReservations(huntExtRemoteId)
                        ?.also { standsAndReservationsLiveData = it }
                        ?.observe(viewLifecycleOwner) {
                            // Null emissions are ignored, so the last list is kept.
                            it?.let { standsWithReservationsList ->
                                standsWithReservations = standsWithReservationsList
                                reservationsLoaded = true
                                updateList()
                            }
                        }
                }

                // This is re-assigned on every hunt area emission, and each assignment replaces
                // the previous click listener.
                viewBinding.myReservationsButton.setOnClickListener {
                    listener?.onManageReservationsButtonClicked()
                }
            }
        }

        reserveBottomSheetViewModel.reservableStandsWithMarkerData.observe(viewLifecycleOwner) {
            it?.let { newValue ->
                standsWithMarkerData = newValue
                markerDataLoaded = true
                updateList()
            }
        }

        viewBinding.reserveStandButton.setOnClickListener {
            listener?.onReserveStandButtonClicked()
        }

        // Subscribe to bottom sheet state stuff
        bottomSheetBehavior?.addBottomSheetCallback(bottomSheetCallback)
        // Runs once per view after STARTED, restoring the last known buttonsOffset as padding.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            offsetBottomViews(buttonsOffset)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The callback is registered per view in onViewCreated and removed here, so a destroyed
        // view's sheet stops calling into this fragment.
        bottomSheetBehavior?.removeBottomSheetCallback(bottomSheetCallback)
        _viewBinding = null
    }

    private fun updateList() {
        if(_viewBinding == null) {
            return
        }

        // Called from two observers; nothing is built until both the reservations and the stand
        // marker data have arrived, so the wait indicator stays up until then.
        if(!reservationsLoaded || !markerDataLoaded) {
            return
        }

        // Flattens the reservations of every stand into one list. An empty result takes the else
        // branch, which shows only the no-reservations message.
        val reservationEntities = mutableListOf<StandReservationEntity>()
        standsWithReservations.forEach { standsWithReservationsEntity ->
            standsWithReservationsEntity.reservations.forEach { resEntity ->
                reservationEntities.add(resEntity)
            }
        }

        val currentReslist = mutableListOf<ReservationWithStandMarkerData>()
        val upcomingResList = mutableListOf<ReservationWithStandMarkerData>()

        if (reservationEntities.isNotEmpty()) {
            val rightNow = DateTime.now()

            // Each reservation scans every marker stand. Stands with a negative or null id never
            // match. If several stands share the id, the last one wins, and a reservation with no
            // matching stand is dropped.
            for (reservationEntity in reservationEntities) {
                var match: ReservationWithStandMarkerData? = null
                var reservationStart: DateTime? = null
                var reservationEnd: DateTime? = null

                for (stand in standsWithMarkerData) {
                    if (stand.standId?.let { (it) > -1 } == true && stand.standId == reservationEntity.reservableStandId) {
                        var timezone: String? = null
                        // The timezone comes from the reservations-side stand with the same id,
                        // the last one found. It stays null if none is found.
                        for (reservableStandWithReservations in standsWithReservations) {
                            if (reservableStandWithReservations.stand.standId == reservationEntity.reservableStandId) {
                                timezone = reservableStandWithReservations.stand.timezone
                            }
                        }

                        match = ReservationWithStandMarkerData(
                            reservationEntity.reservationId,
                            reservationEntity.firstName,
                            reservationEntity.lastName,
                            reservationEntity.email,
                            reservationEntity.start,
                            reservationEntity.end,
                            stand.standId,
                            stand.name,
                            stand.standType,
                            stand.comment,
                            timezone,
                            stand.latLong
                        )

                        // Start and end are converted using the device's current zone id. The
                        // unconverted values stay in match and are what the adapters sort by.
                        reservationStart = tools.convertTimeToLocal(
                            match.reservationStart,
                            DateTime.now().zone.id.toString()
                        )
                        reservationEnd = tools.convertTimeToLocal(
                            match.reservationEnd,
                            DateTime.now().zone.id.toString()
                        )
                    }
                }

                // With the start and end times, check for an active state. If it's active, we add it to the current list. If it's not yet active, we add it to the upcoming list.
                if (match != null && reservationStart != null) {
                    // With a start of 10:00 and an end of 12:00: at 09:00 the reservation is
                    // upcoming, and at 11:00 it is current. At 13:00, exactly at either boundary,
                    // or with a null end, it falls through and is shown in neither list.
                    when {
                        reservationStart > rightNow -> {
                            upcomingResList.add(match)
                        }
                        reservationEnd != null && rightNow > reservationStart && rightNow < reservationEnd -> {
                            currentReslist.add(match)
                        }
                    }
                }
                // Visibility is recomputed after every reservation inside the loop, and the state
                // after the last reservation is the one that stays. Hiding resListWait here ends
                // the loading state.
                val isCurrentListEmpty = currentReslist.isEmpty()
                val isUpcomingListEmpty = upcomingResList.isEmpty()
                with(viewBinding) {
                    resListWait.visibility = View.GONE
                    labelResCurrentlyOccupied.visibility =
                        if (isCurrentListEmpty) View.GONE else View.VISIBLE
                    currentlyOccupiedStandsRecyclerViewWrapper.visibility =
                        if (isCurrentListEmpty) View.GONE else View.VISIBLE
                    labelResUpcomingReservations.visibility =
                        if (isUpcomingListEmpty) View.GONE else View.VISIBLE
                    upcomingReservationsRecyclerViewWrapper.visibility =
                        if (isUpcomingListEmpty) View.GONE else View.VISIBLE
                    noReservations.visibility =
                        if (isCurrentListEmpty && isUpcomingListEmpty) View.VISIBLE else View.GONE
                }
            }
        } else {
            // No reservations exist for any stand, so both sections are hidden and only the empty
            // message is shown.
            with(viewBinding) {
                resListWait.visibility = View.GONE
                labelResCurrentlyOccupied.visibility = View.GONE
                currentlyOccupiedStandsRecyclerViewWrapper.visibility = View.GONE
                labelResUpcomingReservations.visibility = View.GONE
                upcomingReservationsRecyclerViewWrapper.visibility = View.GONE
                noReservations.visibility = View.VISIBLE
            }
        }

        // Runs on both branches, so an empty reservation set clears any previously shown items.
        upcomingReservationListAdapter.submitList(upcomingResList.sortedBy { it.reservationStart })
        currentReservationListAdapter.submitList(currentReslist.sortedBy { it.reservationStart })
    }

    /**
     * Public so the host can also drive it. The float is truncated to whole pixels, so 200.7
     * becomes 200. The left, top and right padding are kept.
     */
    fun offsetBottomViews(buttonTranslation: Float) {
        if (_viewBinding == null) {
            return
        }

        viewBinding.root.setPadding(
            viewBinding.root.paddingLeft,
            viewBinding.root.paddingTop,
            viewBinding.root.paddingRight,
            buttonTranslation.toInt()
        )
    }

    companion object {
        val TAG = ReserveSheetReservationsListFragment::class.java.simpleName
        /**
         * Behavior and listener are set directly on the instance rather than through arguments, so
         * a fragment created any other way has neither and its clicks go nowhere.
         */
        fun newInstance(
            bottomSheetBehavior: HSBottomSheetBehavior<LinearLayout>?,
            listener: Listener,
        ) = ReserveSheetReservationsListFragment().apply {
            this.bottomSheetBehavior = bottomSheetBehavior
            this.listener = listener
        }
    }

    /**
     * Implemented by the host; receives the three user actions this list can start.
     */
    interface Listener {
        fun onManageReservationsButtonClicked()
        fun onReservationItemClicked(reservation: ReservationWithStandMarkerData)
        fun onReserveStandButtonClicked()
    }
}
