package com.draronor.core.mvvm.search.models

/**
 * One county of a state in the states-and-counties download.
 */
data class CountyName(
    val name: String
)
