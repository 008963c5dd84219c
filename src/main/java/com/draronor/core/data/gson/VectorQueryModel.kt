/*
 * Wraps a list of query objects and a nested field type, both Serializable.
 */
package com.draronor.core.data.gson

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VectorQueryModel(
    val objects: List<VectorQueryObject>,
) : Serializable {
    /**
     * Gson maps the JSON key display_value to displayValue; every property defaults to null.
     */
    data class Field(
        val label: String? = null,
        @SerializedName("display_value") val displayValue: String? = null,
        val value: String? = null,
        val name: String? = null,
        val description: String? = null,
    ) : Serializable
}
