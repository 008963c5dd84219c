/*
 * Builds a scrollable picker of map marker types and reports the chosen type's integer id to the
 * host. onCreateDialog inflates the dialog shell and calls setupUI, which first asks
 * loadRecentlyUsedMapObjectMarkers for a "recently used" section read from shared preferences,
 * then appends fixed sections in display order: landmarks, deer, turkey and other. Each id goes
 * through createMapObjectList, which picks its icon and label and delegates to createListItem for
 * the clickable row, while createListSeparator makes the non-clickable section headers. The
 * finished views are added to one container in the order they were collected, and a tapped row
 * dismisses the dialog before notifying actionListener.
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
import com.draronor.core.mvvm.mapping.model.MapObjectMarkers
import com.draronor.core.mvvm.mapping.model.TurkeyMarkers
import java.lang.reflect.Type

/**
 * Holds no selection state of its own: the list is built once when the dialog is created, and the
 * result leaves only through actionListener.
 */
class MarkerTypeDialogFragment : AppCompatDialogFragment() {

    /**
     * Read at click time, not when rows are built, so the host may assign it after showing the
     * dialog; if it is still null, a tap only dismisses. It is a plain field, so it is not kept in
     * arguments or saved state.
     */
    var actionListener: ActionListener? = null

    interface ActionListener {
        /**
         * Receives the id bound to the tapped row, which for a recognised id is that same id and
         * for an unrecognised one is MapObjectMarkers.CUSTOM.id (see createMapObjectList).
         */
        fun onMarkerTypeSelected(markerType: Int)
    }

    /**
     * All rows are created here before create(), so the list does not change while the dialog is
     * open; the layout is inflated with no parent, and setupUI fills it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context)
        val view = requireActivity().layoutInflater.inflate(R.layout.dialog_marker_type, null, false)
        setupUI(view)
        builder.setView(view)
        return builder.create()
    }

    /****************************************************
     * Custom Methods
     ****************************************************/

    private fun createListSeparator(@DrawableRes icID: Int, @StringRes strID: Int) : View {
        // Uses the same icon and text ids as a list row but a header layout and no click listener,
        // so headers cannot be selected; inflated without a parent so setupUI decides where it
        // goes.
        val view = requireActivity().layoutInflater.inflate(R.layout.hunt_map_filter_sticky_header, null, false)
        val imageView = view.findViewById<ImageView>(R.id.iconImageView)
        imageView.setImageDrawable(ResourcesCompat.getDrawable(resources, icID, context?.theme))
        val textView = view.findViewById<TextView>(R.id.textView)
        textView.setText(strID)
        return view
    }

