/*
 * Shows the detail page of one reservable stand inside a bottom sheet, with its name, type,
 * comment and icon, plus two lists of its reservations split into current and upcoming. A stand
 * arrives through newInstance or updateStandModel and is pushed into this fragment's own view
 * model, whose LiveData rebinds the reserve button and calls updateUi. updateUi asks the shared
 * reservation view model for that stand's reservations and detaches the previously observed
 * LiveData first, so only the latest stand feeds the two adapters. The reserve button opens a web
 * view for the stand when online and otherwise hands off to the Listener.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.reservation

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import com.draronor.core.R
import com.draronor.core.adapter.ReservationByStandListAdapter
import com.draronor.core.data.room.entity.ReservableStandWithMarkerData
import com.draronor.core.data.room.entity.StandReservationEntity
import com.draronor.core.databinding.FragmentReservableStandDetailBinding
import com.draronor.core.mvvm.mapping.bottomsheets.child.reservation.viewmodels.ReserveSheetStandDetailViewModel
import com.draronor.core.mvvm.webview.WebViewActivity
import com.draronor.core.util.UsefulTools
import com.draronor.core.viewmodel.StandReservationViewModel
import org.joda.time.DateTime
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class ReserveSheetStandDetailFragment : Fragment() {

    companion object {
        val TAG: String = ReserveSheetStandDetailFragment::class.java.simpleName

        /**
         * Stand and listener are set as plain fields on this instance, not as arguments, so a
         * fragment recreated by the system starts with both null and the null-safe uses below skip
         * them.
         */
        fun newInstance(standWithReservations: ReservableStandWithMarkerData, listener: Listener): ReserveSheetStandDetailFragment {
            return ReserveSheetStandDetailFragment().apply {
                this.standWithReservations = standWithReservations
                this.listener = listener
            }
        }
    }

    private var _viewBinding: FragmentReservableStandDetailBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val viewBinding get() = _viewBinding!!

    /**
     * Applied to the back button on every updateUi, so it must be set before the next update to
     * take effect.
     */
    var backButtonText: String? = null

    private var listener: Listener? = null
    private var standWithReservations: ReservableStandWithMarkerData? = null
    /**
     * Keeps the reservations LiveData currently observed so the next updateUi can detach it before
     * subscribing to another stand.
     */
    private var reservationsByStand: LiveData<*>? = null
    private val viewModel: ReserveSheetStandDetailViewModel by viewModel()
    private val standReservationViewModel: StandReservationViewModel by sharedViewModel()
    /**
     * Current and upcoming lists need separate adapters because each holds its own submitted list;
     * both share the no-op click handler.
     */
    private val currentResByStandListAdapter by lazy { ReservationByStandListAdapter(IgnoreReservationClick) }
    private val upcomingResByStandListAdapter by lazy { ReservationByStandListAdapter(IgnoreReservationClick) }
    private val tools = UsefulTools()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _viewBinding = FragmentReservableStandDetailBinding.inflate(inflater, container, false)

        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no stand from newInstance nothing is shown until updateStandModel supplies one.
        standWithReservations?.let { viewModel.setStandWithReservations(it) }

        viewBinding.currentReservationsByDraronor.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = currentResByStandListAdapter
        }
        viewBinding.upcomingReservationsByDraronor.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = upcomingResByStandListAdapter
        }

        // Each emission rebinds the reserve click to the newest stand, so the URL always uses the
        // stand on screen.
        viewModel.standWithReservations.observe(viewLifecycleOwner) {
            it?.let { standWithMarkerData ->
                viewBinding.reserveButton.setOnClickListener {
                    if (tools.hasInternet(context)) {
                        // The wait indicator stays visible until onResume hides it when the user
                        // comes back from the web view.
                        viewBinding.standDetailWait.visibility = View.VISIBLE

                        val openUrlIntent = Intent(context, WebViewActivity::class.java)
                        openUrlIntent.putExtra("INTENT_EXTRA_TITLE", getString(R.string.stand_reservations))
                        openUrlIntent.putExtra("INTENT_EXTRA_PURPOSE", "reservations")
                        // A null standId leaves an empty path segment in the URL.
                        val stand_id: String = standWithMarkerData.standId?.toString() ?: ""
                        openUrlIntent.putExtra("INTENT_EXTRA_URL", "https://v3.standapp.example/mapobj/stand/${stand_id}/")
                        startActivity(openUrlIntent)
                    } else {
                        listener?.showInternetAlert()
                    }
                }
                updateUi(standWithMarkerData)
            }
        }

        viewBinding.backToListButton.setOnClickListener { listener?.onBackToListClicked() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _viewBinding = null
    }

    override fun onResume() {
        super.onResume()
        viewBinding.standDetailWait.visibility = View.GONE
    }

    /**
     * Must be called while the view exists, since updateUi observes with viewLifecycleOwner.
     */
    fun updateStandModel(stand: ReservableStandWithMarkerData) {
        viewModel.setStandWithReservations(stand)
        updateUi(stand)

    }

    private fun updateUi(standWithMarkerData: ReservableStandWithMarkerData) {
        // A null standId skips loading reservations but the stand's text fields are still filled
        // below.
        standWithMarkerData.standId?.toLong()?.let {
            standReservationViewModel.updateCurrentStand(it)
            // Without this the previous stand's reservations could keep arriving and overwrite the
            // lists for the new stand.
            reservationsByStand?.removeObservers(viewLifecycleOwner)
            // The new LiveData is stored before observing; a null result leaves the old reference
            // in place.
            standReservationViewModel.getReservationsByStand(it)?.also { live -> reservationsByStand = live }?.observe(viewLifecycleOwner) { resList ->

                val currentRes: MutableList<StandReservationEntity> = mutableListOf()
                val upcomingRes: MutableList<StandReservationEntity> = mutableListOf()
                
                resList?.let { listRes ->
                    // Split into current and upcoming reservations by local start/end time
                    for (res in listRes.filterNotNull()) {
                        val staDT = DateTime.now()
                        val resSDT = tools.convertTimeToLocal(res.start, DateTime.now().zone.id.toString())
                        val resEDT = tools.convertTimeToLocal(res.end, DateTime.now().zone.id.toString())
                        // Example: a reservation from 10:00 to 12:00 local is upcoming at 09:00,
                        // current at 11:00 and dropped at 13:00; at exactly 10:00 neither
                        // comparison holds, so it lands in no list.
                        if (staDT < resSDT) {
                            upcomingRes.add(res)
                        } else if (staDT > resSDT && staDT < resEDT) {
                            currentRes.add(res)
                        }
                    }

                    // Sorting uses the raw start values, not the converted local times used for
                    // the split.
                    val sortedCurrentRes = currentRes.sortedBy { it.start }
                    val sortedUpcomingRes = upcomingRes.sortedBy { it.start }

                    // Each label and list wrapper is hidden when its list is empty.
                    viewBinding.currentReservationLabel.visibility = if (currentRes.isNotEmpty()) View.VISIBLE else View.GONE
                    viewBinding.currentReservationsByDraronorWrapper.visibility = if (currentRes.isNotEmpty()) View.VISIBLE else View.GONE
                    viewBinding.upcomingReservationsLabel.visibility = if (upcomingRes.isNotEmpty()) View.VISIBLE else View.GONE
                    viewBinding.upcomingReservationsByDraronorWrapper.visibility = if (upcomingRes.isEmpty()) View.GONE else View.VISIBLE

                    currentResByStandListAdapter.submitList(sortedCurrentRes)
                    upcomingResByStandListAdapter.submitList(sortedUpcomingRes)
                }
            }
        }

        viewBinding.standName.text = standWithMarkerData.name
        viewBinding.standType.text = standWithMarkerData.standType
        viewBinding.standComments.text = standWithMarkerData.comment
        viewBinding.standIcon.setImageResource(tools.selectIcon(standWithMarkerData.standType))

        backButtonText?.let { viewBinding.backToListButton.text = it }

        // A null reservable flag counts as not reservable and disables the button.
        viewBinding.reserveButton.isEnabled = standWithMarkerData.reservable == true
    }

    /**
     * Implemented by the host sheet to return to the stand list and to show the no-internet alert.
     */
    interface Listener {
        fun onBackToListClicked()
        fun showInternetAlert()
    }
}

/** Item clicks are ignored in both reservation lists of the stand detail sheet. */
private object IgnoreReservationClick : ReservationByStandListAdapter.OnItemClickListener {
    /**
     * Returns Unit, so taps on reservation rows do nothing.
     */
    override fun onItemClick(reservation: StandReservationEntity) = Unit
}
