/*
 * Translates between three forms of a map marker: integer ids taken from the MapObjectMarkers,
 * HarvestMarkers, SightingMarkers and TurkeyMarkers constants, API feature-type strings from
 * MarkerFeatureType, and drawable resource ids. Display labels are looked up by drawable rather
 * than by id. A marker id usually goes through getResourceFromIconType to get its icon, and that
 * drawable then goes through getNameFromResource to get its label. getFeatureTypeFromIconType and
 * getIconTypeFromFeatureType convert between ids and strings in both directions. Every method is a
 * stateless `when` inside a singleton, so there is no shared state and no required call order.
 * Each `when` tests its branches top to bottom, returns the first match, and falls back to a fixed
 * default for unmatched input.
 */
package com.draronor.maps

import com.draronor.core.R
import com.draronor.core.mvvm.mapping.model.HarvestMarkers
import com.draronor.core.mvvm.mapping.model.MapObjectMarkers
import com.draronor.core.mvvm.mapping.model.MarkerFeatureType
import com.draronor.core.mvvm.mapping.model.SightingMarkers
import com.draronor.core.mvvm.mapping.model.TurkeyMarkers

import kotlin.jvm.JvmStatic

/**
 * Shared lookup of marker-icon metadata keyed by marker id: drawable resources, API feature-type
 * strings, display names and per-type flags ("isTrailcam", "isReservableStand").
 */
object MarkerIconLookup {

    /**
     * Plain Int equality against the single TRAIL_CAMERA id. Any other value gives false,
     * including unknown or negative ids and the -1 that getIconTypeFromFeatureType returns for
     * unrecognised or null strings.
     */
    fun isTrailcam(iconType: Int): Boolean = iconType == MapObjectMarkers.TRAIL_CAMERA.id

    /**
     * True for exactly five ids: leaner/tripod, hang-on, climber, ground blind and saddle tree.
     * These are the same ids that fill the stands/blinds group in getResourceFromIconType,
     * getFeatureTypeFromIconType and getIconTypeFromFeatureType, so a new stand type has to be
     * added to each of those tables and also here if it should count as reservable. Example:
     * GROUND_BLIND.id gives true, while TRAIL_CAMERA.id and -1 give false.
     */
    fun isReservableStand(iconType: Int): Boolean =
        iconType == MapObjectMarkers.LEANER_TRIPOD_STAND.id ||
            iconType == MapObjectMarkers.HANG_ON_STAND.id ||
            iconType == MapObjectMarkers.CLIMBER_STAND.id ||
            iconType == MapObjectMarkers.GROUND_BLIND.id ||
            iconType == MapObjectMarkers.SADDLE_TREE.id

