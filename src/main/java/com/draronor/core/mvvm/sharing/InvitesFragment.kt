/*
 * Lists pending hunt area invites and refreshes them on view creation and on swipe. The view model
 * is asked to fetch, and its LiveData of requests with profiles is observed. Each emission goes to
 * the adapter, toggles the empty-state text and stops the swipe spinner. Accepting or declining
 * calls the view model with the hunt area's remote id. Its callback shows a toast, refetches the
 * list, and runs shallowSync.
 */
package com.draronor.core.mvvm.sharing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.draronor.core.R
import com.draronor.core.data.room.entity.HuntareaMembershipRequestWithProfile
import com.draronor.core.databinding.FragmentInvitesBinding
import com.draronor.core.viewmodel.HuntareaMembershipViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class InvitesFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    private val huntAreaMembershipViewModel by viewModel<HuntareaMembershipViewModel>()
    /**
     * Throws when the binding is null, so it may only be used from onCreateView until it is
     * cleared.
     */
    private val viewBinding get() = _viewBinding!!
    private var _viewBinding: FragmentInvitesBinding? = null

    /**
     * Lazy, so requireContext runs on first use inside onCreateView, when the fragment is
     * attached.
     */
    private val invitesAdapter by lazy {
        HuntareaMembershipRequestAdapter(
            requireContext(),
            object : HuntareaMembershipRequestAdapter.ActionListener {

                override fun onAcceptInvite(model: HuntareaMembershipRequestWithProfile) {
                    // The hunt area's remoteId is sent, not the request's own id. On success or
                    // failure the refetch delivers new items, which rebinds the row and replaces
                    // its spinner.
                    huntAreaMembershipViewModel.acceptHuntareaMembershipRequest(model.huntarea.remoteId) {success ->
                        toastUIThread(if(success) R.string.success_request_accept else R.string.error_request_accept)
                        huntAreaMembershipViewModel.fetchHuntareaMembershipRequests()
                        huntAreaMembershipViewModel.shallowSync()
                    }
                }

                override fun onRejectInvite(model: HuntareaMembershipRequestWithProfile) {
                    huntAreaMembershipViewModel.declineHuntareaMembershipRequest(model.huntarea.remoteId) {success ->
                        toastUIThread(if(success) R.string.success_request_decline else R.string.error_request_decline)
                        huntAreaMembershipViewModel.fetchHuntareaMembershipRequests()
                        huntAreaMembershipViewModel.shallowSync()
                    }
                }
            })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _viewBinding = FragmentInvitesBinding.inflate(inflater, container, false)

        // The fetch starts before observing. The observer still receives the latest value once it
        // is registered.
        huntAreaMembershipViewModel.fetchHuntareaMembershipRequests()

        val allHuntareaMembershipRequestsWithProfile = huntAreaMembershipViewModel.getAllHuntareaMembershipRequestsWithProfile()

        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and resume with a
        // new view.
        allHuntareaMembershipRequestsWithProfile.observe(viewLifecycleOwner) {
            invitesAdapter.submitList(it)
            // The empty-state text shows for both a null and an empty list.
            viewBinding.statusNone.visibility = if (it.isNullOrEmpty()) View.VISIBLE else View.GONE
            // Every emission ends the swipe spinner, including the first one, even if no swipe
            // happened.
            viewBinding.swipeRefreshLayout.isRefreshing = false
        }

        viewBinding.recyclerView.layoutManager = LinearLayoutManager(viewBinding.recyclerView.context)
        viewBinding.recyclerView.itemAnimator = DefaultItemAnimator()
        viewBinding.recyclerView.adapter = invitesAdapter
        viewBinding.swipeRefreshLayout.setOnRefreshListener(this)
        return viewBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _viewBinding = null
    }

    override fun onRefresh() {
        // Only refetches; the spinner stops when the observer receives the resulting list.
        huntAreaMembershipViewModel.fetchHuntareaMembershipRequests()
    }

    private fun toastUIThread(stringId: Int) {
        // When the fragment is detached, activity is null and the toast is dropped.
        activity?.runOnUiThread { Toast.makeText(context, stringId, Toast.LENGTH_LONG).show() }
    }
}
