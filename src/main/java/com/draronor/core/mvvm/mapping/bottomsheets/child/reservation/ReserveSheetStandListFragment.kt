/*
 * Shows the reservable stands of a bottom sheet as a list sorted by distance, and offers admins
 * and owners a button that opens stand management in a web view. The host builds it through
 * newInstance, passing the sheet behavior and a Listener. onViewCreated registers a slide callback
 * and the behavior's scroll listener, and onDestroyView removes them again. Two activity-scoped
 * view models supply the stands and the current hunt area. The root view's bottom padding follows
 * the sheet: first from buttonsOffset, then from slide offsets above the half-expanded ratio.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.reservation

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.draronor.core.R
import com.draronor.core.adapter.StandListAdapter
import com.draronor.core.data.room.entity.ReservableStandWithMarkerData
import com.draronor.core.databinding.FragmentBottomsheetStandListLayoutBinding
import com.draronor.core.mvvm.base.BaseViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.parent.viewmodel.ReserveBottomSheetViewModel
import com.draronor.core.mvvm.webview.WebViewActivity
import com.draronor.core.util.HSBottomSheetBehavior
import com.draronor.core.util.UsefulTools
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ReserveSheetStandListFragment : Fragment() {

    /**
     * Callbacks to the host: an offline alert when the manage button is tapped without a
     * connection, and the stand chosen from the list.
     */
    interface Listener {
        fun showInternetAlert()
        fun onStandItemClicked(standWithReservations: ReservableStandWithMarkerData)
    }

    //Managed
    private val viewBinding get() = checkNotNull(_viewBinding)
    /**
     * Set in onCreateView and nulled in onDestroyView, so viewBinding throws outside that window;
     * offsetBottomViews checks this field instead.
     */
    private var _viewBinding: FragmentBottomsheetStandListLayoutBinding? = null
    private val baseViewModel: BaseViewModel by activityViewModel()
    /**
     * Both view models are resolved by Koin at activity scope, so their LiveData is shared with
     * the activity and its other fragments.
     */
    private val reserveBottomSheetViewModel: ReserveBottomSheetViewModel by sharedViewModel()
    private val tools = UsefulTools()
    //Client provided
    private var bottomSheetBehavior: HSBottomSheetBehavior<LinearLayout>? = null
    private var listener: Listener? = null
    /**
     * Applied as bottom padding once the view lifecycle reaches STARTED, so it must be set before
     * then to take effect.
     */
    var buttonsOffset: Float = 0f
    //Lazy
    private val standListAdapter by lazy { StandListAdapter(object : StandListAdapter.OnItemClickListener{
        override fun onItemClick(standWithReservations: ReservableStandWithMarkerData) {
            listener?.onStandItemClicked(standWithReservations)
        }
    }) }
    companion object {
        val TAG: String = ReserveSheetStandListFragment::class.java.simpleName

        /**
         * Both values are stored straight into fields rather than an arguments bundle.
         */
        fun newInstance(bottomSheetBehavior: HSBottomSheetBehavior<LinearLayout>?,
                        listener: Listener
        ): ReserveSheetStandListFragment {
            val instance = ReserveSheetStandListFragment()
            instance.apply {
                this.bottomSheetBehavior = bottomSheetBehavior
                this.listener = listener
            }
            return instance
        }
    }

    //region Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _viewBinding = FragmentBottomsheetStandListLayoutBinding.inflate(inflater, container, false)
        val view = viewBinding.root
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bottomSheetBehavior?.addBottomSheetCallback(bottomSheetCallback)
        bottomSheetBehavior?.scrollListener?.let {
            viewBinding.recyclerView.addOnScrollListener(it)
        }

        // A null list is ignored, so the progress bar stays visible; otherwise the stands are
        // shown nearest first, and an empty list shows the noStands view.
        reserveBottomSheetViewModel.reservableStandsWithMarkerData.observe(viewLifecycleOwner) { reservableStands ->
            reservableStands?.let {
                // Update the cached list
                val sortedReservableStandWithMarkerData = reservableStands.sortedBy {
                            item -> item.distance  }
                standListAdapter.submitList(sortedReservableStandWithMarkerData)

                viewBinding.apply {
                    progressBar.visibility = View.GONE
                    noStands.visibility = if (sortedReservableStandWithMarkerData.isEmpty())  View.VISIBLE else View.GONE
                }
            }
        }

        viewBinding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@ReserveSheetStandListFragment.context, LinearLayoutManager.VERTICAL, false)
            adapter = standListAdapter
        }

        // The manage button is visible only when userLevel, compared in lower case, is "admin" or
        // "owner"; a null level hides it.
        baseViewModel.currentHuntArea().observe(viewLifecycleOwner) { currentHuntArea ->
             currentHuntArea?.let { privHuntArea ->
                 val userLevel = privHuntArea.userLevel?.lowercase()
                 viewBinding.manageStandsButton.visibility =
                    if(userLevel == "admin" || userLevel == "owner") View.VISIBLE
                    else View.GONE

                //A visible button opens the stand management page
                if(viewBinding.manageStandsButton.visibility == View.VISIBLE){
                    viewBinding.manageStandsButton.setOnClickListener {

                        val huntAreaId = privHuntArea.remoteID

                        // With no remoteID, a click does nothing.
                        if (huntAreaId != null) {
                            val id = huntAreaId.toLong()
                            // Without internet the page is not opened and the host shows its alert
                            // instead.
                            if(tools.hasInternet(context)) {
                                val intent = Intent(context, WebViewActivity::class.java)
                                intent.putExtra("INTENT_EXTRA_TITLE", getString(R.string.stand_reservations))
                                intent.putExtra("INTENT_EXTRA_PURPOSE", "reservations")
                                // The extras carry the title, the purpose and the admin page URL
                                // built from the area id.
                                intent.putExtra(
                                    "INTENT_EXTRA_URL",
                                    "https://v3.outdoor-app.example/mapobj/stand/admin/huntarea/$id/"
                                )
                                startActivity(intent)
                            }
                            else {
                                listener?.showInternetAlert()
                            }
                        }
                    }
                }
            }
        }

        // Runs once the view is started, applying the host-provided offset as initial bottom
        // padding.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            offsetBottomViews(buttonsOffset)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears every scroll listener on the list before the callback is detached and the binding
        // released.
        viewBinding.recyclerView.clearOnScrollListeners()
        bottomSheetBehavior?.apply {
            removeBottomSheetCallback(bottomSheetCallback)
            viewBinding.recyclerView.removeOnScrollListener(this.scrollListener)
        }
        _viewBinding = null
    }

    //endregion

    //region Bottom Sheet Management
    private val bottomSheetCallback = object :
        BottomSheetBehavior.BottomSheetCallback() {
        // State changes are ignored; only slide movement affects the layout.
        override fun onStateChanged(bottomSheet: View, newState: Int) {
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // Below or at the half-expanded ratio, the padding keeps its last value. The value
            // works out to top minus expandedOffset: with top 600 and expandedOffset 100, the
            // bottom padding becomes 500.
            if (slideOffset > (bottomSheetBehavior?.halfExpandedRatio ?: 0f)) {
                val mapHeight =
                    bottomSheet.height.toFloat() - (bottomSheet.height - bottomSheet.top) - (bottomSheetBehavior?.expandedOffset
                        ?: 0)
                offsetBottomViews(mapHeight)
            }
        }
    }

    fun offsetBottomViews(buttonTranslation: Float) {
        // Returns when no view exists, so calls before onCreateView or after onDestroyView do
        // nothing.
        if (_viewBinding == null) return
        // Only the bottom padding changes; the float is truncated to whole pixels.
        viewBinding.root.setPadding(
            viewBinding.root.paddingLeft,
            viewBinding.root.paddingTop,
            viewBinding.root.paddingRight,
            buttonTranslation.toInt(),
        )
    }
    //endregion
}
