/*
 * Defines a static catalogue of map markers: two groupings that sort marker keys under section
 * titles, and two lookup tables that turn one key into a MapMarkerType carrying that key, a
 * drawable and a string resource. The group lists hold only keys. A caller walks a grouping for
 * order and sections, then resolves each key through the matching lookup table to get the icon and
 * label. Harvest keys come from MarkerFeatureType.markerType, while map-object keys mix
 * MapObjectMarkers and TurkeyMarkers ids in one table. All four are read-only maps built once,
 * with no mutable state.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker

import com.draronor.core.R
import com.draronor.core.mvvm.mapping.model.MapObjectMarkers
import com.draronor.core.mvvm.mapping.model.MarkerFeatureType
import com.draronor.core.mvvm.mapping.model.TurkeyMarkers

/**
 * Sections for map-object markers, keyed by a literal title. Iteration follows insertion order
 * because mapOf keeps pairs in the order written, so Property Attributes comes first and Others
 * last. The lists hold 6, 16, 5, 12 and 6 ids, 45 in all. TurkeyMarkers ids sit beside
 * MapObjectMarkers ids, so every list resolves through mapObjectsMarkers. Titles are raw strings
 * rather than string resources, so any match on them must be exact: this map uses "Others" while
 * harvestGroups uses "Other".
 */
val mapObjectGroups = mapOf(
    "Property Attributes" to listOf(
        MapObjectMarkers.CLUB_CAMP.id,
        MapObjectMarkers.GATE.id,
        MapObjectMarkers.HAZARD.id,
        MapObjectMarkers.PARKING.id,
        MapObjectMarkers.STRUCTURE.id,
        MapObjectMarkers.TRAVEL_OBSTACLE.id
    ),
    "Scouting" to listOf(
        MapObjectMarkers.SCOUTING_BEDDING.id,
        MapObjectMarkers.BLOOD_TRAIL.id,
        MapObjectMarkers.CUSTOM.id,
        MapObjectMarkers.SCOUTING_DROPPINGS.id,
        MapObjectMarkers.FUNNEL.id,
        MapObjectMarkers.GLASSING_POINT.id,
        MapObjectMarkers.PRIMARY_FOOD_SOURCE.id,
        MapObjectMarkers.PRIMARY_WATER_SOURCE.id,
        MapObjectMarkers.OTHER_FOOD_SOURCE.id,
        MapObjectMarkers.WATER.id,
        MapObjectMarkers.PINCH_POINT.id,
        MapObjectMarkers.SCOUTING_RUB.id,
        MapObjectMarkers.SCOUTING_SCRAPE.id,
        MapObjectMarkers.SCOUTING_SHED.id,
        MapObjectMarkers.SCOUTING_TRACKS.id,
        MapObjectMarkers.SCOUTING_TRAIL_CROSSING.id
    ),
    "Stands" to listOf(
        MapObjectMarkers.CLIMBER_STAND.id,
        MapObjectMarkers.GROUND_BLIND.id,
        MapObjectMarkers.HANG_ON_STAND.id,
        MapObjectMarkers.LEANER_TRIPOD_STAND.id,
        MapObjectMarkers.SADDLE_TREE.id
    ),
    "Turkey Markers" to listOf(
        TurkeyMarkers.DUSTING_AREA.id,
        TurkeyMarkers.FEATHERS.id,
        TurkeyMarkers.FEEDING_AREA.id,
        TurkeyMarkers.GOBBLE_HEARD.id,
        TurkeyMarkers.ROOSTED_GOBBLER.id,
        TurkeyMarkers.ROOSTING_AREA.id,
        TurkeyMarkers.SCAT.id,
        TurkeyMarkers.SCRATCHING.id,
        TurkeyMarkers.SETUP_LOCATION.id,
        TurkeyMarkers.STRUTTING_AREA.id,
        TurkeyMarkers.TRACKS.id,
        TurkeyMarkers.WINGTIP_MARKS.id
    ),
    "Others" to listOf(
        MapObjectMarkers.AGRICULTURE_FIELD.id,
        MapObjectMarkers.BAIT_PILE.id,
        MapObjectMarkers.FEEDER.id,
        MapObjectMarkers.FOOD_PLOT.id,
        MapObjectMarkers.MINERAL_LOCATION.id,
        MapObjectMarkers.TRAP.id
    )
)

