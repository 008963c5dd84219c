/*
 * Holds two optional string values in a serializable data class.
 */
package com.draronor.core.data.model.maps

import java.io.Serializable

data class Tags(
	val ka : String?,
	val ga : String?
): Serializable
