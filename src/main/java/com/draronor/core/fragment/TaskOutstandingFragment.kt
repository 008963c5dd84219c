/*
 * Same flow as the completed-task screen, but it lists the tasks still outstanding for
 * pDefaultLocation. onCreateView builds the views, setupUI attaches the lazily created adapter and
 * forwards row clicks to actionListener, and setLocation switches between list and no-data view by
 * item count. onLoadData reads outstanding tasks from the local database into that adapter and
 * reports success as a Boolean. The banner ad is paused before super.onPause and resumed and
 * reloaded after super.onResume, unless pbAdFree is set.
 */
package com.draronor.core.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.draronor.core.R
import com.draronor.core.activity.TaskActivity
import com.draronor.core.activity.base.AdActivity
import com.draronor.core.adapter.TasksOutstandingAdapter
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.TaskModel
import com.draronor.core.data.orm.mapping.TaskORM
import com.draronor.core.fragment.base.HuntAreaFragment

class TaskOutstandingFragment: HuntAreaFragment()
{
    /**
     * Receives the tapped TaskModel through onSaveTask. A null listener makes taps no-ops, and
     * long presses are always ignored.
     */
    var actionListener: TaskActivity.ActionListener? = null

    private lateinit var vPublisherAdView: AdView
    private var vRecycler: RecyclerView? = null
    private var vNoData: View? = null
    /**
     * Lazy and held by the fragment, not the view, so the same instance is reattached by setupUI
     * each time onCreateView runs.
     */
    private val mAdapter: TasksOutstandingAdapter by lazy { TasksOutstandingAdapter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val mView = inflater.inflate(R.layout.fragment_task_outstanding, container, false)

        vNoData = mView.findViewById(R.id.list_report_no_data)
        vRecycler = mView.findViewById<RecyclerView>(R.id.report_list_view)
        vPublisherAdView = mView.findViewById(R.id.adBanner)

        setupUI()
        // The adapter may still be empty at this point, in which case the no-data view is shown.
        setLocation(pDefaultLocation)

        return mView
    }

    override fun onPause()
    {
        if (!pbAdFree)
            vPublisherAdView.pause()

        super.onPause()
    }

    override fun onResume()
    {
        super.onResume()

        val mContext = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) context else activity

        if (!pbAdFree)
        {
            vPublisherAdView.resume()
            // A new ad request is made on every resume, not only the first.
            vPublisherAdView.loadAd(AdActivity.stdRequest(mContext!!))
        }
    }

    private fun setupUI()
    {
        val mContext = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) context else activity

        mAdapter.setOnItemClickListener(object: TasksOutstandingAdapter.OnItemClickListener
        {
            override fun onItemClick(model: TaskModel) {
                actionListener?.onSaveTask(model)
            }

            override fun onItemLongClick(model: TaskModel) {

            }

        })

        vRecycler?.layoutManager = LinearLayoutManager(mContext)
        vRecycler?.adapter = mAdapter

        vPublisherAdView.visibility = if (pbAdFree) View.GONE else View.VISIBLE
    }

    override fun setLocation(model: HuntAreaExt?)
    {
        super.setLocation(model)

        // Visibility is decided only here, so after onLoadData changes the adapter, setLocation
        // must run again to update it.
        if (mAdapter.getItemCount() == 0)
        {
            vNoData?.visibility = View.VISIBLE
            vRecycler?.visibility = View.INVISIBLE
        }
        else
        {
            vNoData?.visibility = View.INVISIBLE
            vRecycler?.visibility = View.VISIBLE
        }
    }

    override fun onLoadData(bCheckRemote: Boolean): Boolean
    {
        val mContext = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) context else activity

        if (mContext != null)
        {
            try
            {
                val mDB = DraroNorDB(mContext)

                val mORM = TaskORM(mDB.readableDatabase)
                // If pDefaultLocation is null, this throws. The exception is caught below and
                // onLoadData returns false.
                val mTasks = mORM.getAllOutstandingFor(pDefaultLocation!!)

                mAdapter.setData(mTasks)

                return true
            }
            catch (e: Exception)
            {
                // Any exception from opening the database or querying is logged to Crashlytics and
                // swallowed.
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

        return false
    }

}
