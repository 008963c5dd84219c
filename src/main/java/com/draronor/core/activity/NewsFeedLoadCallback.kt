/*
 * Passes an ActivityItemsTask cursor to the news feed adapter, then shows either the list or a
 * no-data status depending on the item count. A non-null cursor also posts a runnable that stops
 * the pull-to-refresh spinner.
 */
package com.draronor.core.activity

import android.database.Cursor
import android.view.View
import com.draronor.core.R
import com.draronor.core.mvvm.newsfeedactivity.NewsFeedActivity
import com.draronor.core.task.ActivityItemsTask

class NewsFeedLoadCallback(
    val activity: NewsFeedActivity,
    private val priorityLocal: Boolean,
    private val offset: Int
) : ActivityItemsTask.OnActionListener {

    override fun onDeliverResult(data: Cursor?) {
        if (data != null) {
            // Posting queues the spinner change on the layout's message queue instead of setting
            // it here.
            activity.mSwipeRefreshLayout.post(
                NewsFeedRefreshRunnable(
                    this
                )
            )
        }

        activity.mAdapter.swapCursor(data)

        if (activity.mAdapter.itemCount > 0) {

            activity.findViewById<View>(R.id.statusNoData).visibility = View.GONE
            activity.mSwipeRefreshLayout.visibility = View.VISIBLE
        } else {

            activity.findViewById<View>(R.id.statusNoData).visibility = View.VISIBLE
            activity.mSwipeRefreshLayout.visibility = View.INVISIBLE
        }
    }
}
