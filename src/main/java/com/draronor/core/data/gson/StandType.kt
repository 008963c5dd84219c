/*
 * Lists the two stand kinds, tripod and hanger, that StandAvailability refers to.
 */
package com.draronor.core.data.gson

enum class StandType {

    TRIPOD,
    HANGER
}
