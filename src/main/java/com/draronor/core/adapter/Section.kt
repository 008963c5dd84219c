package com.draronor.core.adapter

/**
 * A titled header row in the mixed map-object lists. Two sections are equal when their names are.
 */
data class Section(val name: String)
