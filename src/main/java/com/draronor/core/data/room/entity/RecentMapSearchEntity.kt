/*
 * Room entity for the recent_map_searches table whose equality and hashing ignore the id primary
 * key. Two rows are equal when their names, state, county, area bounds and coordinates match, with
 * coordinates compared after rounding to two decimals. hashCode mixes the same fields, using the
 * same rounded coordinate strings, so objects that are equal always hash alike.
 */
package com.draronor.core.data.room.entity

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "recent_map_searches")
data class RecentMapSearchEntity (
    @PrimaryKey val id: Int,
    val firstName: String?,
    val lastName: String?,
    val companyName: String?,
    val state: String?,
    val stateAbbr: String?,
    val county: String?,
    val lat: Double?,
    val lng: Double?,
    val minArea: Int?,
    val maxArea: Int?
) {
    /**
     * The id field is never compared, so two searches saved under different ids but with matching
     * fields count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RecentMapSearchEntity

        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (companyName != other.companyName) return false
        if (state != other.state) return false
        if (stateAbbr != other.stateAbbr) return false
        if (county != other.county) return false
        // Round doubles to 2 decimal places for comparison
        if (lat?.format(2) != other.lat?.format(2)) return false
        // Example: lng -93.123 and -93.118 both give "-93.12" and match. Values just across a
        // rounding edge, such as -93.1249 and -93.1251, give "-93.12" and "-93.13" and do not
        // match.
        if (lng?.format(2) != other.lng?.format(2)) return false
        if (minArea != other.minArea) return false
        if (maxArea != other.maxArea) return false

        return true
    }

    override fun hashCode(): Int {
        var result = firstName?.hashCode() ?: 0
        result = 31 * result + (lastName?.hashCode() ?: 0)
        result = 31 * result + (companyName?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + (stateAbbr?.hashCode() ?: 0)
        result = 31 * result + (county?.hashCode() ?: 0)
        // Hash the rounded coordinates so equal entities hash alike
        result = 31 * result + (lat?.format(2)?.hashCode() ?: 0)
        result = 31 * result + (lng?.format(2)?.hashCode() ?: 0)
        result = 31 * result + (minArea?.hashCode() ?: 0)
        result = 31 * result + (maxArea?.hashCode() ?: 0)
        return result
    }

    // Extension function to format double values consistently
    private fun Double.format(digits: Int) = "%.${digits}f".format(this)
}
