/*
 * Shows the news feed in a RecyclerView filled from a Cursor that ActivityItemsTask delivers.
 * loadData is the single loading path for the first load in onCreate, pull-to-refresh and scroll
 * paging, which differ only in their priorityLocal and offset arguments. Each result replaces the
 * adapter's cursor and switches between the list and the no-data view. onResume either launches
 * the tutorial or logs a screen-view analytics event. Pressing back while this screen is the task
 * root goes to HomeActivity instead of leaving the app.
 */
package com.draronor.core.mvvm.newsfeedactivity

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.draronor.core.R
import com.draronor.core.activity.base.BillingActivity
import com.draronor.core.adapter.NewsFeedAdapter
import com.draronor.core.mvvm.home.HomeActivity
import com.draronor.core.mvvm.tutorial.TutorialActivity
import com.draronor.core.task.ActivityItemsTask
import com.draronor.core.ui.RecyclerPageListener
import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent

class NewsFeedActivity : BillingActivity(),

    SwipeRefreshLayout.OnRefreshListener, KoinComponent {

    private val newsFeedViewModel: NewsFeedViewModel by inject()

    /**
     * Created with no cursor; each load result replaces its cursor through swapCursor.
     */
    internal val mAdapter by lazy { NewsFeedAdapter(null) }

    private lateinit var mRecycler: RecyclerView

    /**
     * Assigned in onCreate and read by the load callback, so loadData must not run before onCreate
     * has set it.
     */
    internal lateinit var mSwipeRefreshLayout: SwipeRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_feed)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        mRecycler = findViewById(R.id.recyclerView)

        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)

        //RecyclerView
        mRecycler.layoutManager = LinearLayoutManager(mRecycler.context)
        mRecycler.itemAnimator = DefaultItemAnimator()

        // Turns the page number into a row offset at 25 rows per page: page 2 gives offset 50.
        // priorityLocal is false for these loads.
        mRecycler.addOnScrollListener(object : RecyclerPageListener(mRecycler.layoutManager as LinearLayoutManager) {
            override fun onLoadMore(current_page: Int) {
                loadData(false, current_page * 25)
            }
        })
        mRecycler.adapter = mAdapter

        // Posted to the view's queue, so the spinner appears once the view is attached, before the
        // first result arrives.
        mSwipeRefreshLayout.post(Runnable { mSwipeRefreshLayout.isRefreshing = true })
        mSwipeRefreshLayout.setOnRefreshListener(this)

        loadData()
    }

    override fun onResume() {
        super.onResume()

        // While this flag reads false, every resume starts the tutorial on the news-feed entry and
        // skips the analytics event. Only when the flag is true is the screen view logged.
        val tutorialShown = getSharedPreferences("automatic_tutorial_tracking", Context.MODE_PRIVATE).getBoolean("tutorial_news_feed", false)
        if (!tutorialShown) {

            val intent = Intent(this, TutorialActivity::class.java)
            intent.putExtra("ACTION_VIEW_ID", R.id.action_tutorial_news_feed)
            startActivity(intent)

        } else {
            val bundle = bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to "News Feed",
                FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName,
            )
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_news_feed, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_tutorial_news_feed -> {

                val intent = Intent(this, TutorialActivity::class.java)
                intent.putExtra("ACTION_VIEW_ID", R.id.action_tutorial_news_feed)
                startActivity(intent)

                return true
            }

            android.R.id.home -> {
                finish()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }

    }

    /**
     * Pull-to-refresh reloads from offset 0 with priorityLocal false, whereas the first load uses
     * the defaults (true, 0).
     */
    override fun onRefresh() {
        loadData(false)
    }

    /**
     * Builds the task arguments from the sync_file preferences, and missing strings become empty.
     * The total-count key is per profile: profile_id "42" reads news_feed_total_42, while no
     * profile reads news_feed_total_, and both default to 0.
     */
    fun loadData(priorityLocal : Boolean = true, offset : Int = 0) {
        val sharedPreferences = getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        if (sharedPreferences != null) {

            val bundle = Bundle()
            bundle.putString("profile_id", sharedPreferences.getString("profile_id", ""))
            bundle.putString("csrf", sharedPreferences.getString("csrf", ""))
            bundle.putString("sessionid", sharedPreferences.getString("sessionid", ""))
            bundle.putBoolean("priorityLocal", priorityLocal)
            bundle.putInt("offset", offset)
            bundle.putLong("totalExpected", sharedPreferences.getLong("news_feed_total_" + sharedPreferences.getString("profile_id", ""), 0L))

            val task = ActivityItemsTask(this)
            task.actionListener = object : ActivityItemsTask.OnActionListener {
                // The spinner stops only for a non-null cursor, but the cursor is swapped in
                // either way. A null result therefore empties the list and shows the no-data view.
                override fun onDeliverResult(cursor: Cursor?) {
                    if (cursor != null)
                        mSwipeRefreshLayout.post(Runnable { mSwipeRefreshLayout.isRefreshing = false })

                    mAdapter.swapCursor(cursor)

                    if (mAdapter.itemCount > 0) {
                        findViewById<View>(R.id.statusNoData).visibility = View.GONE
                        mSwipeRefreshLayout.visibility = View.VISIBLE
                    } else {
                        findViewById<View>(R.id.statusNoData).visibility = View.VISIBLE
                        // INVISIBLE hides the list but keeps its space in the layout, unlike GONE.
                        mSwipeRefreshLayout.visibility = View.INVISIBLE
                    }

                }
            }

            task.execute(bundle)
        }
    }

    override fun onBackPressed() {
        // When this screen is alone in its task, back would leave the app, so HomeActivity is
        // started first with CLEAR_TOP. super then finishes this screen.
        if (isTaskRoot) {
            val intent = Intent(this, HomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }
        super.onBackPressed()
    }

}