    /** Drawable resource for a known marker id; defaults to the custom marker icon. */
    fun getResourceFromIconType(iconType: Int): Int = when (iconType) {
        // scouting
        MapObjectMarkers.SCOUTING_BEDDING.id -> R.drawable.marker_scouting_bedding
        // Branch conditions are ordinary expressions, not literals, so Kotlin evaluates them one
        // after another in source order and returns at the first equal one. If two marker groups
        // ever shared an id value, the branch written higher in this list would win and the later
        // one would never be reached. Example: HANG_ON_STAND.id fails every scouting and property
        // comparison and returns marker_stands_hangonstand from the stands group.
        MapObjectMarkers.PRIMARY_FOOD_SOURCE.id -> R.drawable.marker_scouting_primaryfoodsource
        // The drawable returned for PRIMARY_WATER_SOURCE is the key getNameFromResource uses to
        // produce "Primary Water Source". Swapping it for another drawable would therefore change
        // the marker's label as well as its icon.
        MapObjectMarkers.PRIMARY_WATER_SOURCE.id -> R.drawable.marker_scouting_heavilyusedwatersource
        MapObjectMarkers.SCOUTING_TRAIL.id -> R.drawable.marker_scouting_trail
        MapObjectMarkers.SCOUTING_TRAIL_CROSSING.id -> R.drawable.marker_scouting_trailcrossing
        MapObjectMarkers.SCOUTING_TRACKS.id -> R.drawable.marker_scouting_tracks
        MapObjectMarkers.SCOUTING_DROPPINGS.id -> R.drawable.marker_scouting_droppings
        // The rub, scrape and shed drawables have buck-specific names, but getNameFromResource
        // labels them plainly as "Rub", "Scrape" and "Shed". Searching the resources by label text
        // will not find them.
        MapObjectMarkers.SCOUTING_RUB.id -> R.drawable.marker_scouting_buckrub
        MapObjectMarkers.SCOUTING_SCRAPE.id -> R.drawable.marker_scouting_buckscrape
        MapObjectMarkers.SCOUTING_SHED.id -> R.drawable.marker_scouting_buckshed
        // BLOOD_TRAIL closes the scouting group. Every drawable returned in this group also
        // appears in getNameFromResource, so none of these ids ends up with an empty label.
        MapObjectMarkers.BLOOD_TRAIL.id -> R.drawable.marker_scouting_bloodtrail
        // property attributes
        MapObjectMarkers.GATE.id -> R.drawable.marker_propertyattributes_gate
        // Property-attribute ids. Note that GLASSING_POINT's drawable, returned a few branches
        // below, lacks the propertyattributes prefix that its neighbours share.
        MapObjectMarkers.CLUB_CAMP.id -> R.drawable.marker_propertyattributes_club
        MapObjectMarkers.PARKING.id -> R.drawable.marker_propertyattributes_parking
        MapObjectMarkers.HAZARD.id -> R.drawable.marker_propertyattributes_hazard
        MapObjectMarkers.GLASSING_POINT.id -> R.drawable.marker_glassing_point
        // STRUCTURE uses marker_propertyattributes_structure, which getNameFromResource labels
        // "Structure".
        MapObjectMarkers.STRUCTURE.id -> R.drawable.marker_propertyattributes_structure
        // stands/blinds
        MapObjectMarkers.LEANER_TRIPOD_STAND.id -> R.drawable.marker_stands_treeleaner
        // The five stand/blind branches cover exactly the ids that isReservableStand accepts, so
        // every reservable stand has its own icon rather than the custom fallback.
        MapObjectMarkers.HANG_ON_STAND.id -> R.drawable.marker_stands_hangonstand
        // CLIMBER_STAND maps to a drawable named for a removable stand. getNameFromResource turns
        // that drawable back into "Climber Stand", so the resource name and the shown label do not
        // match.
        MapObjectMarkers.CLIMBER_STAND.id -> R.drawable.marker_stands_removeablestand
        MapObjectMarkers.SADDLE_TREE.id -> R.drawable.marker_stands_saddle_tree
        MapObjectMarkers.GROUND_BLIND.id -> R.drawable.marker_stands_groundblind
        // other
        MapObjectMarkers.TRAIL_CAMERA.id -> R.drawable.marker_other_trailcamera
        // food sources
        MapObjectMarkers.FOOD_PLOT.id -> R.drawable.marker_scouting_foodplot
        // Food-source ids use drawables with the scouting prefix even though they sit in their own
        // group here. The group comments in this table are only for reading and have no effect on
        // lookup.
        MapObjectMarkers.AGRICULTURE_FIELD.id -> R.drawable.marker_scouting_field
        MapObjectMarkers.OTHER_FOOD_SOURCE.id -> R.drawable.marker_scouting_otherfoodsource
        // stewardship
        MapObjectMarkers.BAIT_PILE.id -> R.drawable.marker_other_baitpile
        // FEEDER, MINERAL_LOCATION and WATER use scouting-prefixed drawables while BAIT_PILE, just
        // above, uses an other-prefixed one. The drawable name prefix does not follow the group a
        // marker is listed in.
        MapObjectMarkers.FEEDER.id -> R.drawable.marker_scouting_feeder
        MapObjectMarkers.MINERAL_LOCATION.id -> R.drawable.marker_scouting_minerals
        MapObjectMarkers.WATER.id -> R.drawable.marker_scouting_otherwatersource
        // travel
        MapObjectMarkers.PINCH_POINT.id -> R.drawable.marker_stands_pinchpoint
        // Travel ids. PINCH_POINT, just above, uses a stands-prefixed drawable even though it is
        // listed with travel markers.
        MapObjectMarkers.FUNNEL.id -> R.drawable.marker_scouting_funnel
        MapObjectMarkers.TRAVEL_OBSTACLE.id -> R.drawable.marker_scouting_travelobstacle
        // TRAP is the last MapObjectMarkers branch before CUSTOM. Ids with no branch in this
        // table, TASK among them, reach the else branch and get the custom drawable. In this
        // object the task drawables are reached only through getTasksIconFromType.
        MapObjectMarkers.TRAP.id -> R.drawable.marker_scouting_trap
        // custom
        MapObjectMarkers.CUSTOM.id -> R.drawable.marker_scouting_custom
        // harvest
        HarvestMarkers.HARVEST_BUCK.id -> R.drawable.marker_harvest_buck
        // Harvest ids. Each one here returns the same drawable that getHarvestIconFromType returns
        // for the matching feature string, so both paths agree. Example: HARVEST_DOE.id gives
        // marker_harvest_doe, and so does getHarvestIconFromType(DOE_HARVEST_TYPE.markerType).
        HarvestMarkers.HARVEST_DOE.id -> R.drawable.marker_harvest_doe
        HarvestMarkers.HARVEST_TURKEY.id -> R.drawable.marker_harvest_turkey
        HarvestMarkers.HARVEST_WATERFOWL.id -> R.drawable.marker_harvest_waterfowl
        HarvestMarkers.HARVEST_BIG_GAME.id -> R.drawable.marker_harvest_big_game
        HarvestMarkers.HARVEST_HOG.id -> R.drawable.marker_harvest_hog
        HarvestMarkers.HARVEST_PREDATOR.id -> R.drawable.marker_harvest_predator
        HarvestMarkers.HARVEST_ALLIGATOR.id -> R.drawable.marker_harvest_alligator
        HarvestMarkers.HARVEST_SMALL_GAME.id -> R.drawable.marker_harvest_small_game
        HarvestMarkers.HARVEST_BEAR.id -> R.drawable.marker_harvest_bear
        HarvestMarkers.HARVEST_BOBCAT.id -> R.drawable.marker_harvest_bobcat
        HarvestMarkers.HARVEST_BULL_ELK.id -> R.drawable.marker_harvest_bull_elk
        HarvestMarkers.HARVEST_CHUKAR.id -> R.drawable.marker_harvest_chukar
        HarvestMarkers.HARVEST_COW_ELK.id -> R.drawable.marker_harvest_cow_elk
        HarvestMarkers.HARVEST_COYOTE.id -> R.drawable.marker_harvest_coyote
        HarvestMarkers.HARVEST_DUCKS.id -> R.drawable.marker_harvest_ducks
        HarvestMarkers.HARVEST_FISH.id -> R.drawable.marker_harvest_fish
        HarvestMarkers.HARVEST_FOX.id -> R.drawable.marker_harvest_fox
        HarvestMarkers.HARVEST_GEESE.id -> R.drawable.marker_harvest_geese
        HarvestMarkers.HARVEST_GROUSE.id -> R.drawable.marker_harvest_grouse
        HarvestMarkers.HARVEST_MOOSE.id -> R.drawable.marker_harvest_moose
        HarvestMarkers.HARVEST_MOUNTAIN_GOAT.id -> R.drawable.marker_harvest_mountain_goat
        HarvestMarkers.HARVEST_MOUNTAIN_LION.id -> R.drawable.marker_harvest_mountain_lion
        HarvestMarkers.HARVEST_PHEASANT.id -> R.drawable.marker_harvest_pheasant
        HarvestMarkers.HARVEST_PRONGHORN.id -> R.drawable.marker_harvest_pronghorn
        HarvestMarkers.HARVEST_QUAIL.id -> R.drawable.marker_harvest_quail
        HarvestMarkers.HARVEST_RABBIT.id -> R.drawable.marker_harvest_rabbit
        HarvestMarkers.HARVEST_RACCOON.id -> R.drawable.marker_harvest_raccoon
        HarvestMarkers.HARVEST_SHEEP.id -> R.drawable.marker_harvest_sheep
        HarvestMarkers.HARVEST_SQUIRREL.id -> R.drawable.marker_harvest_squirrel
        // HARVEST_OTHER gets its own branch even though marker_harvest_other is not this table's
        // fallback. An unknown id falls to the custom drawable, not the harvest-other one.
        HarvestMarkers.HARVEST_OTHER.id -> R.drawable.marker_harvest_other
        // sightings
        SightingMarkers.SIGHTING_BUCK.id -> R.drawable.marker_sighting_buck
        // Sighting ids mirror the harvest species list and return the same drawables that
        // getSightingIconFromType returns for the matching sighting feature strings.
        SightingMarkers.SIGHTING_DOE.id -> R.drawable.marker_sighting_doe
        SightingMarkers.SIGHTING_TURKEY.id -> R.drawable.marker_sighting_turkey
        SightingMarkers.SIGHTING_WATERFOWL.id -> R.drawable.marker_sighting_waterfowl
        SightingMarkers.SIGHTING_BIG_GAME.id -> R.drawable.marker_sighting_big_game
        SightingMarkers.SIGHTING_HOG.id -> R.drawable.marker_sighting_hog
        SightingMarkers.SIGHTING_PREDATOR.id -> R.drawable.marker_sighting_predator
        SightingMarkers.SIGHTING_ALLIGATOR.id -> R.drawable.marker_sighting_alligator
        SightingMarkers.SIGHTING_SMALL_GAME.id -> R.drawable.marker_sighting_small_game
        SightingMarkers.SIGHTING_BEAR.id -> R.drawable.marker_sighting_bear
        SightingMarkers.SIGHTING_BOBCAT.id -> R.drawable.marker_sighting_bobcat
        SightingMarkers.SIGHTING_BULL_ELK.id -> R.drawable.marker_sighting_bull_elk
        SightingMarkers.SIGHTING_CHUKAR.id -> R.drawable.marker_sighting_chukar
        SightingMarkers.SIGHTING_COW_ELK.id -> R.drawable.marker_sighting_cow_elk
        SightingMarkers.SIGHTING_COYOTE.id -> R.drawable.marker_sighting_coyote
        SightingMarkers.SIGHTING_DUCKS.id -> R.drawable.marker_sighting_ducks
        SightingMarkers.SIGHTING_FISH.id -> R.drawable.marker_sighting_fish
        SightingMarkers.SIGHTING_FOX.id -> R.drawable.marker_sighting_fox
        SightingMarkers.SIGHTING_GEESE.id -> R.drawable.marker_sighting_geese
        SightingMarkers.SIGHTING_GROUSE.id -> R.drawable.marker_sighting_grouse
        SightingMarkers.SIGHTING_MOOSE.id -> R.drawable.marker_sighting_moose
        SightingMarkers.SIGHTING_MOUNTAIN_GOAT.id -> R.drawable.marker_sighting_mountain_goat
        SightingMarkers.SIGHTING_MOUNTAIN_LION.id -> R.drawable.marker_sighting_mountain_lion
        SightingMarkers.SIGHTING_PHEASANT.id -> R.drawable.marker_sighting_pheasant
        SightingMarkers.SIGHTING_PRONGHORN.id -> R.drawable.marker_sighting_pronghorn
        SightingMarkers.SIGHTING_QUAIL.id -> R.drawable.marker_sighting_quail
        SightingMarkers.SIGHTING_RABBIT.id -> R.drawable.marker_sighting_rabbit
        SightingMarkers.SIGHTING_RACCOON.id -> R.drawable.marker_sighting_raccoon
        SightingMarkers.SIGHTING_SHEEP.id -> R.drawable.marker_sighting_sheep
        SightingMarkers.SIGHTING_SQUIRREL.id -> R.drawable.marker_sighting_squirrel
        // Wolf appears only among sightings. There is no harvest wolf id, feature string or
        // drawable anywhere in this object.
        SightingMarkers.SIGHTING_WOLF.id -> R.drawable.marker_sighting_wolf
        SightingMarkers.SIGHTING_OTHER.id -> R.drawable.marker_sighting_other
        // turkey
        TurkeyMarkers.DUSTING_AREA.id -> R.drawable.marker_turkey_dusting
        // Turkey sign ids map to marker_turkey_* drawables. TRACKS below uses marker_turkey_track,
        // which getNameFromResource labels "Tracks", the same label as the scouting tracks
        // drawable.
        TurkeyMarkers.FEEDING_AREA.id -> R.drawable.marker_turkey_feeding_area
        TurkeyMarkers.GOBBLE_HEARD.id -> R.drawable.marker_turkey_gobble
        TurkeyMarkers.ROOSTED_GOBBLER.id -> R.drawable.marker_turkey_roosted_gobbler
        // ROOSTING_AREA maps to marker_turkey_roosted, while ROOSTED_GOBBLER, just above, maps to
        // marker_turkey_roosted_gobbler. The names differ only by suffix and produce different
        // labels, "Roosting Area" and "Roosted Gobbler".
        TurkeyMarkers.ROOSTING_AREA.id -> R.drawable.marker_turkey_roosted
        TurkeyMarkers.SCRATCHING.id -> R.drawable.marker_turkey_scratch
        TurkeyMarkers.STRUTTING_AREA.id -> R.drawable.marker_turkey_strutting_area
        TurkeyMarkers.SETUP_LOCATION.id -> R.drawable.marker_turkey_potential_setup
        TurkeyMarkers.FEATHERS.id -> R.drawable.marker_turkey_feather
        TurkeyMarkers.TRACKS.id -> R.drawable.marker_turkey_track
        TurkeyMarkers.SCAT.id -> R.drawable.marker_turkey_scat
        // After the last turkey branch, the else returns the custom drawable for anything
        // unmatched: -1, zero, an unknown id, or an id with no branch. The method therefore never
        // throws, and always returns a drawable that getNameFromResource can label.
        TurkeyMarkers.WINGTIP_MARKS.id -> R.drawable.marker_turkey_marks
        else -> R.drawable.marker_scouting_custom
    }

