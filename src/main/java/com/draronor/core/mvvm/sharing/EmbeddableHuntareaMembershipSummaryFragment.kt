/*
 * Shows a row for the current user's pending huntarea invites by observing a request list from the
 * activity-scoped HomeViewModel and redrawing whenever it changes. The observer picks a mode from
 * the list size, sets which controls are visible, fills in the texts and binds click handlers for
 * that mode. Single mode stores the one request in a field that the accept and decline handlers
 * read when clicked. Those handlers show a progress bar, send the answer through the view model,
 * then refetch the requests and sync. The refreshed list comes back through the same observer,
 * which chooses the mode again.
 */
package com.draronor.core.mvvm.sharing

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.draronor.core.R
import com.draronor.core.data.room.entity.HuntareaMembershipRequestWithProfile
import com.draronor.core.mvvm.home.HomeViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * An embeddable fragment that summarizes pending huntarea invite requests and behaves differently
 * depending on how many there are. A single invite can be accepted or declined in place, while
 * clicking a summary of several invites opens the invites screen.
 */
class EmbeddableHuntareaMembershipSummaryFragment : Fragment() {
    private lateinit var huntareaName: TextView
    private lateinit var inviteType: TextView
    private lateinit var acceptView: View
    private lateinit var declineView: View
    private lateinit var progressBar: View
    private lateinit var separatorView: View
    private lateinit var rootView: View

    /**
     * Resolved against the hosting activity, so every fragment in that activity shares this
     * instance and its request list.
     */
    internal val homeViewModel: HomeViewModel by activityViewModel()
    /**
     * Set by the observer before bindSingleActions runs, so the click handlers act on whichever
     * request was shown most recently.
     */
    private var singleHuntareaMembershipRequestWithProfile: HuntareaMembershipRequestWithProfile? = null

    enum class UIMode{
        SINGLE_REQUEST,
        MULTIPLE_REQUEST,
        PROGRESS_BAR,
    }
    private var rightUIMode: UIMode = UIMode.MULTIPLE_REQUEST


    /**
     * For example, an empty list hides the row. One request shows that huntarea's name with accept
     * and decline. Three requests format number_huntareas with "3" and make the whole row open the
     * invites screen.
     */
    private val membershipObserver = Observer<List<HuntareaMembershipRequestWithProfile> >{ it ->
        if (it.isEmpty()){
            hide()
        }else if (it.size == 1){
            setRightUIMode(UIMode.SINGLE_REQUEST)
            singleHuntareaMembershipRequestWithProfile = it[0]
            rootView.visibility = View.VISIBLE

            huntareaName.text = it[0].huntarea.name
            inviteType.text = resources.getString(R.string.invited_to_huntarea)
            bindSingleActions()
            show()
        }else{
            setRightUIMode(UIMode.MULTIPLE_REQUEST)

            val summaryString = it.size.toString()

            rootView.visibility = View.VISIBLE
            huntareaName.text = resources.getString(R.string.number_huntareas, summaryString)
            inviteType.text = resources.getString(R.string.invited_to_huntarea)
            bindMultipleActions()
            show()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?{
        rootView = inflater.inflate(R.layout.fragment_embeddable_membership_summary, container, false)
        huntareaName = rootView.findViewById(R.id.huntareaNameTextView)
        inviteType = rootView.findViewById(R.id.inviteTypeText)
        acceptView = rootView.findViewById(R.id.acceptTextView)
        declineView = rootView.findViewById(R.id.declineTextView)
        progressBar = rootView.findViewById(R.id.progressBar)
        separatorView = rootView.findViewById(R.id.separatorView)

        // Bound to viewLifecycleOwner, so callbacks stop when the view is destroyed and only reach
        // views that onCreateView has already looked up.
        homeViewModel.huntareaMembershipRequests().observe(viewLifecycleOwner, membershipObserver)

        return rootView
    }

    /**
     * Each mode sets all four controls, so the result does not depend on the previous mode. The
     * progress mode hides accept and decline, so a request that is still in flight cannot be
     * tapped again.
     */
    private fun setRightUIMode(value: UIMode){
        when(value){
            UIMode.SINGLE_REQUEST ->{
                progressBar.visibility = View.GONE
                acceptView.visibility = View.VISIBLE
                declineView.visibility = View.VISIBLE
                separatorView.visibility = View.VISIBLE
            }

            UIMode.MULTIPLE_REQUEST ->{
                progressBar.visibility = View.GONE
                acceptView.visibility = View.GONE
                declineView.visibility = View.GONE
                separatorView.visibility = View.GONE
            }

            UIMode.PROGRESS_BAR ->{
                progressBar.visibility = View.VISIBLE
                acceptView.visibility = View.GONE
                declineView.visibility = View.GONE
                separatorView.visibility = View.GONE
            }

        }
        rightUIMode = value
    }
    private fun bindSingleActions(){

        acceptView.setOnClickListener {
            singleHuntareaMembershipRequestWithProfile?.let{ membershipRequestWithProfile ->
                setRightUIMode(UIMode.PROGRESS_BAR)
                // The request is identified by its huntarea's remoteId, and the completion
                // callback reloads the list so the observer can redraw.
                homeViewModel.acceptHuntareaMembershipRequest(membershipRequestWithProfile.huntarea.remoteId) {
                    homeViewModel.fetchHuntareaMembershipRequests()
                    homeViewModel.shallowSync()
                }
            }

        }

        declineView.setOnClickListener {
            setRightUIMode(UIMode.PROGRESS_BAR)

            singleHuntareaMembershipRequestWithProfile?.let{membershipRequest ->
                homeViewModel.declineHuntareaMembershipRequest(membershipRequest.huntarea.remoteId){
                    homeViewModel.fetchHuntareaMembershipRequests()
                    homeViewModel.shallowSync()
                }
            }

        }

        // Replaces the listener that multiple mode may have set, so tapping the row no longer
        // opens the invites screen.
        rootView.setOnClickListener {
            // nothing here.
        }
    }
    private fun bindMultipleActions(){
        // This listener stays on the row until single mode replaces it. The accept and decline
        // listeners stay attached but are hidden.
        rootView.setOnClickListener {
            val intent = Intent(activity, SharingActivity::class.java)
            intent.putExtra("LAUNCH_INVITES", true)
            startActivity(intent)
        }
    }

    /**
     * GONE also frees the row's space in the layout, so the parent collapses around the hidden
     * row.
     */
    private fun hide(){
        rootView.visibility = View.GONE
    }

    private fun show(){
        rootView.visibility = View.VISIBLE
    }

}