    /**
     * The order of adds to raViews is exactly the on-screen order: the recent section (if any)
     * first, then each header directly followed by its rows.
     */
    private fun setupUI(view: View) {
        val raViews = ArrayList<View>()

        // Adds a header plus rows only when the preference key exists; otherwise nothing is added
        // and the list starts at the landmarks header.
        loadRecentlyUsedMapObjectMarkers(raViews)

        // Every section header uses the same ic_location icon; only the title string differs
        // between sections.
        raViews.add(createListSeparator(R.drawable.ic_location, R.string.landmarks))
        raViews.add(createMapObjectList(MapObjectMarkers.CLUB_CAMP.id))
        raViews.add(createMapObjectList(MapObjectMarkers.PARKING.id))
        raViews.add(createMapObjectList(MapObjectMarkers.GATE.id))
        raViews.add(createMapObjectList(MapObjectMarkers.STRUCTURE.id))
        raViews.add(createMapObjectList(MapObjectMarkers.HAZARD.id))
        raViews.add(createMapObjectList(MapObjectMarkers.GLASSING_POINT.id))
        raViews.add(createMapObjectList(MapObjectMarkers.CUSTOM.id))
        raViews.add(createMapObjectList(MapObjectMarkers.FOOD_PLOT.id))
        raViews.add(createMapObjectList(MapObjectMarkers.AGRICULTURE_FIELD.id))
        raViews.add(createMapObjectList(MapObjectMarkers.OTHER_FOOD_SOURCE.id))
        raViews.add(createMapObjectList(MapObjectMarkers.PRIMARY_FOOD_SOURCE.id))
        raViews.add(createMapObjectList(MapObjectMarkers.PRIMARY_WATER_SOURCE.id))
        raViews.add(createMapObjectList(MapObjectMarkers.BAIT_PILE.id))
        raViews.add(createMapObjectList(MapObjectMarkers.FEEDER.id))
        raViews.add(createMapObjectList(MapObjectMarkers.MINERAL_LOCATION.id))
        raViews.add(createMapObjectList(MapObjectMarkers.WATER.id))
        raViews.add(createMapObjectList(MapObjectMarkers.PINCH_POINT.id))
        raViews.add(createMapObjectList(MapObjectMarkers.FUNNEL.id))
        raViews.add(createMapObjectList(MapObjectMarkers.TRAVEL_OBSTACLE.id))
        raViews.add(createMapObjectList(MapObjectMarkers.BLOOD_TRAIL.id))
        raViews.add(createListSeparator(R.drawable.ic_location, R.string.hunt_map_filter_markers_deer))
        raViews.add(createMapObjectList(MapObjectMarkers.LEANER_TRIPOD_STAND.id))
        raViews.add(createMapObjectList(MapObjectMarkers.HANG_ON_STAND.id))
        raViews.add(createMapObjectList(MapObjectMarkers.CLIMBER_STAND.id))
        raViews.add(createMapObjectList(MapObjectMarkers.SADDLE_TREE.id))
        raViews.add(createMapObjectList(MapObjectMarkers.GROUND_BLIND.id))
        raViews.add(createMapObjectList(MapObjectMarkers.SCOUTING_BEDDING.id))
        raViews.add(createMapObjectList(MapObjectMarkers.SCOUTING_TRAIL.id))
        raViews.add(createMapObjectList(MapObjectMarkers.SCOUTING_TRAIL_CROSSING.id))
        raViews.add(createMapObjectList(MapObjectMarkers.SCOUTING_TRACKS.id))
        raViews.add(createMapObjectList(MapObjectMarkers.SCOUTING_DROPPINGS.id))
        raViews.add(createMapObjectList(MapObjectMarkers.SCOUTING_RUB.id))
        raViews.add(createMapObjectList(MapObjectMarkers.SCOUTING_SCRAPE.id))
        raViews.add(createMapObjectList(MapObjectMarkers.SCOUTING_SHED.id))
        // Turkey ids come from TurkeyMarkers while the rest use MapObjectMarkers, yet both pass
        // through the same createMapObjectList lookup.
        raViews.add(createListSeparator(R.drawable.ic_location, R.string.hunt_map_list_markers_turkey))
        raViews.add(createMapObjectList(TurkeyMarkers.TRACKS.id))
        raViews.add(createMapObjectList(TurkeyMarkers.FEATHERS.id))
        raViews.add(createMapObjectList(TurkeyMarkers.SCRATCHING.id))
        raViews.add(createMapObjectList(TurkeyMarkers.SCAT.id))
        raViews.add(createMapObjectList(TurkeyMarkers.WINGTIP_MARKS.id))
        raViews.add(createMapObjectList(TurkeyMarkers.ROOSTING_AREA.id))
        raViews.add(createMapObjectList(TurkeyMarkers.FEEDING_AREA.id))
        raViews.add(createMapObjectList(TurkeyMarkers.STRUTTING_AREA.id))
        raViews.add(createMapObjectList(TurkeyMarkers.DUSTING_AREA.id))
        raViews.add(createMapObjectList(TurkeyMarkers.GOBBLE_HEARD.id))
        raViews.add(createMapObjectList(TurkeyMarkers.ROOSTED_GOBBLER.id))
        raViews.add(createMapObjectList(TurkeyMarkers.SETUP_LOCATION.id))
        raViews.add(createListSeparator(R.drawable.ic_location, R.string.hunt_map_filter_markers_other))
        // TRAP alone forms the "other" section; adding a type here also needs a branch in
        // createMapObjectList, or it renders as the custom row.
        raViews.add(createMapObjectList(MapObjectMarkers.TRAP.id))

        // Each view was inflated without a parent, so addView attaches it to marker_type_list with
        // that group's default layout params; the group is looked up again on each pass but is the
        // same view every time.
        for (view1 in raViews) {
            view.findViewById<ViewGroup>(R.id.marker_type_list).addView(view1)
        }
    }