    /** API "marker feature type" string for a marker id; defaults to "custom". */
    @JvmStatic
    fun getFeatureTypeFromIconType(iconType: Int): String = when (iconType) {
        // scouting
        MapObjectMarkers.SCOUTING_BEDDING.id -> MarkerFeatureType.BEDDING_TYPE.markerType
        // The @JvmStatic annotation above lets Java callers invoke this method directly on
        // MarkerIconLookup; the other methods need MarkerIconLookup.INSTANCE from Java. Each
        // branch returns the markerType string of one MarkerFeatureType constant, and
        // getIconTypeFromFeatureType reverses the same pairs. Example: SCOUTING_BEDDING.id gives
        // BEDDING_TYPE.markerType, which getIconTypeFromFeatureType maps straight back to
        // SCOUTING_BEDDING.id.
        MapObjectMarkers.PRIMARY_FOOD_SOURCE.id -> MarkerFeatureType.HEAVILY_FOOD_TYPE.markerType
        MapObjectMarkers.PRIMARY_WATER_SOURCE.id -> MarkerFeatureType.HEAVILY_WATER_TYPE.markerType
        MapObjectMarkers.SCOUTING_TRAIL.id -> MarkerFeatureType.TRAIL_TYPE.markerType
        // Trail crossing pairs with TRAIL_XING_TYPE. The reverse lookup tests that constant in its
        // own scouting group, so the round trip returns SCOUTING_TRAIL_CROSSING.id.
        MapObjectMarkers.SCOUTING_TRAIL_CROSSING.id -> MarkerFeatureType.TRAIL_XING_TYPE.markerType
        MapObjectMarkers.SCOUTING_TRACKS.id -> MarkerFeatureType.TRACKS_TYPE.markerType
        MapObjectMarkers.SCOUTING_DROPPINGS.id -> MarkerFeatureType.DROPPINGS_TYPE.markerType
        MapObjectMarkers.SCOUTING_RUB.id -> MarkerFeatureType.RUB_TYPE.markerType
        MapObjectMarkers.SCOUTING_SCRAPE.id -> MarkerFeatureType.SCRAPE_TYPE.markerType
        MapObjectMarkers.SCOUTING_SHED.id -> MarkerFeatureType.SHED_TYPE.markerType
        // The scouting strings end with blood trail. CUSTOM_TYPE is listed further down in this
        // table, but getIconTypeFromFeatureType tests it among the scouting strings.
        MapObjectMarkers.BLOOD_TRAIL.id -> MarkerFeatureType.BLOOD_TRAIL_TYPE.markerType
        // property attributes
        MapObjectMarkers.GATE.id -> MarkerFeatureType.GATE_TYPE.markerType
        // Property-attribute strings. CLUB_CAMP pairs with CLUB_TYPE, so the constant names on the
        // two sides do not match word for word.
        MapObjectMarkers.CLUB_CAMP.id -> MarkerFeatureType.CLUB_TYPE.markerType
        MapObjectMarkers.PARKING.id -> MarkerFeatureType.PARKING_TYPE.markerType
        MapObjectMarkers.HAZARD.id -> MarkerFeatureType.HAZARD_TYPE.markerType
        MapObjectMarkers.GLASSING_POINT.id -> MarkerFeatureType.GLASSING_POINT_TYPE.markerType
        MapObjectMarkers.STRUCTURE.id -> MarkerFeatureType.STRUCTURE_TYPE.markerType
        // stands/blinds
        MapObjectMarkers.LEANER_TRIPOD_STAND.id -> MarkerFeatureType.LEANER_STAND_TYPE.markerType
        // Stand strings. SADDLE_TREE pairs with SADDLE_TREE_STAND_TYPE and LEANER_TRIPOD_STAND
        // with LEANER_STAND_TYPE. Match by these pairs, not by name similarity, when adding a
        // stand.
        MapObjectMarkers.HANG_ON_STAND.id -> MarkerFeatureType.HANG_ON_STAND_TYPE.markerType
        MapObjectMarkers.CLIMBER_STAND.id -> MarkerFeatureType.CLIMBER_STAND_TYPE.markerType
        MapObjectMarkers.SADDLE_TREE.id -> MarkerFeatureType.SADDLE_TREE_STAND_TYPE.markerType
        MapObjectMarkers.GROUND_BLIND.id -> MarkerFeatureType.GROUND_BLIND_TYPE.markerType
        // other
        MapObjectMarkers.TRAIL_CAMERA.id -> MarkerFeatureType.TRAIL_CAM_TYPE.markerType
        // food sources
        MapObjectMarkers.FOOD_PLOT.id -> MarkerFeatureType.FOOD_PLOT_TYPE.markerType
        // Food-source strings. AGRICULTURE_FIELD sends FIELD_TYPE, and OTHER_FOOD_SOURCE sends
        // OTHER_FOOD_TYPE.
        MapObjectMarkers.AGRICULTURE_FIELD.id -> MarkerFeatureType.FIELD_TYPE.markerType
        MapObjectMarkers.OTHER_FOOD_SOURCE.id -> MarkerFeatureType.OTHER_FOOD_TYPE.markerType
        // stewardship
        MapObjectMarkers.BAIT_PILE.id -> MarkerFeatureType.BAIT_TYPE.markerType
        MapObjectMarkers.FEEDER.id -> MarkerFeatureType.FEEDER_TYPE.markerType
        MapObjectMarkers.MINERAL_LOCATION.id -> MarkerFeatureType.MINERAL_TYPE.markerType
        // The stewardship WATER id sends OTHER_WATER_TYPE, which is distinct from
        // HEAVILY_WATER_TYPE, sent for PRIMARY_WATER_SOURCE in the scouting group.
        MapObjectMarkers.WATER.id -> MarkerFeatureType.OTHER_WATER_TYPE.markerType
        // travel
        MapObjectMarkers.PINCH_POINT.id -> MarkerFeatureType.PINCH_TYPE.markerType
        MapObjectMarkers.FUNNEL.id -> MarkerFeatureType.FUNNEL_TYPE.markerType
        MapObjectMarkers.TRAVEL_OBSTACLE.id -> MarkerFeatureType.OBSTACLE_TYPE.markerType
        MapObjectMarkers.TRAP.id -> MarkerFeatureType.TRAP_TYPE.markerType
        // TASK has a feature string here even though getResourceFromIconType has no TASK branch. A
        // task id therefore yields TASK_TYPE.markerType from this method but the custom drawable
        // from the icon lookup.
        MapObjectMarkers.TASK.id -> MarkerFeatureType.TASK_TYPE.markerType
        // custom
        MapObjectMarkers.CUSTOM.id -> MarkerFeatureType.CUSTOM_TYPE.markerType
        // harvest
        HarvestMarkers.HARVEST_BUCK.id -> MarkerFeatureType.BUCK_HARVEST_TYPE.markerType
        // Harvest strings follow the same species order as the harvest drawable branches, one
        // constant per HarvestMarkers id.
        HarvestMarkers.HARVEST_DOE.id -> MarkerFeatureType.DOE_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_TURKEY.id -> MarkerFeatureType.TURKEY_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_WATERFOWL.id -> MarkerFeatureType.WATERFOWL_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_BIG_GAME.id -> MarkerFeatureType.BIG_GAME_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_HOG.id -> MarkerFeatureType.HOG_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_PREDATOR.id -> MarkerFeatureType.PREDATOR_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_ALLIGATOR.id -> MarkerFeatureType.ALLIGATOR_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_SMALL_GAME.id -> MarkerFeatureType.SMALL_GAME_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_BEAR.id -> MarkerFeatureType.BEAR_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_BOBCAT.id -> MarkerFeatureType.BOBCAT_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_BULL_ELK.id -> MarkerFeatureType.BULL_ELK_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_CHUKAR.id -> MarkerFeatureType.CHUKAR_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_COW_ELK.id -> MarkerFeatureType.COW_ELK_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_COYOTE.id -> MarkerFeatureType.COYOTE_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_DUCKS.id -> MarkerFeatureType.DUCKS_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_FISH.id -> MarkerFeatureType.FISH_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_FOX.id -> MarkerFeatureType.FOX_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_GEESE.id -> MarkerFeatureType.GEESE_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_GROUSE.id -> MarkerFeatureType.GROUSE_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_MOOSE.id -> MarkerFeatureType.MOOSE_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_MOUNTAIN_GOAT.id -> MarkerFeatureType.MOUNTAIN_GOAT_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_MOUNTAIN_LION.id -> MarkerFeatureType.MOUNTAIN_LION_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_PHEASANT.id -> MarkerFeatureType.PHEASANT_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_PRONGHORN.id -> MarkerFeatureType.PRONGHORN_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_QUAIL.id -> MarkerFeatureType.QUAIL_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_RABBIT.id -> MarkerFeatureType.RABBIT_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_RACCOON.id -> MarkerFeatureType.RACCOON_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_SHEEP.id -> MarkerFeatureType.SHEEP_HARVEST_TYPE.markerType
        HarvestMarkers.HARVEST_SQUIRREL.id -> MarkerFeatureType.SQUIRREL_HARVEST_TYPE.markerType
        // HARVEST_OTHER gets its own string, so "other" harvests keep their harvest category
        // instead of falling to the custom fallback below.
        HarvestMarkers.HARVEST_OTHER.id -> MarkerFeatureType.OTHER_HARVEST_TYPE.markerType
        // sightings
        SightingMarkers.SIGHTING_BUCK.id -> MarkerFeatureType.BUCK_SIGHTING_TYPE.markerType
        // Sighting strings pair with SightingMarkers ids, including wolf, which exists only as a
        // sighting.
        SightingMarkers.SIGHTING_DOE.id -> MarkerFeatureType.DOE_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_TURKEY.id -> MarkerFeatureType.TURKEY_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_WATERFOWL.id -> MarkerFeatureType.WATERFOWL_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_BIG_GAME.id -> MarkerFeatureType.BIG_GAME_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_HOG.id -> MarkerFeatureType.HOG_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_PREDATOR.id -> MarkerFeatureType.PREDATOR_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_ALLIGATOR.id -> MarkerFeatureType.ALLIGATOR_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_SMALL_GAME.id -> MarkerFeatureType.SMALL_GAME_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_BEAR.id -> MarkerFeatureType.BEAR_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_BOBCAT.id -> MarkerFeatureType.BOBCAT_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_BULL_ELK.id -> MarkerFeatureType.BULL_ELK_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_CHUKAR.id -> MarkerFeatureType.CHUKAR_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_COW_ELK.id -> MarkerFeatureType.COW_ELK_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_COYOTE.id -> MarkerFeatureType.COYOTE_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_DUCKS.id -> MarkerFeatureType.DUCKS_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_FISH.id -> MarkerFeatureType.FISH_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_FOX.id -> MarkerFeatureType.FOX_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_GEESE.id -> MarkerFeatureType.GEESE_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_GROUSE.id -> MarkerFeatureType.GROUSE_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_MOOSE.id -> MarkerFeatureType.MOOSE_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_MOUNTAIN_GOAT.id -> MarkerFeatureType.MOUNTAIN_GOAT_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_MOUNTAIN_LION.id -> MarkerFeatureType.MOUNTAIN_LION_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_PHEASANT.id -> MarkerFeatureType.PHEASANT_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_PRONGHORN.id -> MarkerFeatureType.PRONGHORN_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_QUAIL.id -> MarkerFeatureType.QUAIL_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_RABBIT.id -> MarkerFeatureType.RABBIT_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_RACCOON.id -> MarkerFeatureType.RACCOON_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_SHEEP.id -> MarkerFeatureType.SHEEP_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_SQUIRREL.id -> MarkerFeatureType.SQUIRREL_SIGHTING_TYPE.markerType
        SightingMarkers.SIGHTING_WOLF.id -> MarkerFeatureType.WOLF_SIGHTING_TYPE.markerType
        // OTHER_SIGHTING_TYPE closes the sighting group. Its string reaches
        // getSightingIconFromType's explicit other branch, which returns the same drawable as that
        // method's fallback.
        SightingMarkers.SIGHTING_OTHER.id -> MarkerFeatureType.OTHER_SIGHTING_TYPE.markerType
        // turkey
        TurkeyMarkers.DUSTING_AREA.id -> MarkerFeatureType.TURKEY_DUSTING_TYPE.markerType
        // The turkey string names differ from the TurkeyMarkers names. For example, SETUP_LOCATION
        // sends TURKEY_POTENTIAL_SETUP_TYPE and ROOSTING_AREA sends TURKEY_ROOSTED_TYPE, and the
        // reverse table must use the same pairs.
        TurkeyMarkers.FEEDING_AREA.id -> MarkerFeatureType.TURKEY_FEEDING_AREA_TYPE.markerType
        TurkeyMarkers.GOBBLE_HEARD.id -> MarkerFeatureType.TURKEY_GOBBLE_TYPE.markerType
        TurkeyMarkers.ROOSTED_GOBBLER.id -> MarkerFeatureType.TURKEY_ROOSTED_GOBBLER_TYPE.markerType
        TurkeyMarkers.ROOSTING_AREA.id -> MarkerFeatureType.TURKEY_ROOSTED_TYPE.markerType
        TurkeyMarkers.SCRATCHING.id -> MarkerFeatureType.TURKEY_SCRATCH_TYPE.markerType
        TurkeyMarkers.STRUTTING_AREA.id -> MarkerFeatureType.TURKEY_STRUTTING_AREA_TYPE.markerType
        TurkeyMarkers.SETUP_LOCATION.id -> MarkerFeatureType.TURKEY_POTENTIAL_SETUP_TYPE.markerType
        TurkeyMarkers.FEATHERS.id -> MarkerFeatureType.TURKEY_FEATHER_TYPE.markerType
        TurkeyMarkers.TRACKS.id -> MarkerFeatureType.TURKEY_TRACK_TYPE.markerType
        TurkeyMarkers.SCAT.id -> MarkerFeatureType.TURKEY_SCAT_TYPE.markerType
        // The fallback below is the literal "custom", not read from MarkerFeatureType. Any
        // unmatched id, such as -1, therefore produces that exact text regardless of what
        // CUSTOM_TYPE.markerType holds.
        TurkeyMarkers.WINGTIP_MARKS.id -> MarkerFeatureType.TURKEY_MARKS_TYPE.markerType
        else -> "custom"
    }

