/*
 * Shows a dialog listing harvest marker types and reports the one the user taps. onCreateDialog
 * inflates the dialog layout, and setupUI fills its marker_type_list container before the view is
 * handed to the builder. setupUI first adds any recently used types stored as JSON in shared
 * preferences, then four fixed sections, each under a header row. createHarvestListItem turns each
 * marker type string into a row with an icon, a label, a HarvestMarkers id and a fixed index from
 * 1 to 31. Tapping a row dismisses the dialog and passes that id and index to actionListener,
 * which lives only in a plain field, so it must be set on this instance.
 */
package com.draronor.core.fragment.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.res.ResourcesCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.draronor.core.R
import com.draronor.core.mvvm.mapping.model.HarvestMarkers
import com.draronor.core.mvvm.mapping.model.MarkerFeatureType

class HarvestMarkerDialogFragment : AppCompatDialogFragment() {
    /**
     * Read when a row is tapped, not when the row is built. While it is null, a tap only dismisses
     * the dialog.
     */
    var actionListener: ActionListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context)

        // Inflated with no parent, because the AlertDialog attaches the view itself through
        // setView.
        val rootView = requireActivity()
            .layoutInflater
            .inflate(R.layout.dialog_marker_type, null, false)
        // Every row is built and added here, before the dialog exists, so the list is complete
        // when the dialog is first shown.
        setupUI(rootView)

        builder.setView(rootView)

        return builder.create()
    }

    /**
     * Reads a JSON array of marker type strings from the "sync_file" preferences under
     * "recently_used_harvest_markers". If the key is missing, nothing is added, not even the
     * header. Otherwise it adds the "recently used" header and then one row per string, in stored
     * order. For example, a stored array of two bear type strings gives a header and two identical
     * bear rows, because duplicates are not removed. A stored "[]" gives a header with no rows
     * under it.
     */
    private fun loadRecentlyUsedHarvestMarkers(raViews: ArrayList<View>) {
        val markersJSON = context?.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
            ?.getString("recently_used_harvest_markers", null)

        // The anonymous TypeToken subclass keeps the ArrayList<String> element type, which erasure
        // would otherwise lose, so Gson can build a list of strings.
        val listType = object : TypeToken<ArrayList<String>>() {}.type

        if (markersJSON != null) {
            raViews.add(
                createListSeparator(R.drawable.ic_location, R.string.recently_used)
            )
            val staticMarkersList =
                Gson().fromJson<ArrayList<String>>(markersJSON, listType)
            // Each string goes through createHarvestListItem, so a stored string that matches no
            // known type shows as the "Other" row with index 31.
            for (markerType in staticMarkersList) {
                raViews.add(createHarvestListItem(markerType))
            }
        }
    }

    /**
     * The order of adds is the order on screen. Each section's item order matches the indexes
     * given in createHarvestListItem, so a row's index is its position among the fixed items.
     */
    private fun setupUI(rootView: View) {
        val staticMarkersList: ArrayList<View> = ArrayList()

        // Called first so the recently used section, when present, sits above the fixed sections.
        loadRecentlyUsedHarvestMarkers(staticMarkersList)

        // Big game section: indexes 1 (bear) through 10 (sheep).
        staticMarkersList.add(createListSeparator(R.drawable.ic_location, R.string.harvest_label_big_game))
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.BEAR_HARVEST_TYPE.markerType))
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.BIG_GAME_HARVEST_TYPE.markerType))
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.BUCK_HARVEST_TYPE.markerType))
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.BULL_ELK_HARVEST_TYPE.markerType))
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.COW_ELK_HARVEST_TYPE.markerType))
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.DOE_HARVEST_TYPE.markerType))
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.MOOSE_HARVEST_TYPE.markerType))
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.MOUNTAIN_GOAT_HARVEST_TYPE.markerType))
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.PRONGHORN_HARVEST_TYPE.markerType))
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.SHEEP_HARVEST_TYPE.markerType))

        // Predator and small game section: indexes 11 (bobcat) through 21 (squirrel).
        staticMarkersList.add(
            createListSeparator(
                R.drawable.ic_location,
                R.string.harvest_label_predator_and_small_game
            )
        )
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.BOBCAT_HARVEST_TYPE.markerType))
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.COYOTE_HARVEST_TYPE.markerType))
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.FISH_HARVEST_TYPE.markerType))
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.FOX_HARVEST_TYPE.markerType))
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.HOG_HARVEST_TYPE.markerType))
        staticMarkersList.add(
            createHarvestListItem(MarkerFeatureType.MOUNTAIN_LION_HARVEST_TYPE.markerType)
        )
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.PREDATOR_HARVEST_TYPE.markerType))
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.RABBIT_HARVEST_TYPE.markerType))
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.RACCOON_HARVEST_TYPE.markerType))
        staticMarkersList.add(
            createHarvestListItem(MarkerFeatureType.SMALL_GAME_HARVEST_TYPE.markerType)
        )
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.SQUIRREL_HARVEST_TYPE.markerType))


        // Waterfowl and upland birds section: indexes 22 (chukar) through 29 (waterfowl).
        staticMarkersList.add(
            createListSeparator(
                R.drawable.ic_location,
                R.string.harvest_label_waterfowl_and_upland_birds
            )
        )
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.CHUKAR_HARVEST_TYPE.markerType))
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.DUCKS_HARVEST_TYPE.markerType))
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.GEESE_HARVEST_TYPE.markerType))
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.GROUSE_HARVEST_TYPE.markerType))
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.PHEASANT_HARVEST_TYPE.markerType))
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.QUAIL_HARVEST_TYPE.markerType))
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.TURKEY_HARVEST_TYPE.markerType))
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.WATERFOWL_HARVEST_TYPE.markerType))

        // Other section: index 30 (alligator) and index 31 (other).
        staticMarkersList.add(
            createListSeparator(
                R.drawable.ic_location,
                R.string.hunt_map_filter_markers_other
            )
        )
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.ALLIGATOR_HARVEST_TYPE.markerType))
        staticMarkersList.add(createHarvestListItem(MarkerFeatureType.OTHER_HARVEST_TYPE.markerType))

        // Each header and row is appended in list order to the container inside rootView. The
        // container is looked up again on every pass.
        for (markerType in staticMarkersList) {
            rootView.findViewById<ViewGroup>(R.id.marker_type_list)
                .addView(markerType)
        }
    }

    /**
     * Maps a marker type string, compared by string equality, to a row's icon, label,
     * HarvestMarkers id and index. For example, the bear type string gives HARVEST_BEAR.id with
     * index 1, whether it comes from the fixed section or from the recently used list. A recently
     * used row therefore reports the same values as its fixed counterpart.
     */
    private fun createHarvestListItem(harvestName: String): View {
        return when (harvestName) {
            MarkerFeatureType.BEAR_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_bear,
                    R.string.harvest_bear,
                    HarvestMarkers.HARVEST_BEAR.id,
                    1
                )
            MarkerFeatureType.BIG_GAME_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_big_game,
                    R.string.harvest_big_game,
                    HarvestMarkers.HARVEST_BIG_GAME.id,
                    2
                )
            MarkerFeatureType.BUCK_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_buck,
                    R.string.harvest_buck,
                    HarvestMarkers.HARVEST_BUCK.id,
                    3
                )
            MarkerFeatureType.BULL_ELK_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_bull_elk,
                    R.string.harvest_bull_elk,
                    HarvestMarkers.HARVEST_BULL_ELK.id,
                    4
                )
            MarkerFeatureType.COW_ELK_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_cow_elk,
                    R.string.harvest_cow_elk,
                    HarvestMarkers.HARVEST_COW_ELK.id,
                    5
                )
            MarkerFeatureType.DOE_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_doe,
                    R.string.harvest_doe,
                    HarvestMarkers.HARVEST_DOE.id,
                    6
                )
            MarkerFeatureType.MOOSE_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_moose,
                    R.string.harvest_moose,
                    HarvestMarkers.HARVEST_MOOSE.id,
                    7
                )
            MarkerFeatureType.MOUNTAIN_GOAT_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_mountain_goat,
                    R.string.harvest_mountain_goat,
                    HarvestMarkers.HARVEST_MOUNTAIN_GOAT.id,
                    8
                )
            MarkerFeatureType.PRONGHORN_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_pronghorn,
                    R.string.harvest_pronghorn,
                    HarvestMarkers.HARVEST_PRONGHORN.id,
                    9
                )
            MarkerFeatureType.SHEEP_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_sheep,
                    R.string.harvest_sheep,
                    HarvestMarkers.HARVEST_SHEEP.id,
                    10
                )
            MarkerFeatureType.BOBCAT_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_bobcat,
                    R.string.harvest_bobcat,
                    HarvestMarkers.HARVEST_BOBCAT.id,
                    11
                )
            MarkerFeatureType.COYOTE_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_coyote,
                    R.string.harvest_coyote,
                    HarvestMarkers.HARVEST_COYOTE.id,
                    12
                )
            MarkerFeatureType.FISH_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_fish,
                    R.string.harvest_fish,
                    HarvestMarkers.HARVEST_FISH.id,
                    13
                )
            MarkerFeatureType.FOX_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_fox,
                    R.string.harvest_fox,
                    HarvestMarkers.HARVEST_FOX.id,
                    14
                )
            MarkerFeatureType.HOG_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_hog,
                    R.string.harvest_hog,
                    HarvestMarkers.HARVEST_HOG.id,
                    15
                )
            MarkerFeatureType.MOUNTAIN_LION_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_mountain_lion,
                    R.string.harvest_mountain_lion,
                    HarvestMarkers.HARVEST_MOUNTAIN_LION.id,
                    16
                )
            MarkerFeatureType.PREDATOR_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_predator,
                    R.string.harvest_predator,
                    HarvestMarkers.HARVEST_PREDATOR.id,
                    17
                )
            MarkerFeatureType.RABBIT_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_rabbit,
                    R.string.harvest_rabbit,
                    HarvestMarkers.HARVEST_RABBIT.id,
                    18
                )
            MarkerFeatureType.RACCOON_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_raccoon,
                    R.string.harvest_raccoon,
                    HarvestMarkers.HARVEST_RACCOON.id,
                    19
                )
            MarkerFeatureType.SMALL_GAME_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_small_game,
                    R.string.harvest_small_game,
                    HarvestMarkers.HARVEST_SMALL_GAME.id,
                    20
                )
            MarkerFeatureType.SQUIRREL_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_squirrel,
                    R.string.harvest_squirrel,
                    HarvestMarkers.HARVEST_SQUIRREL.id,
                    21
                )
            MarkerFeatureType.CHUKAR_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_chukar,
                    R.string.harvest_chukar,
                    HarvestMarkers.HARVEST_CHUKAR.id,
                    22
                )
            MarkerFeatureType.DUCKS_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_ducks,
                    R.string.harvest_ducks,
                    HarvestMarkers.HARVEST_DUCKS.id,
                    23
                )
            MarkerFeatureType.GEESE_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_geese,
                    R.string.harvest_geese,
                    HarvestMarkers.HARVEST_GEESE.id,
                    24
                )
            MarkerFeatureType.GROUSE_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_grouse,
                    R.string.harvest_grouse,
                    HarvestMarkers.HARVEST_GROUSE.id,
                    25
                )
            MarkerFeatureType.PHEASANT_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_pheasant,
                    R.string.harvest_pheasant,
                    HarvestMarkers.HARVEST_PHEASANT.id,
                    26
                )
            MarkerFeatureType.QUAIL_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_quail,
                    R.string.harvest_quail,
                    HarvestMarkers.HARVEST_QUAIL.id,
                    27
                )
            MarkerFeatureType.TURKEY_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_turkey,
                    R.string.harvest_turkey,
                    HarvestMarkers.HARVEST_TURKEY.id,
                    28
                )
            MarkerFeatureType.WATERFOWL_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_waterfowl,
                    R.string.harvest_waterfowl,
                    HarvestMarkers.HARVEST_WATERFOWL.id,
                    29
                )
            MarkerFeatureType.ALLIGATOR_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_alligator,
                    R.string.harvest_alligator,
                    HarvestMarkers.HARVEST_ALLIGATOR.id,
                    30
                )

            // This branch and the else branch build the same row, so an unknown string cannot be
            // told apart from a real "Other" choice by the values reported to the listener.
            MarkerFeatureType.OTHER_HARVEST_TYPE.markerType ->
                createListItem(
                    R.drawable.marker_harvest_other,
                    R.string.harvest_other,
                    HarvestMarkers.HARVEST_OTHER.id,
                    31
                )
            // Unknown types fall back to the generic harvest marker
            else ->
                createListItem(
                    R.drawable.marker_harvest_other,
                    R.string.harvest_other,
                    HarvestMarkers.HARVEST_OTHER.id,
                    31
                )
        }
    }

    /**
     * Builds one selectable row from marker_type_select. markerType is the HarvestMarkers id and
     * markerIndex the fixed position number; both are captured by the click listener. The icon is
     * resolved against the current context's theme.
     */
    private fun createListItem(icID: Int, strID: Int, markerType: Int, markerIndex: Int): View {
        val listItemLayout = requireActivity()
            .layoutInflater
            .inflate(R.layout.marker_type_select, null, false)

        listItemLayout
            .findViewById<ImageView>(R.id.iconImageView)
            .setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    icID,
                    context?.theme
                )
            )

        val textEntry = listItemLayout.findViewById<TextView>(R.id.textView)
        textEntry.setText(strID)

        // The dialog dismisses first and then notifies. actionListener is read at tap time, so a
        // listener assigned after the row was built still gets the call.
        listItemLayout.findViewById<View>(R.id.markerTypeItem).setOnClickListener {
            dismiss()
            if (actionListener != null) {
                actionListener!!.onMarkerTypeSelected(markerType, markerIndex)
            }
        }

        return listItemLayout
    }

    /**
     * Builds a section header row from hunt_map_filter_sticky_header. Unlike list items, it has no
     * click listener, so tapping it neither dismisses the dialog nor reports anything.
     */
    private fun createListSeparator(icID: Int, strID: Int): View {
        val view =
            requireActivity().layoutInflater.inflate(R.layout.hunt_map_filter_sticky_header, null, false)
        view.findViewById<ImageView>(R.id.iconImageView)
            .setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources, icID,
                    context?.theme
                )
            )
        val textEntry = view.findViewById<TextView>(R.id.textView)
        textEntry.setText(strID)

        return view
    }

    /**
     * Implemented by the caller to receive the chosen HarvestMarkers id and its fixed index, from
     * 1 to 31.
     */
    interface ActionListener {
        fun onMarkerTypeSelected(markerType: Int, index: Int)
    }
}
