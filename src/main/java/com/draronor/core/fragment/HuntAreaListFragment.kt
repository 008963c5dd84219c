/*
 * Lists hunt areas and pending hunt-area invitations for the current user, read from the local
 * database. loadData runs on every onStart and on notifyUpdate. With a full session in "sync_file"
 * it first runs HuntAreasTask and then reads the database, and without a session it reads the
 * database at once. onLoadData builds a fresh adapter from both lists each time and switches
 * between the list and a no-data frame, while row and invite taps are passed to an ActionListener
 * set by the host.
 */
package com.draronor.core.fragment

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.draronor.core.adapter.HuntAreaListAdapter
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.HuntAreaRequestModel
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.data.orm.HuntAreaRequestORM
import com.draronor.core.databinding.FragmentHuntAreaListBinding
import com.draronor.core.task.HuntAreasTask
import timber.log.Timber
import java.util.ArrayList

class HuntAreaListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    private var _viewBinding: FragmentHuntAreaListBinding? = null
    private val viewBinding get() = _viewBinding!!

    /**
     * Both lists are replaced as a whole by onLoadData; count reports the hunt areas only, not the
     * invitations.
     */
    private var listHuntAreaRequests: List<HuntAreaRequestModel> = ArrayList()
    private var listHuntArea: List<HuntAreaExt> = ArrayList()

    val count: Int
        get() = listHuntArea.size

    /**
     * Forwards taps to actionListener; while it is null, taps are dropped.
     */
    private val mOnItemClick = object : HuntAreaListAdapter.OnItemClickListener {
        override fun onItemClick(huntArea: HuntAreaExt) {
            actionListener?.onHuntAreaSelect(huntArea)
        }

        override fun onInviteClick(huntArea: HuntAreaRequestModel) {
            actionListener?.onHuntAreaInviteSelect(huntArea)
        }
    }

    var actionListener: ActionListener? = null

    /**
     * Lets the host force a reload, taking the same path as onStart with priorityLocal and
     * throttling both true.
     */
    fun notifyUpdate() {
        loadData()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _viewBinding = FragmentHuntAreaListBinding.inflate(inflater, container, false)

        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        viewBinding.recyclerView.itemAnimator = DefaultItemAnimator()
        // No initial spinner is set here; loadData turns it on only when a server fetch is
        // started.
        viewBinding.swipeRefreshLayout.setOnRefreshListener(this)
    }

    override fun onStart() {
        super.onStart()

        // Runs on every onStart, so the list reloads each time the fragment becomes visible again,
        // not just once per view.
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _viewBinding = null
    }

    /**
     * Opens a readable database, reads both lists, rebuilds the adapter and closes the database in
     * finally even if reading or binding throws; exceptions are logged, not rethrown.
     */
    private fun onLoadData() {
        val settings = context?.getSharedPreferences(
            "sync_file",
            Context.MODE_PRIVATE
        ) ?: return
        val userId = settings.getString("user_id", null)
        val profileId = settings.getString("profile_id", null)

        var db: SQLiteDatabase? = null
        try {
            db = context?.let { DraroNorDB(it).readableDatabase }
            if (null != db) {
                val orm = HuntAreaExtORM(db)
                val ormRequests = HuntAreaRequestORM(db)

                // Without a profile id, the previous invitation list is kept, and it starts out
                // empty.
                if (null != profileId)
                    listHuntAreaRequests =
                        ormRequests.getFor(profileId)

                listHuntArea = orm.extGetAllFor(userId)

                // toMutableList gives the adapter its own copies, so the fragment's lists are not
                // changed through it.
                viewBinding.recyclerView.adapter = HuntAreaListAdapter(
                    listHuntAreaRequests.toMutableList(),
                    listHuntArea.toMutableList(),
                    mOnItemClick
                )
                val count = viewBinding.recyclerView.adapter?.itemCount ?: 0

                // Example: an item count of 0 shows frameNoData and hides the swipe layout holding
                // the list, and a count of 2 does the reverse.
                viewBinding.frameNoData.visibility = if (count <= 0) View.VISIBLE else View.GONE
                viewBinding.swipeRefreshLayout.visibility =
                    if (count > 0) View.VISIBLE else View.GONE
            }
        } catch (e: Exception) {
            Timber.e(e)
        } finally {
            if (null != db && db.isOpen)
                db.close()
        }
    }

    override fun onRefresh() {
        loadData(false)
    }

    /**
     * Missing preferences default to "" so that null and empty are treated alike by isNullOrEmpty;
     * each caller shown leaves shouldThrottle at true, which is passed as
     * "pref_throttle_get_hunt_areas".
     */
    private fun loadData(priorityLocal: Boolean = true, shouldThrottle: Boolean = true) {
        val settings = context?.getSharedPreferences(
            "sync_file",
            Context.MODE_PRIVATE
        ) ?: return
        val profileId =
            settings.getString("profile_id", "")
        val csrf = settings.getString("csrf", "")
        val sessionId =
            settings.getString("sessionid", "")
        val userId = settings.getString("user_id", "")
        // Captured once; the posted block and the task callback use this snapshot with null-safe
        // calls.
        val binding = _viewBinding

        // Without a session, only the locally stored hunt areas are shown
        if (profileId.isNullOrEmpty() || csrf.isNullOrEmpty() || sessionId.isNullOrEmpty()) {
            binding?.swipeRefreshLayout?.isRefreshing = false
            onLoadData()
            return
        }

        binding?.swipeRefreshLayout?.post { binding.swipeRefreshLayout.isRefreshing = true }
        val args = Bundle()
        args.putString("profile_id", profileId)
        args.putString("csrf", csrf)
        args.putString("sessionid", sessionId)
        args.putString("user_id", userId)
        args.putBoolean("priorityLocal", priorityLocal)
        args.putBoolean("pref_throttle_get_hunt_areas", shouldThrottle)

        // A detached fragment returns here without starting the task.
        val task = HuntAreasTask(context ?: return)
        task.actionListener = object : HuntAreasTask.OnActionListener {

            override fun onDeliverResult(data: Cursor?) {
                // The delivered cursor is not used; onLoadData rereads the local database after
                // the task finishes.
                binding?.swipeRefreshLayout?.isRefreshing = false
                onLoadData()
            }
        }
        task.execute(args)
    }


    /**
     * Implemented by the host to receive taps on hunt areas and on invitations.
     */
    interface ActionListener {
        fun onHuntAreaSelect(huntArea: HuntAreaExt)
        fun onHuntAreaInviteSelect(huntArea: HuntAreaRequestModel)
    }
}
