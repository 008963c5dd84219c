/*
 * Runs a property-owner search form with an owner name or company, a near-me or state and county
 * location, and an optional area range. State and county spinners are filled from the shared view
 * model's stateCountyLiveData. They are preselected from saved instance state or the stored
 * current county, and a preferences file keeps the last submitted form for refilling when prefill
 * is requested. Search validates the form, builds a RecentMapSearchEntity and hands it to the view
 * model. The propertySearchResponse observer then clears the in-progress flag and either finishes
 * the activity with the JSON result or reports the error, while toggleSpinnerHint swaps hint views
 * that overlay the spinners.
 */
package com.draronor.core.mvvm.search.ui

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.draronor.core.R
import com.draronor.core.data.gson.gis.PropertySearchResponse
import com.draronor.core.data.room.entity.RecentMapSearchEntity
import com.draronor.core.databinding.FragmentMapSearchPropertyOwnerBinding
import com.draronor.core.mvvm.Resource
import com.draronor.core.mvvm.delegate.PromotionalMaterialDelegate
import com.draronor.core.mvvm.search.MapSearchViewModel
import com.draronor.core.mvvm.search.RecentSearchesAdapter
import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct
import com.draronor.core.mvvm.subscriptions.ui.SubscriptionsActivity
import com.draronor.core.task.UserCurrentCountyTask
import com.draronor.core.util.UsefulTools
import com.draronor.core.util.analytics.HSAnalytics

import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Argument key for the prefill flag; newInstance writes it and onCreate reads it back.
 */
private const val PREFILL_FIELDS = "prefillFields"

/**
 * The fragment is also the item-selected listener for both spinners, which onItemSelected tells
 * apart by the parent view's id.
 */
class MapSearchPropertyOwnerFragment : Fragment(), AdapterView.OnItemSelectedListener {

    /**
     * Assigned in onCreateView; any view access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: FragmentMapSearchPropertyOwnerBinding

    private val promotionalMaterialDelegate: PromotionalMaterialDelegate by inject()

    /**
     * Obtained with sharedViewModel, so it lives in the host activity's scope and its LiveData
     * values outlast this fragment's views; RecentSearchSelectionHandler reaches it through this
     * internal field.
     */
    internal val viewModel: MapSearchViewModel by sharedViewModel()

    /**
     * State names in the same order as stateCountyLiveData, so a spinner position indexes the
     * matching entry there for its counties and abbreviation.
     */
    private val states = ArrayList<String>()
    /**
     * County names of the most recently selected state, refilled in place by onItemSelected; the
     * county adapter built by setSpinnerAdapter wraps this same list.
     */
    private val counties = ArrayList<String?>()

    /**
     * Latest list delivered by recentSearches; the clear link opens its confirmation only when
     * this is non-empty.
     */
    private var recentSearchList: List<RecentMapSearchEntity>? = null

    /**
     * True from sending a search until the response observer runs; the search button and
     * RecentSearchSelectionHandler do nothing while it is set, so repeated taps send no second
     * request.
     */
    internal var isSearchInProgress = false

    /**
     * Names, not positions, of the current state and county choices; they survive re-creation
     * through the instance bundle and take priority over the stored current county in
     * checkAndPrefillStateCountyInfo.
     */
    private var savedStateSelection: String? = null
    private var savedCountySelection: String? = null

    /**
     * Copied from arguments in onCreate; prefillFields clears it when no saved form exists, and
     * the state branch of onItemSelected clears it after applying the stored county position.
     */
    private var prefillSearchFields = false

    /**
     * Set by setSpinnerAdapter and when a state's counties load, cleared when the state is
     * cancelled; the county hint builds a county adapter only while it is true.
     */
    private var enableCountySpinner = false
    /**
     * Makes the next state selection after setSpinnerAdapter only record the name and return, so
     * rebuilding the state adapter, which selects position 0, neither refills counties nor changes
     * hints; the handler clears it.
     */
    private var enableStateSpinner = false

