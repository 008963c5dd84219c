/*
 * Runs a bottom sheet whose child container switches between a tabbed stand list, a stand detail
 * page and a manage-reservations list. The caller passes markers, an optional starting stand id,
 * the sheet behavior and a listener through newInstance. The fragment gives the markers to a
 * shared view model and watches the current hunt area to load its stands, which that view model
 * turns into stand-with-marker data. On the first data that contains the starting stand, the
 * fragment opens that stand's detail page once. The sheet's slide callback passes an adjusted
 * offset to the tabbed list, and clicks in the child pages go on to the outer listener.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.parent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.collection.LongSparseArray
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.draronor.core.R
import com.draronor.core.data.room.entity.ReservableStandWithMarkerData
import com.draronor.core.data.room.entity.ReservationWithStandMarkerData
import com.draronor.core.databinding.FragmentReserveBottomsheetBinding
import com.draronor.core.mvvm.base.BaseViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.reservation.ReserveSheetManageReservationsListFragment
import com.draronor.core.mvvm.mapping.bottomsheets.child.reservation.ReserveSheetStandDetailFragment
import com.draronor.core.mvvm.mapping.bottomsheets.child.reservation.ReserveSheetTabbedLayoutFragment
import com.draronor.core.mvvm.mapping.bottomsheets.parent.viewmodel.ReserveBottomSheetViewModel
import com.draronor.core.util.HSBottomSheetBehavior
import com.draronor.core.viewmodel.StandReservationViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The child pages talk to this fragment through anonymous listeners, and it forwards clicks to its
 * own listener.
 */
class ReserveBottomSheetFragment : Fragment() {
    private var _viewBinding: FragmentReserveBottomsheetBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; the !! throws if the binding is read
     * outside that window.
     */
    private val bindingUtility get() = _viewBinding!!

    /**
     * Supplied by the caller. This fragment only adds its slide callback in onViewCreated and
     * removes it in onDestroyView.
     */
    private var bottomSheetBehavior: HSBottomSheetBehavior<LinearLayout>? = null
    var listener: Listener? = null
    /**
     * Handed to the view model once in onViewCreated, and only when it is non-null.
     */
    private var reservableStandMarkers: LongSparseArray<Marker>? = null
    /**
     * Keeps the stand LiveData currently observed, so that its observer can be detached when the
     * hunt area changes.
     */
    private var huntAreaStands: LiveData<*>? = null
    /**
     * newInstance replaces the -1 with its argument, which is null when none is given. The field
     * is set to null after the starting detail page opens, so later emissions skip that step.
     */
    private var startingStandId: Long? = -1

    /**
     * Koin's sharedViewModel scopes these to the host activity, so other fragments on that
     * activity see the same instances.
     */
    private val reserveBottomSheetViewModel: ReserveBottomSheetViewModel by sharedViewModel<ReserveBottomSheetViewModel>()
    private val standReservationViewModel: StandReservationViewModel by sharedViewModel<StandReservationViewModel>()
    private val baseViewModel: BaseViewModel by sharedViewModel<BaseViewModel>()

    interface Listener {
        fun onReservableStandItemClicked(standWithReservations: ReservableStandWithMarkerData)

        fun onReservationItemClicked(reservation: ReservationWithStandMarkerData)

        fun showInternetAlert()
    }

