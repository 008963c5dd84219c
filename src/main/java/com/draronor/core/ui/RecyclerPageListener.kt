/*
 * Tracks the item count seen at the last request so each page is asked for once: a larger count
 * clears loading, and then scrolling down to within VISIBLE_THRESHOLD items of the end requests
 * the next page and sets loading until the count grows again.
 */
package com.draronor.core.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Scroll listener for paged lists: once the user scrolls near the end of what is loaded, and the
 * list has grown since the last request, onLoadMore is called with the next page number (1 for the
 * first page after the initial one).
 */
abstract class RecyclerPageListener(
    private val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {

    private var previousTotal = 0
    private var loading = true
    private var currentPage = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Upward scrolls never load more.
        if (dy <= 0) return

        val visibleItemCount = recyclerView.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

        if (loading && totalItemCount > previousTotal) {
            loading = false
            previousTotal = totalItemCount
        }
        // For example, 20 items with 6 on screen and item 9 first gives 14 <= 14, so the next page
        // is requested.
        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + VISIBLE_THRESHOLD) {
            currentPage++
            onLoadMore(currentPage)
            loading = true
        }
    }

    abstract fun onLoadMore(current_page: Int)

    companion object {
        private const val VISIBLE_THRESHOLD = 5
    }
}
