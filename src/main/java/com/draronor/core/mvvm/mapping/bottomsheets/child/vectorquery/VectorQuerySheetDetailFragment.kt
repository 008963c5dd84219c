/*
 * Shows the details of a queried map feature inside a bottom sheet, and offers an upgrade card
 * when the view is locked. The fragment gets its inputs from newInstance as plain fields, not
 * through an arguments Bundle. onViewCreated passes the non-null inputs to the view model and then
 * observes its LiveData. Any change to the object, type or label triggers updateFields, and the
 * resulting field list goes to the adapter. The locked state controls the upgrade card and can
 * start a county lookup, whose result fills that card.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.vectorquery

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.draronor.core.R
import com.draronor.core.adapter.VectorQueryFieldAdapter
import com.draronor.core.data.gson.VectorQueryObject
import com.draronor.core.data.model.ParcelAvailabilityModel
import com.draronor.core.data.model.VectorQueryType
import com.draronor.core.databinding.FragmentVectorQueryDetailBinding
import com.draronor.core.enum_.HuntAreaRank
import com.draronor.core.mvvm.delegate.PromotionalMaterialDelegate
import com.draronor.core.mvvm.mapping.bottomsheets.child.vectorquery.viewmodels.VectorQuerySheetDetailViewModel
import com.draronor.core.mvvm.mapping.ui.GoogleMapViewFragment
import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct
import com.draronor.core.mvvm.webview.WebViewActivity
import com.draronor.core.ui.RecyclerViewPaddingDecoration
import com.draronor.core.util.HSBottomSheetBehavior
import com.draronor.core.util.extensions.dpToPx
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.NumberFormat
import java.util.Locale

class VectorQuerySheetDetailFragment : Fragment() {

    private var _viewBinding: FragmentVectorQueryDetailBinding? = null
    /**
     * Throws IllegalStateException when read outside the span from onCreateView to onDestroyView,
     * because _viewBinding is null there.
     */
    private val viewBinding get() = checkNotNull(_viewBinding)

    /**
     * These inputs are written only by newInstance, before the view exists, and are read once in
     * onViewCreated.
     */
    private var vectorQueryObject: VectorQueryObject? = null
    private var vectorQueryType: VectorQueryType? = null
    private var mapLabel: String? = null
    private var showNavigation: Boolean = false
    /**
     * When it is present, its scrollListener is added to the recycler view so list scrolling works
     * with the sheet.
     */
    private var bottomSheetBehavior: HSBottomSheetBehavior<LinearLayout>? = null
    /**
     * May be null; every call goes through a safe call, so callbacks are then skipped.
     */
    private var listener: Listener? = null

    private val viewModel by viewModel<VectorQuerySheetDetailViewModel>()
    private val promotionalMaterialDelegate by inject<PromotionalMaterialDelegate>()
    /**
     * The adapter is created lazily on first access at the adapter assignment below. Its link
     * callback calls requireContext only on a click, and opens WebViewActivity with the URL and
     * page title as extras.
     */
    private val adapter: VectorQueryFieldAdapter by lazy {
        VectorQueryFieldAdapter { url, pageTitle ->
            val intent = Intent(requireContext(), WebViewActivity::class.java)
            intent.putExtra("INTENT_EXTRA_TITLE", pageTitle)
            intent.putExtra("INTENT_EXTRA_URL", url)
            startActivity(intent)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _viewBinding = FragmentVectorQueryDetailBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each setter runs only for a non-null input. The observers below react to the values that
        // result.
        vectorQueryObject?.let(viewModel::setVectorQueryObject)
        vectorQueryType?.let(viewModel::setVectorQueryType)
        mapLabel?.let(viewModel::setSelectedMapTypeLabel)

        viewBinding.backButton.setOnClickListener { listener?.onBackClicked() }
        viewBinding.disclaimerButton.setOnClickListener {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.parcel_disclaimer_title)
                .setIcon(R.drawable.ic_warning_24)
                .setMessage(R.string.legal_parcel)
                .setCancelable(true)
                .setPositiveButton(R.string.action_ok, null)
                .show()
        }
        // INVISIBLE rather than GONE keeps the button's space in the layout when navigation is
        // hidden.
        viewBinding.backButton.isClickable = showNavigation
        viewBinding.backButton.visibility = if (showNavigation) View.VISIBLE else View.INVISIBLE
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        viewBinding.recyclerView.addItemDecoration(
            RecyclerViewPaddingDecoration(
                8.dpToPx().toInt(),
                16.dpToPx().toInt()
            )
        )
        viewBinding.recyclerView.adapter = adapter

        // Each non-null emission rebuilds the fields and rebinds both click listeners, so the
        // buttons always act on the latest object.
        viewModel.vectorQueryObject.observe(viewLifecycleOwner) { vectorQueryObject ->
            vectorQueryObject?.let {
                viewModel.updateFields()
                // isViewLocked is read once per emission here. The isViewLocked observer changes
                // only clickability, not the visibility set here.
                val isViewMode = viewModel.isViewLocked.value == true
                val shouldShow = vectorQueryObject.searchRelatedUrl.isNullOrBlank().not()
                        && !isViewMode
                viewBinding.findRelatedAreasButtonDescription.isVisible = shouldShow
                viewBinding.findRelatedAreasButton.isVisible = shouldShow
                viewBinding.findRelatedAreasButton.isClickable = shouldShow
                viewBinding.findRelatedAreasButton.setOnClickListener {
                    listener?.onFindRelatedAreasClicked(vectorQueryObject)
                }
                viewBinding.saveToMapButton.setOnClickListener {
                    listener?.onSaveToMapClicked(vectorQueryObject)
                }
                viewBinding.ownerTextView.text = vectorQueryObject.label
            }
        }
        // The fields are rebuilt again when the type changes, because updateFields depends on all
        // three inputs.
        viewModel.vectorQueryType.observe(viewLifecycleOwner) { vectorQueryType ->
            vectorQueryType?.let {
                viewModel.updateFields()
            }
        }
        viewModel.mapLabel.observe(viewLifecycleOwner) {
            it?.let { viewModel.updateFields() }
        }
        viewModel.vectorQueryFields.observe(viewLifecycleOwner) {
            // toList passes a new list, so later changes to the view model's collection do not
            // alter what the adapter holds.
            it?.let { fields ->
                adapter.submitList(fields.toList())
            }
        }
        viewModel.countyInfo.observe(viewLifecycleOwner) { parcelAvailabilityModel: ParcelAvailabilityModel? ->
            parcelAvailabilityModel?.let {
                with(viewBinding) {
                    // The separator adds 2 characters. For example, "Ada" and "KS" give "Ada, KS"
                    // (7 characters), which is shown, while two empty parts give ", " (2
                    // characters), which is hidden.
                    val countyName = "${it.countyName}, ${it.stateAbbr}"
                    upgradeContentCountyTextView.text = countyName
                    upgradeContentCountyTextView.isVisible = countyName.length > 3

                    // With US grouping, 12345 becomes "12,345", giving "• 12,345 properties
                    // available". A count of zero or less gives empty text and hides the line.
                    val parcelCount = NumberFormat.getNumberInstance(Locale.US)
                        .format(it.parcelCount.toDouble())
                    val parcelText = if (it.parcelCount > 0) "• $parcelCount properties available" else ""
                    upgradeContentPropertiesCountTextView.text = parcelText
                    upgradeContentPropertiesCountTextView.isVisible = (parcelText.length > 0)

                    // Any ownerInfo other than true gives empty text, which hides the line.
                    val ownerText = when (it.ownerInfo) { true -> "• Property owner details available" else -> "" }
                    upgradeContentOwnersCountTextView.text = ownerText
                    upgradeContentOwnersCountTextView.isVisible = (ownerText.length > 0)

                    upgradeContentLearnMoreButton.setOnClickListener {
                        promotionalMaterialDelegate.showPromoDialog(
                            SubscriptionProduct.PRO,
                            PromotionalMaterialDelegate.PromotionalMaterialType.PARCEL.urlSuffix,
                            requireActivity()
                        )
                    }
                }
            }
        }
        // When the view is locked on the parcel data map and the query type is a MapLayer, this
        // fetches county info for its location. That result reaches the countyInfo observer above,
        // which fills the upgrade card made visible here.
        viewModel.isViewLocked.observe(viewLifecycleOwner) {
            it?.let { isLocked ->
                viewBinding.findRelatedAreasButton.isClickable = !isLocked
                if (isLocked && viewModel.mapLabel.value == GoogleMapViewFragment.MapType.PARCEL_DATA.labelKey) {
                    (viewModel.vectorQueryType.value as? VectorQueryType.MapLayer)?.let {
                        viewModel.fetchCountyInfo(it.location)
                    }
                }
                updateProViews(isLocked)
            }
        }
        // A View-rank hunt area only dims the save button to 0.7 alpha; the button stays
        // clickable.
        viewModel.currentHuntArea().observe(viewLifecycleOwner) {
            it?.let { huntAreaExt ->
                viewBinding.saveToMapButton.alpha = if (huntAreaExt.getRank() == HuntAreaRank.View) 0.7f
                else 1f
            }
        }

        // This runs on each view creation, so every new recycler view gets the listener once.
        bottomSheetBehavior?.let { viewBinding.recyclerView.addOnScrollListener(it.scrollListener) }
    }

    /**
     * Host callbacks for sheet display, back navigation, and the two actions on the queried
     * object.
     */
    interface Listener {
        fun didShow()
        fun onBackClicked()
        fun onFindRelatedAreasClicked(vectorQueryObject: VectorQueryObject)
        fun onSaveToMapClicked(vectorQueryObject: VectorQueryObject)
    }

    override fun onResume() {
        super.onResume()

        // Fires on every resume, not only the first display.
        listener?.didShow()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding here makes later viewBinding reads throw rather than touch a
        // destroyed view.
        _viewBinding = null
    }

    /**
     * The upgrade card is shown only while the view is locked.
     */
    private fun updateProViews(isViewMode: Boolean) {
        viewBinding.upgradeContentCardView.isVisible = isViewMode
    }

    companion object {
        /**
         * Use this instead of the constructor, so the inputs are set before onViewCreated reads
         * them. The values live only in fields of this instance.
         */
        fun newInstance(
            vectorQueryObject: VectorQueryObject,
            vectorQueryType: VectorQueryType?,
            mapLabel: String?,
            showNavigation: Boolean,
            bottomSheetBehavior: HSBottomSheetBehavior<LinearLayout>?,
            listener: Listener?
        ): VectorQuerySheetDetailFragment {
            return VectorQuerySheetDetailFragment().apply {
                this.vectorQueryObject = vectorQueryObject
                this.vectorQueryType = vectorQueryType
                this.mapLabel = mapLabel
                this.showNavigation = showNavigation
                this.bottomSheetBehavior = bottomSheetBehavior
                this.listener = listener
            }
        }
    }
}