    companion object {
        val TAG: String = ReserveBottomSheetFragment::class.java.simpleName
        const val BACKSTACK_NAME = "RESERVE_BOTTOM_SHEET_BACK_STACK"

        /**
         * The arguments are stored in plain fields on the new instance, not in an arguments
         * Bundle.
         */
        fun newInstance(
            reservableStandMarkers: LongSparseArray<Marker>,
            startingStandId: Long? = null,
            bottomSheetBehavior: HSBottomSheetBehavior<LinearLayout>?,
            listener: Listener
        ): ReserveBottomSheetFragment {
            val fragment = ReserveBottomSheetFragment()
            fragment.reservableStandMarkers = reservableStandMarkers
            fragment.startingStandId = startingStandId
            fragment.bottomSheetBehavior = bottomSheetBehavior
            fragment.listener = listener
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _viewBinding = FragmentReserveBottomsheetBinding.inflate(inflater, container, false)
        return bindingUtility.root
    }

    /**
     * Created on first use and reused for the life of this fragment instance. The slide callback
     * also reads it, and that read creates it if needed.
     */
    val tabbedLayoutFragment: ReserveSheetTabbedLayoutFragment by lazy {
        ReserveSheetTabbedLayoutFragment.newInstance(
            bottomSheetBehavior,
            object : ReserveSheetTabbedLayoutFragment.Listener {
                override fun onReservableStandItemClicked(standWithReservations: ReservableStandWithMarkerData) {
                    listener?.onReservableStandItemClicked(standWithReservations)
                    // The host is told first, and then this sheet pushes the stand's detail page.
                    navigateToStandDetailFragment(standWithReservations)
                }

                override fun onReservationItemClicked(reservation: ReservationWithStandMarkerData) {
                    listener?.onReservationItemClicked(reservation)
                }

                override fun onManageReservationsButtonClicked() {
                    navigateToManageReservationsFragment()
                }

                override fun showInternetAlert() {
                    listener?.showInternetAlert()
                }
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        reservableStandMarkers?.let {
            reserveBottomSheetViewModel.setReservableStandMarkers(it)
        }

        // When an emission has a non-null remoteID, the stand source switches to that hunt area.
        // Emissions without a remoteID leave the current source in place.
        baseViewModel.currentHuntArea()
            .observe(viewLifecycleOwner) {
                it?.remoteID?.let { huntAreaRemoteId ->
                    observeRemoteId(huntAreaRemoteId.toLong())
                }
            }


        reserveBottomSheetViewModel.reservableStandsWithMarkerData
            .observe(viewLifecycleOwner) { standsWithRes ->
                if (standsWithRes == null) return@observe

                // Opens the starting stand's details once, without an enter animation
                startingStandId?.let { standId ->
                    standsWithRes
                        .firstOrNull { it.standId?.toLong() == standId }
                        ?.let {
                            // The back button reads as a return to the stands list, because
                            // popping this entry shows the tabbed list below it.
                            val detailFragment = getStandDetailFragment(it)
                            detailFragment.backButtonText = getString(R.string.view_stands_list)

                            // An enter animation of 0 opens the page without sliding, but the exit
                            // and pop animations still run. LiveData delivers to
                            // viewLifecycleOwner only once the view is started, after
                            // onViewCreated has committed the tabbed list, so this page lands on
                            // top of that list.
                            childFragmentManager.beginTransaction()
                                .setCustomAnimations(
                                    0,
                                    R.anim.fragment_navigation_slide_out_left,
                                    R.anim.fragment_navigation_slide_in_right,
                                    R.anim.fragment_navigation_slide_out_right
                                )
                                .replace(
                                    bindingUtility.fragmentContainerView.id,
                                    detailFragment,
                                    ReserveSheetStandDetailFragment.TAG
                                )
                                .addToBackStack(BACKSTACK_NAME)
                                .commitAllowingStateLoss()
                            // Cleared only when a matching stand was found. If the stand is
                            // absent, the id stays set and the next emission tries again.
                            startingStandId = null
                        }
                    return@observe
                }

            }


        // Registered before the tabbed list is shown, so offset updates reach the lazily built
        // tabbed fragment.
        bottomSheetBehavior?.addBottomSheetCallback(bottomSheetCallback)

        // The root page is added without addToBackStack, so popping the back stack always lands on
        // it.
        childFragmentManager.beginTransaction()
            .replace(
                bindingUtility.fragmentContainerView.id,
                tabbedLayoutFragment,
                ReserveSheetTabbedLayoutFragment.TAG
            )
            .commitAllowingStateLoss()
    }

    /**
     * The argument is the hunt area's remoteID converted to Long. Removing the old observers first
     * stops a previous hunt area's stands from overwriting the new ones.
     */
    private fun observeRemoteId(hashId: Long) {
        huntAreaStands?.removeObservers(viewLifecycleOwner)
        // The safe call below covers the case where no LiveData is returned; huntAreaStands then
        // becomes null.
        val stands = standReservationViewModel.getStandsByHuntArea(hashId)
        huntAreaStands = stands
        stands
            ?.observe(viewLifecycleOwner) { standList ->
                standList?.let {
                    // Null entries are dropped before the list reaches the view model.
                    reserveBottomSheetViewModel.updateReservableStandsWithMarkerData(it.filterNotNull())
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The callback is removed here because the behavior can outlive this view.
        bottomSheetBehavior?.removeBottomSheetCallback(bottomSheetCallback)
        _viewBinding = null
    }

    // region NAVIGATION
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {

        }

        // sheetTop is height minus top, so correctedOffset works out to top minus expandedOffset.
        // For example, height 1000, top 300 and expandedOffset 100 give sheetTop 700 and an offset
        // of 1000 - 700 - 100 = 200. That is how far the sheet sits below its expanded position.
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            val extraOffset = bottomSheetBehavior?.expandedOffset ?: 0
            val sheetTop =
                bottomSheet.height - bottomSheet.top
            val correctedOffset =
                (bottomSheet.height.toFloat() - sheetTop) - extraOffset
            tabbedLayoutFragment.currentOffset = correctedOffset
        }
    }

    /**
     * Each call builds a new detail page. Its back action pops this fragment's child back stack.
     */
    private fun getStandDetailFragment(standWithReservations: ReservableStandWithMarkerData): ReserveSheetStandDetailFragment {
        return ReserveSheetStandDetailFragment.newInstance(
            standWithReservations,
            object : ReserveSheetStandDetailFragment.Listener {
                override fun onBackToListClicked() {
                    childFragmentManager.popBackStack()
                }

                override fun showInternetAlert() {
                    listener?.showInternetAlert()
                }

            }
        )
    }

    /**
     * The page is tagged, so updateDetailFragment can find it later. It goes on the back stack so
     * the back action returns to the previous page.
     */
    internal fun navigateToStandDetailFragment(standWithReservations: ReservableStandWithMarkerData) {
        val detailFragment = getStandDetailFragment(standWithReservations)

        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.fragment_navigation_slide_in_left,
                R.anim.fragment_navigation_slide_out_left,
                R.anim.fragment_navigation_slide_in_right,
                R.anim.fragment_navigation_slide_out_right
            )
            .replace(
                bindingUtility.fragmentContainerView.id,
                detailFragment,
                ReserveSheetStandDetailFragment.TAG
            )
            .addToBackStack(BACKSTACK_NAME)
            .commitAllowingStateLoss()
    }

    /**
     * This page is added without a tag, so updateDetailFragment's tag lookup does not match it.
     */
    internal fun navigateToManageReservationsFragment() {
        val manageReservationsFragment =
            ReserveSheetManageReservationsListFragment.newInstance(
                object : ReserveSheetManageReservationsListFragment.Listener {
                    override fun onBackToListClicked() {
                        childFragmentManager.popBackStack()
                    }
                }
            )

        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.fragment_navigation_slide_in_left,
                R.anim.fragment_navigation_slide_out_left,
                R.anim.fragment_navigation_slide_in_right,
                R.anim.fragment_navigation_slide_out_right
            )
            .replace(
                bindingUtility.fragmentContainerView.id,
                manageReservationsFragment
            )
            .addToBackStack(BACKSTACK_NAME)
            .commitAllowingStateLoss()
    }

    /**
     * Refreshes or opens the detail page for standId, using the stand data the view model
     * currently holds. The method does nothing if that data is null or has no matching stand.
     */
    fun updateDetailFragment(standId: Long) {
        val standsWithRes = reserveBottomSheetViewModel.reservableStandsWithMarkerData.value
        if (standsWithRes == null) return

        val updatedStand = standsWithRes.firstOrNull { it.standId?.toLong() == standId }
        if (updatedStand == null) return

        // Set only when a tagged detail page exists and was given the new model.
        var detailFragmentRemained = false

        val existingFragment = childFragmentManager.findFragmentByTag(ReserveSheetStandDetailFragment.TAG)
        if (existingFragment is ReserveSheetStandDetailFragment) {
            standsWithRes.firstOrNull { it.standId?.toLong() == standId }?.let {
                existingFragment.updateStandModel(it)
                detailFragmentRemained = true
            }
        }

        // If no detail page was found, the method pushes a new one with the slide-in animation.
        if (!detailFragmentRemained){
            navigateToStandDetailFragment(updatedStand)
        }
    }
}
// endregion
