/*
 * Paging counts: results on each page and the total available.
 */
package com.draronor.core.data.model.youtubeplayer

data class PageInfo(
    val resultsPerPage: Int,
    val totalResults: Int
)
