/*
 * Hosts a bottom sheet that swaps property-owner list and detail child fragments inside one
 * container. A response handed to newInstance is pushed into the view model in onViewCreated, and
 * observing it installs the root list fragment. Tapping a list item runs a detail search through
 * HuntMapViewModel, and its result opens a detail fragment. From there, a mailing-address search
 * can push a further list onto the child back stack. During each search a loading overlay is
 * toggled, its bottom padding tracks the sheet's slide, and host-level events are forwarded
 * through Listener.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.parent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.draronor.core.R
import com.draronor.core.data.gson.VectorQueryObject
import com.draronor.core.data.gson.gis.PropertySearchResponse
import com.draronor.core.data.model.ParcelInfoModel
import com.draronor.core.databinding.BottomSheetPropertyOwnerSearchBinding
import com.draronor.core.mvvm.Resource
import com.draronor.core.mvvm.mapping.HuntMapViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.propertyowner.PropertyOwnerSheetDetailFragment
import com.draronor.core.mvvm.mapping.bottomsheets.child.propertyowner.PropertyOwnerSheetListFragment
import com.draronor.core.mvvm.mapping.bottomsheets.parent.viewmodel.PropertyOwnerBottomSheetViewModel
import com.draronor.core.mvvm.search.models.PropertySearchInfo
import com.draronor.core.util.HSBottomSheetBehavior
import com.draronor.core.util.UsefulTools
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class PropertyOwnerBottomSheetFragment : Fragment() {

    private val viewModel: PropertyOwnerBottomSheetViewModel by viewModel()
    /**
     * Supplies the suspend search calls whose Resource results are handled below.
     */
    internal val huntMapViewModel: HuntMapViewModel by viewModel()

    /**
     * Set only through newInstance and may be null, in which case no slide callback is registered
     * and child lists receive null.
     */
    private var bottomSheetBehavior: HSBottomSheetBehavior<LinearLayout>? = null
    private var _viewBinding: BottomSheetPropertyOwnerSearchBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * which is why setIsLoading and offsetBottomViews test _viewBinding first.
     */
    private val viewBinding get() = _viewBinding!!

    /**
     * A plain field rather than a fragment argument, so it only seeds the view model once in
     * onViewCreated; a fragment rebuilt by the system starts with it null.
     */
    private var propertyOwnerResponse: PropertySearchResponse? = null
    var listener: Listener? = null

    /**
     * Reassigned on every non-null emission of the observed response.
     */
    private var startingFragment: PropertyOwnerSheetListFragment? = null

    companion object {
        val TAG: String = PropertyOwnerBottomSheetFragment::class.java.simpleName
        /**
         * Every addToBackStack call in this class uses this name.
         */
        const val BACKSTACK_NAME = "PROPERTY_OWNER_BOTTOM_SHEET_BACK_STACK"

        /**
         * Assigns the fields directly on the new instance instead of through an arguments Bundle.
         */
        fun newInstance(
            propertyOwnerResponse: PropertySearchResponse,
            bottomSheetBehavior: HSBottomSheetBehavior<LinearLayout>?,
            listener: Listener
        ) = PropertyOwnerBottomSheetFragment().apply {
            this.propertyOwnerResponse = propertyOwnerResponse
            this.bottomSheetBehavior = bottomSheetBehavior
            this.listener = listener
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        _viewBinding = BottomSheetPropertyOwnerSearchBinding.inflate(
            inflater, container, false
        )
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets onSlide adjust the loading overlay's padding as the sheet is dragged.
        bottomSheetBehavior?.addBottomSheetCallback(bottomSheetCallback)

        // Seeds the view model so the observer below receives a response to build the first list
        // from.
        this.propertyOwnerResponse?.let {
            viewModel.setPropertyOwnerResponse(it)
        }

        // Each non-null response replaces the container without a back-stack entry, so this list
        // becomes the root of the child stack.
        viewModel.propertyOwnerResponse.observe(viewLifecycleOwner) {
            it?.let { response ->
                startingFragment = PropertyOwnerSheetListFragment.newInstance(
                    response,
                    hasSearchedByMailingAddress = false,
                    bottomSheetBehavior = bottomSheetBehavior,
                    listener = object : PropertyOwnerSheetListFragment.Listener {
                        // Forwarding calls go through the nullable listener field at call time, so
                        // a listener assigned later is still used.
                        override fun didShow(propertySearchResponse: PropertySearchResponse) {
                            listener?.onListViewShown(propertySearchResponse)
                        }
                        override fun onItemClicked(item: PropertySearchInfo) {
                            // false marks a detail reached from the original search rather than
                            // from a mailing-address list.
                            searchPropertyOwnerDetail(item, false)
                        }

                        // At the root list, going back leaves to the host's search instead of
                        // popping the child stack.
                        override fun onBackToSearchClicked() {
                            listener?.onBackToSearchClicked()
                        }
                    }
                )
                childFragmentManager.beginTransaction().apply {
                    // Enter, exit, pop-enter and pop-exit animations; they must be set before
                    // replace to apply to it.
                    setCustomAnimations(
                        R.anim.fragment_navigation_slide_in_left,
                        R.anim.fragment_navigation_slide_out_left,
                        R.anim.fragment_navigation_slide_in_right,
                        R.anim.fragment_navigation_slide_out_right
                    )
                    // commitAllowingStateLoss lets the transaction run even after state has been
                    // saved, accepting that it may not survive a restore.
                    replace(viewBinding.fragmentContainerView.id, startingFragment!!)
                }.commitAllowingStateLoss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _viewBinding = null
    }

    /**
     * A null resource is ignored; otherwise the overlay shows only for Loading and hides for
     * Success and Error.
     */
    private fun handlePropertyDetailViewSearchResponse(
        resource: Resource<VectorQueryObject>?,
        searchedByMailingAddress: Boolean
    ) {
        resource?.let { responseResource ->
            setIsLoading(responseResource is Resource.Loading)
            when (responseResource) {
                is Resource.Success -> responseResource.data?.let {
                    navigateToPropertyOwnerDetailFragment(
                        it.toParcelInfoModel(),
                        searchedByMailingAddress
                    )
                }

                is Resource.Error -> {
                    // The error message doubles as an HTTP code: "404" parses to 404 and reaches
                    // the else branch, showing the generic text plus " Code: 404", while
                    // "SocketTimeoutException" parses to null and is matched by name.
                    when (val code = responseResource.message?.toIntOrNull()) {
                        null -> {
                            when(responseResource.message) {
                                "SocketTimeoutException" -> {
                                    Toast.makeText(requireContext(), getString(R.string.socket_timeout_message), Toast.LENGTH_LONG).show()
                                }
                                "ConnectException" -> {
                                    Toast.makeText(requireContext(), getString(R.string.connect_exception), Toast.LENGTH_LONG)
                                        .show()
                                }
                                else -> {
                                    // Any other non-numeric message is shown as is.
                                    Toast.makeText(requireContext(), responseResource.message, Toast.LENGTH_LONG).show()
                                }
                            }
                        }

                        500 -> {
                            Toast.makeText(requireContext(), getString(R.string.code_500_error), Toast.LENGTH_LONG).show()
                        }

                        else -> {
                            Toast.makeText(requireContext(), getString(R.string.error_with_request_try_again_later) + " Code: $code", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                is Resource.Loading -> {
                    // Handled at the top of this function.
                }
            }
        }
    }

    /**
     * Uses the same error mapping as the detail handler, but a Success here can lead to both a
     * dialog and a new list.
     */
    internal fun handleSearchByMailingAddressResponse(resource: Resource<PropertySearchResponse>?) {
        resource?.let { responseResource ->
            setIsLoading(responseResource is Resource.Loading)
            when(responseResource) {
                is Resource.Success -> {
                    responseResource.data?.let {
                        // The two checks are independent: a response with both errors and data
                        // shows the first error and still opens the list.
                        if (it.errors.isNotEmpty()){
                            showMailingAddressSearchError(it)
                        }
                        if (it.data.isNotEmpty()) {
                            navigateToPropertyListByMailingAddress(it)
                        }
                    }
                }
                is Resource.Error -> {
                    val code = responseResource.message?.toIntOrNull()
                    if(code != null){
                        when(code) {
                            500 -> Toast.makeText(
                                requireContext(),
                                requireContext().getString(R.string.code_500_error),
                                Toast.LENGTH_LONG
                            ).show()
                            else -> Toast.makeText(
                                requireContext(),
                                requireContext().getString(R.string.error_with_request_try_again_later) + " Code: $code",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        when(responseResource.message) {
                            "SocketTimeoutException" -> {
                                Toast.makeText(requireContext(), getString(R.string.socket_timeout_message), Toast.LENGTH_LONG).show()
                            }
                            "ConnectException" -> {
                                Toast.makeText(requireContext(), getString(R.string.connect_exception), Toast.LENGTH_LONG)
                                    .show()
                            }
                            else -> {
                                Toast.makeText(requireContext(), responseResource.message, Toast.LENGTH_LONG).show()
                            }
                        }
                    }

                }
                else -> { // Nothing
                }
            }
        }
    }

    /**
     * Detail screens are pushed with animation only when the last child is not already a detail; a
     * detail replacing another detail adds no back-stack entry, so back skips straight past it.
     */
    private fun navigateToPropertyOwnerDetailFragment(
        parcelInfoModel: ParcelInfoModel,
        searchedByMailingAddress: Boolean
    ) {
        // lastOrNull is the most recently added child, used to tell whether a detail is currently
        // on top.
        val currentFragments = childFragmentManager.fragments
        val previousFragment =
            currentFragments.lastOrNull() as? PropertyOwnerSheetDetailFragment
        val newFragment = PropertyOwnerSheetDetailFragment.newInstance(
            parcelInfoModel,
            searchedByMailingAddress
        )
        newFragment.listener = (object :
            PropertyOwnerSheetDetailFragment.Listener {
            override fun didShow(parcelInfoModel: ParcelInfoModel) {
                listener?.onDetailViewShown(parcelInfoModel)
            }

            override fun onBackClicked() {
                // Returns to whatever the pushed detail replaced, the list it was opened from.
                childFragmentManager.popBackStack()
            }

            override fun onSearchByMailingAddressClicked(parcelInfoModel: ParcelInfoModel) {
                // Without internet the search is not started and only a toast is shown.
                if (UsefulTools().hasInternet(requireContext())) {
                    // Shown up front because the suspend call below yields no Loading value before
                    // it completes.
                    setIsLoading(true)
                    // The view lifecycle scope cancels the search if the view is destroyed before
                    // it returns.
                    viewLifecycleOwner.lifecycleScope.launch {
                        handleSearchByMailingAddressResponse(
                            huntMapViewModel.searchByMailingAddress(
                                parcelInfoModel.id
                            )
                        )
                    }

                } else {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.feature_requires_internet),
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            }

            override fun onSaveBoundaryClicked(parcelInfoModel: ParcelInfoModel) {
                listener?.onSaveBoundaryClicked(parcelInfoModel)
            }

        })
        childFragmentManager.beginTransaction().apply {
            if (previousFragment == null) {
                setCustomAnimations(
                    R.anim.fragment_navigation_slide_in_left,
                    R.anim.fragment_navigation_slide_out_left,
                    R.anim.fragment_navigation_slide_in_right,
                    R.anim.fragment_navigation_slide_out_right
                )
                addToBackStack(BACKSTACK_NAME)
            }
            replace(viewBinding.fragmentContainerView.id, newFragment)
        }.commitAllowingStateLoss()
    }

    /**
     * Lists from a mailing-address search are always pushed onto the back stack with animation,
     * and their items open details flagged as mailing-address results.
     */
    private fun navigateToPropertyListByMailingAddress(propertyOwnerResponse: PropertySearchResponse) {
        val newFragment = PropertyOwnerSheetListFragment.newInstance(
            propertyOwnerResponse,
            hasSearchedByMailingAddress = true,
            bottomSheetBehavior = bottomSheetBehavior,
            listener = object : PropertyOwnerSheetListFragment.Listener {
                override fun didShow(propertySearchResponse: PropertySearchResponse) {
                    listener?.onListViewShown(propertySearchResponse)
                }
                override fun onItemClicked(item: PropertySearchInfo) {
                    searchPropertyOwnerDetail(item, true)
                }

                override fun onBackToSearchClicked() {
                    // Unlike the root list, going back here pops to the previous child instead of
                    // notifying the host.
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
            .replace(viewBinding.fragmentContainerView.id, newFragment)
            .addToBackStack(BACKSTACK_NAME)
            .commitAllowingStateLoss()
    }

    /**
     * Only the first error's detail is displayed; callers invoke this only when errors is
     * non-empty, so index 0 exists.
     */
    private fun showMailingAddressSearchError(response: PropertySearchResponse) {
        AlertDialog.Builder(requireActivity())
            .setMessage(response.errors[0].detail)
            .setPositiveButton("OK") { dialogInterface, _ -> dialogInterface.dismiss() }
            .setCancelable(false)
            .create().show()
    }

    /**
     * Shows the overlay before awaiting the suspend search, then hands the Resource to the detail
     * handler.
     */
    fun searchPropertyOwnerDetail(
        propertySearchInfo: PropertySearchInfo,
        searchedByMailingAddress: Boolean
    ) {
        setIsLoading(true)
        viewLifecycleOwner.lifecycleScope.launch {
            handlePropertyDetailViewSearchResponse(
                huntMapViewModel.searchPropertyOwnerDetail(propertySearchInfo.parcelId),
                searchedByMailingAddress
            )
        }
    }

    private fun setIsLoading(isLoading: Boolean) {
        // Returns silently when no view exists, such as after onDestroyView.
        if (_viewBinding == null) return
        viewBinding.loadingView.visibility = if (isLoading) View.VISIBLE else View.GONE
        // Clickable only while visible, so the overlay absorbs touches meant for the content
        // beneath during a search.
        viewBinding.loadingView.isClickable = isLoading
    }

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        var lastButtonTranslation = 0f
        override fun onStateChanged(bottomSheet: View, newState: Int) {

        }

        // Acts only when slideOffset exceeds halfExpandedRatio; below that the padding keeps its
        // last value.
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            val mappedSlideOffset = (bottomSheetBehavior?.halfExpandedRatio ?: 0F)
            val bottomTabBarHeight = bottomSheetBehavior?.expandedOffset ?: 0
            if (slideOffset > mappedSlideOffset) {
                // height minus top is the sheet's visible height, so newPosition reduces to top
                // minus expandedOffset: with height 2000, top 500 and expandedOffset 100,
                // translation is 1500 and newPosition is 400.
                val translation = (bottomSheet.height - bottomSheet.top)
                val newPosition = bottomSheet.height - translation.toFloat() - bottomTabBarHeight

                offsetBottomViews(newPosition)
                lastButtonTranslation = newPosition
            }
        }
    }

    /**
     * Changes only the bottom padding, keeping the other three sides; the float is truncated by
     * toInt, so 400.7 becomes 400.
     */
    fun offsetBottomViews(buttonTranslation: Float) {
        if (_viewBinding == null) return
        viewBinding.loadingView.setPadding(
            viewBinding.loadingView.paddingLeft,
            viewBinding.loadingView.paddingTop,
            viewBinding.loadingView.paddingRight,
            buttonTranslation.toInt()
        )
    }

    /**
     * Implemented by the host to learn which child view is shown and to handle leaving the search
     * or saving a boundary.
     */
    interface Listener {
        fun onBackToSearchClicked()
        fun onSaveBoundaryClicked(parcelInfoModel: ParcelInfoModel)
        fun onListViewShown(searchResponse: PropertySearchResponse)
        fun onDetailViewShown(parcelInfoModel: ParcelInfoModel)
    }
}