    /** Marker id for an API "marker feature type" string; defaults to -1 (no icon). */
    fun getIconTypeFromFeatureType(featureType: String?): Int {
        // Null returns the -1 sentinel before the `when`, so every comparison below works on a
        // non-null string. -1 is not a marker id listed here, so isTrailcam and isReservableStand
        // return false for it and getResourceFromIconType gives it the custom drawable.
        if (featureType == null) return -1
        // This `when` has no subject, so each branch is a full boolean test. `==` on strings is
        // Kotlin structural equality: exact and case-sensitive, with no trimming. Input differing
        // only in case or surrounding spaces falls through to -1.
        return when {
            // scouting
            featureType == MarkerFeatureType.BEDDING_TYPE.markerType -> MapObjectMarkers.SCOUTING_BEDDING.id
            // Trace: HEAVILY_FOOD_TYPE.markerType fails the bedding test, matches here and returns
            // PRIMARY_FOOD_SOURCE.id. Passing that id to getFeatureTypeFromIconType gives
            // HEAVILY_FOOD_TYPE.markerType again, so the two methods round-trip.
            featureType == MarkerFeatureType.HEAVILY_FOOD_TYPE.markerType -> MapObjectMarkers.PRIMARY_FOOD_SOURCE.id
            featureType == MarkerFeatureType.HEAVILY_WATER_TYPE.markerType -> MapObjectMarkers.PRIMARY_WATER_SOURCE.id
            featureType == MarkerFeatureType.TRAIL_TYPE.markerType -> MapObjectMarkers.SCOUTING_TRAIL.id
            featureType == MarkerFeatureType.TRAIL_XING_TYPE.markerType -> MapObjectMarkers.SCOUTING_TRAIL_CROSSING.id
            featureType == MarkerFeatureType.TRAIL_XING_TYPE.markerType -> MapObjectMarkers.SCOUTING_TRAIL_CROSSING.id
            // Droppings is tested before tracks here, the reverse of the forward tables. Order
            // only matters if two constants hold the same string, because the first equal branch
            // wins.
            featureType == MarkerFeatureType.DROPPINGS_TYPE.markerType -> MapObjectMarkers.SCOUTING_DROPPINGS.id
            featureType == MarkerFeatureType.TRACKS_TYPE.markerType -> MapObjectMarkers.SCOUTING_TRACKS.id
            featureType == MarkerFeatureType.RUB_TYPE.markerType -> MapObjectMarkers.SCOUTING_RUB.id
            featureType == MarkerFeatureType.SCRAPE_TYPE.markerType -> MapObjectMarkers.SCOUTING_SCRAPE.id
            featureType == MarkerFeatureType.SHED_TYPE.markerType -> MapObjectMarkers.SCOUTING_SHED.id
            featureType == MarkerFeatureType.BLOOD_TRAIL_TYPE.markerType -> MapObjectMarkers.BLOOD_TRAIL.id
            // CUSTOM_TYPE is tested here among the scouting strings, ahead of all property, stand,
            // harvest, sighting and turkey strings.
            featureType == MarkerFeatureType.CUSTOM_TYPE.markerType -> MapObjectMarkers.CUSTOM.id
            // property attributes
            featureType == MarkerFeatureType.GATE_TYPE.markerType -> MapObjectMarkers.GATE.id
            featureType == MarkerFeatureType.CLUB_TYPE.markerType -> MapObjectMarkers.CLUB_CAMP.id
            featureType == MarkerFeatureType.PARKING_TYPE.markerType -> MapObjectMarkers.PARKING.id
            featureType == MarkerFeatureType.HAZARD_TYPE.markerType -> MapObjectMarkers.HAZARD.id
            featureType == MarkerFeatureType.GLASSING_POINT_TYPE.markerType -> MapObjectMarkers.GLASSING_POINT.id
            featureType == MarkerFeatureType.STRUCTURE_TYPE.markerType -> MapObjectMarkers.STRUCTURE.id
            // stands/blinds
            featureType == MarkerFeatureType.LEANER_STAND_TYPE.markerType -> MapObjectMarkers.LEANER_TRIPOD_STAND.id
            // Stand strings return the same five ids that isReservableStand accepts. A stand read
            // from the API by its feature string can therefore be checked for reservability on the
            // id this method returns.
            featureType == MarkerFeatureType.HANG_ON_STAND_TYPE.markerType -> MapObjectMarkers.HANG_ON_STAND.id
            featureType == MarkerFeatureType.CLIMBER_STAND_TYPE.markerType -> MapObjectMarkers.CLIMBER_STAND.id
            featureType == MarkerFeatureType.SADDLE_TREE_STAND_TYPE.markerType -> MapObjectMarkers.SADDLE_TREE.id
            featureType == MarkerFeatureType.GROUND_BLIND_TYPE.markerType -> MapObjectMarkers.GROUND_BLIND.id
            // other
            featureType == MarkerFeatureType.TRAIL_CAM_TYPE.markerType -> MapObjectMarkers.TRAIL_CAMERA.id
            // This is the only mention of COMMAND_STEALTH_CAM in this object. For its id, the
            // other lookups here take their default branches.
            featureType == MarkerFeatureType.COMMAND_STEALTH_CAM_TYPE.markerType -> MapObjectMarkers.COMMAND_STEALTH_CAM.id
            // food sources
            featureType == MarkerFeatureType.FOOD_PLOT_TYPE.markerType -> MapObjectMarkers.FOOD_PLOT.id
            // Food-source strings. FIELD_TYPE maps back to AGRICULTURE_FIELD.id.
            featureType == MarkerFeatureType.FIELD_TYPE.markerType -> MapObjectMarkers.AGRICULTURE_FIELD.id
            featureType == MarkerFeatureType.OTHER_FOOD_TYPE.markerType -> MapObjectMarkers.OTHER_FOOD_SOURCE.id
            // stewardship
            featureType == MarkerFeatureType.BAIT_TYPE.markerType -> MapObjectMarkers.BAIT_PILE.id
            // Stewardship strings. OTHER_WATER_TYPE maps to WATER.id, not to
            // PRIMARY_WATER_SOURCE.id.
            featureType == MarkerFeatureType.FEEDER_TYPE.markerType -> MapObjectMarkers.FEEDER.id
            featureType == MarkerFeatureType.MINERAL_TYPE.markerType -> MapObjectMarkers.MINERAL_LOCATION.id
            featureType == MarkerFeatureType.OTHER_WATER_TYPE.markerType -> MapObjectMarkers.WATER.id
            // travel
            featureType == MarkerFeatureType.PINCH_TYPE.markerType -> MapObjectMarkers.PINCH_POINT.id
            // Travel strings, ending with TASK_TYPE two branches below, which returns TASK.id.
            featureType == MarkerFeatureType.FUNNEL_TYPE.markerType -> MapObjectMarkers.FUNNEL.id
            featureType == MarkerFeatureType.OBSTACLE_TYPE.markerType -> MapObjectMarkers.TRAVEL_OBSTACLE.id
            featureType == MarkerFeatureType.TRAP_TYPE.markerType -> MapObjectMarkers.TRAP.id
            featureType == MarkerFeatureType.TASK_TYPE.markerType -> MapObjectMarkers.TASK.id
            // harvest
            featureType == MarkerFeatureType.BUCK_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_BUCK.id
            featureType == MarkerFeatureType.DOE_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_DOE.id
            featureType == MarkerFeatureType.TURKEY_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_TURKEY.id
            featureType == MarkerFeatureType.WATERFOWL_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_WATERFOWL.id
            featureType == MarkerFeatureType.BIG_GAME_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_BIG_GAME.id
            featureType == MarkerFeatureType.HOG_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_HOG.id
            featureType == MarkerFeatureType.PREDATOR_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_PREDATOR.id
            featureType == MarkerFeatureType.ALLIGATOR_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_ALLIGATOR.id
            featureType == MarkerFeatureType.SMALL_GAME_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_SMALL_GAME.id
            featureType == MarkerFeatureType.BEAR_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_BEAR.id
            featureType == MarkerFeatureType.BOBCAT_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_BOBCAT.id
            featureType == MarkerFeatureType.BULL_ELK_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_BULL_ELK.id
            featureType == MarkerFeatureType.CHUKAR_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_CHUKAR.id
            featureType == MarkerFeatureType.COW_ELK_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_COW_ELK.id
            featureType == MarkerFeatureType.COYOTE_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_COYOTE.id
            featureType == MarkerFeatureType.DUCKS_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_DUCKS.id
            featureType == MarkerFeatureType.FISH_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_FISH.id
            featureType == MarkerFeatureType.FOX_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_FOX.id
            featureType == MarkerFeatureType.GEESE_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_GEESE.id
            featureType == MarkerFeatureType.GROUSE_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_GROUSE.id
            featureType == MarkerFeatureType.MOOSE_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_MOOSE.id
            featureType == MarkerFeatureType.MOUNTAIN_GOAT_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_MOUNTAIN_GOAT.id
            featureType == MarkerFeatureType.MOUNTAIN_LION_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_MOUNTAIN_LION.id
            featureType == MarkerFeatureType.PHEASANT_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_PHEASANT.id
            featureType == MarkerFeatureType.PRONGHORN_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_PRONGHORN.id
            featureType == MarkerFeatureType.QUAIL_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_QUAIL.id
            featureType == MarkerFeatureType.RABBIT_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_RABBIT.id
            featureType == MarkerFeatureType.RACCOON_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_RACCOON.id
            featureType == MarkerFeatureType.SHEEP_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_SHEEP.id
            featureType == MarkerFeatureType.SQUIRREL_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_SQUIRREL.id
            featureType == MarkerFeatureType.OTHER_HARVEST_TYPE.markerType -> HarvestMarkers.HARVEST_OTHER.id
            // sightings
            featureType == MarkerFeatureType.BUCK_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_BUCK.id
            featureType == MarkerFeatureType.DOE_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_DOE.id
            featureType == MarkerFeatureType.TURKEY_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_TURKEY.id
            featureType == MarkerFeatureType.WATERFOWL_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_WATERFOWL.id
            featureType == MarkerFeatureType.BIG_GAME_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_BIG_GAME.id
            featureType == MarkerFeatureType.HOG_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_HOG.id
            featureType == MarkerFeatureType.PREDATOR_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_PREDATOR.id
            featureType == MarkerFeatureType.ALLIGATOR_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_ALLIGATOR.id
            featureType == MarkerFeatureType.SMALL_GAME_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_SMALL_GAME.id
            featureType == MarkerFeatureType.BEAR_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_BEAR.id
            featureType == MarkerFeatureType.BOBCAT_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_BOBCAT.id
            featureType == MarkerFeatureType.BULL_ELK_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_BULL_ELK.id
            featureType == MarkerFeatureType.CHUKAR_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_CHUKAR.id
            featureType == MarkerFeatureType.COW_ELK_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_COW_ELK.id
            featureType == MarkerFeatureType.COYOTE_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_COYOTE.id
            featureType == MarkerFeatureType.DUCKS_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_DUCKS.id
            featureType == MarkerFeatureType.FISH_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_FISH.id
            featureType == MarkerFeatureType.FOX_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_FOX.id
            featureType == MarkerFeatureType.GEESE_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_GEESE.id
            featureType == MarkerFeatureType.GROUSE_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_GROUSE.id
            featureType == MarkerFeatureType.MOOSE_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_MOOSE.id
            featureType == MarkerFeatureType.MOUNTAIN_GOAT_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_MOUNTAIN_GOAT.id
            featureType == MarkerFeatureType.MOUNTAIN_LION_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_MOUNTAIN_LION.id
            featureType == MarkerFeatureType.PHEASANT_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_PHEASANT.id
            featureType == MarkerFeatureType.PRONGHORN_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_PRONGHORN.id
            featureType == MarkerFeatureType.QUAIL_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_QUAIL.id
            featureType == MarkerFeatureType.RABBIT_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_RABBIT.id
            featureType == MarkerFeatureType.RACCOON_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_RACCOON.id
            featureType == MarkerFeatureType.SHEEP_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_SHEEP.id
            featureType == MarkerFeatureType.SQUIRREL_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_SQUIRREL.id
            featureType == MarkerFeatureType.WOLF_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_WOLF.id
            featureType == MarkerFeatureType.OTHER_SIGHTING_TYPE.markerType -> SightingMarkers.SIGHTING_OTHER.id
            // turkey
            featureType == MarkerFeatureType.TURKEY_DUSTING_TYPE.markerType -> TurkeyMarkers.DUSTING_AREA.id
            featureType == MarkerFeatureType.TURKEY_FEEDING_AREA_TYPE.markerType -> TurkeyMarkers.FEEDING_AREA.id
            featureType == MarkerFeatureType.TURKEY_GOBBLE_TYPE.markerType -> TurkeyMarkers.GOBBLE_HEARD.id
            featureType == MarkerFeatureType.TURKEY_ROOSTED_GOBBLER_TYPE.markerType -> TurkeyMarkers.ROOSTED_GOBBLER.id
            featureType == MarkerFeatureType.TURKEY_ROOSTED_TYPE.markerType -> TurkeyMarkers.ROOSTING_AREA.id
            featureType == MarkerFeatureType.TURKEY_SCRATCH_TYPE.markerType -> TurkeyMarkers.SCRATCHING.id
            featureType == MarkerFeatureType.TURKEY_STRUTTING_AREA_TYPE.markerType -> TurkeyMarkers.STRUTTING_AREA.id
            featureType == MarkerFeatureType.TURKEY_POTENTIAL_SETUP_TYPE.markerType -> TurkeyMarkers.SETUP_LOCATION.id
            featureType == MarkerFeatureType.TURKEY_FEATHER_TYPE.markerType -> TurkeyMarkers.FEATHERS.id
            featureType == MarkerFeatureType.TURKEY_TRACK_TYPE.markerType -> TurkeyMarkers.TRACKS.id
            featureType == MarkerFeatureType.TURKEY_SCAT_TYPE.markerType -> TurkeyMarkers.SCAT.id
            // Any string not matched above falls to -1. Example: an unrecognised string gives -1
            // here, then the custom drawable from getResourceFromIconType and "custom" from
            // getFeatureTypeFromIconType.
            featureType == MarkerFeatureType.TURKEY_MARKS_TYPE.markerType -> TurkeyMarkers.WINGTIP_MARKS.id
            else -> -1
        }
    }

