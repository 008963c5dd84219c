/*
 * Shows one land parcel's owner, property address, mailing address and area/location text, and
 * passes user actions to a host-supplied Listener. newInstance stores the parcel as a Gson JSON
 * string plus a mailing-address-search flag in the arguments. onViewCreated hands that JSON to the
 * view model, then fills the views from its parcelInfoModel LiveData. It also dims the
 * save-boundary button based on the current hunt area's rank. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.propertyowner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.draronor.core.R
import com.draronor.core.data.model.ParcelInfoModel
import com.draronor.core.databinding.FragmentPropertyOwnerSearchDetailBinding
import com.draronor.core.enum_.HuntAreaRank
import com.draronor.core.mvvm.mapping.bottomsheets.child.propertyowner.viewmodels.PropertyOwnerSheetDetailViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PropertyOwnerSheetDetailFragment : Fragment() {
    /**
     * Every call goes through a nullable listener, so events are dropped while no host has set
     * one.
     */
    interface Listener {
        fun onSearchByMailingAddressClicked(parcelInfoModel: ParcelInfoModel)
        fun onBackClicked()
        fun onSaveBoundaryClicked(parcelInfoModel: ParcelInfoModel)
        fun didShow(parcelInfoModel: ParcelInfoModel)
    }

    companion object: KoinComponent {
        private val gson by inject<Gson>()
        private const val ARG_PARCEL = "parcel"
        private const val ARG_HAS_SEARCHED_BY_MAILING_ADDRESS = "has_searched_by_mailing_address"

        /**
         * Keeping the parcel as a JSON string lets the fragment be rebuilt from its arguments
         * alone.
         */
        fun newInstance(parcelInfoModel: ParcelInfoModel, hasSearchedByMailingAddress: Boolean) =
            PropertyOwnerSheetDetailFragment().apply {
                arguments = bundleOf(
                    ARG_PARCEL to gson.toJson(parcelInfoModel),
                    ARG_HAS_SEARCHED_BY_MAILING_ADDRESS to hasSearchedByMailingAddress
                )
            }
    }

    private var _viewBinding: FragmentPropertyOwnerSearchDetailBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val viewBinding: FragmentPropertyOwnerSearchDetailBinding get() = _viewBinding!!

    var listener: Listener? = null

    private val viewModel: PropertyOwnerSheetDetailViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _viewBinding = FragmentPropertyOwnerSearchDetailBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a parcel argument, setParcelData is skipped and the observer has nothing to
        // show.
        arguments?.getString(ARG_PARCEL)?.let { viewModel.setParcelData(it) }
        viewModel.parcelInfoModel.observe(viewLifecycleOwner) {
            // Null emissions are ignored, leaving the previous text in place.
            it?.let { parcelInfo ->
                viewBinding.findPropertiesLabel.text = getString(R.string.find_other_properties_owned_by_this_individual).replace(
                    Regex("this individual"), parcelInfo.owner ?: "")
                viewBinding.ownerText.text = parcelInfo.owner
                viewBinding.addressText.text = parcelInfo.propertyAddress
                viewBinding.mailingAddressText.text = parcelInfo.mailingAddress
                viewBinding.areaAndLocationText.text = viewModel.createAreaAndLocationString(parcelInfo)
                // Click handlers are set again on every emission, so they always carry the latest
                // parcel.
                viewBinding.searchByMailingAddressButton.setOnClickListener {
                    listener?.onSearchByMailingAddressClicked(parcelInfo)
                }

                viewBinding.saveBoundaryBtn.setOnClickListener {
                    listener?.onSaveBoundaryClicked(parcelInfo)
                }

                // Fires on every non-null emission, including after the view is recreated.
                listener?.didShow(parcelInfo)
            }
        }

        // A View-rank area gives alpha 0.7, otherwise 1.0. This only dims the button; its click
        // handler still fires.
        viewModel.currentHuntArea().observe(viewLifecycleOwner) {
            it?.let { huntArea ->
                viewBinding.saveBoundaryBtn.alpha = if (huntArea.getRank() == HuntAreaRank.View) .7f else 1.0f
            }
        }

        viewBinding.backToResultsBtn.setOnClickListener {
            listener?.onBackClicked()
        }
        arguments?.let { args ->
            val hasSearchedByMailingAddress = args.getBoolean(ARG_HAS_SEARCHED_BY_MAILING_ADDRESS)
            viewBinding.searchByMailingAddressButton.visibility = if (hasSearchedByMailingAddress) View.GONE else View.VISIBLE
            viewBinding.findPropertiesLabel.visibility = if (hasSearchedByMailingAddress) View.GONE else View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the fragment does not hold the destroyed view hierarchy.
        _viewBinding = null
    }
}
