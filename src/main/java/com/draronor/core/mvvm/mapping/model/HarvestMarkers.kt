/*
 * Gives each of 31 harvest categories a fixed integer id.
 */
package com.draronor.core.mvvm.mapping.model

/**
 * Ids are sparse and rise with declaration order but differ from ordinal (HARVEST_HOG has ordinal
 * 2 and id 14), so any lookup by number must match id, not ordinal.
 */
enum class HarvestMarkers(val id: Int) {
    HARVEST_ALLIGATOR(11),
    HARVEST_BIG_GAME(13),
    HARVEST_HOG(14),
    HARVEST_PREDATOR(15),
    HARVEST_SMALL_GAME(17),
    HARVEST_TURKEY(18),
    HARVEST_WATERFOWL(19),
    HARVEST_BUCK(20),
    HARVEST_OTHER(40),
    HARVEST_DOE(69),
    HARVEST_BEAR(200),
    HARVEST_BOBCAT(201),
    HARVEST_BULL_ELK(202),
    HARVEST_CHUKAR(203),
    HARVEST_COW_ELK(204),
    HARVEST_COYOTE(205),
    HARVEST_DUCKS(206),
    HARVEST_FISH(207),
    HARVEST_FOX(208),
    HARVEST_GEESE(209),
    HARVEST_GROUSE(210),
    HARVEST_MOOSE(211),
    HARVEST_MOUNTAIN_GOAT(212),
    HARVEST_MOUNTAIN_LION(213),
    HARVEST_PHEASANT(214),
    HARVEST_PRONGHORN(215),
    HARVEST_QUAIL(216),
    HARVEST_RABBIT(217),
    HARVEST_RACCOON(218),
    HARVEST_SHEEP(219),
    HARVEST_SQUIRREL(220),
}