    /**
     * Goes from a harvest feature string straight to a drawable without an id. The `when` subject
     * is a nullable String, so null equals no branch and reaches the else. Unknown strings, null
     * and OTHER_HARVEST_TYPE all return marker_harvest_other. Non-harvest strings, such as a
     * sighting type, also get the harvest-other icon rather than their own.
     */
    fun getHarvestIconFromType(type: String?): Int = when (type) {
        MarkerFeatureType.BUCK_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_buck
        MarkerFeatureType.DOE_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_doe
        MarkerFeatureType.TURKEY_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_turkey
        MarkerFeatureType.WATERFOWL_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_waterfowl
        MarkerFeatureType.BIG_GAME_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_big_game
        // Predator is listed before hog here, the reverse of getResourceFromIconType. Since each
        // constant is compared separately, both tables still give the same drawable for each
        // species.
        MarkerFeatureType.PREDATOR_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_predator
        MarkerFeatureType.HOG_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_hog
        MarkerFeatureType.ALLIGATOR_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_alligator
        MarkerFeatureType.SMALL_GAME_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_small_game
        MarkerFeatureType.BEAR_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_bear
        MarkerFeatureType.BOBCAT_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_bobcat
        MarkerFeatureType.BULL_ELK_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_bull_elk
        MarkerFeatureType.CHUKAR_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_chukar
        MarkerFeatureType.COW_ELK_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_cow_elk
        MarkerFeatureType.COYOTE_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_coyote
        MarkerFeatureType.DUCKS_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_ducks
        MarkerFeatureType.FISH_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_fish
        MarkerFeatureType.FOX_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_fox
        MarkerFeatureType.GEESE_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_geese
        MarkerFeatureType.GROUSE_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_grouse
        MarkerFeatureType.MOOSE_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_moose
        MarkerFeatureType.MOUNTAIN_GOAT_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_mountain_goat
        MarkerFeatureType.MOUNTAIN_LION_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_mountain_lion
        MarkerFeatureType.PHEASANT_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_pheasant
        MarkerFeatureType.PRONGHORN_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_pronghorn
        MarkerFeatureType.QUAIL_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_quail
        MarkerFeatureType.RABBIT_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_rabbit
        MarkerFeatureType.RACCOON_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_raccoon
        MarkerFeatureType.SHEEP_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_sheep
        MarkerFeatureType.SQUIRREL_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_squirrel
        // The explicit other branch returns the same drawable as the else below. Removing either
        // one leaves the result unchanged for the other-harvest string.
        MarkerFeatureType.OTHER_HARVEST_TYPE.markerType -> R.drawable.marker_harvest_other
        else -> R.drawable.marker_harvest_other
    }

