/*
 * Hosts a two-tab area inside a bottom sheet and swaps one of two child list fragments into a
 * container as tabs change. The host passes in a sheet behavior and a listener through
 * newInstance. Each child is created once and handed both, and its events are relayed up to this
 * fragment's listener. On each tab selection, the current sheet offset is pushed into the incoming
 * child before a replace transaction runs.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.reservation

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.draronor.core.R
import com.draronor.core.data.room.entity.ReservableStandWithMarkerData
import com.draronor.core.data.room.entity.ReservationWithStandMarkerData
import com.draronor.core.databinding.FragmentReserveTabLayoutBinding
import com.draronor.core.mvvm.base.BaseViewModel
import com.draronor.core.mvvm.webview.WebViewActivity
import com.draronor.core.util.HSBottomSheetBehavior
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ReserveSheetTabbedLayoutFragment : Fragment() {

    private var _viewBinding: FragmentReserveTabLayoutBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * since the backing field is null then.
     */
    private val viewBinding get() = _viewBinding!!

    /**
     * Set only by newInstance and read when a child fragment is first created, so it must be in
     * place before the first tab selection.
     */
    private var bottomSheetBehavior: HSBottomSheetBehavior<LinearLayout>? = null

    interface Listener {
        fun onReservableStandItemClicked(standWithReservations: ReservableStandWithMarkerData)
        fun onReservationItemClicked(reservation: ReservationWithStandMarkerData)
        fun onManageReservationsButtonClicked()
        fun showInternetAlert()
    }
    
    /**
     * Every relayed call uses a safe call, so events are silently dropped while this is null.
     */
    internal var listener: Listener? = null

    /**
     * Public and written from outside; it is read only when a tab is selected, so later changes
     * reach a child only on the next tab switch.
     */
    var currentOffset: Float = 0f

    /**
     * Koin's sharedViewModel resolves the instance scoped to the hosting activity, so it is the
     * same object other fragments of that activity see.
     */
    internal val baseViewModel : BaseViewModel by sharedViewModel()

    /**
     * Lazy, so one instance is built on first use of tab 0 and reused for every later replace.
     */
    val reservableStandListFragment: ReserveSheetStandListFragment by lazy {
        ReserveSheetStandListFragment.newInstance(bottomSheetBehavior, object : ReserveSheetStandListFragment.Listener {
            override fun onStandItemClicked(standWithReservations: ReservableStandWithMarkerData) {
                listener?.onReservableStandItemClicked(standWithReservations)
            }

            override fun showInternetAlert() {
                listener?.showInternetAlert()
            }
        })
    }

    val reservationsListFragment: ReserveSheetReservationsListFragment by lazy {
        ReserveSheetReservationsListFragment.newInstance(bottomSheetBehavior, object : ReserveSheetReservationsListFragment.Listener {
            override fun onReservationItemClicked(reservation: ReservationWithStandMarkerData) {
                listener?.onReservationItemClicked(reservation)
            }

            override fun onManageReservationsButtonClicked() {
                listener?.onManageReservationsButtonClicked()
            }

            override fun onReserveStandButtonClicked() {
                val webViewIntent = Intent(context, WebViewActivity::class.java).apply {
                    putExtra("INTENT_EXTRA_TITLE", getString(com.draronor.core.R.string.stand_reservations))
                    // The hunt area's remoteID is read at click time, not when the fragment was
                    // built.
                    putExtra("INTENT_EXTRA_URL", "https://v3.service.example/mapobj/stand/datetime_search/huntarea/" + "${baseViewModel.currentHuntArea().value?.remoteID}/")
                    putExtra("INTENT_EXTRA_PURPOSE", "reservations")
                }
                requireActivity().startActivity(webViewIntent)
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        _viewBinding = FragmentReserveTabLayoutBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.tabLayout.addOnTabSelectedListener(tabSelectedListener)

        // Initialize the selected tab
        val tabIndex = selectedTabIndex
        viewBinding.tabLayout.getTabAt(tabIndex)?.let {
            viewBinding.tabLayout.selectTab(it)
            // Called directly because selecting a tab that is already selected (tab 0 on a fresh
            // layout) makes TabLayout report a reselection, not a selection, so the content would
            // otherwise stay empty.
            tabSelectedListener.onTabSelected(it)
        }
    }

    /**
     * Kept on the fragment instance, not in the view, so a recreated view reopens the last tab; it
     * is not written to the saved state Bundle.
     */
    private var selectedTabIndex = 0
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            val transaction = childFragmentManager.beginTransaction()

            // Position 0 shows stands with right-side slide animations, position 1 shows
            // reservations with left-side ones; any other position returns without a transaction
            // or index change.
            when (tab.position) {
                0 -> {
                    // The offset is set on the child before the transaction commits.
                    reservableStandListFragment.buttonsOffset = currentOffset
                    reservableStandListFragment.offsetBottomViews(currentOffset)
                    transaction.setCustomAnimations(
                        R.anim.fragment_switch_slide_in_right,
                        R.anim.fragment_switch_slide_out_right,
                        R.anim.fragment_switch_slide_in_right,
                        R.anim.fragment_switch_slide_out_right
                    )
                        .replace(viewBinding.tabContentContainerView.id, reservableStandListFragment, ReserveSheetStandListFragment.TAG)
                        .commit()
                }
                1 -> {
                    reservationsListFragment.buttonsOffset = currentOffset
                    reservationsListFragment.offsetBottomViews(currentOffset)
                    transaction.setCustomAnimations(
                        R.anim.fragment_switch_slide_in_left,
                        R.anim.fragment_switch_slide_out_left,
                        R.anim.fragment_switch_slide_in_left,
                        R.anim.fragment_switch_slide_out_left
                    )
                        .replace(viewBinding.tabContentContainerView.id, reservationsListFragment, ReserveSheetReservationsListFragment.TAG)
                        .commit()
                }
                else -> return
            }

            selectedTabIndex = tab.position
        }

        // Both are no-ops, so tapping the current tab does not rebuild its content.
        override fun onTabUnselected(tab: TabLayout.Tab) { }

        override fun onTabReselected(tab: TabLayout.Tab) { }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Only the binding is released; the lazily built child fragments remain with this
        // instance.
        _viewBinding = null
    }

    companion object {
        val TAG: String = ReserveSheetTabbedLayoutFragment::class.java.simpleName

        /**
         * The values are assigned straight to fields rather than through an arguments Bundle.
         */
        fun newInstance(bottomSheetBehavior: HSBottomSheetBehavior<LinearLayout>?, listener: Listener) : ReserveSheetTabbedLayoutFragment {
            val fragment = ReserveSheetTabbedLayoutFragment()
            fragment.bottomSheetBehavior = bottomSheetBehavior
            fragment.listener = listener
            return fragment
        }
    }
}