    /**
     * The type argument, not the icon or label, decides what the listener receives, so a row's
     * look and reported id can differ, as they do in the fallback branch of createMapObjectList.
     */
    private fun createListItem(@DrawableRes icID: Int, @StringRes strID: Int, type: Int) : View {
        val view = requireActivity().layoutInflater.inflate(R.layout.marker_type_select, null, false)
        val imageView = view.findViewById<ImageView>(R.id.iconImageView)
        imageView.setImageDrawable(ResourcesCompat.getDrawable(resources, icID, context?.theme))
        val textView = view.findViewById<TextView>(R.id.textView)
        textView.setText(strID)
        // The whole markerTypeItem view is the touch target, not just the icon or text.
        val linearLayout = view.findViewById<View>(R.id.markerTypeItem)
        linearLayout.setOnClickListener(View.OnClickListener {
            // Dismissal is requested before the callback runs, so the listener sees the picker
            // already closing and can open other UI without this dialog still in front.
            dismiss()
            actionListener?.onMarkerTypeSelected(type)
        })
        return view
    }

    /**
     * Maps an id to its drawable and label through a when; branches are tested top to bottom, so
     * if two constants ever share an id, the earlier branch wins. Any unmatched id, for example a
     * stale value stored among recent markers, falls to the else branch and yields the custom row,
     * whose click reports MapObjectMarkers.CUSTOM.id rather than the stored value.
     */
    private fun createMapObjectList(type: Int): View {
        return when (type) {
            MapObjectMarkers.CLUB_CAMP.id -> createListItem(R.drawable.marker_propertyattributes_club, R.string.property_attributes_club, MapObjectMarkers.CLUB_CAMP.id)
            MapObjectMarkers.PARKING.id -> createListItem(R.drawable.marker_propertyattributes_parking, R.string.property_attributes_parking, MapObjectMarkers.PARKING.id)
            MapObjectMarkers.GATE.id -> createListItem(R.drawable.marker_propertyattributes_gate, R.string.property_attributes_gate, MapObjectMarkers.GATE.id)
            MapObjectMarkers.STRUCTURE.id -> createListItem(R.drawable.marker_propertyattributes_structure, R.string.property_attributes_structure, MapObjectMarkers.STRUCTURE.id)
            MapObjectMarkers.HAZARD.id -> createListItem(R.drawable.marker_propertyattributes_hazard, R.string.property_attributes_hazard, MapObjectMarkers.HAZARD.id)
            MapObjectMarkers.GLASSING_POINT.id -> createListItem(R.drawable.marker_glassing_point, R.string.scouting_glassing_point, MapObjectMarkers.GLASSING_POINT.id)
            MapObjectMarkers.CUSTOM.id -> createListItem(R.drawable.marker_scouting_custom, R.string.scouting_custom, MapObjectMarkers.CUSTOM.id)
            MapObjectMarkers.FOOD_PLOT.id -> createListItem(R.drawable.marker_scouting_foodplot, R.string.scouting_food_plot, MapObjectMarkers.FOOD_PLOT.id)
            MapObjectMarkers.AGRICULTURE_FIELD.id -> createListItem(R.drawable.marker_scouting_field, R.string.scouting_field, MapObjectMarkers.AGRICULTURE_FIELD.id)
            MapObjectMarkers.OTHER_FOOD_SOURCE.id -> createListItem(R.drawable.marker_scouting_otherfoodsource, R.string.scouting_other_food, MapObjectMarkers.OTHER_FOOD_SOURCE.id)
            MapObjectMarkers.PRIMARY_FOOD_SOURCE.id -> createListItem(R.drawable.marker_scouting_primaryfoodsource, R.string.scouting_primary_food_source, MapObjectMarkers.PRIMARY_FOOD_SOURCE.id)
            MapObjectMarkers.PRIMARY_WATER_SOURCE.id -> createListItem(R.drawable.marker_scouting_heavilyusedwatersource, R.string.scouting_primary_water_source, MapObjectMarkers.PRIMARY_WATER_SOURCE.id)
            MapObjectMarkers.BAIT_PILE.id -> createListItem(R.drawable.marker_other_baitpile, R.string.other_bait_pile, MapObjectMarkers.BAIT_PILE.id)
            MapObjectMarkers.FEEDER.id -> createListItem(R.drawable.marker_scouting_feeder, R.string.scouting_feeder, MapObjectMarkers.FEEDER.id)
            MapObjectMarkers.MINERAL_LOCATION.id -> createListItem(R.drawable.marker_scouting_minerals, R.string.scouting_mineral, MapObjectMarkers.MINERAL_LOCATION.id)
            MapObjectMarkers.WATER.id -> createListItem(R.drawable.marker_scouting_otherwatersource, R.string.scouting_other_water_source, MapObjectMarkers.WATER.id)
            MapObjectMarkers.PINCH_POINT.id -> createListItem(R.drawable.marker_stands_pinchpoint, R.string.stands_pinch_point, MapObjectMarkers.PINCH_POINT.id)
            MapObjectMarkers.FUNNEL.id -> createListItem(R.drawable.marker_scouting_funnel, R.string.scouting_funnel, MapObjectMarkers.FUNNEL.id)
            MapObjectMarkers.TRAVEL_OBSTACLE.id -> createListItem(R.drawable.marker_scouting_travelobstacle, R.string.scouting_travel_obstacle, MapObjectMarkers.TRAVEL_OBSTACLE.id)
            MapObjectMarkers.BLOOD_TRAIL.id -> createListItem(R.drawable.marker_scouting_bloodtrail, R.string.scouting_blood_trail, MapObjectMarkers.BLOOD_TRAIL.id)
            MapObjectMarkers.LEANER_TRIPOD_STAND.id -> createListItem(R.drawable.marker_stands_treeleaner, R.string.stands_leaner_tripod, MapObjectMarkers.LEANER_TRIPOD_STAND.id)
            MapObjectMarkers.HANG_ON_STAND.id -> createListItem(R.drawable.marker_stands_hangonstand, R.string.stands_hangonstand, MapObjectMarkers.HANG_ON_STAND.id)
            MapObjectMarkers.CLIMBER_STAND.id -> createListItem(R.drawable.marker_stands_removeablestand, R.string.stands_climber_stand, MapObjectMarkers.CLIMBER_STAND.id)
            MapObjectMarkers.SADDLE_TREE.id -> createListItem(R.drawable.marker_stands_saddle_tree, R.string.stands_saddle_tree_stand, MapObjectMarkers.SADDLE_TREE.id)
            MapObjectMarkers.GROUND_BLIND.id -> createListItem(R.drawable.marker_stands_groundblind, R.string.stands_ground_blind, MapObjectMarkers.GROUND_BLIND.id)
            MapObjectMarkers.SCOUTING_BEDDING.id -> createListItem(R.drawable.marker_scouting_bedding, R.string.scouting_bedding, MapObjectMarkers.SCOUTING_BEDDING.id)
            MapObjectMarkers.SCOUTING_TRAIL.id -> createListItem(R.drawable.marker_scouting_trail, R.string.scouting_trail, MapObjectMarkers.SCOUTING_TRAIL.id)
            MapObjectMarkers.SCOUTING_TRAIL_CROSSING.id -> createListItem(R.drawable.marker_scouting_trailcrossing, R.string.scouting_trail_xing, MapObjectMarkers.SCOUTING_TRAIL_CROSSING.id)
            MapObjectMarkers.SCOUTING_TRACKS.id -> createListItem(R.drawable.marker_scouting_tracks, R.string.scouting_tracks, MapObjectMarkers.SCOUTING_TRACKS.id)
            MapObjectMarkers.SCOUTING_DROPPINGS.id -> createListItem(R.drawable.marker_scouting_droppings, R.string.scouting_droppings, MapObjectMarkers.SCOUTING_DROPPINGS.id)
            MapObjectMarkers.SCOUTING_RUB.id -> createListItem(R.drawable.marker_scouting_buckrub, R.string.scouting_rub, MapObjectMarkers.SCOUTING_RUB.id)
            MapObjectMarkers.SCOUTING_SCRAPE.id -> createListItem(R.drawable.marker_scouting_buckscrape, R.string.scouting_scrape, MapObjectMarkers.SCOUTING_SCRAPE.id)
            MapObjectMarkers.SCOUTING_SHED.id -> createListItem(R.drawable.marker_scouting_buckshed, R.string.scouting_shed_antler, MapObjectMarkers.SCOUTING_SHED.id)
            TurkeyMarkers.TRACKS.id -> createListItem(R.drawable.marker_turkey_track, R.string.marker_turkey_track, TurkeyMarkers.TRACKS.id)
            TurkeyMarkers.FEATHERS.id -> createListItem(R.drawable.marker_turkey_feather, R.string.marker_turkey_feather, TurkeyMarkers.FEATHERS.id)
            TurkeyMarkers.SCRATCHING.id -> createListItem(R.drawable.marker_turkey_scratch, R.string.marker_turkey_scratch, TurkeyMarkers.SCRATCHING.id)
            TurkeyMarkers.SCAT.id -> createListItem(R.drawable.marker_turkey_scat, R.string.marker_turkey_scat, TurkeyMarkers.SCAT.id)
            TurkeyMarkers.WINGTIP_MARKS.id -> createListItem(R.drawable.marker_turkey_marks, R.string.marker_turkey_marks, TurkeyMarkers.WINGTIP_MARKS.id)
            TurkeyMarkers.ROOSTING_AREA.id -> createListItem(R.drawable.marker_turkey_roosted, R.string.marker_turkey_roosted, TurkeyMarkers.ROOSTING_AREA.id)
            TurkeyMarkers.FEEDING_AREA.id -> createListItem(R.drawable.marker_turkey_feeding_area, R.string.marker_turkey_feeding_area, TurkeyMarkers.FEEDING_AREA.id)
            TurkeyMarkers.STRUTTING_AREA.id -> createListItem(R.drawable.marker_turkey_strutting_area, R.string.marker_turkey_strutting_area, TurkeyMarkers.STRUTTING_AREA.id)
            TurkeyMarkers.DUSTING_AREA.id -> createListItem(R.drawable.marker_turkey_dusting, R.string.marker_turkey_dusting, TurkeyMarkers.DUSTING_AREA.id)
            TurkeyMarkers.GOBBLE_HEARD.id -> createListItem(R.drawable.marker_turkey_gobble, R.string.marker_turkey_gobble, TurkeyMarkers.GOBBLE_HEARD.id)
            TurkeyMarkers.ROOSTED_GOBBLER.id -> createListItem(R.drawable.marker_turkey_roosted_gobbler, R.string.marker_turkey_roosted_gobbler, TurkeyMarkers.ROOSTED_GOBBLER.id)
            TurkeyMarkers.SETUP_LOCATION.id -> createListItem(R.drawable.marker_turkey_potential_setup, R.string.marker_turkey_potential_setup, TurkeyMarkers.SETUP_LOCATION.id)
            MapObjectMarkers.TRAP.id -> createListItem(R.drawable.marker_scouting_trap, R.string.scouting_trap, MapObjectMarkers.TRAP.id)
            else -> createListItem(R.drawable.marker_scouting_custom, R.string.scouting_custom, MapObjectMarkers.CUSTOM.id)
        }
    }

    /**
     * Reads the "recently_used_map_object_markers" JSON string from the private "sync_file"
     * preferences; this dialog only reads the key. If the fragment has no context, prefs is null,
     * json stays null and no recent section is added.
     */
    private fun loadRecentlyUsedMapObjectMarkers(raViews: ArrayList<View>) {
        val prefs = context?.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        val gson = Gson()
        val json = prefs?.getString("recently_used_map_object_markers", null)
        // The TypeToken subclass keeps the generic ArrayList<Int> element type at runtime, which
        // Gson needs to produce Integer elements instead of its default numeric type.
        val type: Type = object : TypeToken<ArrayList<Int?>?>() {}.type
        if (json != null) {
            // The header is added before parsing, so a stored empty array "[]" shows the "recently
            // used" header with no rows under it.
            raViews.add(createListSeparator(R.drawable.ic_location, R.string.recently_used))
            // For a stored value of "[3,7,3]", three rows follow the header in stored order;
            // duplicates are not merged, so id 3 appears twice, and each row also appears again in
            // its own section below.
            val list = gson.fromJson<ArrayList<Int>>(json, type)
            for (item in list) {
                raViews.add(createMapObjectList(item))
            }
        }
    }

}
