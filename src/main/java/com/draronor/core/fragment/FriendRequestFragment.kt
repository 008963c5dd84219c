/*
 * Shows the user's pending friend requests in a list and lets them accept or ignore each one. When
 * the view is created, the list is set up with the refresh indicator on and loaded with
 * priorityLocal true, and a swipe reloads it with priorityLocal false. Accept and ignore each show
 * a non-cancelable progress dialog and run a background task with the request id. On success they
 * reload the list and show a toast, and accept also queues a friends fetch through HSFriends.
 * Ignore first asks for confirmation, and loading needs profile id, csrf and session id from the
 * "sync_file" preferences.
 */
package com.draronor.core.fragment

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.draronor.core.adapter.FriendRequestAdapter
import com.draronor.core.databinding.FragmentFriendRequestsBinding
import com.draronor.core.service.intent.HSFriends
import com.draronor.core.task.UserFriendAcceptTask
import com.draronor.core.task.UserFriendCancelTask
import com.draronor.core.task.UserRequestsTask
import java.util.Locale

class FriendRequestFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set only between onCreateView and onDestroyView; viewBinding throws outside that window, so
     * asynchronous callbacks read _viewBinding instead.
     */
    private var _viewBinding: FragmentFriendRequestsBinding? = null
    private val viewBinding get() = _viewBinding!!

    /**
     * Holds the most recent progress dialog; each action replaces it, and a task callback
     * dismisses whichever dialog this field holds when the task finishes.
     */
    private var mProgressDialog: AppCompatDialog? = null
    /**
     * Created on first use and kept for the fragment's lifetime, so the same adapter is reattached
     * if the view is recreated.
     */
    private val mAdapter by lazy {
        FriendRequestAdapter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _viewBinding = FragmentFriendRequestsBinding.inflate(inflater, container, false)

        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUI()
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so late task callbacks find null and skip touching views that no longer exist.
        _viewBinding = null
    }

    private fun setupUI() {
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        viewBinding.recyclerView.itemAnimator = DefaultItemAnimator()
        // Row buttons in the adapter report the request id, which is routed to the accept or
        // ignore action below.
        mAdapter.setOnFriendRequestAcceptListener(object : FriendRequestAdapter.OnFriendRequestAcceptListener{
            override fun onFriendRequestAccept(id: Long) {
                acceptFriendRequestAction(id)
            }
        })
        mAdapter.setOnFriendRequestIgnoreListener(object : FriendRequestAdapter.OnFriendRequestIgnoreListener{
            override fun onFriendRequestIgnore(id: Long) {
                ignoreFriendRequestAction(id)
            }
        })

        viewBinding.recyclerView.adapter = mAdapter
        // Posted to the view's message queue so the indicator is switched on after the layout is
        // attached; loadData's onDeliverResult switches it off again.
        viewBinding.swipeRefreshLayout.post {
            viewBinding.swipeRefreshLayout.isRefreshing = true
        }
        viewBinding.swipeRefreshLayout.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        // A manual swipe passes false so the task is not asked to prefer local data; what the flag
        // changes is decided inside UserRequestsTask.
        loadData(false)
    }

    private fun acceptFriendRequestAction(id: Long) {
        // Not cancelable, so back presses or outside taps cannot close it while the task is
        // running.
        mProgressDialog = AppCompatDialog(requireActivity()).apply {
            setCancelable(false)
        }
        mProgressDialog?.setTitle(getString(com.draronor.core.R.string.progress_user_friend_accept))
        mProgressDialog?.show()

        val task = UserFriendAcceptTask(requireContext())
        // The callback hands the task's result back unchanged, whatever branch runs.
        task.onPostExecuteCallback = callback@{ result ->
            mProgressDialog?.dismiss()
            // The screen may be left before the server answers; the answer then has no screen to show on.
            if (!isAdded) return@callback result

            if (!result)
                Toast.makeText(
                    activity,
                    getString(com.draronor.core.R.string.toast_user_friend_fail),
                    Toast.LENGTH_LONG
                )
                    .show()
            else {
                // Queues a background fetch of the friends list with the action
                // "action_get_friends" so the newly accepted friend is loaded.
                HSFriends.enqueueWork(
                    requireActivity(),
                    Intent("action_get_friends", null, activity, HSFriends::class.java)
                )

                // Reloads the request list so the accepted request drops out of it.
                onRefresh()
                Toast.makeText(
                    activity,
                    getString(com.draronor.core.R.string.toast_user_friend_accept),
                    Toast.LENGTH_LONG
                )
                    .show()
            }

            result
        }
        task.execute(id)
    }

    private fun ignoreFriendRequestAction(id: Long) {
        // Confirmation step: only the positive button goes on to ignoreFriendRequestVerified,
        // while the negative button just closes the dialog.
        AlertDialog.Builder(activity)
            .setMessage(
                getString(com.draronor.core.R.string.dialog_friend_request_confirm_ignore)
            )
            .setNegativeButton(
                getString(com.draronor.core.R.string.action_cancel).uppercase(Locale.getDefault())
            ) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }.setPositiveButton(
                getString(com.draronor.core.R.string.action_ignore).uppercase(Locale.getDefault())
            ) { dialogInterface, _ ->
                dialogInterface.dismiss()
                ignoreFriendRequestVerified(id)
            }.show()
    }

    private fun ignoreFriendRequestVerified(id: Long) {
        mProgressDialog = AppCompatDialog(requireActivity()).apply {
            setCancelable(false)
        }
        mProgressDialog?.setTitle(getString(com.draronor.core.R.string.progress_friend_request_ignore))
        mProgressDialog?.show()

        val task = UserFriendCancelTask(requireActivity())
        task.onPostExecuteCallback = callback@{ result ->
            mProgressDialog?.dismiss()
            // Same guard as in accept: if the fragment is detached, the dialog is still dismissed
            // but no toast or reload follows.
            if (!isAdded) return@callback result

            if (!result) {
                Toast.makeText(
                    activity,
                    getString(com.draronor.core.R.string.dialog_friend_request_fail),
                    Toast.LENGTH_LONG
                )
                    .show()
            } else {
                onRefresh()
                Toast.makeText(
                    activity,
                    getString(com.draronor.core.R.string.dialog_friend_request_pass),
                    Toast.LENGTH_LONG
                )
                    .show()
            }

            result
        }
        task.execute(id)
    }

    /**
     * priorityLocal defaults to true for the first load and onRefresh passes false; if the context
     * or any of the three preference values is missing, it returns before any task runs and the
     * list stays unchanged.
     */
    private fun loadData(priorityLocal: Boolean = true) {
        val settings = context?.getSharedPreferences(
            "sync_file",
            Context.MODE_PRIVATE
        ) ?: return
        val profileId =
            settings.getString("profile_id", null) ?: return
        val csrf = settings.getString("csrf", null) ?: return
        val sessionId =
            settings.getString("sessionid", null) ?: return
        val args = Bundle()
        args.putString("profile_id", profileId)
        args.putString("csrf", csrf)
        args.putString("sessionid", sessionId)
        args.putBoolean("priorityLocal", priorityLocal)

        // Context is checked again here; a detached fragment returns without starting the task.
        val task = UserRequestsTask(context ?: return)
        task.actionListener = object : UserRequestsTask.OnActionListener {
            override fun onDeliverResult(data: Cursor?) {
                // The result can arrive after onDestroyView; with no binding the cursor is not
                // swapped and nothing is shown.
                val binding = _viewBinding ?: return

                mAdapter.swapCursor(data)
                // Example: a cursor with 0 rows shows statusNoData and hides the list, while 3
                // rows hide statusNoData and show the list.
                binding.statusNoData.visibility =
                    if (mAdapter.itemCount > 0) View.GONE else View.VISIBLE
                binding.recyclerView.visibility =
                    if (mAdapter.itemCount > 0) View.VISIBLE else View.GONE

                binding.swipeRefreshLayout.post {
                    binding.swipeRefreshLayout.isRefreshing = false
                }
            }
        }
        task.execute(args)
    }

}
