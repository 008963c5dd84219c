/*
 * Maps every marker feature constant to a lowercase string key held in markerType. The constants
 * fall into five blank-line-separated groups, the last three being harvests, sightings and turkey
 * entries. Enum valueOf and name use the constant identifier, so turning a stored key back into a
 * constant means comparing against markerType instead. Ordinals follow declaration order, so
 * inserting a constant mid-list shifts the ordinal of every constant after it, while markerType
 * stays fixed.
 */
package com.draronor.core.mvvm.mapping.model

/**
 * A key is not always the lowercased constant name: RUB_TYPE maps to "buckrub" and SHED_TYPE to
 * "buckshed", so deriving a key from name would miss them.
 */
enum class MarkerFeatureType(val markerType: String) {
    BEDDING_TYPE("bedding"),
    HEAVILY_FOOD_TYPE("heavilyfood"),
    HEAVILY_WATER_TYPE("heavilywater"),
    TRAIL_TYPE("trail"),
    TRAIL_XING_TYPE("trailxing"),
    DROPPINGS_TYPE("droppings"),
    TRACKS_TYPE("tracks"),
    RUB_TYPE("buckrub"),
    SCRAPE_TYPE("buckscrape"),
    SHED_TYPE("buckshed"),
    BLOOD_TRAIL_TYPE("bloodtrail"),
    CUSTOM_TYPE("custom"),
    GATE_TYPE("gate"),

    CLUB_TYPE("club"),
    PARKING_TYPE("parking"),
    HAZARD_TYPE("hazard"),
    GLASSING_POINT_TYPE("glassingpoint"),
    STRUCTURE_TYPE("structure"),
    LEANER_STAND_TYPE("leanerstand"),
    HANG_ON_STAND_TYPE("hangonstand"),
    CLIMBER_STAND_TYPE("climberstand"),
    SADDLE_TREE_STAND_TYPE("saddletreestand"),
    GROUND_BLIND_TYPE("groundblind"),
    TRAIL_CAM_TYPE("trailcam"),
    /**
     * This key keeps underscores, unlike the run-together keys around it, so key handling cannot
     * assume separators are absent.
     */
    COMMAND_STEALTH_CAM_TYPE("command_stealth_cam"),
    FOOD_PLOT_TYPE("foodplot"),
    FIELD_TYPE("field"),
    OTHER_FOOD_TYPE("otherfood"),
    BAIT_TYPE("bait"),
    FEEDER_TYPE("feeder"),
    MINERAL_TYPE("mineral"),
    OTHER_WATER_TYPE("otherwater"),
    PINCH_TYPE("pinch"),
    FUNNEL_TYPE("funnel"),
    OBSTACLE_TYPE("obstacle"),
    TRAP_TYPE("trap"),
    TASK_TYPE("task"),

    /**
     * Harvest keys append "harvest" to the species. These 31 entries cover the same species as
     * HarvestMarkers, but nothing here links the two, so any correspondence has to be kept by
     * hand.
     */
    BUCK_HARVEST_TYPE("buckharvest"),
    DOE_HARVEST_TYPE("doeharvest"),
    TURKEY_HARVEST_TYPE("turkeyharvest"),
    WATERFOWL_HARVEST_TYPE("waterfowlharvest"),
    BIG_GAME_HARVEST_TYPE("biggameharvest"),
    HOG_HARVEST_TYPE("hogharvest"),
    PREDATOR_HARVEST_TYPE("predatorharvest"),
    ALLIGATOR_HARVEST_TYPE("alligatorharvest"),
    SMALL_GAME_HARVEST_TYPE("smallgameharvest"),
    BEAR_HARVEST_TYPE("bearharvest"),
    BOBCAT_HARVEST_TYPE("bobcatharvest"),
    BULL_ELK_HARVEST_TYPE("bullelkharvest"),
    CHUKAR_HARVEST_TYPE("chukarharvest"),
    COW_ELK_HARVEST_TYPE("cowelkharvest"),
    COYOTE_HARVEST_TYPE("coyoteharvest"),
    DUCKS_HARVEST_TYPE("ducksharvest"),
    FISH_HARVEST_TYPE("fishharvest"),
    FOX_HARVEST_TYPE("foxharvest"),
    GEESE_HARVEST_TYPE("geeseharvest"),
    GROUSE_HARVEST_TYPE("grouseharvest"),
    MOOSE_HARVEST_TYPE("mooseharvest"),
    MOUNTAIN_GOAT_HARVEST_TYPE("mountaingoatharvest"),
    MOUNTAIN_LION_HARVEST_TYPE("mountainlionharvest"),
    PHEASANT_HARVEST_TYPE("pheasantharvest"),
    PRONGHORN_HARVEST_TYPE("pronghornharvest"),
    QUAIL_HARVEST_TYPE("quailharvest"),
    RABBIT_HARVEST_TYPE("rabbitharvest"),
    RACCOON_HARVEST_TYPE("raccoonharvest"),
    SHEEP_HARVEST_TYPE("sheepharvest"),
    SQUIRREL_HARVEST_TYPE("squirrelharvest"),
    OTHER_HARVEST_TYPE("otherharvest"),

