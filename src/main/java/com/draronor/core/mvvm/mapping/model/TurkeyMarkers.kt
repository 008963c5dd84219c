/*
 * Gives each turkey sign or location marker type a fixed integer id, numbered consecutively from
 * 101 to 112.
 */
package com.draronor.core.mvvm.mapping.model

enum class TurkeyMarkers(val id: Int) {
    DUSTING_AREA(101), FEEDING_AREA(102), GOBBLE_HEARD(103),
    ROOSTED_GOBBLER(104), ROOSTING_AREA(105), SCRATCHING(106),
    STRUTTING_AREA(107), SETUP_LOCATION(108), FEATHERS(109),
    TRACKS(110), SCAT(111), WINGTIP_MARKS(112)
}
