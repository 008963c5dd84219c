/*
 * Shows the members of the current hunt area in a swipe-to-refresh list and lets the user change a
 * member's rank or remove them. The fragment observes two streams from the view model: the member
 * list and the current hunt area. Once the area's remote id parses as a number, the fragment
 * stores it and starts fetches, and their results come back through the member-list observer. That
 * observer fills the adapter and decides whether the invite button shows. Rank edits from the
 * adapter go to the view model, and each completion refreshes the list and fetches again.
 */
package com.draronor.core.mvvm.sharing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.draronor.core.R
import com.draronor.core.data.room.entity.HuntareaRank
import com.draronor.core.databinding.FragmentSharingBinding
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.util.extensions.showLongToast
import com.draronor.core.viewmodel.HuntareaMembershipViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import timber.log.Timber

class SharingFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Resolved from the Koin scope on first access. It supplies the user id handed to the adapter
     * and the profile id used to find the signed-in user's own membership.
     */
    private val authorizationDelegate: AuthorizationDelegate by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoinScope().get()
    }

    /**
     * Created against the activity's ViewModelStore, so the instance outlives this fragment's view
     * and is shared with anything else resolving it from that store.
     */
    private val huntAreaMembershipViewModel: HuntareaMembershipViewModel by lazy(
        LazyThreadSafetyMode.NONE
    ) {
        resolveViewModel(
            HuntareaMembershipViewModel::class,
            requireActivity().viewModelStore,
            extras = defaultViewModelCreationExtras,
            scope = getKoinScope()
        )
    }

    /**
     * Set only when the current hunt area's remoteID parses as an Int. While it is null,
     * fetchMemberships does nothing.
     */
    private var huntAreaId: Int? = null
    /**
     * Matched against each UserItem's userRemoteId in toggleFab to locate the signed-in user's
     * row.
     */
    private var profileId: Int? = null

    /**
     * First touched in onSetupUI. The user id string is parsed to Int here, and the listener
     * forwards rank changes to the view model.
     */
    private val huntAreaMembershipAdapter: HuntareaMembershipAdapter by lazy {
        HuntareaMembershipAdapter(
            authorizationDelegate.userId!!.toInt(),
            object : HuntareaMembershipAdapter.Listener {
                override fun onChangePermission(
                    model: HuntareaMembershipViewModel.ListItem.UserItem,
                    newRank: HuntareaRank
                ) {
                    // Nothing to do when the rank is unchanged.
                    val newId = newRank.id
                    if (model.rankId == newId) {
                        return
                    }

                    // Rank 5 means removal from the hunt area.
                    if (newId == 5) {
                        // Success and failure both end in updateList and a new fetch, so the list
                        // is reloaded whatever the outcome.
                        huntAreaMembershipViewModel.kickFromHuntarea(
                            model.huntareaRemoteId,
                            model.email
                        ) { successful ->
                            if (!successful) {
                                // The toast is posted through runOnUiThread so it reaches the main
                                // thread whichever thread delivers the callback.
                                val activity = requireActivity()
                                activity.runOnUiThread {
                                    activity.showLongToast(R.string.error_failed_membership_kick)
                                }
                            }
                            huntAreaMembershipViewModel.updateList()
                            fetchMemberships()
                        }
                    } else {
                        huntAreaMembershipViewModel.editHuntareaMembership(
                            model.huntareaRemoteId,
                            model.huntareaProfileId,
                            newRank
                        ) { successful: Boolean ->
                            if (!successful) {
                                val activity = requireActivity()
                                activity.runOnUiThread {
                                    activity.showLongToast(R.string.error_failed_membership_edit)
                                }
                            }
                            huntAreaMembershipViewModel.updateList()
                            fetchMemberships()
                        }
                    }
                }
            }
        )
    }

    private var _viewBinding: FragmentSharingBinding? = null

    /**
     * Throws if read before onCreateView inflates the binding or after it has been cleared.
     */
    private val viewBinding get() = _viewBinding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setHasOptionsMenu(true)
        _viewBinding = FragmentSharingBinding.inflate(inflater, container, false)

        // Set up the layout
        onSetupUI()

        // A non-numeric profile id makes toInt throw. The early return then skips registering both
        // observers, so nothing loads and only the empty view shows.
        try {
            profileId = authorizationDelegate.profileId?.toInt()
            huntAreaMembershipAdapter.profileId = profileId
        } catch (e: Exception) {
            // No usable profile ID; show the empty view.
            viewBinding.statusNoData.visibility = View.VISIBLE
            return viewBinding.root
        }

        // Every emission stops the refresh spinner, even a null list. Only a non-null list
        // replaces the adapter content and recomputes the invite button.
        huntAreaMembershipViewModel.huntAreaMembers.observe(viewLifecycleOwner) { list ->
            list?.let {
                huntAreaMembershipAdapter.submitList(it)
                toggleFab(it)
            }
            viewBinding.swipeRefreshLayout.isRefreshing = false
        }
        huntAreaMembershipViewModel.currentHuntArea().observe(viewLifecycleOwner) {
            it?.let {
                viewBinding.statusUnsynced.visibility = View.GONE
                // Stays null when remoteID is null or not numeric. Either case shows the unsynced
                // status, and huntAreaId keeps its previous value.
                var areaId: Int? = null
                try {
                    areaId = it.remoteID?.toInt()
                } catch (_: NumberFormatException) {
                }

                if (areaId != null) {
                    huntAreaId = areaId
                } else {
                    viewBinding.statusUnsynced.visibility = View.VISIBLE
                }
                fetchMemberships()
            }
        }
        return viewBinding.root
    }

    /**
     * The button is hidden first and shown again only for a qualifying rank. Example: a matching
     * row with rankId 2 shows it, rankId 3 keeps it hidden. An empty list leaves statusNoData
     * untouched.
     */
    private fun toggleFab(huntareaMemberships: List<HuntareaMembershipViewModel.ListItem>) {
        viewBinding.inviteButton.visibility = View.GONE
        if (huntareaMemberships.isNotEmpty()) {
            viewBinding.statusNoData.visibility = View.GONE
            try {
                // first throws NoSuchElementException when no UserItem matches both ids. The catch
                // below handles it, leaving the button hidden.
                val rankId = huntareaMemberships
                    .filterIsInstance<HuntareaMembershipViewModel.ListItem.UserItem>()
                    .first { it.huntareaRemoteId == huntAreaId && it.userRemoteId == profileId }
                    .rankId
                // Only ranks 1 and 2 may invite others.
                if ((rankId == 1 || rankId == 2)) {
                    viewBinding.inviteButton.visibility = View.VISIBLE
                }
            } catch (ex: Exception) {
                Timber.d("Huntarea had no membership for the current logged in user.")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        _viewBinding = null
    }

    /**
     * The pending-membership fetch needs the area id, so neither fetch runs until the hunt area
     * has resolved.
     */
    private fun fetchMemberships() {
        if (huntAreaId != null) {
            huntAreaMembershipViewModel.fetchHuntareaMemberships()
            huntAreaMembershipViewModel.fetchPendingHuntareaMemberships(huntAreaId!!)
        }
    }

    /**
     * The spinner started by the swipe is cleared by the next member-list emission.
     */
    override fun onRefresh() {
        fetchMemberships()
    }

    /**
     * Must run after the binding is inflated. Assigning the adapter creates the lazy adapter,
     * which reads the user id from the authorization delegate.
     */
    private fun onSetupUI() {
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        viewBinding.recyclerView.itemAnimator = DefaultItemAnimator()
        viewBinding.recyclerView.adapter = huntAreaMembershipAdapter

        viewBinding.swipeRefreshLayout.setOnRefreshListener(this)

        viewBinding.inviteButton.setOnClickListener {
            huntAreaMembershipViewModel.showShareHuntAreaDialog()
        }
    }
}
