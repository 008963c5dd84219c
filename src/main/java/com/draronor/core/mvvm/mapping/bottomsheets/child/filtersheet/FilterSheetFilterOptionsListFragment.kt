/*
 * Builds a bottom-sheet page that narrows map markers by a date and time window and by per-type
 * visibility checkboxes. Both kinds of state live in the activity-scoped HuntMapViewModel. The
 * date and time pickers edit its markerDateFilter and push it back. The checkbox list reads and
 * writes its markerFilterSelection map, keyed by string tags. getSnapshot turns that map into
 * adapter rows, adding harvest or sighting rows according to the sheet type held in the fragment's
 * own view model. newInstance sets that sheet type before onViewCreated copies it over.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.draronor.core.R
import com.draronor.core.adapter.FilterListAdapter
import com.draronor.core.data.model.instance.MarkerDateFilter
import com.draronor.core.databinding.HuntMapFilterBinding
import com.draronor.core.mvvm.mapping.HuntMapViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet.viewmodels.FilterSheetFilterOptionsViewModel
import com.draronor.core.mvvm.mapping.model.HarvestMarkers
import com.draronor.core.mvvm.mapping.model.MapObjectMarkers
import com.draronor.core.mvvm.mapping.model.SightingMarkers
import com.draronor.core.mvvm.mapping.model.TurkeyMarkers
import com.draronor.core.util.providers.IMarkerIconProvider
import com.jay.widget.StickyHeadersLinearLayoutManager
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Hosts one filter list page. The caller chooses the content through newInstance, and
 * onViewCreated wires every button before the adapter receives its first list.
 */
class FilterSheetFilterOptionsListFragment : Fragment() {
    /**
     * Backing field for the view binding. It is non-null only between onCreateView and
     * onDestroyView, and it is reset there so the fragment does not keep the destroyed view
     * hierarchy.
     */
    private var _viewBinding: HuntMapFilterBinding? = null
    /**
     * Sheet type handed in by newInstance. It stays null for an instance built any other way, and
     * in that case onViewCreated leaves the view model's value untouched.
     */
    private var sheetType: SheetType? = null

    /**
     * Fragment-scoped view model holding the sheet type that getSnapshot branches on. Koin's
     * viewModel delegate keeps it in this fragment's ViewModelStore.
     */
    private val viewModel: FilterSheetFilterOptionsViewModel by viewModel()
    /**
     * Koin's sharedViewModel scopes this to the activity, so filter changes made here reach
     * anything else in that activity observing markerDateFilter or markerFilterSelection.
     */
    private val huntMapViewModel: HuntMapViewModel by sharedViewModel()

    /**
     * Selects which rows getSnapshot builds. HARVESTS and SIGHTINGS each add their own species
     * rows plus a section header. OBJECTS and TRAIL_CAMS both get only the shared object, shape
     * and line rows.
     */
    enum class SheetType {
        OBJECTS,
        HARVESTS,
        SIGHTINGS,
        TRAIL_CAMS
    }

    /**
     * Non-null view of the binding. Reading it before onCreateView or after onDestroyView throws a
     * NullPointerException from the !! operator.
     */
    private val viewBinding
        get() = _viewBinding!!

    val markerIconProvider by inject<IMarkerIconProvider>()

