/*
 * Holds a state's name, abbreviation and county list, with equality and hashing written out over
 * those three fields.
 */
package com.draronor.core.mvvm.search.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class StateAndCountyData(
    @SerializedName("state_name") val stateName: String,
    @SerializedName("state_abbr") val stateAbbr: String,
    val counties: ArrayList<CountyName>
) {
    /**
     * Equal only for the exact same class, with counties compared element by element in list
     * order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StateAndCountyData

        if (stateName != other.stateName) return false
        if (stateAbbr != other.stateAbbr) return false
        if (counties != other.counties) return false

        return true
    }

    /**
     * Gives 31*(31*h(stateName)+h(stateAbbr))+h(counties), so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = stateName.hashCode()
        result = 31 * result + stateAbbr.hashCode()
        result = 31 * result + counties.hashCode()
        return result
    }
}