    /**
     * County name waiting for its state's counties: set by checkAndPrefillStateCountyInfo and
     * cleared by onItemSelected after it selects the matching county.
     */
    private var userCounty = ""

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is started. When the permission dialog returns, UserCurrentCountyTask looks up
     * the state and county and its callback reruns the state and county prefill.
     */
    private val locationPermissionRequest =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            UserCurrentCountyTask.getUserStateAndCounty(requireContext()) {
                checkAndPrefillStateCountyInfo()
            }
        }

    /**
     * Keys shared by the instance bundle and the "MapSearchSharedPrefs" file. STATE_POSITION and
     * COUNTY_POSITION hold names as strings in the bundle but integer positions in the file.
     */
    companion object {
        private const val NEW_SEARCH = "newSearch"
        private const val FIRST_NAME = "firstName"
        private const val LAST_NAME = "lastName"
        private const val STATE_POSITION = "statePosition"
        private const val COUNTY_POSITION = "countyPosition"
        private const val MIN_AREA = "minArea"
        private const val MAX_AREA = "maxArea"
        private const val COMPANY_NAME = "companyName"
        private const val IS_INDIVIDUAL_CHECKED = "isIndividualChecked"
        private const val IS_COUNTY_CHECKED = "isCountyCheck"

        @JvmStatic
        fun newInstance(prefillSearchFields: Boolean): MapSearchPropertyOwnerFragment {
            return MapSearchPropertyOwnerFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(PREFILL_FIELDS, prefillSearchFields)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle means no prefill.
        prefillSearchFields = arguments?.getBoolean(PREFILL_FIELDS) ?: false
        HSAnalytics.logProFeatureAccessed(HSAnalytics.ProFeature.PROPERTY_OWNER_SEARCH)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        viewBinding = FragmentMapSearchPropertyOwnerBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupUI comes first so the fields, spinners and observers exist before the permission
        // callback can try to preselect a state.
        setupUI()
        requestLocationPermission()

        // LiveData hands its last value to a new observer, and this view model is activity-scoped,
        // so clearing it first stops a result from an earlier search from finishing the activity
        // as soon as the view is created again.
        viewModel.propertySearchResponse.value = null
        viewModel.propertySearchResponse.observe(viewLifecycleOwner, Observer { response ->
            (activity as MapSearchActivity).showProgressSpinner(false)
            isSearchInProgress = false

            // A null value only does the cleanup above, and Loading is ignored.
            response?.also { propertySearchResponse ->

                when (propertySearchResponse) {

                    is Resource.Success -> propertySearchResponse.data?.let { searchResponse ->

                        if (searchResponse.errors.isNotEmpty()) {
                            // Errors win over data: the first error's detail is shown, and the
                            // dialog's OK still finishes with the data when there is any. A
                            // success with neither errors nor data does nothing.
                            showMapSearchErrorDialog(searchResponse.errors[0].detail, searchResponse)
                        } else if (searchResponse.data.isNotEmpty()) {
                            (activity as MapSearchActivity).finishWithResult(Gson().toJson(searchResponse))
                        }
                    }

                    is Resource.Error -> {

                        // The message is first tried as a numeric code. 500 gets its own long
                        // toast, and any other number gets a short generic toast with the code
                        // appended; for example "404" gives the retry message followed by " Code:
                        // 404".
                        var toastMessage: String? = null
                        var toastDuration = Toast.LENGTH_LONG

                        val errorCode = propertySearchResponse.message?.toIntOrNull()
                        if (errorCode != null) {
                            toastMessage = if(errorCode == 500)
                                requireContext().getString(R.string.code_500_error)
                            else {
                                toastDuration = Toast.LENGTH_SHORT
                                "${requireContext().getString(R.string.error_with_request_try_again_later)} Code: $errorCode"
                            }
                        }

                        // Non-numeric messages land here: two exception class names get friendly
                        // strings and any other message is shown unchanged, in a long toast.
                        if(toastMessage == null) {
                            toastMessage = when (propertySearchResponse.message) {
                                "SocketTimeoutException" -> getString(R.string.socket_timeout_message)
                                "ConnectException" -> getString(R.string.connect_exception)
                                else -> propertySearchResponse.message
                            }
                        }

                        Toast.makeText(requireContext(), toastMessage, toastDuration).show()
                    }

                    is Resource.Loading -> {}
                }
            }
        })
    }

    /**
     * Saves typed text, the chosen state and county names and both toggles into the instance
     * bundle; names rather than positions are kept so they can be matched after the states reload.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(FIRST_NAME, viewBinding.firstName.text?.toString())
        outState.putString(LAST_NAME, viewBinding.lastName.text?.toString())
        outState.putString(STATE_POSITION, savedStateSelection)
        outState.putString(COUNTY_POSITION, savedCountySelection)
        outState.putString(MIN_AREA, viewBinding.minArea.text?.toString())
        outState.putString(MAX_AREA, viewBinding.maxArea.text?.toString())
        outState.putString(COMPANY_NAME, viewBinding.companyName.text?.toString())
        outState.putBoolean(IS_INDIVIDUAL_CHECKED, viewBinding.individual.isChecked)
        outState.putBoolean(IS_COUNTY_CHECKED, viewBinding.county.isChecked)
    }

    /**
     * Restores the fields from the bundle. On first creation the bundle is null, so the fields get
     * no text and both toggles default to true, giving the individual and county modes.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        val firstNameState = savedInstanceState?.getString(FIRST_NAME)
        val lastNameState = savedInstanceState?.getString(LAST_NAME)
        val stateSelectionState = savedInstanceState?.getString(STATE_POSITION)
        val countySelectionState = savedInstanceState?.getString(COUNTY_POSITION)
        val minAreaState = savedInstanceState?.getString(MIN_AREA)
        val maxAreaState = savedInstanceState?.getString(MAX_AREA)
        val companyNameState = savedInstanceState?.getString(COMPANY_NAME)
        val isIndividualChecked = savedInstanceState?.getBoolean(IS_INDIVIDUAL_CHECKED) ?: true
        val isCountyChecked = savedInstanceState?.getBoolean(IS_COUNTY_CHECKED) ?: true

        viewBinding.apply {
            // setText fires the text watchers, so each clear icon follows its restored text.
            firstName.setText(firstNameState)
            lastName.setText(lastNameState)
            minArea.setText(minAreaState)
            maxArea.setText(maxAreaState)
            companyName.setText(companyNameState)
            individual.isChecked = isIndividualChecked
            county.isChecked = isCountyChecked
        }

        // Only stored here; the spinners are set later by checkAndPrefillStateCountyInfo, once
        // stateCountyLiveData delivers the states.
        savedStateSelection = stateSelectionState
        savedCountySelection = countySelectionState
    }

    /**
     * Wires the fields, spinners, toggles, buttons and the two list observers; it is called once
     * from onViewCreated.
     */
    private fun setupUI() {

        setupEditTextFields(viewBinding.firstName, viewBinding.firstNameCancel)
        setupEditTextFields(viewBinding.lastName, viewBinding.lastNameCancel)
        setupEditTextFields(viewBinding.companyName, viewBinding.companyNameCancel)
        setupEditTextFields(viewBinding.minArea, viewBinding.minAreaCancel)
        setupEditTextFields(viewBinding.maxArea, viewBinding.maxAreaCancel)

        setupSpinners()
        setupToggles()

        // Without pro access, an upgrade button and label replace the search button, the
        // description and the recent searches.
        if (!viewModel.hasProAccess())
            showFreeTierCTA()

        viewBinding.searchBtn.setOnClickListener {

            // The form is written to preferences before the coroutine starts, so it can be
            // refilled later even if onSearchBtnClicked then rejects the input.
            if (UsefulTools().hasInternet(requireContext())) {
                if (!isSearchInProgress) {
                    saveFieldState()
                    // lifecycleScope is tied to the fragment, not to its view, so the launched
                    // search is cancelled only when the fragment is destroyed.
                    lifecycleScope.launch {
                        onSearchBtnClicked()
                    }
                }
            } else {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.feature_requires_internet),
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        // When showPromoDialog returns false, the subscriptions screen is opened directly.
        viewBinding.searchGetProCtaBtn.setOnClickListener {
            activity?.also { activity ->
                val material = promotionalMaterialDelegate.showPromoDialog(SubscriptionProduct.PRO, PromotionalMaterialDelegate.PromotionalMaterialType.PRO.urlSuffix, activity)
                if(!material) {
                    startActivity(Intent(activity, SubscriptionsActivity::class.java))
                }
            }
        }

        // Runs only while attached to a context. Each emission stores the list and builds a new
        // adapter, whose item click passes the saved search straight to
        // viewModel.searchProperties.
        context?.let {
            viewBinding.recentSearches.layoutManager = LinearLayoutManager(it)
            viewModel.recentSearches.observe(viewLifecycleOwner, Observer { recentSearches ->
                recentSearchList = recentSearches

                val adapter = RecentSearchesAdapter(recentSearches)
                adapter.onItemClick = { search ->
                    viewModel.searchProperties(search)
                }
                viewBinding.recentSearches.adapter = adapter
            })
        }

        // Each emission rebuilds the state names and adapter, selects position 0 without animation
        // and only then attaches this fragment as listener. Afterwards it restores the state and
        // county and, if requested, the saved form.
        viewModel.stateCountyLiveData.observe(viewLifecycleOwner) { lst ->
            if (states.isNotEmpty()) states.clear()
            lst.forEach { item ->
                states.add(item.stateName)
            }

            context?.let { ctx ->
                val stateNameAdapter = ArrayAdapter(ctx, android.R.layout.simple_spinner_item, states.toList())
                stateNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                viewBinding.stateName.adapter = stateNameAdapter
                viewBinding.stateName.setSelection(0, false)
                viewBinding.stateName.onItemSelectedListener = this
            }

            checkAndPrefillStateCountyInfo()
            // prefillFields runs after the state adapter exists because it selects a stored state
            // position.
            if (prefillSearchFields) prefillFields()
        }

        viewBinding.clearText.setOnClickListener {
            if (recentSearchList?.isNotEmpty() == true)
                showClearRecentSearchesModal()
        }
    }

    /**
     * Wires one text field. Its clear icon is INVISIBLE while the field is empty, keeping its
     * layout space, and VISIBLE otherwise. An input filter is chosen by the field's exact
     * inputType, and the icon gets a 16dp larger touch area and empties the field on tap.
     */
    private fun setupEditTextFields(field: EditText, cancelImage: ImageView) {
        field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                cancelImage.visibility = if (s.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
            }
        })

        when (field.inputType) {
            // Exact match only: a number field with extra flags gets no filter. Returning null
            // keeps the inserted text and "" drops the whole insertion, so pasting "12a" inserts
            // nothing.
            InputType.TYPE_CLASS_NUMBER -> {
                field.filters = arrayOf(InputFilter { source, _, _, _, _, _ ->
                    if (TextUtils.isDigitsOnly(source)) null else ""
                })
            }
            // Matches only plain cap-words text fields. Name fields accept letters, space
            // characters and '-', while companyName copies every character unchanged.
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS -> {
                // Once a character has been rejected, the filtered text is returned instead of the source
                var keepOriginal = true
                field.filters = arrayOf(InputFilter { source, start, _, _, _, _ ->
                    val sb = StringBuilder()
                    source.indices.forEach { i ->
                        val c = source[i]
                        if (field.id == R.id.companyName) {
                            sb.append(c)
                        } else {
                            val acceptableCharacters = listOf('-')
                            val isAcceptable = Character.isLetter(c)
                                    || Character.isSpaceChar(c)
                                    || acceptableCharacters.contains(c)
                            if (isAcceptable) {
                                sb.append(c)
                            } else {
                                keepOriginal = false
                            }
                        }
                    }
                    // When replacing, the source's spans are copied onto the filtered text; for
                    // example, typing "Ann2" in one insertion into lastName gives "Ann".
                    if (keepOriginal) null else {
                        if (source is Spanned) {
                            val sp = SpannableString(sb)
                            TextUtils.copySpansFrom(source, start, sp.length, null, sp, 0)
                            sp
                        } else {
                            sb
                        }
                    }
                })
            }
        }

        increaseHitArea(cancelImage, 16f)
        cancelImage.setOnClickListener {
            // Emptying the field fires afterTextChanged, which hides the icon again.
            field.setText("")
        }
    }

    private fun setupToggles() {

        // Any change in the owner group recomputes both containers from individual.isChecked.
        viewBinding.ownerInfoToggle.setOnCheckedChangeListener { _, checkedId ->
            viewBinding.apply {
                firstLastFieldContainer.visibility = if (individual.isChecked) View.VISIBLE else View.GONE
                companyFieldContainer.visibility = if (individual.isChecked) View.GONE else View.VISIBLE
            }
        }

        // The state and county row is shown or hidden only when location permission is granted.
        // Choosing near me without permission opens a dialog that cannot be dismissed, and its OK
        // rechecks county.
        viewBinding.locationInfoToggle.setOnCheckedChangeListener { _, checkedId ->

            val locationPermissionGranted = viewModel.locationPermissionGranted()

            if (locationPermissionGranted) {
                viewBinding.stateCountyLinearLayout.visibility = if (viewBinding.county.isChecked) View.VISIBLE else View.GONE
            } else if (checkedId == R.id.nearMe) {

                AlertDialog.Builder(requireContext())
                    .setMessage(getString(R.string.property_owner_search_location_required))
                    .setPositiveButton(android.R.string.ok) { dialog, _ ->
                        viewBinding.county.isChecked = true
                    }
                    .setCancelable(false)
                    .create()
                    .show()
            }
        }
    }

    /**
     * Tapping a hint builds the adapter and opens its spinner; the county hint builds one only
     * after a state has loaded counties. The cancel icons return to the hints and drop the
     * adapters, and cancelling the state also clears the county and disables the county hint until
     * a state is chosen again.
     */
    private fun setupSpinners() {

        increaseHitArea(viewBinding.stateCancel, 16f)
        increaseHitArea(viewBinding.countyCancel, 16f)

        viewBinding.stateNameHint.setOnClickListener {
            context?.let {
                setSpinnerAdapter(it, viewBinding.stateName, states)
            }
            viewBinding.stateName.performClick()
        }

        viewBinding.countyNameHint.setOnClickListener {
            if (enableCountySpinner) {
                context?.let {
                    setSpinnerAdapter(it, viewBinding.countyName, counties)
                }
            }

            viewBinding.countyName.performClick()
        }

        viewBinding.stateCancel.setOnClickListener {
            toggleSpinnerHint(viewBinding.stateName, View.VISIBLE)
            toggleSpinnerHint(viewBinding.countyName, View.VISIBLE)
            viewBinding.stateCancel.visibility = View.INVISIBLE
            viewBinding.countyCancel.visibility = View.INVISIBLE

            viewBinding.stateName.adapter = null
            viewBinding.countyName.adapter = null
            enableCountySpinner = false
        }

        viewBinding.countyCancel.setOnClickListener {
            toggleSpinnerHint(viewBinding.countyName, View.VISIBLE)
            viewBinding.countyCancel.visibility = View.INVISIBLE

            viewBinding.countyName.adapter = null
        }
    }

    /**
     * Picks the state to show: a saved name wins, otherwise the name stored in the
     * "current_county" preferences. Both state and county must be non-empty. The matching state is
     * then selected on the spinner's message queue, which fires onItemSelected.
     */
    internal fun checkAndPrefillStateCountyInfo() {
        context?.let {
            val sharedPreferences = it.getSharedPreferences("current_county", Context.MODE_PRIVATE)

            val stateName = savedStateSelection ?: sharedPreferences.getString("stateName", "")
            val countyName = savedCountySelection ?: sharedPreferences.getString("countyName", "")

            if (!stateName.isNullOrEmpty() && !countyName.isNullOrEmpty()) {

                for (i in states.indices) {
                    if (stateName == states[i]) {
                        viewBinding.stateName.post {
                            toggleSpinnerHint(viewBinding.stateName, View.INVISIBLE)
                            viewBinding.stateName.setSelection(i, true)
                            viewBinding.stateCancel.visibility = View.VISIBLE
                        }
                    }
                }
                // Set synchronously, before the posted selection runs, so the state handler finds
                // the pending county; this happens even when no state matched.
                userCounty = countyName
            }
        }
    }

    /**
     * State branch: it records the name, swaps the hints, loads that state's counties, then
     * selects either the pending userCounty or, during prefill, the stored county position. County
     * branch: it records the name and shows the spinner and its cancel icon.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent?.id) {
            R.id.stateName -> {
                savedStateSelection = viewBinding.stateName.selectedItem?.toString()

                if (enableStateSpinner) {
                    enableStateSpinner = false
                    return
                }

                toggleSpinnerHint(viewBinding.stateName, View.INVISIBLE)
                toggleSpinnerHint(viewBinding.countyName, View.VISIBLE) //We now want the hint to be displayed
                viewBinding.stateCancel.visibility = View.VISIBLE

                val stateCounty = viewModel.stateCountyLiveData.value
                // The position is used directly when it is at most the list's count, otherwise
                // entry 0 is used.
                val stateCountyEntity = if(position <= stateCounty?.count() ?: 0) stateCounty?.get(position) else stateCounty?.get(0)
                // Only an entry with counties continues. The list is refilled in place because the
                // county adapter wraps it.
                stateCountyEntity?.counties?.also {
                    if (counties.isNotEmpty()) counties.clear()
                    it.forEach { item ->
                        counties.add(item)
                    }

                    enableCountySpinner = true

                    // A pending userCounty builds the county adapter and selects the matching name
                    // on the spinner's queue, then clears userCounty so later state changes do not
                    // reselect it. With none pending, the county cancel icon is hidden.
                    if (userCounty.isNotEmpty()) {
                        toggleSpinnerHint(viewBinding.countyName, View.INVISIBLE)
                        context?.let { ctx ->
                            setSpinnerAdapter(ctx, viewBinding.countyName, counties)
                        }
                        for (i in counties.indices) {
                            if (userCounty == counties[i]) {
                                viewBinding.countyName.post {
                                    toggleSpinnerHint(viewBinding.countyName, View.INVISIBLE)
                                    viewBinding.countyName.setSelection(i, true)
                                    viewBinding.countyCancel.visibility = View.VISIBLE

                                    userCounty = ""
                                }
                            }
                        }
                    } else {
                        viewBinding.countyCancel.visibility = View.GONE
                    }

                    // During prefill, the stored integer county position is applied only if it is
                    // within the new list; for example, position 3 with 10 counties selects the
                    // fourth. Prefill is then switched off.
                    if (prefillSearchFields) {
                        val sharedPreferences = activity?.getSharedPreferences("MapSearchSharedPrefs", Context.MODE_PRIVATE)

                        sharedPreferences?.also {

                            toggleSpinnerHint(viewBinding.countyName, View.INVISIBLE)
                            context?.let { ctx ->
                                setSpinnerAdapter(ctx, viewBinding.countyName, counties)
                            }

                            if(it.getInt(COUNTY_POSITION, 0) < counties.size)
                                viewBinding.countyName.setSelection(it.getInt(COUNTY_POSITION, 0), true)

                            viewBinding.countyCancel.visibility = View.VISIBLE

                            prefillSearchFields = false
                        }
                    }
                }
            }

            R.id.countyName -> {
                savedCountySelection = viewBinding.countyName.selectedItem?.toString()

                toggleSpinnerHint(viewBinding.countyName, View.INVISIBLE)
                viewBinding.countyCancel.visibility = View.VISIBLE
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        //nothing needs to be done here
    }

    /**
     * Builds a new adapter over data, sets the matching enable flag and selects position 0 without
     * animation. It registers this fragment through HSSpinner's
     * setOnItemSelectedEvenIfUnchangedListener, and the cast throws ClassCastException if the
     * spinner is not an HSSpinner.
     */
    private fun setSpinnerAdapter(context: Context, spinner: Spinner, data: List<String?>) {

        when (spinner.id) {
            R.id.countyName -> {
                enableCountySpinner = true
            }

            R.id.stateName -> {
                enableStateSpinner = true
            }
        }

        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, data)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        spinner.setSelection(0, false)

        (spinner as HSSpinner).setOnItemSelectedEvenIfUnchangedListener(this)
    }

    // The visibility argument applies to the hint; the spinner gets the opposite state
    private fun toggleSpinnerHint(spinner: Spinner, visibility: Int) {

        // Any other spinner id, or any visibility other than VISIBLE and INVISIBLE such as GONE,
        // leaves both views unchanged.
        when (spinner.id) {
            R.id.countyName -> {
                when (visibility) {
                    View.VISIBLE -> {
                        spinner.visibility = View.INVISIBLE
                        viewBinding.countyNameHint.visibility = View.VISIBLE
                    }
                    View.INVISIBLE -> {
                        spinner.visibility = View.VISIBLE
                        viewBinding.countyNameHint.visibility = View.INVISIBLE
                    }
                }
            }
            R.id.stateName -> {
                when (visibility) {
                    View.VISIBLE -> {
                        spinner.visibility = View.INVISIBLE
                        viewBinding.stateNameHint.visibility = View.VISIBLE
                    }
                    View.INVISIBLE -> {
                        spinner.visibility = View.VISIBLE
                        viewBinding.stateNameHint.visibility = View.INVISIBLE
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Reads the form and validates it. If it is valid, it marks a search in progress, shows the
     * activity's progress spinner and sends the search; the response observer in onViewCreated
     * clears the flag and the spinner.
     */
    suspend fun onSearchBtnClicked() {

        val minAreaString = viewBinding.minArea.text.toString()
        // An empty field means 0. The filter admits only digits, so toIntOrNull gives null only
        // when the value is outside the Int range, and that is reported as invalid input.
        val minArea = if (minAreaString.isNotEmpty()) minAreaString.trim().toIntOrNull() else 0

        val maxAreaString = viewBinding.maxArea.text.toString()
        val maxArea = if (maxAreaString.isNotEmpty()) maxAreaString.trim().toIntOrNull() else 0

        // Either area failing to parse stops the search before any other field is read.
        if (minArea == null || maxArea == null) {
            Toast.makeText(context, "One or more search fields are invalid.", Toast.LENGTH_SHORT).show()
            return
        }

        var company: String? = null
        var firstName: String? = null
        var lastName: String? = null

        // Only the active owner mode is sent; the other mode's fields stay null even if they hold
        // text.
        if (viewBinding.individual.isChecked) {
            firstName = viewBinding.firstName.text.toString().trim()
            lastName = viewBinding.lastName.text.toString().trim()
        } else {
            company = viewBinding.companyName.text.toString().trim()
        }

        var selectedState: String? = null
        var selectedCounty: String? = null
        var selectedStateAbbr: String? = null

        // State, abbreviation and county are sent only in county mode; lat and lng below are
        // filled in either mode.
        if (viewBinding.county.isChecked) {
            selectedState = viewBinding.stateName.selectedItem?.toString()

            if (!selectedState.isNullOrEmpty()) {//Look up the abbreviation of the selected state in viewModel.stateCountyLiveData.
                val stateCounty = viewModel.stateCountyLiveData.value
                val pos = viewBinding.stateName.selectedItemPosition
                // An out-of-range position gives an empty abbreviation rather than null.
                selectedStateAbbr = if (pos < (stateCounty?.size ?: 0))
                    stateCounty?.get(pos)?.stateAbbr
                else
                    ""

                // Any error reading the county selection counts as no county, which then fails
                // validation since county mode is checked here.
                try {
                    selectedCounty = viewBinding.countyName.selectedItem?.toString()
                } catch (e: Throwable) {
                    selectedCounty = null
                }
            }
        }

        // The location may be null, which leaves lat and lng null.
        val userLocation = viewModel.fetchUserLocation()

        val search = RecentMapSearchEntity(
            id = 0,
            firstName = firstName,
            lastName = lastName,
            companyName = company,
            state = selectedState,
            stateAbbr = selectedStateAbbr,
            county = selectedCounty,
            lat = userLocation?.latitude,
            lng = userLocation?.longitude,
            minArea = minArea,
            maxArea = maxArea
        )

        // Only a valid search sets the in-progress flag, so after an invalid one the button stays
        // usable.
        if (isSearchValid(search)) {
            isSearchInProgress = true
            // This safe cast skips the progress spinner when the host is another activity.
            val mapActivity = activity as? MapSearchActivity
            mapActivity?.showProgressSpinner(true)
            viewModel.searchProperties(search)
        } else {
            Toast.makeText(context, "One or more search fields are invalid.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A search is valid when a last name or company is given (a first name alone is not enough),
     * and when it is near me or has both a state and a county chosen. The area range must also not
     * be reversed; that check applies only when both area fields have text, so min 500 with max
     * 200 fails, while min 500 with an empty max passes.
     */
    private fun isSearchValid(search: RecentMapSearchEntity): Boolean {

        val ownerInfoValid = !search.lastName.isNullOrEmpty() || !search.companyName.isNullOrEmpty()
        val locationInfoValid = viewBinding.nearMe.isChecked || (viewBinding.county.isChecked && !search.state.isNullOrEmpty() && !search.county.isNullOrEmpty())
        val areaValid = !(!(viewBinding.minArea.text.isNullOrEmpty()) && !(viewBinding.maxArea.text.isNullOrEmpty()) && (search.minArea ?: 0) > (search.maxArea ?: 0))

        return ownerInfoValid && locationInfoValid && areaValid
    }

    /**
     * Asks before deleting; only Clear calls viewModel.deleteRecentSearches.
     */
    private fun showClearRecentSearchesModal() {

        context?.also { ctx ->
            AlertDialog.Builder(ctx).setMessage("Are you sure you want to clear your recent searches?")
                .setPositiveButton("Clear") { dialog: DialogInterface, _: Int ->
                    viewModel.deleteRecentSearches()
                    dialog.dismiss()
                }
                .setNegativeButton("Cancel") { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    private fun showFreeTierCTA() {
        viewBinding.apply {
            searchGetProCtaBtn.visibility = View.VISIBLE
            upgradeToProLabel.visibility = View.VISIBLE
            searchBtn.visibility = View.GONE
            searchDescriptionLabel.visibility = View.GONE
            recentSearchesHeader.visibility = View.GONE
            recentSearches.visibility = View.GONE
        }
    }

    /**
     * Converts dp to pixels with the system display metrics. After the parent is laid out, it sets
     * a TouchDelegate on the parent covering the view's bounds grown by that amount on each side;
     * at density 2.0, 16dp adds 32px per side. A view holds one touchDelegate, so a later call for
     * another child of the same parent replaces the earlier one.
     */
    private fun increaseHitArea(view: View, sizeDp: Float) {
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp, Resources.getSystem().displayMetrics).toInt()
        val parent = view.parent as View
        parent.post {
            val rect = Rect()
            view.getHitRect(rect)
            rect.top -= size
            rect.left -= size
            rect.bottom += size
            rect.right += size
            parent.touchDelegate = TouchDelegate(rect, view)
        }
    }

    /**
     * Shows the server's error text in a dialog that cannot be cancelled. OK finishes the activity
     * with the JSON response when it still carries data, and otherwise only closes.
     */
    private fun showMapSearchErrorDialog(errorMessage: String?, propertySearchResponse: PropertySearchResponse) {
        AlertDialog.Builder(requireContext()).setMessage(errorMessage)
            .setPositiveButton("OK") { dialog: DialogInterface, _: Int ->
                if (propertySearchResponse.data.isNotEmpty()) (activity as MapSearchActivity?)!!.finishWithResult(Gson().toJson(propertySearchResponse))
                dialog.dismiss()
            }
            .setCancelable(false)
            .create()
            .show()
    }

    /**
     * Writes the form to "MapSearchSharedPrefs" with NEW_SEARCH set, storing spinner positions as
     * integers; prefillFields and the state branch of onItemSelected read it back.
     */
    private fun saveFieldState() {
        activity?.also { activity ->
            val sharedPreferences = activity.getSharedPreferences("MapSearchSharedPrefs", Context.MODE_PRIVATE)

            sharedPreferences?.also {
                it.edit()
                    .putBoolean(NEW_SEARCH, true)
                    .putString(FIRST_NAME, viewBinding.firstName.text.toString())
                    .putString(LAST_NAME, viewBinding.lastName.text.toString())
                    .putString(COMPANY_NAME, viewBinding.companyName.text.toString())
                    .putInt(STATE_POSITION, viewBinding.stateName.selectedItemPosition)
                    .putInt(COUNTY_POSITION, viewBinding.countyName.selectedItemPosition)
                    .putString(MIN_AREA, viewBinding.minArea.text.toString())
                    .putString(MAX_AREA, viewBinding.maxArea.text.toString())
                    .putBoolean(IS_INDIVIDUAL_CHECKED, viewBinding.individual.isChecked)
                    .putBoolean(IS_COUNTY_CHECKED, viewBinding.county.isChecked)
                    .apply()
            }
        }
    }

    /**
     * Restores the form from that file only when NEW_SEARCH is set; otherwise it turns prefill
     * off.
     */
    private fun prefillFields() {
        activity?.also { activity ->
            val sharedPreferences = activity.getSharedPreferences("MapSearchSharedPrefs", Context.MODE_PRIVATE)

            sharedPreferences?.also {
                if (!it.getBoolean(NEW_SEARCH, false)) {
                    prefillSearchFields = false
                    return
                }

                viewBinding.firstName.setText(it.getString(FIRST_NAME, ""))
                viewBinding.lastName.setText(it.getString(LAST_NAME, ""))
                viewBinding.companyName.setText(it.getString(COMPANY_NAME, ""))
                viewBinding.minArea.setText(it.getString(MIN_AREA, ""))
                viewBinding.maxArea.setText(it.getString(MAX_AREA, ""))

                // Checking a button in the toggle groups fires the listeners from setupToggles,
                // which update the visible containers.
                if (it.getBoolean(IS_INDIVIDUAL_CHECKED, true))
                    viewBinding.individual.isChecked = true
                else
                    viewBinding.company.isChecked = true

                if (it.getBoolean(IS_COUNTY_CHECKED, true))
                    viewBinding.county.isChecked = true
                else
                    viewBinding.nearMe.isChecked = true

                // Selecting the stored state position fires onItemSelected, whose prefill branch
                // then restores the county position.
                viewBinding.stateName.post {
                    toggleSpinnerHint(viewBinding.stateName, View.INVISIBLE)
                    viewBinding.stateName.setSelection(it.getInt(STATE_POSITION, 0), true)
                    viewBinding.stateCancel.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Asks for fine location only when the view model reports it missing; the result goes to
     * locationPermissionRequest.
     */
    private fun requestLocationPermission() {
        if (!viewModel.locationPermissionGranted())
            locationPermissionRequest.launch(ACCESS_FINE_LOCATION)
    }
}