/**
 * Sections for harvest markers, built the same way as mapObjectGroups but from
 * MarkerFeatureType.markerType values, which resolve through harvestMarkers. Insertion order gives
 * Big Game, Predators and Small Game, Waterfowl and Upland Birds, then Other, holding 10, 11, 8
 * and 2 types, 31 in all. No type appears in two sections. Each of the 31 has exactly one entry in
 * harvestMarkers, so adding a harvest type means adding it both here and there. A type listed here
 * alone would come back null through the Map get operator.
 */
val harvestGroups = mapOf(
    "Big Game" to listOf(
        MarkerFeatureType.BEAR_HARVEST_TYPE.markerType,
        MarkerFeatureType.BIG_GAME_HARVEST_TYPE.markerType,
        MarkerFeatureType.BUCK_HARVEST_TYPE.markerType,
        MarkerFeatureType.BULL_ELK_HARVEST_TYPE.markerType,
        MarkerFeatureType.COW_ELK_HARVEST_TYPE.markerType,
        MarkerFeatureType.DOE_HARVEST_TYPE.markerType,
        MarkerFeatureType.MOOSE_HARVEST_TYPE.markerType,
        MarkerFeatureType.MOUNTAIN_GOAT_HARVEST_TYPE.markerType,
        MarkerFeatureType.PRONGHORN_HARVEST_TYPE.markerType,
        MarkerFeatureType.SHEEP_HARVEST_TYPE.markerType
    ),
    "Predators and Small Game" to listOf(
        MarkerFeatureType.BOBCAT_HARVEST_TYPE.markerType,
        MarkerFeatureType.COYOTE_HARVEST_TYPE.markerType,
        MarkerFeatureType.FISH_HARVEST_TYPE.markerType,
        MarkerFeatureType.FOX_HARVEST_TYPE.markerType,
        MarkerFeatureType.HOG_HARVEST_TYPE.markerType,
        MarkerFeatureType.MOUNTAIN_LION_HARVEST_TYPE.markerType,
        MarkerFeatureType.PREDATOR_HARVEST_TYPE.markerType,
        MarkerFeatureType.RABBIT_HARVEST_TYPE.markerType,
        MarkerFeatureType.RACCOON_HARVEST_TYPE.markerType,
        MarkerFeatureType.SMALL_GAME_HARVEST_TYPE.markerType,
        MarkerFeatureType.SQUIRREL_HARVEST_TYPE.markerType
    ),
    "Waterfowl and Upland Birds" to listOf(
        MarkerFeatureType.CHUKAR_HARVEST_TYPE.markerType,
        MarkerFeatureType.DUCKS_HARVEST_TYPE.markerType,
        MarkerFeatureType.GEESE_HARVEST_TYPE.markerType,
        MarkerFeatureType.GROUSE_HARVEST_TYPE.markerType,
        MarkerFeatureType.PHEASANT_HARVEST_TYPE.markerType,
        MarkerFeatureType.QUAIL_HARVEST_TYPE.markerType,
        MarkerFeatureType.TURKEY_HARVEST_TYPE.markerType,
        MarkerFeatureType.WATERFOWL_HARVEST_TYPE.markerType
    ),
    "Other" to listOf(
        MarkerFeatureType.ALLIGATOR_HARVEST_TYPE.markerType,
        MarkerFeatureType.OTHER_HARVEST_TYPE.markerType
    )
)

/**
 * Resolves a harvest markerType to its MapMarkerType. Each pair repeats its key as the first
 * constructor argument, so a value found by lookup still carries the type it was found under. The
 * second and third arguments are a drawable and a string resource. For example, looking up
 * MarkerFeatureType.OTHER_HARVEST_TYPE.markerType returns the entry built with
 * R.drawable.ic_harvest_qmark and R.string.harvest_other. Pairs follow the same order as
 * harvestGroups, though lookups do not depend on it. If two pairs ever shared a key, mapOf would
 * keep only the later one.
 */
