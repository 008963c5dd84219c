/*
 * Stops the news feed swipe-refresh spinner through the callback's activity.
 */
package com.draronor.core.activity

class NewsFeedRefreshRunnable(
    private val listener: NewsFeedLoadCallback
) : Runnable {
    override fun run() {
        listener.activity.mSwipeRefreshLayout.isRefreshing = false
    }
}
