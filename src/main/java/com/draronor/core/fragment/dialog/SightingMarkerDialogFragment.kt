/*
 * Shows a dialog for picking a sighting marker type from a list grouped under four headers, with a
 * recently used section placed first when shared preferences hold one. onCreateDialog inflates an
 * empty container layout, and setupUI builds the header and row views in display order and appends
 * them to that container. createHarvestListItem turns a marker type string into a row with a fixed
 * icon, label, SightingMarkers id and index, and strings it does not recognise become the "other"
 * row. Tapping a row dismisses the dialog and then passes that row's id and index to
 * actionListener.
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
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.res.ResourcesCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.draronor.core.R
import com.draronor.core.mvvm.mapping.model.MarkerFeatureType
import com.draronor.core.mvvm.mapping.model.SightingMarkers

class SightingMarkerDialogFragment : AppCompatDialogFragment() {

    /**
     * Only read when a row is tapped, so the caller must assign it before the user can pick; while
     * it is null a tap just closes the dialog. It is a plain property and is not written to the
     * saved state or arguments, so a fragment instance that the framework creates anew starts with
     * it null.
     */
    var actionListener: SightingMarkerDialogFragment.ActionListener? = null

    interface ActionListener {
        /**
         * markerType receives a SightingMarkers id, not the MarkerFeatureType string. index is the
         * entry's fixed position from 1 to 32 in createHarvestListItem's table, not its position
         * on screen. A row in the recently used section therefore reports the same index as the
         * matching row further down.
         */
        fun onMarkerTypeSelected(markerType: Int, index: Int)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflating with a null parent means the root's layout_width and layout_height in
        // dialog_marker_type are not applied; the AlertDialog's own frame sizes the view instead.
        val builder = AlertDialog.Builder(context)
        val contentView = requireActivity().layoutInflater.inflate(R.layout.dialog_marker_type, null, false)

        // The rows are built before setView and create, so the dialog already holds its whole list
        // when it is first shown.
        setupUI(contentView)

        builder.setView(contentView)
        return builder.create()
    }

    private fun setupUI(content: View) {
        // Rows appear in the order they are added to this list: the recently used block comes
        // first, then big game, predator and small game, waterfowl and upland birds, and other.
        val markerList = ArrayList<View>()

        // This may add nothing. It adds a header plus one row per saved entry only when the
        // preference string exists.
        loadRecentlyUsedSightingMarkers(markerList)

        markerList.add(createListSeparator(R.drawable.ic_location, R.string.harvest_label_big_game))
        markerList.add(createHarvestListItem(MarkerFeatureType.BEAR_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.BIG_GAME_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.BUCK_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.BULL_ELK_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.COW_ELK_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.DOE_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.MOOSE_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.MOUNTAIN_GOAT_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.PRONGHORN_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.SHEEP_SIGHTING_TYPE.markerType))

        markerList.add(createListSeparator(R.drawable.ic_location, R.string.harvest_label_predator_and_small_game))
        markerList.add(createHarvestListItem(MarkerFeatureType.BOBCAT_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.COYOTE_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.FISH_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.FOX_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.HOG_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.MOUNTAIN_LION_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.PREDATOR_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.RABBIT_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.RACCOON_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.SMALL_GAME_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.SQUIRREL_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.WOLF_SIGHTING_TYPE.markerType))

        markerList.add(createListSeparator(R.drawable.ic_location, R.string.harvest_label_waterfowl_and_upland_birds))
        markerList.add(createHarvestListItem(MarkerFeatureType.CHUKAR_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.DUCKS_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.GEESE_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.GROUSE_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.PHEASANT_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.QUAIL_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.TURKEY_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.WATERFOWL_SIGHTING_TYPE.markerType))

        markerList.add(createListSeparator(R.drawable.ic_location, R.string.hunt_map_filter_markers_other))
        markerList.add(createHarvestListItem(MarkerFeatureType.ALLIGATOR_SIGHTING_TYPE.markerType))
        markerList.add(createHarvestListItem(MarkerFeatureType.OTHER_SIGHTING_TYPE.markerType))

        // The container is looked up again for each view. The inflated layout must contain a
        // ViewGroup with the id marker_type_list, otherwise the lookup yields null and the addView
        // call fails.
        for (listItem in markerList) {
            content.findViewById<ViewGroup>(R.id.marker_type_list).addView(listItem)
        }
    }

    /**
     * Takes a MarkerFeatureType markerType string. The index argument follows the same order in
     * which setupUI lists the types. For example, FOX comes after bear through sheep (10), bobcat
     * (11), coyote (12) and fish (13), so it gets 14. Adding or reordering entries here shifts the
     * indices that listeners receive.
     */
    private fun createHarvestListItem(harvestName:String): View {
        return when (harvestName) {
            MarkerFeatureType.BEAR_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_bear, R.string.sighting_bear, SightingMarkers.SIGHTING_BEAR.id, 1)
            MarkerFeatureType.BIG_GAME_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_big_game, R.string.sighting_big_game, SightingMarkers.SIGHTING_BIG_GAME.id, 2)
            MarkerFeatureType.BUCK_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_buck, R.string.sighting_buck, SightingMarkers.SIGHTING_BUCK.id, 3)
            MarkerFeatureType.BULL_ELK_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_bull_elk, R.string.sighting_bull_elk, SightingMarkers.SIGHTING_BULL_ELK.id, 4)
            MarkerFeatureType.COW_ELK_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_cow_elk, R.string.sighting_cow_elk, SightingMarkers.SIGHTING_COW_ELK.id, 5)
            MarkerFeatureType.DOE_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_doe, R.string.sighting_doe, SightingMarkers.SIGHTING_DOE.id, 6)
            MarkerFeatureType.MOOSE_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_moose, R.string.sighting_moose, SightingMarkers.SIGHTING_MOOSE.id, 7)
            MarkerFeatureType.MOUNTAIN_GOAT_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_mountain_goat, R.string.sighting_mountain_goat, SightingMarkers.SIGHTING_MOUNTAIN_GOAT.id, 8)
            MarkerFeatureType.PRONGHORN_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_pronghorn, R.string.sighting_pronghorn, SightingMarkers.SIGHTING_PRONGHORN.id, 9)
            MarkerFeatureType.SHEEP_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_sheep, R.string.sighting_sheep, SightingMarkers.SIGHTING_SHEEP.id, 10)
            MarkerFeatureType.BOBCAT_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_bobcat, R.string.sighting_bobcat, SightingMarkers.SIGHTING_BOBCAT.id, 11)
            MarkerFeatureType.COYOTE_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_coyote, R.string.sighting_coyote, SightingMarkers.SIGHTING_COYOTE.id, 12)
            MarkerFeatureType.FISH_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_fish, R.string.sighting_fish, SightingMarkers.SIGHTING_FISH.id, 13)
            MarkerFeatureType.FOX_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_fox, R.string.sighting_fox, SightingMarkers.SIGHTING_FOX.id, 14)
            MarkerFeatureType.HOG_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_hog, R.string.sighting_hog, SightingMarkers.SIGHTING_HOG.id, 15)
            MarkerFeatureType.MOUNTAIN_LION_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_mountain_lion, R.string.sighting_mountain_lion, SightingMarkers.SIGHTING_MOUNTAIN_LION.id, 16)
            MarkerFeatureType.PREDATOR_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_predator, R.string.sighting_predator, SightingMarkers.SIGHTING_PREDATOR.id, 17)
            MarkerFeatureType.RABBIT_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_rabbit, R.string.sighting_rabbit, SightingMarkers.SIGHTING_RABBIT.id, 18)
            MarkerFeatureType.RACCOON_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_raccoon, R.string.sighting_raccoon, SightingMarkers.SIGHTING_RACCOON.id, 19)
            MarkerFeatureType.SMALL_GAME_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_small_game, R.string.sighting_small_game, SightingMarkers.SIGHTING_SMALL_GAME.id, 20)
            MarkerFeatureType.SQUIRREL_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_squirrel, R.string.sighting_squirrel, SightingMarkers.SIGHTING_SQUIRREL.id, 21)
            MarkerFeatureType.WOLF_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_wolf, R.string.sighting_wolf, SightingMarkers.SIGHTING_WOLF.id, 22)
            MarkerFeatureType.CHUKAR_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_chukar, R.string.sighting_chukar, SightingMarkers.SIGHTING_CHUKAR.id, 23)
            MarkerFeatureType.DUCKS_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_ducks, R.string.sighting_ducks, SightingMarkers.SIGHTING_DUCKS.id, 24)
            MarkerFeatureType.GEESE_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_geese, R.string.sighting_geese, SightingMarkers.SIGHTING_GEESE.id, 25)
            MarkerFeatureType.GROUSE_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_grouse, R.string.sighting_grouse, SightingMarkers.SIGHTING_GROUSE.id, 26)
            MarkerFeatureType.PHEASANT_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_pheasant, R.string.sighting_pheasant, SightingMarkers.SIGHTING_PHEASANT.id, 27)
            MarkerFeatureType.QUAIL_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_quail, R.string.sighting_quail, SightingMarkers.SIGHTING_QUAIL.id, 28)
            MarkerFeatureType.TURKEY_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_turkey, R.string.sighting_turkey, SightingMarkers.SIGHTING_TURKEY.id, 29)
            MarkerFeatureType.WATERFOWL_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_waterfowl, R.string.sighting_waterfowl, SightingMarkers.SIGHTING_WATERFOWL.id, 30)
            MarkerFeatureType.ALLIGATOR_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_alligator, R.string.sighting_alligator, SightingMarkers.SIGHTING_ALLIGATOR.id, 31)
            MarkerFeatureType.OTHER_SIGHTING_TYPE.markerType -> createListItem(R.drawable.marker_sighting_other, R.string.sighting_other, SightingMarkers.SIGHTING_OTHER.id, 32)
            else -> {
                createListItem(R.drawable.marker_sighting_other, R.string.sighting_other, SightingMarkers.SIGHTING_OTHER.id, 32)
            }
        }
    }

    /**
     * Appends to the caller's list instead of returning a new one, so its rows land ahead of the
     * grouped sections that setupUI adds afterwards.
     */
    private fun loadRecentlyUsedSightingMarkers(raViews: ArrayList<View>) {
        // Read from SharedPrefs
        val context = this.context
        // context is null when the fragment is not attached. The safe calls then leave sharedPrefs
        // and the stored string null, and the section is skipped.
        val sharedPrefs =
            context?.getSharedPreferences("sync_file", Context.MODE_PRIVATE)

        // Expected to hold a JSON array of markerType strings, for example
        // ["BEAR_SIGHTING_TYPE-like value", ...]. Each element is passed as-is to
        // createHarvestListItem.
        val recentlyUsedMarkers = sharedPrefs?.getString("recently_used_sighting_markers",null)

        // An anonymous TypeToken subclass keeps the ArrayList<String> element type, which would
        // otherwise be erased at runtime, so Gson can build a list of strings.
        val listType = object : TypeToken<ArrayList<String>>() {}.type

        // The header is added whenever the key exists. A stored empty array such as "[]" therefore
        // shows the "recently used" header with no rows beneath it.
        if (recentlyUsedMarkers != null) {
            // Add associated views
            raViews.add(createListSeparator(R.drawable.ic_location, R.string.recently_used))
            // Gson throws a JsonSyntaxException if the stored text is not valid JSON, and this
            // method does not catch it.
            val recentlyUsedList =
                Gson().fromJson<ArrayList<String>>(recentlyUsedMarkers, listType)
            // Entries are shown in stored order with no deduplication, so a repeated string yields
            // repeated rows.
            for (item in recentlyUsedList) {
                raViews.add(createHarvestListItem(item))
            }
        }
    }

    /**
     * Builds one selectable row. markerID and index are captured by the click lambda, so each row
     * reports the values it was created with.
     */
    private fun createListItem(@DrawableRes icID: Int, @StringRes strID: Int, markerID: Int, index: Int): View {
        // Each row is inflated with a null parent and later attached to marker_type_list by
        // setupUI.
        val layout = requireActivity().layoutInflater.inflate(R.layout.marker_type_select, null, false)
        layout.findViewById<ImageView>(R.id.iconImageView).setImageDrawable(
            ResourcesCompat.getDrawable(resources, icID, context?.theme)
        )
        layout.findViewById<TextView>(R.id.textView).setText(strID)

        // The listener is set on the view with id markerTypeItem inside the row. Whether taps on
        // other parts of the row reach it depends on that layout.
        layout.findViewById<View>(R.id.markerTypeItem).setOnClickListener {
            // The dialog is dismissed before the listener runs, so the callback fires while the
            // dismissal is already under way.
            dismiss()
            actionListener?.onMarkerTypeSelected(markerID, index)
        }
        return layout
    }

    /**
     * Builds a group header from the hunt_map_filter_sticky_header layout. It gets no click
     * listener, so tapping a header does nothing.
     */
    private fun createListSeparator(@DrawableRes icID: Int, @StringRes strID: Int): View {
        val layout = requireActivity().layoutInflater.inflate(R.layout.hunt_map_filter_sticky_header, null, false)
        layout.findViewById<ImageView>(R.id.iconImageView).setImageDrawable(
            ResourcesCompat.getDrawable(resources, icID, context?.theme))
        layout.findViewById<TextView>(R.id.textView).setText(strID)
        return layout
    }
}
