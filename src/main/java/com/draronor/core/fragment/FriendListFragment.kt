/*
 * Shows the user's friends in a RecyclerView, filled from a cursor that UserFriendsTask loads
 * using session values stored in the "sync_file" preferences. The list reloads on first view
 * creation, on pull-to-refresh, and on local "update_friends" broadcasts while the fragment is
 * started. When the adapter enters select mode, a contextual action mode starts. Its delete action
 * confirms with a dialog, runs UserFriendDeleteTask, then refreshes. The binding exists only
 * between onCreateView and onDestroyView, so asynchronous callbacks check it before touching
 * views.
 */
package com.draronor.core.fragment

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.draronor.core.R
import com.draronor.core.adapter.FriendAdapter
import com.draronor.core.data.model.ProfileModel
import com.draronor.core.databinding.FragmentFriendListBinding
import com.draronor.core.task.UserFriendDeleteTask
import com.draronor.core.task.UserFriendsTask
import com.kochava.base.ReferralReceiver

class FriendListFragment : Fragment(), ActionMode.Callback,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Nulled in onDestroyView. The viewBinding getter throws if it is used outside the view's
     * lifetime.
     */
    private var _viewBinding: FragmentFriendListBinding? = null
    private val viewBinding: FragmentFriendListBinding
        get() = _viewBinding!!

    private var actionListener: ActionListener? = null
    /**
     * Held by the fragment rather than the view, so the same adapter is reused if the view is
     * recreated.
     */
    private val mAdapter by lazy { FriendAdapter(true) }
    /**
     * Set in onCreateActionMode and cleared in onDestroyActionMode.
     */
    private var mCurrentMode: ActionMode? = null
    private var mProgressDialog: AppCompatDialog? = null

    /**
     * Registered in onStart and unregistered in onStop, so broadcasts only trigger reloads while
     * the fragment is started.
     */
    private val friendsBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            ReferralReceiver().onReceive(context, intent)
            if (intent?.action == "update_friends")
                loadData(true)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _viewBinding = FragmentFriendListBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        // This first load prefers local data. The spinner that setupUI turns on stays visible
        // until onDeliverResult turns it off.
        loadData(true)
    }

    override fun onStart() {
        super.onStart()
        val filter = IntentFilter()
        filter.addAction("update_friends")
        // Uses LocalBroadcastManager, so only broadcasts sent inside this app's process reach the
        // receiver.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(friendsBroadcastReceiver, filter)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(friendsBroadcastReceiver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views. Pending task callbacks see null and skip their UI updates.
        _viewBinding = null
    }

    interface ActionListener {
        fun onSelectMode(select_mode : Boolean)
    }

    private fun setupUI() {
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        viewBinding.recyclerView.itemAnimator = DefaultItemAnimator()
        // When select mode turns on, the action mode starts with this fragment as its callback.
        // Turning select mode off is handled in onDestroyActionMode.
        mAdapter.setOnSelectModeChangeListener { select_mode ->
            actionListener?.onSelectMode(select_mode)
            if (select_mode) {
                activity?.startActionMode(this@FriendListFragment)
            }
        }
        viewBinding.recyclerView.adapter = mAdapter
        // Posted to the view's queue, so it runs after the current layout pass instead of
        // immediately.
        viewBinding.swipeRefreshLayout.post {
            viewBinding.swipeRefreshLayout.isRefreshing = true
        }
        viewBinding.swipeRefreshLayout.setOnRefreshListener(this)
    }

    private fun removeFriendTask(profile_id: Long) {
        // A non-cancelable dialog blocks the screen until the task callback dismisses it.
        mProgressDialog = AppCompatDialog(requireActivity())
        mProgressDialog?.setCancelable(false)
        mProgressDialog?.setTitle("Removing friend...")
        mProgressDialog?.show()
        val task = UserFriendDeleteTask(requireContext())
        task.onPostExecuteCallback = { result ->
            mProgressDialog?.dismiss()
            if (!result) {
                Toast.makeText(activity, "Failed to remove friend", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(activity, "Friend removed", Toast.LENGTH_LONG).show()
                // Reloads with priorityLocal false, so the list reflects the deletion rather than
                // cached rows.
                onRefresh()
            }
            result
        }
        task.execute(profile_id)
    }

    override fun onRefresh() {
        // A swipe gesture reloads without preferring local data.
        loadData(false)
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        val inflater = mode.menuInflater
        inflater.inflate(R.menu.actionmode_friend, menu)
        mCurrentMode = mode
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Returning false reports that the menu was not changed.
        return false
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_delete -> {
                // If the adapter has no current item, the click is left unhandled.
                val friendListItem: ProfileModel = mAdapter.item ?: return false
                // A profile with an empty first and last name gives " ", which trims to empty, so
                // the e-mail is shown instead.
                var dialogMessageName = friendListItem.firstName + " " + friendListItem.lastName
                // Fall back to the e-mail when the name is blank.
                if (dialogMessageName.trim { it <= ' ' }.isEmpty())
                    dialogMessageName = friendListItem.email ?: ""

                val builder = AlertDialog.Builder(activity)
                    .setMessage("Are you sure you want to remove $dialogMessageName?")
                    .setPositiveButton("REMOVE") { di, _ ->
                        di.dismiss()
                        // Finishing the mode triggers onDestroyActionMode, which clears the
                        // adapter's select mode before the delete task starts.
                        mode.finish()
                        removeFriendTask(friendListItem.id)
                    }
                    .setNegativeButton("CANCEL") { di, _ ->
                        di.dismiss()
                    }
                builder.show()

            }
        }
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        mCurrentMode = null
        // Runs however the mode ends (delete, back or close), so the adapter never stays in select
        // mode without an action mode.
        mAdapter.setSelectMode(false)
    }

    private fun loadData(priorityLocal: Boolean = true) {
        // When the fragment is not attached, this returns without starting a task, and the refresh
        // spinner stays on.
        val sharedPreferences = context?.getSharedPreferences("sync_file", Context.MODE_PRIVATE) ?: return
        val bundle = Bundle()
        bundle.putString("profile_id", sharedPreferences.getString("profile_id", ""))
        bundle.putString("csrf", sharedPreferences.getString("csrf", ""))
        bundle.putString("sessionid", sharedPreferences.getString("sessionid", ""))
        bundle.putBoolean("priorityLocal", priorityLocal)
        context?.let {
            val task = UserFriendsTask(it)
            task.actionListener = (object : UserFriendsTask.OnActionListener {
                override fun onDeliverResult(data: Cursor?) {
                    // If the view was destroyed before the result arrived, the result is dropped
                    // and the adapter keeps its old cursor.
                    val binding = _viewBinding ?: return
                    // Stop the refresh spinner once a result arrives, then swap in the new cursor.
                    binding.swipeRefreshLayout.post {
                        binding.swipeRefreshLayout.isRefreshing = false
                    }
                    mAdapter.swapCursor(data)
                    // The empty-state frame and the list are mutually exclusive. Zero items shows
                    // frameEmpty, and one or more shows the RecyclerView.
                    binding.frameEmpty.visibility =
                            if (mAdapter.itemCount > 0) View.GONE
                            else View.VISIBLE
                    binding.recyclerView.visibility =
                            if (mAdapter.itemCount > 0) View.VISIBLE
                            else View.GONE

                }
            })
            task.execute(bundle)
        }
    }
}