val harvestMarkers = mapOf(
    MarkerFeatureType.BEAR_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.BEAR_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_bear,
        R.string.harvest_bear
    ),
    MarkerFeatureType.BIG_GAME_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.BIG_GAME_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_big_game,
        R.string.harvest_big_game
    ),
    MarkerFeatureType.BUCK_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.BUCK_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_deer_buck,
        R.string.harvest_buck
    ),
    MarkerFeatureType.BULL_ELK_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.BULL_ELK_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_bull_elk,
        R.string.harvest_bull_elk
    ),
    MarkerFeatureType.COW_ELK_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.COW_ELK_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_cow_elk,
        R.string.harvest_cow_elk
    ),
    MarkerFeatureType.DOE_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.DOE_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_deer_doe,
        R.string.harvest_doe
    ),
    MarkerFeatureType.MOOSE_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.MOOSE_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_moose,
        R.string.harvest_moose
    ),
    MarkerFeatureType.MOUNTAIN_GOAT_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.MOUNTAIN_GOAT_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_mountain_goat,
        R.string.harvest_mountain_goat
    ),
    MarkerFeatureType.PRONGHORN_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.PRONGHORN_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_pronghorn,
        R.string.harvest_pronghorn
    ),
    MarkerFeatureType.SHEEP_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.SHEEP_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_sheep,
        R.string.harvest_sheep
    ),
    MarkerFeatureType.BOBCAT_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.BOBCAT_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_bobcat,
        R.string.harvest_bobcat
    ),
    MarkerFeatureType.COYOTE_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.COYOTE_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_coyote,
        R.string.harvest_coyote
    ),
    MarkerFeatureType.FISH_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.FISH_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_fish,
        R.string.harvest_fish
    ),
    MarkerFeatureType.FOX_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.FOX_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_fox,
        R.string.harvest_fox
    ),
    MarkerFeatureType.HOG_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.HOG_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_hog,
        R.string.harvest_hog
    ),
    MarkerFeatureType.MOUNTAIN_LION_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.MOUNTAIN_LION_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_mountain_lion,
        R.string.harvest_mountain_lion
    ),
    MarkerFeatureType.PREDATOR_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.PREDATOR_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_predator,
        R.string.harvest_predator
    ),
    MarkerFeatureType.RABBIT_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.RABBIT_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_rabbit,
        R.string.harvest_rabbit
    ),
    MarkerFeatureType.RACCOON_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.RACCOON_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_raccoon,
        R.string.harvest_raccoon
    ),
    MarkerFeatureType.SMALL_GAME_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.SMALL_GAME_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_small_game,
        R.string.harvest_small_game
    ),
    MarkerFeatureType.SQUIRREL_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.SQUIRREL_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_squirrel,
        R.string.harvest_squirrel
    ),
    MarkerFeatureType.CHUKAR_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.CHUKAR_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_chukar,
        R.string.harvest_chukar
    ),
    MarkerFeatureType.DUCKS_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.DUCKS_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_ducks,
        R.string.harvest_ducks
    ),
    MarkerFeatureType.GEESE_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.GEESE_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_geese,
        R.string.harvest_geese
    ),
    MarkerFeatureType.GROUSE_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.GROUSE_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_grouse,
        R.string.harvest_grouse
    ),
    MarkerFeatureType.PHEASANT_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.PHEASANT_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_pheasant,
        R.string.harvest_pheasant
    ),
    MarkerFeatureType.QUAIL_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.QUAIL_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_quail,
        R.string.harvest_quail
    ),
    MarkerFeatureType.TURKEY_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.TURKEY_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_turkey,
        R.string.harvest_turkey
    ),
    MarkerFeatureType.WATERFOWL_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.WATERFOWL_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_waterfowl,
        R.string.harvest_waterfowl
    ),
    MarkerFeatureType.ALLIGATOR_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.ALLIGATOR_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_alligator,
        R.string.harvest_alligator
    ),
    MarkerFeatureType.OTHER_HARVEST_TYPE.markerType to MapMarkerType(
        MarkerFeatureType.OTHER_HARVEST_TYPE.markerType,
        R.drawable.ic_harvest_qmark,
        R.string.harvest_other
    )
)