    /**
     * The sighting counterpart of getHarvestIconFromType. Null, unknown strings, harvest strings
     * and OTHER_SIGHTING_TYPE all return marker_sighting_other.
     */
    fun getSightingIconFromType(type: String?): Int = when (type) {
        MarkerFeatureType.BUCK_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_buck
        MarkerFeatureType.DOE_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_doe
        MarkerFeatureType.TURKEY_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_turkey
        MarkerFeatureType.WATERFOWL_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_waterfowl
        MarkerFeatureType.BIG_GAME_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_big_game
        MarkerFeatureType.PREDATOR_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_predator
        MarkerFeatureType.HOG_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_hog
        MarkerFeatureType.ALLIGATOR_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_alligator
        MarkerFeatureType.SMALL_GAME_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_small_game
        MarkerFeatureType.BEAR_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_bear
        MarkerFeatureType.BOBCAT_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_bobcat
        MarkerFeatureType.BULL_ELK_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_bull_elk
        MarkerFeatureType.CHUKAR_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_chukar
        MarkerFeatureType.COW_ELK_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_cow_elk
        MarkerFeatureType.COYOTE_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_coyote
        MarkerFeatureType.DUCKS_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_ducks
        MarkerFeatureType.FISH_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_fish
        MarkerFeatureType.FOX_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_fox
        MarkerFeatureType.GEESE_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_geese
        MarkerFeatureType.GROUSE_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_grouse
        MarkerFeatureType.MOOSE_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_moose
        MarkerFeatureType.MOUNTAIN_GOAT_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_mountain_goat
        MarkerFeatureType.MOUNTAIN_LION_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_mountain_lion
        MarkerFeatureType.PHEASANT_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_pheasant
        MarkerFeatureType.PRONGHORN_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_pronghorn
        MarkerFeatureType.QUAIL_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_quail
        MarkerFeatureType.RABBIT_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_rabbit
        MarkerFeatureType.RACCOON_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_raccoon
        MarkerFeatureType.SHEEP_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_sheep
        MarkerFeatureType.SQUIRREL_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_squirrel
        // Wolf has a branch here but none in getHarvestIconFromType, so a wolf sighting gets its
        // own icon.
        MarkerFeatureType.WOLF_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_wolf
        MarkerFeatureType.OTHER_SIGHTING_TYPE.markerType -> R.drawable.marker_sighting_other
        else -> R.drawable.marker_sighting_other
    }

