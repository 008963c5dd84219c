/*
 * Runs a vector query for a map location inside a bottom sheet and shows the result as a child
 * fragment: a spinner while loading, then an error message, a single detail view or a list.
 * bindVectorQuery stores the query parameters in this fragment's view model, clears earlier
 * children, fetches through the shared MappingViewModel and hands the result to
 * processVectorQueryResponse, which picks the child to show. List and detail children report back
 * through anonymous listeners, and each drill-down pushes a back-stack entry under one shared name
 * that the next query pops. A sheet callback keeps the root's bottom padding in step with the
 * sheet's drag position, and Listener passes view-shown and save-to-map events to the host.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.parent

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.draronor.core.R
import com.draronor.core.data.gson.VectorQueryObject
import com.draronor.core.data.model.VectorQueryType
import com.draronor.core.databinding.FragmentBottomsheetVectorQueryBinding
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.mvvm.mapping.MappingViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.vectorquery.VectorQuerySheetDetailFragment
import com.draronor.core.mvvm.mapping.bottomsheets.child.vectorquery.VectorQuerySheetListFragment
import com.draronor.core.mvvm.mapping.bottomsheets.parent.viewmodel.VectorQueryBottomSheetViewModel
import com.draronor.core.mvvm.mapping.ui.GoogleMapViewFragment
import com.draronor.core.net.HSNetworkErrorException
import com.draronor.core.service.intent.HSUser
import com.draronor.core.util.HSBottomSheetBehavior
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class VectorQueryBottomSheetFragment : Fragment() {

    companion object {
        /**
         * The behavior may be null, in which case onViewCreated registers no slide callback and
         * the bottom padding only changes when a stored offset is reapplied.
         */
        fun newInstance(
                bottomSheetBehavior: HSBottomSheetBehavior<LinearLayout>?,
                listener: Listener
        ) = VectorQueryBottomSheetFragment().apply {
            this.bottomSheetBehavior = bottomSheetBehavior
            this.listener = listener
        }

        val TAG: String = VectorQueryBottomSheetFragment::class.java.simpleName
        /**
         * Every back-stack entry added by the show methods uses this one name, so an inclusive pop
         * by this name in clearAllFragments removes all of them at once.
         */
        const val BACKSTACK_NAME = "VECTOR_QUERY_BOTTOM_SHEET_BACK_STACK"
        const val BOTTOM_SHEET_HALF_HEIGHT_RATIO = 0.44f
    }

    private var _viewBinding: FragmentBottomsheetVectorQueryBinding? = null
    /**
     * Only usable between onCreateView and onDestroyView; reading it outside that window throws
     * because the backing field is null.
     */
    val viewBinding
        get() = _viewBinding!!

    private val viewModel: VectorQueryBottomSheetViewModel by viewModel()
    private val mappingViewModel: MappingViewModel by sharedViewModel()

    /**
     * Also handed to every list and detail child, so all of them work against the same sheet.
     */
    private var bottomSheetBehavior: HSBottomSheetBehavior<LinearLayout>? = null
    /**
     * Becomes true only once the launched block in bindVectorQuery starts running, and goes back
     * to false after the response has been processed.
     */
    var isQueryInProgress: Boolean = false

    var listener: Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _viewBinding = FragmentBottomsheetVectorQueryBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The callback writes to the binding, so it is added here and removed in onDestroyView to
        // run only while a view exists.
        bottomSheetBehavior?.addBottomSheetCallback(bottomSheetCallback)
        setIsLoading()
        // Reapplies the last offset saved by the callback, so a recreated view starts at the
        // sheet's current position instead of zero padding.
        offsetBottomViews(bottomSheetCallback.currentOffset)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        bottomSheetBehavior?.removeBottomSheetCallback(bottomSheetCallback)
        _viewBinding = null
    }

    fun bindVectorQuery(vectorQueryType: VectorQueryType, mapLabel: String?, mapTitle: String?) {
        // launchWhenStarted holds the block until the fragment is at least STARTED, so the binding
        // exists before any of the view calls below run.
        lifecycleScope.launchWhenStarted {
            isQueryInProgress = true
            // These are stored before any child is built because showVectorQueryDetailFragment and
            // its callbacks read type, label and title back from the view model, not from
            // parameters.
            viewModel.vectorQueryType = vectorQueryType
            viewModel.mapLabel = mapLabel
            viewModel.mapTitle = mapTitle

            setIsLoading()

            // Clearing before the fetch keeps the previous query's list or detail from showing
            // while the new request is pending.
            clearAllFragments()
            offsetBottomViews(bottomSheetCallback.currentOffset)

            viewBinding.run {
                loadingSpinner.visibility = View.VISIBLE
                errorMessageTextView.visibility = View.GONE
                fragmentContainerView.visibility = View.VISIBLE
            }

            // Suspends until the fetch returns; the Success payload may be a null list.
            val vectorQueryResult = mappingViewModel.fetchVectorQuery(vectorQueryType)
            processVectorQueryResponse(vectorQueryResult, vectorQueryType)

            isQueryInProgress = false
        }
    }

    private fun setIsLoading() {
        viewBinding.run {
            fragmentContainerView.visibility = View.GONE
            loadingSpinner.visibility = View.VISIBLE
            errorMessageTextView.visibility = View.GONE
        }
    }

    /**
     * Works in two stages: first pop every named back-stack entry, then remove any list or detail
     * child that was added without a back-stack entry, such as the first child of a query.
     */
    private fun clearAllFragments() {
        // Pop the backstack to remove existing child fragments
        if (childFragmentManager.backStackEntryCount > 0) {
            // The immediate pop finishes before the fragment count below is taken, so popped
            // children are not counted again.
            childFragmentManager.popBackStackImmediate(
                    BACKSTACK_NAME,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }

        // Remove any remaining list or detail child fragments
        val countMatchingFragments = childFragmentManager.fragments.count {
            it is VectorQuerySheetListFragment || it is VectorQuerySheetDetailFragment
        }

        if (countMatchingFragments > 0) {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            for (fragment in childFragmentManager.fragments) {
                if (fragment is VectorQuerySheetListFragment || fragment is VectorQuerySheetDetailFragment) {
                    // Zero animation IDs make the removal instant, so no old child fades out under
                    // the new result.
                    fragmentTransaction.setCustomAnimations(0, 0, 0, 0)
                    fragmentTransaction.remove(fragment)
                }
            }
            fragmentTransaction.commit()
        }
    }

    /**
     * An Error hides the container and spinner and shows a message chosen from the exception type;
     * for example an HSNetworkErrorException with code 500 gets the server-error text, while code
     * 404 gets the generic retry text. A result that is neither Error nor Success changes nothing
     * and leaves the spinner showing.
     */
    private fun processVectorQueryResponse(
            result: HSResultNew<List<VectorQueryObject>?>,
            vectorQueryType: VectorQueryType
    ) {
        if (result is HSResultNew.Error) {
            viewBinding.run {
                fragmentContainerView.visibility = View.GONE
                loadingSpinner.visibility = View.GONE
                errorMessageTextView.visibility = View.VISIBLE

                val exception = result.exception
                errorMessageTextView.text = when {
                    exception is SocketTimeoutException -> {
                        getString(R.string.socket_timeout_message)
                    }
                    exception is ConnectException -> {
                        getString(R.string.connect_exception)
                    }
                    exception is HSNetworkErrorException -> {
                        if (exception.errorCode == 500) {
                            getString(R.string.code_500_error)
                        } else {
                            getString(R.string.error_with_request_try_again_later)
                        }
                    }
                    else -> {
                        getString(R.string.error_with_request_try_again_later)
                    }
                }
            }
        } else if (result is HSResultNew.Success) {
            viewBinding.fragmentContainerView.visibility = View.VISIBLE
            // A successful query with no list counts as an empty result.
            val vectorQueryObjects = result.data.orEmpty()
            val vectorQueryListIsEmpty = vectorQueryObjects.isEmpty()

            // The tracking event is sent only for the parcel-data map and only when at least one
            // object came back.
            if (viewModel.mapLabel == GoogleMapViewFragment.MapType.PARCEL_DATA.labelKey &&
                    vectorQueryObjects.isNotEmpty()
            ) {
                trackParcelInfoVectorQuery()
            }

            viewBinding.run {
                loadingSpinner.visibility = View.GONE
                // An empty result keeps the container visible but puts the no-data message over
                // it.
                errorMessageTextView.visibility = if (vectorQueryListIsEmpty) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                errorMessageTextView.text = if (vectorQueryListIsEmpty) {
                    getString(R.string.no_data_at_vector_query_location)
                } else {
                    ""
                }
            }

            // Exactly one object goes straight to the detail view with no back-stack entry; zero
            // or two or more go to the list, so an empty result still places an empty list below
            // the no-data message.
            if (vectorQueryObjects.size == 1) {
                showVectorQueryDetailFragment(vectorQueryObjects.first(), false)
            } else {
                showVectorQueryListFragment(
                        vectorQueryObjects,
                        vectorQueryType,
                        viewModel.mapTitle,
                        false
                )
            }
        }
    }

    private fun trackParcelInfoVectorQuery() {
        // The intent's action and extra name the event, and HSUser.enqueueWork takes it from
        // there; requireContext and requireActivity throw if the fragment is detached.
        Intent("post_parcel_info_click").also {
            it.setClass(requireContext(), HSUser::class.java)

            it.putExtra(
                    "extra_parcel_info_click_source",
                    "Parcel Info"
            )

            HSUser.enqueueWork(requireActivity(), it)
        }
    }

    /**
     * Called with addToBackstack false for a query's first result, which fades in without a back
     * entry, and with true for related areas, which slide in and can be popped back to the detail
     * view.
     */
    private fun showVectorQueryListFragment(
            vectorQueryObjects: List<VectorQueryObject>,
            vectorQueryType: VectorQueryType,
            mapTitle: String?,
            addToBackstack: Boolean
    ) {
        val fragment = VectorQuerySheetListFragment.newInstance(
                vectorQueryObjects,
                vectorQueryType,
                mapTitle,
                bottomSheetBehavior,
                object : VectorQuerySheetListFragment.Listener {
                    override fun onItemClicked(vectorQueryObject: VectorQueryObject) {
                        showVectorQueryDetailFragment(vectorQueryObject, true)
                    }

                    // Reports the list and type captured when this child was created, not whatever
                    // the view model holds later.
                    override fun didShow() {
                        listener?.onListViewShown(vectorQueryObjects, vectorQueryType)
                    }
                }
        )

        with(childFragmentManager.beginTransaction()) {
            if (addToBackstack) {
                setCustomAnimations(
                        R.anim.fragment_navigation_slide_in_left,
                        R.anim.fragment_navigation_slide_out_left,
                        R.anim.fragment_navigation_slide_in_right,
                        R.anim.fragment_navigation_slide_out_right
                )
                addToBackStack(BACKSTACK_NAME)
            } else {
                setCustomAnimations(
                        R.anim.fragment_navigation_fade_in,
                        R.anim.fragment_navigation_fade_out,
                        R.anim.fragment_navigation_fade_in,
                        R.anim.fragment_navigation_fade_out
                )
            }
            // replace removes whatever child is in the container before adding this one.
            replace(viewBinding.fragmentContainerView.id, fragment)
            commit()
        }
    }

    /**
     * Type and label come from the view model, so they must already have been set by
     * bindVectorQuery; the addToBackstack flag is also passed to the child.
     */
    private fun showVectorQueryDetailFragment(
            vectorQueryObject: VectorQueryObject,
            addToBackstack: Boolean
    ) {
        val fragment = VectorQuerySheetDetailFragment.newInstance(
                vectorQueryObject,
                viewModel.vectorQueryType,
                viewModel.mapLabel,
                addToBackstack,
                bottomSheetBehavior,
                object : VectorQuerySheetDetailFragment.Listener {
                    override fun onBackClicked() {
                        // Pops only the top entry, which returns to the list this detail was
                        // opened from; a detail shown as a query's first result has no entry of
                        // its own.
                        childFragmentManager.popBackStack()
                    }

                    override fun onFindRelatedAreasClicked(vectorQueryObject: VectorQueryObject) {
                        // Does nothing if no query type has been stored. The view lifecycle scope
                        // cancels the request if the view is destroyed first.
                        viewModel.vectorQueryType?.also { vectorQueryType ->
                            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                                val relatedAreasResult = mappingViewModel.findRelatedAreas(
                                        vectorQueryObject.searchRelatedUrl
                                )

                                // Uses the same exception-to-message mapping as
                                // processVectorQueryResponse, but shows a toast and leaves the
                                // detail view in place.
                                if (relatedAreasResult is HSResultNew.Error) {
                                    val errorMessage = when (val exception = relatedAreasResult.exception) {
                                        is SocketTimeoutException -> {
                                            getString(R.string.socket_timeout_message)
                                        }
                                        is ConnectException -> {
                                            getString(R.string.connect_exception)
                                        }
                                        is HSNetworkErrorException -> {
                                            if (exception.errorCode == 500) {
                                                getString(R.string.code_500_error)
                                            } else {
                                                getString(R.string.error_with_request_try_again_later)
                                            }
                                        }
                                        else -> {
                                            getString(R.string.error_with_request_try_again_later)
                                        }
                                    }

                                    Toast.makeText(
                                            requireContext(),
                                            errorMessage,
                                            Toast.LENGTH_LONG
                                    ).show()
                                } else if (relatedAreasResult is HSResultNew.Success) {
                                    // Pushed with a back-stack entry, so back from the
                                    // related-areas list returns to this detail.
                                    showVectorQueryListFragment(
                                            relatedAreasResult.data.orEmpty(),
                                            vectorQueryType,
                                            viewModel.mapTitle,
                                            true
                                    )
                                }
                            }
                        }
                    }

                    override fun onSaveToMapClicked(vectorQueryObject: VectorQueryObject) {
                        val vectorQueryType = viewModel.vectorQueryType ?: return

                        // The geometry type is lowercased before matching, so "Point" and "POINT"
                        // both become markers; every other value, including null, is sent as a
                        // shape.
                        when (vectorQueryObject.geometryType?.lowercase(Locale.getDefault())) {
                            "point" -> listener?.onAddMarkerClicked(vectorQueryObject, vectorQueryType)
                            else -> listener?.onAddShapeClicked(vectorQueryObject, vectorQueryType)
                        }
                    }

                    override fun didShow() {
                        // Passed as the shouldZoom argument of onDetailViewShown, so zooming is
                        // requested only for the parcel-data map.
                        val isParcelData = viewModel.mapLabel == GoogleMapViewFragment.MapType.PARCEL_DATA.labelKey

                        viewModel.vectorQueryType?.also { vectorQueryType ->
                            listener?.onDetailViewShown(
                                    vectorQueryObject,
                                    vectorQueryType,
                                    isParcelData
                            )
                        }
                    }
                }
        )

        with(childFragmentManager.beginTransaction()) {
            if (addToBackstack) {
                setCustomAnimations(
                        R.anim.fragment_navigation_slide_in_left,
                        R.anim.fragment_navigation_slide_out_left,
                        R.anim.fragment_navigation_slide_in_right,
                        R.anim.fragment_navigation_slide_out_right
                )
                addToBackStack(BACKSTACK_NAME)
            } else {
                setCustomAnimations(
                        R.anim.fragment_navigation_fade_in,
                        R.anim.fragment_navigation_fade_out,
                        R.anim.fragment_navigation_fade_in,
                        R.anim.fragment_navigation_fade_out
                )
            }
            replace(viewBinding.fragmentContainerView.id, fragment)
            commit()
        }
    }

    /**
     * Only the bottom padding changes, to the given value, which makes room below the content
     * while the sheet is dragged; the other three sides keep their current values.
     */
    private fun offsetBottomViews(buttonTranslation: Int) {
        viewBinding.root.setPadding(
                viewBinding.root.paddingLeft,
                viewBinding.root.paddingTop,
                viewBinding.root.paddingRight,
                buttonTranslation
        )
    }

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {

        // The last padding applied, kept so onViewCreated and bindVectorQuery can restore it
        // without waiting for a new slide event.
        var currentOffset = 0

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // With no behavior the threshold is 0, so any positive slide offset counts as above
            // half height.
            val aboveHalfExpandedRatio =
                    slideOffset > (bottomSheetBehavior?.halfExpandedRatio ?: 0f)

            if (aboveHalfExpandedRatio) {
                // The arithmetic reduces to top minus expandedOffset. For example, height 1000,
                // top 300 and expandedOffset 100 give offsetHeight 700 and offset 200; when the
                // sheet is fully expanded (top equals expandedOffset) the padding is 0.
                val offsetHeight = bottomSheet.height - bottomSheet.top
                val expandedOffset = bottomSheetBehavior?.expandedOffset ?: 0
                val offset = bottomSheet.height - offsetHeight - expandedOffset
                offsetBottomViews(offset)
                currentOffset = offset
            }
        }

        // State changes are ignored; only slide positions affect padding.
        override fun onStateChanged(bottomSheet: View, newState: Int) {}
    }

    /**
     * Implemented by the host to react to what the sheet shows: list or detail shown, and a saved
     * object added as a marker or a shape.
     */
    interface Listener {
        fun onListViewShown(vectorQueryObjects: List<VectorQueryObject>?, vectorQueryType: VectorQueryType)
        fun onDetailViewShown(vectorQueryObject: VectorQueryObject?, vectorQueryType: VectorQueryType, shouldZoom: Boolean)
        fun onAddMarkerClicked(vectorQueryObject: VectorQueryObject, vectorQueryType: VectorQueryType)
        fun onAddShapeClicked(vectorQueryObject: VectorQueryObject, vectorQueryType: VectorQueryType)
    }
}
