/*
 * Lists the completed tasks for pDefaultLocation, with a banner ad unless pbAdFree is set.
 * onCreateView inflates the layout, lets setupUI wire the shared adapter and row clicks, then
 * calls setLocation. onLoadData fills that adapter from the local database. setLocation picks the
 * list or the no-data view from the adapter's item count, so the list only shows if data was set
 * before setLocation ran.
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
import com.draronor.core.adapter.TasksCompleteAdapter
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.TaskModel
import com.draronor.core.data.orm.mapping.TaskORM
import com.draronor.core.fragment.base.HuntAreaFragment

class TaskCompleteFragment: HuntAreaFragment()
{
    /**
     * Row clicks go to onSaveTask here; while this is null, clicks do nothing.
     */
    var actionListener: TaskActivity.ActionListener? = null

    private lateinit var vPublisherAdView: AdView
    private var vRecycler: RecyclerView? = null
    private var vNoData: View? = null
    /**
     * Created on first use and kept for the fragment's life, so data set by onLoadData outlives a
     * rebuilt view and is what setLocation counts.
     */
    private val mAdapter: TasksCompleteAdapter by lazy { TasksCompleteAdapter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val mView = inflater.inflate(R.layout.fragment_task_complete, container, false)

        vNoData = mView.findViewById(R.id.list_report_no_data)
        vRecycler = mView.findViewById<RecyclerView>(R.id.report_list_view)
        // This is lateinit, so onPause and onResume rely on it having been assigned here.
        vPublisherAdView = mView.findViewById(R.id.adBanner)

        setupUI()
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
            vPublisherAdView.loadAd(AdActivity.stdRequest(mContext!!))
        }
    }

    private fun setupUI()
    {
        val mContext = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) context else activity

        mAdapter.setOnItemClickListener(object: TasksCompleteAdapter.OnItemClickListener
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

        // An adapter that is still empty, because onLoadData has not run or failed, shows the
        // no-data view. INVISIBLE keeps the list's layout space.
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
                // A null pDefaultLocation throws here and is caught below, so the adapter keeps
                // its old data and the method returns false.
                val mTasks = mORM.getAllCompletedFor(pDefaultLocation!!)

                mAdapter.setData(mTasks)

                return true
            }
            catch (e: Exception)
            {
                // Failures are reported to Crashlytics instead of being rethrown, and the caller
                // only sees false.
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

        return false
    }
}