    /**
     * Unlike the other lookups, the task keys are string literals written in this method, not
     * MarkerFeatureType constants. Matching is exact and case-sensitive. Null or any other text
     * gets the general-task drawable, so a task always has an icon.
     */
    fun getTasksIconFromType(type: String?): Int = when (type) {
        "generaltask" -> R.drawable.marker_task_general
        "habitattask" -> R.drawable.marker_task_habitat
        "foodtask" -> R.drawable.marker_task_foodplot
        "standtask" -> R.drawable.marker_task_stand
        else -> R.drawable.marker_task_general
    }

    /**
     * Keyed by drawable resource id, not by marker id. To label a marker id, pass it through
     * getResourceFromIconType first. Example: CLIMBER_STAND.id gives
     * marker_stands_removeablestand, which gives "Climber Stand"; an unknown id gives the custom
     * drawable, which gives "Custom". Every drawable returned by the four icon lookups in this
     * object has a branch here, so only other values reach the empty-string fallback.
     */
    fun getNameFromResource(resource: Int): String = when (resource) {
        // scouting
        R.drawable.marker_scouting_bedding -> "Bedding"
        R.drawable.marker_scouting_primaryfoodsource -> "Primary Food Source"
        R.drawable.marker_scouting_heavilyusedwatersource -> "Primary Water Source"
        R.drawable.marker_scouting_trail -> "Trail"
        R.drawable.marker_scouting_trailcrossing -> "Trail X-ing"
        // Two drawables share this branch, so the turkey track drawable gets "Tracks" here rather
        // than in the turkey group below. Because two icons share the label, a label cannot be
        // turned back into one drawable.
        R.drawable.marker_scouting_tracks, R.drawable.marker_turkey_track -> "Tracks"
        R.drawable.marker_scouting_droppings -> "Droppings"
        R.drawable.marker_scouting_buckrub -> "Rub"
        R.drawable.marker_scouting_buckscrape -> "Scrape"
        R.drawable.marker_scouting_buckshed -> "Shed"
        R.drawable.marker_scouting_bloodtrail -> "Blood Trail"
        // property attributes
        R.drawable.marker_propertyattributes_gate -> "Gate"
        R.drawable.marker_propertyattributes_club -> "Club/Camp"
        R.drawable.marker_propertyattributes_parking -> "Parking"
        R.drawable.marker_propertyattributes_hazard -> "Hazard"
        // The glassing point drawable carries no propertyattributes prefix but is labelled
        // alongside the property attributes.
        R.drawable.marker_glassing_point -> "Glassing Point"
        R.drawable.marker_propertyattributes_structure -> "Structure"
        // stands/blinds
        R.drawable.marker_stands_treeleaner -> "Tree Leaner/Tripod Stand"
        R.drawable.marker_stands_hangonstand -> "Hang-On Stand"
        // The removable-stand drawable is labelled "Climber Stand", matching the CLIMBER_STAND id
        // that getResourceFromIconType maps to it.
        R.drawable.marker_stands_removeablestand -> "Climber Stand"
        R.drawable.marker_stands_saddle_tree -> "Saddle Tree Stand"
        R.drawable.marker_stands_groundblind -> "Ground Blind"
        // other
        R.drawable.marker_other_trailcamera -> "Trail Camera"
        // food sources
        R.drawable.marker_scouting_foodplot -> "Food Plot"
        R.drawable.marker_scouting_field -> "Agriculture Field"
        R.drawable.marker_scouting_otherfoodsource -> "Other Food Source"
        // stewardship
        R.drawable.marker_other_baitpile -> "Bait Pile"
        R.drawable.marker_scouting_feeder -> "Feeder"
        R.drawable.marker_scouting_minerals -> "Mineral Location"
        // The stewardship water drawable is labelled just "Water", while the heavily used water
        // drawable above is labelled "Primary Water Source".
        R.drawable.marker_scouting_otherwatersource -> "Water"
        // travel
        R.drawable.marker_stands_pinchpoint -> "Pinch Point"
        R.drawable.marker_scouting_funnel -> "Funnel"
        R.drawable.marker_scouting_travelobstacle -> "Travel Obstacle"
        R.drawable.marker_scouting_trap -> "Trap"
        // custom
        R.drawable.marker_scouting_custom -> "Custom"
        // harvest
        R.drawable.marker_harvest_buck -> "Buck Harvest"
        // Harvest labels are the species name followed by " Harvest". Keep this pattern when
        // adding a species, in line with the sighting labels below.
        R.drawable.marker_harvest_doe -> "Doe Harvest"
        R.drawable.marker_harvest_turkey -> "Turkey Harvest"
        R.drawable.marker_harvest_waterfowl -> "Waterfowl Harvest"
        R.drawable.marker_harvest_big_game -> "Big Game Harvest"
        R.drawable.marker_harvest_hog -> "Hog Harvest"
        R.drawable.marker_harvest_predator -> "Predator Harvest"
        R.drawable.marker_harvest_alligator -> "Alligator Harvest"
        R.drawable.marker_harvest_small_game -> "Small Game Harvest"
        R.drawable.marker_harvest_bear -> "Bear Harvest"
        R.drawable.marker_harvest_bobcat -> "Bobcat Harvest"
        R.drawable.marker_harvest_bull_elk -> "Bull Elk Harvest"
        R.drawable.marker_harvest_chukar -> "Chukar Harvest"
        R.drawable.marker_harvest_cow_elk -> "Cow Elk Harvest"
        R.drawable.marker_harvest_coyote -> "Coyote Harvest"
        R.drawable.marker_harvest_ducks -> "Ducks Harvest"
        R.drawable.marker_harvest_fish -> "Fish Harvest"
        R.drawable.marker_harvest_fox -> "Fox Harvest"
        R.drawable.marker_harvest_geese -> "Geese Harvest"
        R.drawable.marker_harvest_grouse -> "Grouse Harvest"
        R.drawable.marker_harvest_moose -> "Moose Harvest"
        R.drawable.marker_harvest_mountain_goat -> "Mountain Goat Harvest"
        R.drawable.marker_harvest_mountain_lion -> "Mountain Lion Harvest"
        R.drawable.marker_harvest_pheasant -> "Pheasant Harvest"
        R.drawable.marker_harvest_pronghorn -> "Pronghorn Harvest"
        R.drawable.marker_harvest_quail -> "Quail Harvest"
        R.drawable.marker_harvest_rabbit -> "Rabbit Harvest"
        R.drawable.marker_harvest_raccoon -> "Raccoon Harvest"
        R.drawable.marker_harvest_sheep -> "Sheep Harvest"
        R.drawable.marker_harvest_squirrel -> "Squirrel Harvest"
        R.drawable.marker_harvest_other -> "Other Harvest"
        // sightings
        R.drawable.marker_sighting_buck -> "Buck Sighting"
        // Sighting labels follow the same species list as the harvest labels with " Sighting"
        // appended, plus wolf.
        R.drawable.marker_sighting_doe -> "Doe Sighting"
        R.drawable.marker_sighting_turkey -> "Turkey Sighting"
        R.drawable.marker_sighting_waterfowl -> "Waterfowl Sighting"
        R.drawable.marker_sighting_big_game -> "Big Game Sighting"
        R.drawable.marker_sighting_hog -> "Hog Sighting"
        R.drawable.marker_sighting_predator -> "Predator Sighting"
        R.drawable.marker_sighting_alligator -> "Alligator Sighting"
        R.drawable.marker_sighting_small_game -> "Small Game Sighting"
        R.drawable.marker_sighting_bear -> "Bear Sighting"
        R.drawable.marker_sighting_bobcat -> "Bobcat Sighting"
        R.drawable.marker_sighting_bull_elk -> "Bull Elk Sighting"
        R.drawable.marker_sighting_chukar -> "Chukar Sighting"
        R.drawable.marker_sighting_cow_elk -> "Cow Elk Sighting"
        R.drawable.marker_sighting_coyote -> "Coyote Sighting"
        R.drawable.marker_sighting_ducks -> "Ducks Sighting"
        R.drawable.marker_sighting_fish -> "Fish Sighting"
        R.drawable.marker_sighting_fox -> "Fox Sighting"
        R.drawable.marker_sighting_geese -> "Geese Sighting"
        R.drawable.marker_sighting_grouse -> "Grouse Sighting"
        R.drawable.marker_sighting_moose -> "Moose Sighting"
        R.drawable.marker_sighting_mountain_goat -> "Mountain Goat Sighting"
        R.drawable.marker_sighting_mountain_lion -> "Mountain Lion Sighting"
        R.drawable.marker_sighting_pheasant -> "Pheasant Sighting"
        R.drawable.marker_sighting_pronghorn -> "Pronghorn Sighting"
        R.drawable.marker_sighting_quail -> "Quail Sighting"
        R.drawable.marker_sighting_rabbit -> "Rabbit Sighting"
        R.drawable.marker_sighting_raccoon -> "Raccoon Sighting"
        R.drawable.marker_sighting_sheep -> "Sheep Sighting"
        R.drawable.marker_sighting_squirrel -> "Squirrel Sighting"
        R.drawable.marker_sighting_wolf -> "Wolf Sighting"
        R.drawable.marker_sighting_other -> "Other Sighting"
        // turkey
        R.drawable.marker_turkey_dusting -> "Dusting Area"
        // Turkey sign labels use the TurkeyMarkers wording, such as "Setup Location" for
        // marker_turkey_potential_setup, not the drawable names.
        R.drawable.marker_turkey_feeding_area -> "Feeding Area"
        R.drawable.marker_turkey_gobble -> "Gobble Heard"
        R.drawable.marker_turkey_roosted_gobbler -> "Roosted Gobbler"
        R.drawable.marker_turkey_roosted -> "Roosting Area"
        R.drawable.marker_turkey_scratch -> "Scratching"
        R.drawable.marker_turkey_strutting_area -> "Strutting Area"
        R.drawable.marker_turkey_potential_setup -> "Setup Location"
        R.drawable.marker_turkey_feather -> "Feathers"
        // The turkey track drawable is missing from this group because the shared "Tracks" branch
        // near the top already matches it. A second branch here would never be reached.
        R.drawable.marker_turkey_scat -> "Scat"
        R.drawable.marker_turkey_marks -> "Wingtip Marks"
        // tasks
        R.drawable.marker_task_general -> "General Management"
        // Task drawables, returned only by getTasksIconFromType, get management labels. The
        // general-task label also covers every unknown task string, since that method falls back
        // to the general drawable.
        R.drawable.marker_task_habitat -> "Habitat / Property Management"
        R.drawable.marker_task_foodplot -> "Food Plot / Orchard Management"
        // Values with no branch, such as zero, -1 or a drawable not listed here, fall to the else
        // below and get an empty string, not a default label.
        R.drawable.marker_task_stand -> "Stand / Blind Management"
        else -> ""
    }
}