    /**
     * Sighting keys append "sighting", and the group has 32 entries: the harvest species plus
     * WOLF_SIGHTING_TYPE, which has no harvest counterpart.
     */
    BUCK_SIGHTING_TYPE("bucksighting"),
    DOE_SIGHTING_TYPE("doesighting"),
    TURKEY_SIGHTING_TYPE("turkeysighting"),
    WATERFOWL_SIGHTING_TYPE("waterfowlsighting"),
    BIG_GAME_SIGHTING_TYPE("biggamesighting"),
    HOG_SIGHTING_TYPE("hogsighting"),
    PREDATOR_SIGHTING_TYPE("predatorsighting"),
    ALLIGATOR_SIGHTING_TYPE("alligatorsighting"),
    SMALL_GAME_SIGHTING_TYPE("smallgamesighting"),
    BEAR_SIGHTING_TYPE("bearsighting"),
    BOBCAT_SIGHTING_TYPE("bobcatsighting"),
    BULL_ELK_SIGHTING_TYPE("bullelksighting"),
    CHUKAR_SIGHTING_TYPE("chukarsighting"),
    COW_ELK_SIGHTING_TYPE("cowelksighting"),
    COYOTE_SIGHTING_TYPE("coyotesighting"),
    DUCKS_SIGHTING_TYPE("duckssighting"),
    FISH_SIGHTING_TYPE("fishsighting"),
    FOX_SIGHTING_TYPE("foxsighting"),
    GEESE_SIGHTING_TYPE("geesesighting"),
    GROUSE_SIGHTING_TYPE("grousesighting"),
    MOOSE_SIGHTING_TYPE("moosesighting"),
    MOUNTAIN_GOAT_SIGHTING_TYPE("mountaingoatsighting"),
    MOUNTAIN_LION_SIGHTING_TYPE("mountainlionsighting"),
    PHEASANT_SIGHTING_TYPE("pheasantsighting"),
    PRONGHORN_SIGHTING_TYPE("pronghornsighting"),
    QUAIL_SIGHTING_TYPE("quailsighting"),
    RABBIT_SIGHTING_TYPE("rabbitsighting"),
    RACCOON_SIGHTING_TYPE("raccoonsighting"),
    SHEEP_SIGHTING_TYPE("sheepsighting"),
    SQUIRREL_SIGHTING_TYPE("squirrelsighting"),
    WOLF_SIGHTING_TYPE("wolfsighting"),
    OTHER_SIGHTING_TYPE("othersighting"),

    /**
     * Turkey keys use a "turkey_" prefix with underscores between words, unlike the harvest and
     * sighting groups.
     */
    TURKEY_DUSTING_TYPE("turkey_dusting"),
    TURKEY_FEEDING_AREA_TYPE("turkey_feeding_area"),
    TURKEY_GOBBLE_TYPE("turkey_gobble"),
    TURKEY_ROOSTED_GOBBLER_TYPE("turkey_roosted_gobbler"),
    TURKEY_ROOSTED_TYPE("turkey_roosted"),
    TURKEY_SCRATCH_TYPE("turkey_scratch"),
    TURKEY_STRUTTING_AREA_TYPE("turkey_strutting_area"),
    TURKEY_POTENTIAL_SETUP_TYPE("turkey_potential_setup"),
    TURKEY_FEATHER_TYPE("turkey_feather"),
    TURKEY_TRACK_TYPE("turkey_track"),
    TURKEY_SCAT_TYPE("turkey_scat"),
    TURKEY_MARKS_TYPE("turkey_marks")
}
