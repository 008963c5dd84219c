/*
 * Holds a Huntarea's id and name; geoposition, description and email may be null.
 */
package com.draronor.core.data.gson

class Huntarea(
    val id: Int,
    val name: String,
    val geoposition: String?,
    val description: String?,
    val email: String?
)