/**
 * Resolves a map-object id, from either MapObjectMarkers or TurkeyMarkers, to its MapMarkerType,
 * keyed and built as in harvestMarkers. Both id sets share one table, so if a turkey id ever
 * equaled a map-object id, mapOf would keep only the later of the 47 written pairs. The table
 * holds every id in mapObjectGroups plus MapObjectMarkers.SCOUTING_TRAIL and
 * MapObjectMarkers.TRAIL_CAMERA, which belong to no group. Walking the groups never reaches those
 * two, but a direct lookup by their id still resolves. Unknown ids give null through the get
 * operator.
 */
val mapObjectsMarkers = mapOf(
    MapObjectMarkers.AGRICULTURE_FIELD.id to MapMarkerType(
        MapObjectMarkers.AGRICULTURE_FIELD.id,
        R.drawable.ic_map_object_agriculture_field,
        R.string.scouting_field
    ),
    MapObjectMarkers.BAIT_PILE.id to MapMarkerType(
        MapObjectMarkers.BAIT_PILE.id,
        R.drawable.ic_map_object_bait,
        R.string.other_bait_pile
    ),
    MapObjectMarkers.BLOOD_TRAIL.id to MapMarkerType(
        MapObjectMarkers.BLOOD_TRAIL.id,
        R.drawable.ic_map_object_blood,
        R.string.scouting_blood_trail
    ),
    MapObjectMarkers.CLIMBER_STAND.id to MapMarkerType(
        MapObjectMarkers.CLIMBER_STAND.id,
        R.drawable.ic_map_object_stand_climber,
        R.string.stands_climber_stand
    ),
    MapObjectMarkers.CLUB_CAMP.id to MapMarkerType(
        MapObjectMarkers.CLUB_CAMP.id,
        R.drawable.ic_map_object_club,
        R.string.property_attributes_club
    ),
    MapObjectMarkers.CUSTOM.id to MapMarkerType(
        MapObjectMarkers.CUSTOM.id,
        R.drawable.ic_map_object_custom,
        R.string.scouting_custom
    ),
    TurkeyMarkers.DUSTING_AREA.id to MapMarkerType(
        TurkeyMarkers.DUSTING_AREA.id,
        R.drawable.ic_map_object_turkey_dusting,
        R.string.marker_turkey_dusting
    ),
    TurkeyMarkers.FEATHERS.id to MapMarkerType(
        TurkeyMarkers.FEATHERS.id,
        R.drawable.ic_map_object_turkey_feather,
        R.string.marker_turkey_feather
    ),
    MapObjectMarkers.FEEDER.id to MapMarkerType(
        MapObjectMarkers.FEEDER.id,
        R.drawable.ic_map_object_feeder,
        R.string.scouting_feeder
    ),
    TurkeyMarkers.FEEDING_AREA.id to MapMarkerType(
        TurkeyMarkers.FEEDING_AREA.id,
        R.drawable.ic_map_object_turkey_feeding,
        R.string.marker_turkey_feeding_area
    ),
    MapObjectMarkers.FOOD_PLOT.id to MapMarkerType(
        MapObjectMarkers.FOOD_PLOT.id,
        R.drawable.ic_map_object_food_plot,
        R.string.scouting_food_plot
    ),
    MapObjectMarkers.FUNNEL.id to MapMarkerType(
        MapObjectMarkers.FUNNEL.id,
        R.drawable.ic_map_object_funnel,
        R.string.scouting_funnel
    ),
    MapObjectMarkers.GATE.id to MapMarkerType(
        MapObjectMarkers.GATE.id,
        R.drawable.ic_map_object_gate,
        R.string.property_attributes_gate
    ),
    MapObjectMarkers.GLASSING_POINT.id to MapMarkerType(
        MapObjectMarkers.GLASSING_POINT.id,
        R.drawable.ic_map_object_glassing_point,
        R.string.scouting_glassing_point
    ),
    TurkeyMarkers.GOBBLE_HEARD.id to MapMarkerType(
        TurkeyMarkers.GOBBLE_HEARD.id,
        R.drawable.ic_map_object_turkey_gobble,
        R.string.marker_turkey_gobble
    ),
    MapObjectMarkers.GROUND_BLIND.id to MapMarkerType(
        MapObjectMarkers.GROUND_BLIND.id,
        R.drawable.ic_map_object_blind,
        R.string.stands_ground_blind
    ),
    MapObjectMarkers.HANG_ON_STAND.id to MapMarkerType(
        MapObjectMarkers.HANG_ON_STAND.id,
        R.drawable.ic_map_object_stand_hangon,
        R.string.stands_hangonstand
    ),
    MapObjectMarkers.HAZARD.id to MapMarkerType(
        MapObjectMarkers.HAZARD.id,
        R.drawable.ic_map_object_hazard,
        R.string.property_attributes_hazard
    ),
    MapObjectMarkers.MINERAL_LOCATION.id to MapMarkerType(
        MapObjectMarkers.MINERAL_LOCATION.id,
        R.drawable.ic_map_object_mineral,
        R.string.scouting_mineral
    ),
    MapObjectMarkers.OTHER_FOOD_SOURCE.id to MapMarkerType(
        MapObjectMarkers.OTHER_FOOD_SOURCE.id,
        R.drawable.ic_map_object_food_other,
        R.string.scouting_other_food
    ),
    MapObjectMarkers.PARKING.id to MapMarkerType(
        MapObjectMarkers.PARKING.id,
        R.drawable.ic_map_object_parking,
        R.string.property_attributes_parking
    ),
    MapObjectMarkers.PINCH_POINT.id to MapMarkerType(
        MapObjectMarkers.PINCH_POINT.id,
        R.drawable.ic_map_object_pinch,
        R.string.stands_pinch_point
    ),
    MapObjectMarkers.PRIMARY_FOOD_SOURCE.id to MapMarkerType(
        MapObjectMarkers.PRIMARY_FOOD_SOURCE.id,
        R.drawable.ic_map_object_food_heavy,
        R.string.scouting_primary_food_source
    ),
    MapObjectMarkers.PRIMARY_WATER_SOURCE.id to MapMarkerType(
        MapObjectMarkers.PRIMARY_WATER_SOURCE.id,
        R.drawable.ic_map_object_water_heavy,
        R.string.scouting_primary_water_source
    ),
    TurkeyMarkers.ROOSTED_GOBBLER.id to MapMarkerType(
        TurkeyMarkers.ROOSTED_GOBBLER.id,
        R.drawable.ic_map_object_turkey_roostgobble,
        R.string.marker_turkey_roosted_gobbler
    ),
    TurkeyMarkers.ROOSTING_AREA.id to MapMarkerType(
        TurkeyMarkers.ROOSTING_AREA.id,
        R.drawable.ic_map_object_turkey_roosting,
        R.string.marker_turkey_roosted
    ),
    MapObjectMarkers.SADDLE_TREE.id to MapMarkerType(
        MapObjectMarkers.SADDLE_TREE.id,
        R.drawable.ic_map_object_saddle_tree,
        R.string.stands_saddle_tree_stand
    ),
    TurkeyMarkers.SCAT.id to MapMarkerType(
        TurkeyMarkers.SCAT.id,
        R.drawable.ic_map_object_turkey_scat,
        R.string.marker_turkey_scat
    ),
    MapObjectMarkers.SCOUTING_BEDDING.id to MapMarkerType(
        MapObjectMarkers.SCOUTING_BEDDING.id,
        R.drawable.ic_map_object_bedding,
        R.string.scouting_bedding
    ),
    MapObjectMarkers.SCOUTING_DROPPINGS.id to MapMarkerType(
        MapObjectMarkers.SCOUTING_DROPPINGS.id,
        R.drawable.ic_map_object_droppings,
        R.string.scouting_droppings
    ),
    MapObjectMarkers.SCOUTING_RUB.id to MapMarkerType(
        MapObjectMarkers.SCOUTING_RUB.id,
        R.drawable.ic_map_object_rub,
        R.string.scouting_rub
    ),
    MapObjectMarkers.SCOUTING_SCRAPE.id to MapMarkerType(
        MapObjectMarkers.SCOUTING_SCRAPE.id,
        R.drawable.ic_map_object_scrape,
        R.string.scouting_scrape
    ),
    MapObjectMarkers.SCOUTING_SHED.id to MapMarkerType(
        MapObjectMarkers.SCOUTING_SHED.id,
        R.drawable.ic_map_object_shed,
        R.string.scouting_shed_antler
    ),
    MapObjectMarkers.SCOUTING_TRACKS.id to MapMarkerType(
        MapObjectMarkers.SCOUTING_TRACKS.id,
        R.drawable.ic_map_object_tracks,
        R.string.scouting_tracks
    ),
    MapObjectMarkers.SCOUTING_TRAIL.id to MapMarkerType(
        MapObjectMarkers.SCOUTING_TRAIL.id,
        R.drawable.ic_map_object_trail,
        R.string.scouting_trail
    ),
    MapObjectMarkers.SCOUTING_TRAIL_CROSSING.id to MapMarkerType(
        MapObjectMarkers.SCOUTING_TRAIL_CROSSING.id,
        R.drawable.ic_map_object_crossing,
        R.string.scouting_trail_xing
    ),
    TurkeyMarkers.SCRATCHING.id to MapMarkerType(
        TurkeyMarkers.SCRATCHING.id,
        R.drawable.ic_map_object_turkey_scratching,
        R.string.marker_turkey_scratch
    ),
    TurkeyMarkers.SETUP_LOCATION.id to MapMarkerType(
        TurkeyMarkers.SETUP_LOCATION.id,
        R.drawable.ic_map_object_turkey_setup,
        R.string.marker_turkey_potential_setup
    ),
    MapObjectMarkers.STRUCTURE.id to MapMarkerType(
        MapObjectMarkers.STRUCTURE.id,
        R.drawable.ic_map_object_structure,
        R.string.property_attributes_structure
    ),
    TurkeyMarkers.STRUTTING_AREA.id to MapMarkerType(
        TurkeyMarkers.STRUTTING_AREA.id,
        R.drawable.ic_map_object_turkey_strutting,
        R.string.marker_turkey_strutting_area
    ),
    TurkeyMarkers.TRACKS.id to MapMarkerType(
        TurkeyMarkers.TRACKS.id,
        R.drawable.ic_map_object_turkey_tracks,
        R.string.marker_turkey_track
    ),
    MapObjectMarkers.TRAIL_CAMERA.id to MapMarkerType(
        MapObjectMarkers.TRAIL_CAMERA.id,
        R.drawable.ic_map_object_trail_camera,
        R.string.other_trail_camera
    ),
    MapObjectMarkers.TRAP.id to MapMarkerType(
        MapObjectMarkers.TRAP.id,
        R.drawable.ic_map_object_trap,
        R.string.scouting_trap
    ),
    MapObjectMarkers.TRAVEL_OBSTACLE.id to MapMarkerType(
        MapObjectMarkers.TRAVEL_OBSTACLE.id,
        R.drawable.ic_map_object_travel_obstacle,
        R.string.scouting_travel_obstacle
    ),
    MapObjectMarkers.LEANER_TRIPOD_STAND.id to MapMarkerType(
        MapObjectMarkers.LEANER_TRIPOD_STAND.id,
        R.drawable.ic_map_object_stand_leaner_tripod,
        R.string.stands_leaner_tripod
    ),
    MapObjectMarkers.WATER.id to MapMarkerType(
        MapObjectMarkers.WATER.id,
        R.drawable.ic_map_object_water_other,
        R.string.scouting_other_water_source
    ),
    TurkeyMarkers.WINGTIP_MARKS.id to MapMarkerType(
        TurkeyMarkers.WINGTIP_MARKS.id,
        R.drawable.ic_map_object_turkey_wingtip,
        R.string.marker_turkey_marks
    )
)