    companion object {
        // Factory for the page. It assigns the sheet type straight to the private field after
        // construction, which is the only place in this class that sets that field.
        fun newInstance(sheetType: SheetType): FilterSheetFilterOptionsListFragment {
            val fragment = FilterSheetFilterOptionsListFragment()
            fragment.sheetType = sheetType
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false inflates the layout without attaching it to the container, because the
        // fragment manager adds the returned root itself.
        _viewBinding = HuntMapFilterBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    /**
     * Registers all click listeners and the date-filter observer, then fills the adapter and
     * attaches it with its layout manager.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set sheet type
        sheetType?.let {
            // The let guard keeps a null field from overwriting a sheet type the view model may
            // already hold.
            viewModel.sheetType = it }

        // Date Filters
        viewBinding.huntMapFilterStartDate.setOnClickListener {
            // The filter is read once, on click, and captured by the dialog callback. The callback
            // later mutates that same object rather than a copy.
            val filter = huntMapViewModel.markerDateFilter.value
            // The opening date falls back in order: the existing start date, then one day before
            // the end date, then today. With no start date and an end date on the 10th, the picker
            // opens on the 9th.
            val date = (filter?.startDate) ?: (filter?.endDate?.minusDays(1)) ?: LocalDate.now()
            // DatePickerDialog counts months from 0 while Joda counts from 1. The month is
            // therefore decremented going in and incremented coming out: Joda month 3 opens picker
            // month 2, and a picked month 2 becomes Joda month 3.
            val datePickerDialog =
                DatePickerDialog(requireActivity(), { _, year, month, dayOfMonth ->
                    if(filter != null) {
                        // If the LiveData held no filter at click time, the picked date is dropped
                        // because there is no object to store it in. Otherwise the start date is
                        // set in place and the same object is pushed back through the view model.
                        filter.startDate = LocalDate(year, month + 1, dayOfMonth)
                        huntMapViewModel.updateMarkerDateFilter(filter)
                    }
                }, date.year, date.monthOfYear - 1, date.dayOfMonth)
            // Caps the picker at midnight of the end date, so the start cannot be picked after the
            // end. Picking the end date itself is still allowed.
            filter?.endDate?.let { datePickerDialog.datePicker.maxDate = it.toDateTimeAtStartOfDay().millis }
            datePickerDialog.show()
        }

        viewBinding.huntMapFilterEndDate.setOnClickListener {
            val filter = huntMapViewModel.markerDateFilter.value
            // Mirrors the start picker: the existing end date, else one day after the start date,
            // else today.
            val date = (filter?.endDate) ?: (filter?.startDate?.plusDays(1)) ?: LocalDate.now()
            val datePickerDialog =
                DatePickerDialog(requireActivity(), { _, year, month, dayOfMonth ->
                    if(filter != null) {
                        // Written into the captured filter only when it was non-null, the same
                        // rule as for the start date.
                        filter.endDate = LocalDate(year, month + 1, dayOfMonth)
                        huntMapViewModel.updateMarkerDateFilter(filter)
                    }
                }, date.year, date.monthOfYear - 1, date.dayOfMonth)
            // Floors the picker at midnight of the start date, so the end cannot fall before the
            // start.
            filter?.startDate?.let { datePickerDialog.datePicker.minDate = it.toDateTimeAtStartOfDay().millis }
            datePickerDialog.show()
        }

        viewBinding.huntMapFilterStartTime.setOnClickListener {
            val filter = huntMapViewModel.markerDateFilter.value
            // The start time has no fallback from the end time. Without a stored start time, the
            // picker opens on the current time.
            val time = (filter?.startTime) ?: LocalTime.now()
            // The final false requests a 12-hour clock with AM/PM rather than a 24-hour view.
            val timePickerDialog =
                TimePickerDialog(requireActivity(), { _, hourOfDay, minute ->
                    if(filter != null) {
                        // Only hour and minute come back from the picker, so seconds and
                        // milliseconds are zero. Hour 14 and minute 5 give 14:05:00.000.
                        filter.startTime = LocalTime(hourOfDay, minute)
                        huntMapViewModel.updateMarkerDateFilter(filter)
                    }
                }, time.hourOfDay, time.minuteOfHour, false)

            timePickerDialog.show()
        }

        viewBinding.huntMapFilterEndTime.setOnClickListener {
            val filter = huntMapViewModel.markerDateFilter.value
            // Defaults to one hour after the start time. Joda's LocalTime wraps past midnight, so
            // a start time of 23:30 opens the picker at 00:30.
            val time = (filter?.endTime) ?: (filter?.startTime?.plusHours(1)) ?: LocalTime.now()
            val timePickerDialog =
                TimePickerDialog(activity, { _, hourOfDay, minute ->
                    if(filter != null) {
                        // As with the start time, the chosen hour and minute are stored only when
                        // a filter object was captured at click time.
                        filter.endTime = LocalTime(hourOfDay, minute)
                        huntMapViewModel.updateMarkerDateFilter(filter)
                    }
                }, time.hourOfDay, time.minuteOfHour, false)

            timePickerDialog.show()
        }

        viewBinding.actionClearDateTime.setOnClickListener {
            // Resets by posting a newly constructed filter rather than null. The observer below
            // therefore still receives a non-null value and relabels all four buttons from it.
            huntMapViewModel.updateMarkerDateFilter(MarkerDateFilter())
        }

        // Filter Hide All
        viewBinding.actionFilterHideAll.setOnClickListener {
            // Reuses the current selection map when there is one and mutates it in place. Only
            // when the LiveData is empty does a fresh map start, and that map then holds only the
            // tags of this page.
            val selection = huntMapViewModel.markerFilterSelection.value ?: hashMapOf()
            // A fresh snapshot is built from the map as it is before the change. Each Item row is
            // then flipped, and filterIsInstance skips the section headers.
            val snapshot = getSnapshot()
            snapshot.filterIsInstance<FilterListAdapter.FilterListItem.Item>().forEach {
                // Row state and map entry are set together so the list and the view model agree.
                // Tags belonging to other sheet types stay in the map unchanged.
                it.isChecked = false
                selection[it.tag] = false
            }
            // The whole map is pushed once after the loop, not once per row.
            huntMapViewModel.updateFilterSelection(selection)
            // The mutated snapshot is a new list instance and is handed to the adapter as its next
            // list.
            adapter.submitList(snapshot)

            // Pushes the new state straight into the checkboxes of view holders the RecyclerView
            // returns for positions 0 up to its current child count. Rows already on screen change
            // without waiting for a rebind.
            for (i in 0 until viewBinding.recyclerView.childCount) {
                (viewBinding.recyclerView.findViewHolderForAdapterPosition(i) as? FilterListAdapter.ItemViewHolder)?.viewBinding?.checkBox?.isChecked =false
            }
        }

        // Filter Show All
        viewBinding.actionFilterShowAll.setOnClickListener {
            // Same steps as Hide All, with every flag set to true. Tags missing from the map
            // already count as checked in getSnapshot, but they are stored explicitly here so the
            // map covers every row of this page.
            val selection = huntMapViewModel.markerFilterSelection.value ?: hashMapOf()
            val snapshot = getSnapshot()
            snapshot.filterIsInstance<FilterListAdapter.FilterListItem.Item>().forEach {
                it.isChecked = true
                selection[it.tag] = true
            }
            huntMapViewModel.updateFilterSelection(selection)
            adapter.submitList(snapshot)

            // Same on-screen checkbox update as Hide All, this time setting each box to checked.
            for (i in 0 until viewBinding.recyclerView.childCount) {
                (viewBinding.recyclerView.findViewHolderForAdapterPosition(i) as? FilterListAdapter.ItemViewHolder)?.viewBinding?.checkBox?.isChecked =true
            }
        }

        // Show the selected date and time range
        huntMapViewModel.markerDateFilter.observe(viewLifecycleOwner) {
            // Null emissions are ignored, so the buttons keep their last text.
            it?.let {
                // The formatters are rebuilt on every emission. The date pattern gives the
                // abbreviated weekday, the unpadded day, the abbreviated month and a four-digit
                // year. The time pattern prints 14:05 as 2:05 PM, with the AM/PM text taken from
                // the default locale.
                val dateFormatter = DateTimeFormat.forPattern("EEE, d MMM yyyy")
                val timeFormatter = DateTimeFormat.forPattern("h:mm a")
                // Each unset field falls back to its placeholder string resource, so a field left
                // null shows its prompt text instead of a value.
                viewBinding.huntMapFilterStartDate.text =
                    (it.startDate?.let { date -> dateFormatter.print(date) }) ?: getString(R.string.input_start_date)
                viewBinding.huntMapFilterEndDate.text =
                    (it.endDate?.let { date -> dateFormatter.print(date) }) ?: getString(R.string.input_end_date)
                viewBinding.huntMapFilterStartTime.text =
                    (it.startTime?.let { time -> timeFormatter.print(time) }) ?: getString(R.string.input_start_time)
                viewBinding.huntMapFilterEndTime.text =
                    (it.endTime?.let { time -> timeFormatter.print(time) }) ?: getString(R.string.input_end_time)
                // Enabled on any non-null filter, including one whose fields are all unset, and
                // never disabled here.
                viewBinding.actionClearDateTime.isEnabled = true
            }
        }

        // The initial list comes straight from the current selection map. A later single checkbox
        // tap updates the map through itemClickListener without submitting a new list.
        adapter.submitList(getSnapshot())

        // The sticky-headers layout manager is typed on FilterListAdapter so that the library can
        // pin section header rows while the list scrolls.
        viewBinding.recyclerView.layoutManager =
            StickyHeadersLinearLayoutManager<FilterListAdapter>(requireContext())
        viewBinding.recyclerView.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the destroyed view be collected. Observers bound to
        // viewLifecycleOwner are removed once the view lifecycle is destroyed, so they do not read
        // the nulled binding. The adapter itself lives on and is reattached when a new view is
        // created.
        _viewBinding = null
    }

    /**
     * Lazy, so construction waits until onViewCreated first reads it. A plain initializer here
     * would run before itemClickListener below is assigned and would pass null. The adapter lives
     * as long as the fragment, not its view.
     */
    private val adapter by lazy { FilterListAdapter(itemClickListener) }

    /**
     * Handles a single checkbox tap by writing only that row's tag into the shared map.
     */
    private val itemClickListener = object : FilterListAdapter.OnItemClickListener {
        override fun onItemClicked(tag: String, isChecked: Boolean) {
            // Like the bulk buttons, this mutates the existing map in place when there is one,
            // then hands the same map to updateFilterSelection.
            val selection = huntMapViewModel.markerFilterSelection.value ?: hashMapOf()
            selection[tag] = isChecked
            // This listener neither changes the row object nor submits a new list. It only
            // forwards the tag and its new state.
            huntMapViewModel.updateFilterSelection(selection)
        }
    }

    /**
     * Builds the full row list from the shared selection map. A tag missing from the map reads as
     * checked, so an empty or absent map shows every row checked.
     */
    private fun getSnapshot(): List<FilterListAdapter.FilterListItem> {
        // An absent map is replaced by an empty one that is only read here and never stored back.
        val filterSelection = huntMapViewModel.markerFilterSelection.value ?: hashMapOf()

        val list = mutableListOf<FilterListAdapter.FilterListItem>()

        // Harvest rows come first, with no header above them. Each tag is the marker id turned
        // into a string, matching the keys that the click handlers write.
        if(viewModel.sheetType == SheetType.HARVESTS) {
            list.addAll(listOf(
                FilterListAdapter.FilterListItem.Item(R.string.harvest_bear, R.drawable.marker_harvest_bear, HarvestMarkers.HARVEST_BEAR.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_BEAR.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_big_game, R.drawable.marker_harvest_big_game, HarvestMarkers.HARVEST_BIG_GAME.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_BIG_GAME.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_buck, R.drawable.marker_harvest_buck, HarvestMarkers.HARVEST_BUCK.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_BUCK.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_bull_elk, R.drawable.marker_harvest_bull_elk, HarvestMarkers.HARVEST_BULL_ELK.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_BULL_ELK.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_cow_elk, R.drawable.marker_harvest_cow_elk, HarvestMarkers.HARVEST_COW_ELK.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_COW_ELK.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_doe, R.drawable.marker_harvest_doe, HarvestMarkers.HARVEST_DOE.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_DOE.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_moose, R.drawable.marker_harvest_moose, HarvestMarkers.HARVEST_MOOSE.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_MOOSE.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_mountain_goat, R.drawable.marker_harvest_mountain_goat, HarvestMarkers.HARVEST_MOUNTAIN_GOAT.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_MOUNTAIN_GOAT.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_pronghorn, R.drawable.marker_harvest_pronghorn, HarvestMarkers.HARVEST_PRONGHORN.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_PRONGHORN.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_sheep, R.drawable.marker_harvest_sheep, HarvestMarkers.HARVEST_SHEEP.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_SHEEP.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_bobcat, R.drawable.marker_harvest_bobcat, HarvestMarkers.HARVEST_BOBCAT.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_BOBCAT.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_coyote, R.drawable.marker_harvest_coyote, HarvestMarkers.HARVEST_COYOTE.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_COYOTE.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_fish, R.drawable.marker_harvest_fish, HarvestMarkers.HARVEST_FISH.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_FISH.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_fox, R.drawable.marker_harvest_fox, HarvestMarkers.HARVEST_FOX.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_FOX.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_hog, R.drawable.marker_harvest_hog, HarvestMarkers.HARVEST_HOG.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_HOG.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_mountain_lion, R.drawable.marker_harvest_mountain_lion, HarvestMarkers.HARVEST_MOUNTAIN_LION.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_MOUNTAIN_LION.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_predator, R.drawable.marker_harvest_predator, HarvestMarkers.HARVEST_PREDATOR.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_PREDATOR.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_rabbit, R.drawable.marker_harvest_rabbit, HarvestMarkers.HARVEST_RABBIT.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_RABBIT.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_raccoon, R.drawable.marker_harvest_raccoon, HarvestMarkers.HARVEST_RACCOON.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_RACCOON.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_small_game, R.drawable.marker_harvest_small_game, HarvestMarkers.HARVEST_SMALL_GAME.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_SMALL_GAME.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_squirrel, R.drawable.marker_harvest_squirrel, HarvestMarkers.HARVEST_SQUIRREL.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_SQUIRREL.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_chukar, R.drawable.marker_harvest_chukar, HarvestMarkers.HARVEST_CHUKAR.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_CHUKAR.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_ducks, R.drawable.marker_harvest_ducks, HarvestMarkers.HARVEST_DUCKS.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_DUCKS.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_geese, R.drawable.marker_harvest_geese, HarvestMarkers.HARVEST_GEESE.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_GEESE.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_grouse, R.drawable.marker_harvest_grouse, HarvestMarkers.HARVEST_GROUSE.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_GROUSE.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_pheasant, R.drawable.marker_harvest_pheasant, HarvestMarkers.HARVEST_PHEASANT.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_PHEASANT.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_quail, R.drawable.marker_harvest_quail, HarvestMarkers.HARVEST_QUAIL.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_QUAIL.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_turkey, R.drawable.marker_harvest_turkey, HarvestMarkers.HARVEST_TURKEY.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_TURKEY.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_waterfowl, R.drawable.marker_harvest_waterfowl, HarvestMarkers.HARVEST_WATERFOWL.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_WATERFOWL.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_alligator, R.drawable.marker_harvest_alligator, HarvestMarkers.HARVEST_ALLIGATOR.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_ALLIGATOR.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_other, R.drawable.marker_harvest_other, HarvestMarkers.HARVEST_OTHER.id.toString(), isChecked = (filterSelection[(HarvestMarkers.HARVEST_OTHER.id.toString())] ?: true)),
            ))
        }

        // Sighting rows follow the same pattern. Each branch tests a different type, so at most
        // one of the two blocks runs.
        if(viewModel.sheetType == SheetType.SIGHTINGS) {
            list.addAll(listOf(
                FilterListAdapter.FilterListItem.Item(R.string.sighting_bear, R.drawable.marker_sighting_bear, SightingMarkers.SIGHTING_BEAR.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_BEAR.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_big_game, R.drawable.marker_sighting_big_game, SightingMarkers.SIGHTING_BIG_GAME.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_BIG_GAME.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_buck, R.drawable.marker_sighting_buck, SightingMarkers.SIGHTING_BUCK.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_BUCK.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_bull_elk, R.drawable.marker_sighting_bull_elk, SightingMarkers.SIGHTING_BULL_ELK.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_BULL_ELK.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_cow_elk, R.drawable.marker_sighting_cow_elk, SightingMarkers.SIGHTING_COW_ELK.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_COW_ELK.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_doe, R.drawable.marker_sighting_doe, SightingMarkers.SIGHTING_DOE.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_DOE.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_moose, R.drawable.marker_sighting_moose, SightingMarkers.SIGHTING_MOOSE.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_MOOSE.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.harvest_mountain_goat, R.drawable.marker_sighting_mountain_goat, SightingMarkers.SIGHTING_MOUNTAIN_GOAT.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_MOUNTAIN_GOAT.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_pronghorn, R.drawable.marker_sighting_pronghorn, SightingMarkers.SIGHTING_PRONGHORN.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_PRONGHORN.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_sheep, R.drawable.marker_sighting_sheep, SightingMarkers.SIGHTING_SHEEP.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_SHEEP.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_bobcat, R.drawable.marker_sighting_bobcat, SightingMarkers.SIGHTING_BOBCAT.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_BOBCAT.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_coyote, R.drawable.marker_sighting_coyote, SightingMarkers.SIGHTING_COYOTE.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_COYOTE.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_fish, R.drawable.marker_sighting_fish, SightingMarkers.SIGHTING_FISH.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_FISH.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_fox, R.drawable.marker_sighting_fox, SightingMarkers.SIGHTING_FOX.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_FOX.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_hog, R.drawable.marker_sighting_hog, SightingMarkers.SIGHTING_HOG.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_HOG.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_mountain_lion, R.drawable.marker_sighting_mountain_lion, SightingMarkers.SIGHTING_MOUNTAIN_LION.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_MOUNTAIN_LION.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_predator, R.drawable.marker_sighting_predator, SightingMarkers.SIGHTING_PREDATOR.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_PREDATOR.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_wolf, R.drawable.marker_sighting_wolf, SightingMarkers.SIGHTING_WOLF.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_WOLF.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_rabbit, R.drawable.marker_sighting_rabbit, SightingMarkers.SIGHTING_RABBIT.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_RABBIT.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_raccoon, R.drawable.marker_sighting_raccoon, SightingMarkers.SIGHTING_RACCOON.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_RACCOON.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_small_game, R.drawable.marker_sighting_small_game, SightingMarkers.SIGHTING_SMALL_GAME.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_SMALL_GAME.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_squirrel, R.drawable.marker_sighting_squirrel, SightingMarkers.SIGHTING_SQUIRREL.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_SQUIRREL.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_chukar, R.drawable.marker_sighting_chukar, SightingMarkers.SIGHTING_CHUKAR.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_CHUKAR.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_ducks, R.drawable.marker_sighting_ducks, SightingMarkers.SIGHTING_DUCKS.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_DUCKS.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_geese, R.drawable.marker_sighting_geese, SightingMarkers.SIGHTING_GEESE.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_GEESE.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_grouse, R.drawable.marker_sighting_grouse, SightingMarkers.SIGHTING_GROUSE.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_GROUSE.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_pheasant, R.drawable.marker_sighting_pheasant, SightingMarkers.SIGHTING_PHEASANT.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_PHEASANT.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_quail, R.drawable.marker_sighting_quail, SightingMarkers.SIGHTING_QUAIL.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_QUAIL.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_turkey, R.drawable.marker_sighting_turkey, SightingMarkers.SIGHTING_TURKEY.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_TURKEY.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_waterfowl, R.drawable.marker_sighting_waterfowl, SightingMarkers.SIGHTING_WATERFOWL.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_WATERFOWL.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_alligator, R.drawable.marker_sighting_alligator, SightingMarkers.SIGHTING_ALLIGATOR.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_ALLIGATOR.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.sighting_other, R.drawable.marker_sighting_other, SightingMarkers.SIGHTING_OTHER.id.toString(), isChecked = (filterSelection[(SightingMarkers.SIGHTING_OTHER.id.toString())] ?: true)),
            ))
        }

        // This header separates the harvest or sighting rows from the shared rows. OBJECTS and
        // TRAIL_CAMS have no species rows, so their list starts directly with the shared object
        // rows.
        if (viewModel.sheetType == SheetType.HARVESTS || viewModel.sheetType == SheetType.SIGHTINGS) {
            list.add(
                FilterListAdapter.FilterListItem.SectionHeader(
                    R.string.hunt_map_list_markers,
                    R.drawable.ic_location
                )
            )
        }

        // Shared rows added for every sheet type: general object markers first, then headed groups
        // for deer, turkey, other markers, shapes and lines. Marker rows use enum ids as tags,
        // while shape and line rows use fixed strings such as "road". Both kinds live in the same
        // string-keyed selection map.
        list.addAll(listOf(FilterListAdapter.FilterListItem.Item(R.string.property_attributes_club, R.drawable.marker_propertyattributes_club, MapObjectMarkers.CLUB_CAMP.id.toString(), isChecked = (filterSelection[(MapObjectMarkers.CLUB_CAMP.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.property_attributes_parking, R.drawable.marker_propertyattributes_parking, MapObjectMarkers.PARKING.id.toString(), isChecked = (filterSelection[(MapObjectMarkers.PARKING.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.property_attributes_gate, R.drawable.marker_propertyattributes_gate, MapObjectMarkers.GATE.id.toString(), isChecked = (filterSelection[(MapObjectMarkers.GATE.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.property_attributes_structure, R.drawable.marker_propertyattributes_structure, MapObjectMarkers.STRUCTURE.id.toString(), isChecked = (filterSelection[(MapObjectMarkers.STRUCTURE.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.property_attributes_hazard, R.drawable.marker_propertyattributes_hazard, MapObjectMarkers.HAZARD.id.toString(), isChecked = (filterSelection[(MapObjectMarkers.HAZARD.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.scouting_glassing_point, R.drawable.marker_glassing_point, MapObjectMarkers.GLASSING_POINT.id.toString(), isChecked = (filterSelection[(MapObjectMarkers.GLASSING_POINT.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.scouting_custom, R.drawable.marker_scouting_custom, MapObjectMarkers.CUSTOM.id.toString(), true, isChecked = (filterSelection[(MapObjectMarkers.CUSTOM.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.scouting_food_plot, R.drawable.marker_scouting_foodplot, MapObjectMarkers.FOOD_PLOT.id.toString(), isChecked = (filterSelection[(MapObjectMarkers.FOOD_PLOT.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.scouting_field, R.drawable.marker_scouting_field, MapObjectMarkers.AGRICULTURE_FIELD.id.toString(), isChecked = (filterSelection[(MapObjectMarkers.AGRICULTURE_FIELD.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.scouting_other_food, R.drawable.marker_scouting_otherfoodsource, MapObjectMarkers.OTHER_FOOD_SOURCE.id.toString(), isChecked = (filterSelection[(MapObjectMarkers.OTHER_FOOD_SOURCE.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.scouting_primary_food_source, R.drawable.marker_scouting_primaryfoodsource, MapObjectMarkers.PRIMARY_FOOD_SOURCE.id.toString(), true, (filterSelection[(MapObjectMarkers.PRIMARY_FOOD_SOURCE.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.scouting_primary_water_source, R.drawable.marker_scouting_heavilyusedwatersource, MapObjectMarkers.PRIMARY_WATER_SOURCE.id.toString(), true, (filterSelection[(MapObjectMarkers.PRIMARY_WATER_SOURCE.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.other_bait_pile, R.drawable.marker_other_baitpile, MapObjectMarkers.BAIT_PILE.id.toString(), isChecked = (filterSelection[(MapObjectMarkers.BAIT_PILE.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.scouting_feeder, R.drawable.marker_scouting_feeder, MapObjectMarkers.FEEDER.id.toString(), isChecked = (filterSelection[(MapObjectMarkers.FEEDER.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.scouting_mineral, R.drawable.marker_scouting_minerals, MapObjectMarkers.MINERAL_LOCATION.id.toString(), isChecked = (filterSelection[(MapObjectMarkers.MINERAL_LOCATION.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.scouting_other_water_source, R.drawable.marker_scouting_otherwatersource, MapObjectMarkers.WATER.id.toString(), isChecked = (filterSelection[(MapObjectMarkers.WATER.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.stands_pinch_point, R.drawable.marker_stands_pinchpoint, MapObjectMarkers.PINCH_POINT.id.toString(), isChecked = (filterSelection[(MapObjectMarkers.PINCH_POINT.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.scouting_funnel, R.drawable.marker_scouting_funnel, MapObjectMarkers.FUNNEL.id.toString(), isChecked = (filterSelection[(MapObjectMarkers.FUNNEL.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.scouting_travel_obstacle, R.drawable.marker_scouting_travelobstacle, MapObjectMarkers.TRAVEL_OBSTACLE.id.toString(), isChecked = (filterSelection[(MapObjectMarkers.TRAVEL_OBSTACLE.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.other_trail_camera, R.drawable.marker_other_trailcamera, MapObjectMarkers.TRAIL_CAMERA.id.toString(), true, (filterSelection[(MapObjectMarkers.TRAIL_CAMERA.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.scouting_blood_trail, R.drawable.marker_scouting_bloodtrail, MapObjectMarkers.BLOOD_TRAIL.id.toString(), true, (filterSelection[(MapObjectMarkers.BLOOD_TRAIL.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.SectionHeader(
                    R.string.hunt_map_filter_markers_deer,
                    R.drawable.ic_location
                ),
                FilterListAdapter.FilterListItem.Item(R.string.stands_leaner_tripod, R.drawable.marker_stands_treeleaner, MapObjectMarkers.LEANER_TRIPOD_STAND.id.toString(), isChecked = (filterSelection[(MapObjectMarkers.LEANER_TRIPOD_STAND.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.stands_hangonstand, R.drawable.marker_stands_hangonstand, MapObjectMarkers.HANG_ON_STAND.id.toString(), isChecked = (filterSelection[(MapObjectMarkers.HANG_ON_STAND.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.stands_climber_stand, R.drawable.marker_stands_removeablestand, MapObjectMarkers.CLIMBER_STAND.id.toString(), isChecked = (filterSelection[(MapObjectMarkers.CLIMBER_STAND.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.stands_saddle_tree_stand, R.drawable.marker_stands_saddle_tree, MapObjectMarkers.SADDLE_TREE.id.toString(), isChecked = (filterSelection[(MapObjectMarkers.SADDLE_TREE.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.stands_ground_blind, R.drawable.marker_stands_groundblind, MapObjectMarkers.GROUND_BLIND.id.toString(), isChecked = (filterSelection[(MapObjectMarkers.GROUND_BLIND.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.scouting_bedding, R.drawable.marker_scouting_bedding, MapObjectMarkers.SCOUTING_BEDDING.id.toString(), true, (filterSelection[(MapObjectMarkers.SCOUTING_BEDDING.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.scouting_trail, R.drawable.marker_scouting_trail, MapObjectMarkers.SCOUTING_TRAIL.id.toString(), true, (filterSelection[(MapObjectMarkers.SCOUTING_TRAIL.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.scouting_trail_xing, R.drawable.marker_scouting_trailcrossing, MapObjectMarkers.SCOUTING_TRAIL_CROSSING.id.toString(), true, (filterSelection[(MapObjectMarkers.SCOUTING_TRAIL_CROSSING.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.scouting_tracks, R.drawable.marker_scouting_tracks, MapObjectMarkers.SCOUTING_TRACKS.id.toString(), true, (filterSelection[(MapObjectMarkers.SCOUTING_TRACKS.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.scouting_droppings, R.drawable.marker_scouting_droppings, MapObjectMarkers.SCOUTING_DROPPINGS.id.toString(), true, (filterSelection[(MapObjectMarkers.SCOUTING_DROPPINGS.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.scouting_rub, R.drawable.marker_scouting_buckrub, MapObjectMarkers.SCOUTING_RUB.id.toString(), true, (filterSelection[(MapObjectMarkers.SCOUTING_RUB.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.scouting_scrape, R.drawable.marker_scouting_buckscrape, MapObjectMarkers.SCOUTING_SCRAPE.id.toString(), true, (filterSelection[(MapObjectMarkers.SCOUTING_SCRAPE.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.scouting_shed_antler, R.drawable.marker_scouting_buckshed, MapObjectMarkers.SCOUTING_SHED.id.toString(), true, (filterSelection[(MapObjectMarkers.SCOUTING_SHED.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.SectionHeader(
                    R.string.hunt_map_list_markers_turkey,
                    R.drawable.ic_location
                ),
                FilterListAdapter.FilterListItem.Item(R.string.marker_turkey_track, R.drawable.marker_turkey_track, TurkeyMarkers.TRACKS.id.toString(), isChecked = (filterSelection[(TurkeyMarkers.TRACKS.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.marker_turkey_feather, R.drawable.marker_turkey_feather, TurkeyMarkers.FEATHERS.id.toString(), isChecked = (filterSelection[(TurkeyMarkers.FEATHERS.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.marker_turkey_scratch, R.drawable.marker_turkey_scratch, TurkeyMarkers.SCRATCHING.id.toString(), isChecked = (filterSelection[(TurkeyMarkers.SCRATCHING.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.marker_turkey_scat, R.drawable.marker_turkey_scat, TurkeyMarkers.SCAT.id.toString(), isChecked = (filterSelection[(TurkeyMarkers.SCAT.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.marker_turkey_marks, R.drawable.marker_turkey_marks, TurkeyMarkers.WINGTIP_MARKS.id.toString(), isChecked = (filterSelection[(TurkeyMarkers.WINGTIP_MARKS.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.marker_turkey_roosted, R.drawable.marker_turkey_roosted, TurkeyMarkers.ROOSTING_AREA.id.toString(), isChecked = (filterSelection[(TurkeyMarkers.ROOSTING_AREA.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.marker_turkey_feeding_area, R.drawable.marker_turkey_feeding_area, TurkeyMarkers.FEEDING_AREA.id.toString(), isChecked = (filterSelection[(TurkeyMarkers.FEEDING_AREA.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.marker_turkey_strutting_area, R.drawable.marker_turkey_strutting_area, TurkeyMarkers.STRUTTING_AREA.id.toString(), isChecked = (filterSelection[(TurkeyMarkers.STRUTTING_AREA.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.marker_turkey_dusting, R.drawable.marker_turkey_dusting, TurkeyMarkers.DUSTING_AREA.id.toString(), isChecked = (filterSelection[(TurkeyMarkers.DUSTING_AREA.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.marker_turkey_gobble, R.drawable.marker_turkey_gobble, TurkeyMarkers.GOBBLE_HEARD.id.toString(), isChecked = (filterSelection[(TurkeyMarkers.GOBBLE_HEARD.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.marker_turkey_roosted_gobbler, R.drawable.marker_turkey_roosted_gobbler, TurkeyMarkers.ROOSTED_GOBBLER.id.toString(), isChecked = (filterSelection[(TurkeyMarkers.ROOSTED_GOBBLER.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.marker_turkey_potential_setup, R.drawable.marker_turkey_potential_setup, TurkeyMarkers.SETUP_LOCATION.id.toString(), isChecked = (filterSelection[(TurkeyMarkers.SETUP_LOCATION.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.SectionHeader(
                    R.string.hunt_map_filter_markers_other,
                    R.drawable.ic_location
                ),
                FilterListAdapter.FilterListItem.Item(R.string.scouting_trap, R.drawable.marker_scouting_trap, MapObjectMarkers.TRAP.id.toString(), isChecked = (filterSelection[(MapObjectMarkers.TRAP.id.toString())] ?: true)),
                FilterListAdapter.FilterListItem.SectionHeader(
                    R.string.hunt_map_list_shapes,
                    R.drawable.ic_shape
                ),
                FilterListAdapter.FilterListItem.Item(R.string.shape_boundary, R.drawable.ic_shape_boundary, "boundary", isChecked = (filterSelection["boundary"] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.shape_food_plot, R.drawable.ic_shape_food_plot, "foodplot", isChecked = (filterSelection["foodplot"] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.shape_sanctuary, R.drawable.ic_shape_sanctuary, "sanctuary", isChecked = (filterSelection["sanctuary"] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.shape_water, R.drawable.ic_shape_water, "water", isChecked = (filterSelection["water"] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.shape_other, R.drawable.ic_shape_other, "genericpolygon", isChecked = (filterSelection["genericpolygon"] ?: true)),
                FilterListAdapter.FilterListItem.SectionHeader(
                    R.string.hunt_map_list_lines,
                    R.drawable.ic_line
                ),
                FilterListAdapter.FilterListItem.Item(R.string.line_road, R.drawable.ic_line_road, "road", isChecked = (filterSelection["road"] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.line_trail, R.drawable.ic_line_trail, "trail", isChecked = (filterSelection["trail"] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.line_path, R.drawable.ic_line_path, "path", isChecked = (filterSelection["path"] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.line_fence, R.drawable.ic_line_fence, "fence", isChecked = (filterSelection["fence"] ?: true)),
                FilterListAdapter.FilterListItem.Item(R.string.line_other, R.drawable.ic_line_other, "genericline", isChecked = (filterSelection["genericline"] ?: true))))

        // Each call returns a newly built list of newly built rows, so the bulk buttons can flip
        // isChecked on a snapshot without touching rows the adapter received earlier.
        return list
    }
}
