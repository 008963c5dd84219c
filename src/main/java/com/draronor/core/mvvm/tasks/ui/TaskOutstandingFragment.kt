/*
 * Shows the outstanding tasks for a hunt area in a RecyclerView, with a no-data placeholder shown
 * when the adapter holds no items. The view binding exists only between onCreateView and
 * onDestroyView. onLoadData reads tasks for pDefaultLocation from the local database into the
 * adapter, and setLocation chooses between the list and the placeholder. Tapping an item hands its
 * model to actionListener.onSaveTask.
 */
package com.draronor.core.mvvm.tasks.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.draronor.core.adapter.TasksOutstandingAdapter
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.TaskModel
import com.draronor.core.data.orm.mapping.TaskORM
import com.draronor.core.databinding.FragmentTaskOutstandingBinding
import com.draronor.core.mvvm.mapping.ui.HuntAreaFragment
import timber.log.Timber

class TaskOutstandingFragment : HuntAreaFragment() {

    private val mAdapter: TasksOutstandingAdapter by lazy { TasksOutstandingAdapter() }
    var actionListener: TaskActivity.ActionListener? = null

    private var _viewBinding: FragmentTaskOutstandingBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so use it only while the view
     * exists.
     */
    private val viewBinding: FragmentTaskOutstandingBinding
        get() = _viewBinding!!


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _viewBinding = FragmentTaskOutstandingBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        setLocation(pDefaultLocation)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the view hierarchy, and the null check in setLocation then
        // skips any later UI updates.
        _viewBinding = null
    }

    private fun setupUI() {
        val context = this.context

        mAdapter.setOnItemClickListener(object : TasksOutstandingAdapter.OnItemClickListener {
            override fun onItemClick(model: TaskModel?) {
                // A null model or a missing listener makes the tap do nothing.
                model?.let { actionListener?.onSaveTask(it) }
            }

            override fun onItemLongClick(model: TaskModel?) {

            }
        })
        viewBinding.recycler.layoutManager = LinearLayoutManager(context)
        viewBinding.recycler.adapter = mAdapter
    }

    override fun setLocation(model: HuntAreaExt?) {
        super.setLocation(model)
        // setLocation can run when no view exists, so the UI update is skipped then.
        if (_viewBinding == null) {
            return
        }
        // Uses the adapter's item count at the time of this call, so an empty adapter shows the
        // placeholder and keeps the list INVISIBLE.
        if (mAdapter.itemCount == 0) {
            viewBinding.listReportNoData.visibility = View.VISIBLE
            viewBinding.recycler.visibility = View.INVISIBLE
        } else {
            viewBinding.listReportNoData.visibility = View.INVISIBLE
            viewBinding.recycler.visibility = View.VISIBLE
        }
    }

    override fun onLoadData(bCheckRemote: Boolean): Boolean {
        context?.let {
            try {
                val db = DraroNorDB(it).readableDatabase
                // A null pDefaultLocation throws here, and the catch logs it and the method
                // returns false, as it also does when no context is attached.
                val data = TaskORM(db).getAllOutstandingFor(pDefaultLocation!!)
                mAdapter.setData(data)
                return true
            } catch (ex: Exception) {
                Timber.e(ex)
            }
        }
        return false
    }
}
