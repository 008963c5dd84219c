/*
 * Lists the completed tasks for the current hunt area and passes tapped tasks to an outside
 * listener. onCreateView inflates the binding, and onViewCreated attaches the adapter and then
 * calls setLocation. setLocation switches between the no-data label and the list based on the
 * adapter's item count. onLoadData reads completed tasks for pDefaultLocation from the local
 * database and replaces the adapter's data. It returns false when there is no location or context,
 * or when the query throws. The binding is cleared in onDestroyView, so code that touches views
 * must check it first.
 */
package com.draronor.core.mvvm.tasks.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.draronor.core.adapter.TasksCompleteAdapter
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.TaskModel
import com.draronor.core.data.orm.mapping.TaskORM
import com.draronor.core.databinding.FragmentTaskCompleteBinding
import com.draronor.core.mvvm.mapping.ui.HuntAreaFragment

import timber.log.Timber

class TaskCompleteFragment : HuntAreaFragment() {

    private val mAdapter by lazy { TasksCompleteAdapter() }
    private var _viewBinding: FragmentTaskCompleteBinding? = null
    /**
     * Non-null view of the binding; throws if read before onCreateView or after onDestroyView.
     */
    private val viewBinding get() = _viewBinding!!
    /**
     * Receives tapped tasks through onSaveTask; while null, taps do nothing.
     */
    var actionListener: TaskActivity.ActionListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _viewBinding = FragmentTaskCompleteBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        // Runs once the binding exists, so setLocation's visibility toggle is not skipped on first
        // display.
        setLocation(pDefaultLocation)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _viewBinding = null
    }

    private fun setupUI() {
        val context = context
        mAdapter.setOnItemClickListener(object : TasksCompleteAdapter.OnItemClickListener {
            override fun onItemClick(model: TaskModel) {
                actionListener?.onSaveTask(model)
            }

            override fun onItemLongClick(model: TaskModel) {}
        })
        viewBinding.recycler.layoutManager = LinearLayoutManager(context)
        viewBinding.recycler.adapter = mAdapter
    }

    override fun setLocation(model: HuntAreaExt?) {
        super.setLocation(model)
        // skip UI updates until the view has been created
        if (_viewBinding == null) return

        // An empty adapter shows the no-data label; INVISIBLE hides the other view but keeps its
        // layout space.
        if (mAdapter.itemCount == 0) {
            viewBinding.listReportNoData.visibility = View.VISIBLE
            viewBinding.recycler.visibility = View.INVISIBLE
        } else {
            viewBinding.listReportNoData.visibility = View.INVISIBLE
            viewBinding.recycler.visibility = View.VISIBLE
        }
    }

    override fun onLoadData(bCheckRemote: Boolean): Boolean {
        val defaultLocation = pDefaultLocation ?: return false

        val context = context ?: return false

        // Query data in database.
        try {
            val db = DraroNorDB(context).readableDatabase
            val ormTask = TaskORM(db)

            val allCompletedFor = ormTask.getAllCompletedFor(defaultLocation)

            mAdapter.setData(allCompletedFor.toMutableList())

            return true
        } catch (e: Exception) {
            Timber.e(e)
        }
        return false
    }

}
