/*
 * Shows the reservations of the current hunt area in two lists, the user's own and everyone
 * else's, and lets the user cancel one after a confirmation dialog. Watching the current hunt area
 * drives observeStandsAndReservations. That method splits each emission by reserver against the
 * stored profile id, then createReservationsWithMarkerData joins each reservation with its
 * reservable stand marker and drops the ones that have ended. The two reservation lists are shared
 * state: each emission rebuilds them, and getResById reads them to find the entity to delete. Both
 * adapters and the permission check read the hunt area's profileID and userLevel.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.reservation

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.LongSparseArray
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.draronor.core.R
import com.draronor.core.adapter.MyReservationsListAdapter
import com.draronor.core.adapter.OthersReservationListAdapter
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.room.entity.ReservationWithStandMarkerData
import com.draronor.core.data.room.entity.StandReservationEntity
import com.draronor.core.data.room.entity.StandsWithReservations
import com.draronor.core.databinding.FragmentMyReservationsBinding
import com.draronor.core.mvvm.base.BaseViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.parent.viewmodel.ReserveBottomSheetViewModel
import com.draronor.core.util.UsefulTools
import com.draronor.core.util.providers.IMarkerIconProvider
import com.draronor.core.viewmodel.StandReservationViewModel
import com.draronor.maps.MarkerIconLookup
import org.joda.time.DateTime
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

class ReserveSheetManageReservationsListFragment : Fragment() {

    /**
     * Set only between onCreateView and onDestroyView; reading viewBinding outside that window
     * throws on the non-null assertion.
     */
    private var _viewBinding: FragmentMyReservationsBinding? = null
    private val viewBinding
        get() = _viewBinding!!

    /**
     * Assigned only through newInstance; while it is null, the back button does nothing.
     */
    private var listener: Listener? = null

    private val baseViewModel: BaseViewModel by activityViewModel()
    private val standReservationViewModel: StandReservationViewModel by sharedViewModel()
    private val reserveBottomSheetViewModel: ReserveBottomSheetViewModel by sharedViewModel()

    private val markerIconProvider: IMarkerIconProvider by inject()
    private val tools = UsefulTools()

    /**
     * Remembers the LiveData being observed, so a hunt area change can detach it before observing
     * the new area.
     */
    private var standsAndReservationsLiveData: LiveData<*>? = null

    /**
     * Cleared and refilled on every emission; getResById searches these lists when a cancel is
     * confirmed.
     */
    private val myReservations = arrayListOf<StandReservationEntity>()
    private val othersReservations = arrayListOf<StandReservationEntity>()

    /**
     * Lazy, so one adapter instance serves every view this fragment creates; without internet a
     * tap shows an alert instead of the cancel dialog.
     */
    private val myReservationsListAdapter: MyReservationsListAdapter by lazy {
        MyReservationsListAdapter(object : MyReservationsListAdapter.Listener {
            override fun onItemClick(reservation: ReservationWithStandMarkerData) {
                if (tools.hasInternet(context)) {
                    confirmCancelDialog(reservation, true)
                } else {
                    internetAlert()
                }
            }
        })
    }

    private val othersReservationsListAdapter: OthersReservationListAdapter by lazy {
        OthersReservationListAdapter(object : OthersReservationListAdapter.Listener {
            override fun onItemClick(reservation: ReservationWithStandMarkerData) {
                // Only the hunt area's owner (profileID equals the stored profile id) or a user
                // whose userLevel is "admin" may cancel someone else's reservation; anyone else's
                // taps are ignored without feedback.
                if (baseViewModel.currentHuntArea().value?.profileID == getProfileId() || baseViewModel.currentHuntArea().value?.userLevel == "admin") {
                    if (tools.hasInternet(context)) {
                        confirmCancelDialog(reservation, false)
                    } else {
                        internetAlert()
                    }
                }
            }
        })
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached here because the fragment manager adds the returned root itself.
        _viewBinding = FragmentMyReservationsBinding.inflate(inflater, container, false)
        return viewBinding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.myReservationsRecyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false )
        viewBinding.myReservationsRecyclerView.adapter = myReservationsListAdapter

        viewBinding.othersReservationsRecyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false )
        viewBinding.othersReservationsRecyclerView.adapter = othersReservationsListAdapter
        // Each emission with a non-null remoteID restarts observation for that area; a null area
        // or id keeps the previous observation running.
        baseViewModel.currentHuntArea().observe(viewLifecycleOwner) { huntArea ->
            huntArea?.remoteID?.let { observeStandsAndReservations(it.toLong()) }
        }


        viewBinding.backButton.setOnClickListener {
            listener?.onBackToListClicked()
        }
    }

    private fun observeStandsAndReservations(huntAreaId: Long) {
        // Dropping the old observers first means only one hunt area's data ever fills the lists.
        standsAndReservationsLiveData?.removeObservers(viewLifecycleOwner)
        val liveData = standReservationViewModel.getStandsAndReservations(huntAreaId)
        standsAndReservationsLiveData = liveData
        // When the view model returns null, nothing is observed and the lists keep their last
        // content.
        liveData?.observe(viewLifecycleOwner) { standsWithReservations ->
            if (standsWithReservations != null) {
                // Cleared so a repeated emission does not append the same reservations twice.
                myReservations.clear()
                othersReservations.clear()

                standsWithReservations.forEach { standsWithReservation ->
                    if (standsWithReservation.reservations.isNotEmpty()) {
                        standsWithReservation.reservations.forEach {
                            // The reserver id is turned into a string and compared with the stored
                            // profile id; when no profile id is stored, every reservation lands in
                            // the others list.
                            if ("${it.reserverId}" == getProfileId()) {
                                myReservations.add(it)
                            } else {
                                othersReservations.add(it)
                            }
                        }
                    }
                }

                // Visibility below uses these filtered lists, not the raw split: three own
                // reservations of which one has ended give a two-item list, and if all three ended
                // the heading and list are hidden.
                val myList = createReservationsWithMarkerData(standsWithReservations, myReservations)
                val othersList = createReservationsWithMarkerData(standsWithReservations, othersReservations)
                viewBinding.noReservationsTextView.visibility = if (myList.isEmpty() && othersList.isEmpty()) View.VISIBLE else View.GONE
                viewBinding.myReservationsHeading.visibility =
                    if (myList.isEmpty()) View.GONE else View.VISIBLE
                viewBinding.myReservationsRecyclerView.visibility =
                    if (myList.isEmpty()) View.GONE else View.VISIBLE
                viewBinding.allReservationsHeading.visibility =
                    if (othersList.isEmpty()) View.GONE else View.VISIBLE
                viewBinding.othersReservationsRecyclerView.visibility =
                    if (othersList.isEmpty()) View.GONE else View.VISIBLE
                // For a user who is neither owner nor admin, the others heading stays hidden even
                // when othersList has items.
                if (baseViewModel.currentHuntArea().value?.profileID != getProfileId() && baseViewModel.currentHuntArea().value?.userLevel != "admin") {
                    viewBinding.allReservationsHeading.visibility = View.GONE
                } else {
                    if (othersList.isEmpty()) {
                        viewBinding.allReservationsHeading.visibility = View.GONE
                    }
                }

                // Ordered by start ascending before being handed to the adapter.
                myReservationsListAdapter.submitList(myList.sortedBy { it.reservationStart })
                // Only owners and admins get the others list fed to its adapter; for anyone else
                // its recycler never receives items.
                if (baseViewModel.currentHuntArea().value?.profileID == getProfileId() || baseViewModel.currentHuntArea().value?.userLevel == "admin") {
                    othersReservationsListAdapter.submitList(othersList.sortedBy { it.reservationStart })
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding views after they are destroyed.
        _viewBinding = null
    }

    interface Listener {
        fun onBackToListClicked()
    }

    companion object {
        /**
         * The listener is stored directly on the instance, not placed in the arguments bundle.
         */
        fun newInstance(listener: Listener): ReserveSheetManageReservationsListFragment {
            return ReserveSheetManageReservationsListFragment().apply {
                this.listener = listener
            }
        }
    }

    /**
     * For each reservation, scans every reservable stand marker for one whose MarkerModel remoteId
     * equals the reservation's stand id. If several markers match, the last one wins. The cost is
     * reservations times markers times stands.
     */
    private fun createReservationsWithMarkerData(
        standsWithReservations: List<StandsWithReservations>,
        reservations: ArrayList<StandReservationEntity>
    ): ArrayList<ReservationWithStandMarkerData> {
        val list = arrayListOf<ReservationWithStandMarkerData>()

        if (reservations.isNotEmpty()) {
            for (reservation in reservations) {
                var reserved: ReservationWithStandMarkerData? = null
                // With no markers loaded, an empty array is used, so no reservation matches and
                // the result is empty.
                val tempMarkers =
                    reserveBottomSheetViewModel.reservableStandMarkers.value ?: LongSparseArray()

                for (index in 0 until tempMarkers.size()) {
                    val key = tempMarkers.keyAt(index)
                    val marker = tempMarkers[key]

                    // The tag is cast straight to MarkerModel; a tag of another type would throw
                    // here.
                    if (marker != null && marker.tag != null) {
                        val markerModel = marker.tag as MarkerModel

                        // Markers with a negative remoteId are skipped before any matching.
                        if (markerModel.remoteId > -1) {
                            var timezone: String? = null

                            // The timezone comes from the stand list, not the marker; if several
                            // stands share the id, the last one's timezone is used.
                            for (stands in standsWithReservations) {
                                if (stands.stand.standId == reservation.reservableStandId) {
                                    timezone = stands.stand.timezone
                                }
                            }

                            // A null reservableStandId makes the right side null, so that
                            // reservation is never matched.
                            if (markerModel.remoteId == reservation.reservableStandId?.toLong()) {
                                reserved = ReservationWithStandMarkerData(
                                    reservationId = reservation.reservationId,
                                    reserverFirstName = reservation.firstName,
                                    reserverLastName = reservation.lastName,
                                    reserverEmail = reservation.email,
                                    reservationStart = reservation.start,
                                    reservationEnd = reservation.end,
                                    standId = markerModel.remoteId.toInt(),
                                    standName = markerModel.name,
                                    standType = MarkerIconLookup.getNameFromResource(
                                        MarkerIconLookup.getResourceFromIconType(
                                            markerModel.mType
                                        )
                                    ),
                                    comment = markerModel.comment,
                                    timezone = timezone,
                                    latLong = markerModel.location
                                )
                            }
                        }
                    }
                }

                // Only reservations that have not ended yet are listed
                if (reserved != null) {
                    // The end time is converted to the device's zone before the comparison. For
                    // example, an end of 18:00 checked at 17:59 is kept, and checked at 18:01 it
                    // is dropped.
                    val endTime =
                        tools.convertTimeToLocal(
                            reserved.reservationEnd.toString(),
                            DateTime.now().zone.id
                        ) as DateTime?
                    if (DateTime.now() < endTime) {
                        list.add(reserved)
                    }
                }
            }
        }

        return list
    }

    /**
     * Confirming deletes the reservation only when getResById finds the entity in the list chosen
     * by isMyReservation. After that, the icon of every reservable stand marker is rebuilt from
     * its type and appearance color.
     */
    private fun confirmCancelDialog(reservation: ReservationWithStandMarkerData, isMyReservation: Boolean): AlertDialog? {
        return AlertDialog.Builder(context)
            .setTitle(getString(R.string.confirm_delete_reservation_title))
            .setMessage(getString(R.string.confirm_delete_reservation_message))
            .setPositiveButton(
                R.string.decision_yes
            ) { dialog, id ->
                reservation.reservationId?.toLong()?.let { resId ->
                    getResById(this, resId, isMyReservation)?.let {
                        standReservationViewModel.deleteReservation(
                            resId,
                            it
                        )
                    }
                }

                val tempMarkers =
                    reserveBottomSheetViewModel.reservableStandMarkers.value ?: LongSparseArray()

                // Each marker gets its own try, so one failing cast or icon lookup is logged and
                // the remaining markers are still updated.
                for (index in 0 until tempMarkers.size()) {
                    try {
                        val marker = tempMarkers.valueAt(index)
                        val markerModel = marker.tag as MarkerModel
                        marker.setIcon(
                            BitmapDescriptorFactory.fromBitmap(
                                markerIconProvider.bitmapForTypeAndColor(
                                    markerModel.mType,
                                    markerModel.appearanceColor
                                )
                            )
                        )
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
            }
            .setNegativeButton(context?.getString(R.string.confirm_delete_no_button_text), null)
            .show()
    }

    /**
     * Compares ids after converting resId to Int and returns the first match. It returns null when
     * the latest emission rebuilt the list without that reservation.
     */
    private fun getResById(thisRef: ReserveSheetManageReservationsListFragment, resId: Long, isMyReservation: Boolean): StandReservationEntity? {
        val resList = if (isMyReservation) {
            thisRef.myReservations
        } else {
            thisRef.othersReservations
        }
        resList.forEach {
            if (it.reservationId == resId.toInt()) {
                return it
            }
        }
        return null
    }

    /**
     * The OK button only dismisses the dialog; nothing is retried.
     */
    private fun internetAlert() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.alert_internet_head)).setMessage(
            getString(R.string.alert_internet_body)
        )
            .setPositiveButton(R.string.okay, null)
        builder.show()
    }

    /**
     * Reads "profile_id" from the private "sync_file" preferences; returns null when the fragment
     * has no context or no id is stored.
     */
    private fun getProfileId(): String? {
        return context?.getSharedPreferences("sync_file", Context.MODE_PRIVATE)?.getString("profile_id", null)
    }
}
