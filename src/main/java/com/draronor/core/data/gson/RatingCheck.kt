/*
 * Exposes private integer flags as booleans, where only 1 means true.
 */
package com.draronor.core.data.gson

data class RatingCheck(
    private val check: Int,
    private val storeRated: Int = 0,
    val promptText: String? = null
) {
    fun shouldDisplayRating(): Boolean {
        return check == 1
    }

    /**
     * storeRated defaults to 0, so this is false unless set to 1.
     */
    fun hasStoreRated(): Boolean {
        return storeRated == 1
    }
}
