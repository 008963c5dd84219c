/*
 * Runs a dialog where the user types text, sees matching user profiles found by a delayed search,
 * and shares with an email address at a rank chosen in a spinner. onCreateDialog inflates the
 * layout and binds the views, and onStart then wires the spinner, result list, text watcher,
 * observer and share button. Text longer than three characters restarts a timer whose task calls
 * fetchUsers on a new thread. Results go through searchResultsData to the main thread, which fills
 * the adapter. Picking a result writes its email into the field, and the share button passes the
 * field's text and the selected rank to the listener, then closes the dialog.
 */
package com.draronor.core.fragment.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.R
import com.draronor.core.adapter.UserSearchAdapter
import com.draronor.core.adapter.spinner.PermissionAdapter
import com.draronor.core.data.gson.UserSearchResponse
import com.draronor.core.data.room.entity.HuntareaRank
import com.draronor.core.net.DraroNorRetrofitService
import org.koin.android.ext.android.inject
import timber.log.Timber
import java.util.Timer
import java.util.TimerTask

class ShareWithDialog : AppCompatDialogFragment() {

    // ********************************************************
    // * PROPERTIES                                           *
    // ********************************************************
    private var actionListener: ActionListener? = null
    /**
     * Replaced with a new Timer on each search, because a cancelled Timer cannot schedule more
     * tasks.
     */
    private var timer = Timer()
    private val retrofitService: DraroNorRetrofitService by inject()
    private var permissionAdapter: PermissionAdapter? = null
    /**
     * Written from a worker thread with postValue and read by the observer on the main thread.
     */
    private val searchResultsData = MutableLiveData<List<UserSearchResponse>>()
    /**
     * Recomputed on every text change; it controls whether the share button is enabled and whether
     * the empty-results message can show.
     */
    private var isValidEmail = false
    // Set while the text is filled in from a selected result, so no search is started
    private var suppressFetch = false
    /**
     * Set to true the first time the field holds text and never set back to false.
     */
    private var userHasInteracted = false

    // ********************************************************
    // * UI ELEMENTS                                          *
    // ********************************************************
    private lateinit var searchEditText: EditText
    private lateinit var searchResultsRecyclerView: RecyclerView
    private lateinit var permissionSpinner: Spinner
    private lateinit var progressBar: ProgressBar
    private lateinit var noDataText: TextView
    private lateinit var shareButton: View


    // ********************************************************
    // * PUBLIC METHODS                                       *
    // ********************************************************

    // Action Listeners
    interface ActionListener {
        fun onShareWithProfile(email: String, userRank: HuntareaRank)
    }

    fun getActionListener(): ActionListener? {
        return actionListener
    }

    /**
     * If no listener is set, pressing share only dismisses the dialog.
     */
    fun setActionListener(listener: ActionListener?) {
        actionListener = listener
    }

    // ********************************************************
    // * LIFECYCLE CALLBACKS                                  *
    // ********************************************************
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context)
        // Get the layout inflater
        val inflater = activity!!.layoutInflater
        // Inflate
        val view = inflater.inflate(R.layout.dialog_user_search_share, null, false)
        // The lateinit view fields must be bound here before onStart calls startUI.
        setupUI(view)
        builder.setView(view)
        // Create the AlertDialog object and return it
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start. The null check on permissionAdapter limits the spinner setup to the
        // first pass.
        startUI()
    }

    // ********************************************************
    // * PRIVATE METHODS                                      *
    // ********************************************************

    // UI
    private fun setupUI(view: View) {
        searchResultsRecyclerView = view.findViewById(R.id.searchResultsRecyclerView)
        searchEditText = view.findViewById(R.id.searchTextInput)
        permissionSpinner = view.findViewById(R.id.permissionSpinner)
        shareButton = view.findViewById(R.id.shareButton)
        progressBar = view.findViewById(R.id.progressBar)
        noDataText = view.findViewById(R.id.noSearchResultsText)
    }

    private fun startUI() {
        permissionSpinner.let { spinner ->
            if (permissionAdapter == null) {
                val inflater = layoutInflater
                permissionAdapter = PermissionAdapter(inflater)
                spinner.adapter = permissionAdapter
                // Position 2 of the permission adapter is the default selection.
                spinner.setSelection(2)
            }
        }

        searchResultsRecyclerView.adapter = userSearchAdapter
        searchResultsRecyclerView.layoutManager = LinearLayoutManager(
            searchResultsRecyclerView.context
        )
        searchResultsRecyclerView.itemAnimator = DefaultItemAnimator()

        searchEditText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The share button is enabled only while the whole text matches the email pattern.
                isValidEmail = isValidEmail(s)
                shareButton.isEnabled = isValidEmail
            }

            override fun afterTextChanged(s: Editable) {
                // Every edit clears the selected result, including the setText from
                // onFriendSelected.
                userSearchAdapter.unSelectAll()

                val searchString = s.toString()
                if (searchString.isNotEmpty()) {
                    userHasInteracted = true
                }
                // This check comes after userHasInteracted is set, so filling in a picked email
                // still counts as interaction.
                if (suppressFetch) {
                    return
                }

                // At least four characters are needed. "abc" cancels any search, while "abcd"
                // schedules one.
                if (searchString.isNotEmpty() && searchString.length > 3) {
                    // Cancelling the pending task means only the last edit within DEBOUNCE_TIME
                    // searches. If the user types "abcd" and then "abcde" one second later, only
                    // "abcde" is fetched, 1.5 s after the last key.
                    timer.cancel()
                    timer = Timer()
                    progressBar.visibility = View.VISIBLE
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            // Runs on the Timer's own thread, and fetchUsers then starts a
                            // separate thread.
                            fetchUsers(searchString)
                        }
                    }, DEBOUNCE_TIME)
                } else {
                    // Results already shown stay in the list. Only the progress bar and any
                    // pending search are cleared.
                    progressBar.visibility = View.GONE
                    timer.cancel()
                }
            }
        })

        // Bound to the fragment's lifecycle, so updates posted after it stops are not delivered.
        searchResultsData.observe(this, Observer {
            userSearchAdapter.searchResultsData = it ?: emptyList()
            progressBar.visibility = View.GONE
            // The "no results" text shows only when the list is empty, the text is a valid email
            // and the user has typed.
            if (it.isNullOrEmpty() && isValidEmail && userHasInteracted) {
                noDataText.visibility = View.VISIBLE
            } else {
                noDataText.visibility = View.GONE
            }
        })

        shareButton.setOnClickListener {
            val query = searchEditText.text.toString()
            // The cast expects the permission adapter's items to be HuntareaRank values.
            val rank = permissionSpinner.selectedItem as HuntareaRank
            onShare(query, rank)
        }
    }

    private fun onShare(query: String, permission: HuntareaRank) {
        // Sends the raw field text. The button can only be clicked while that text matches the
        // email pattern.
        actionListener?.onShareWithProfile(query, permission)
        dismiss()
    }

    private fun fetchUsers(searchString: String) {
        Timber.d("Fetching...")
        Thread {
            try {
                val userSearchResponses =
                    kotlinx.coroutines.runBlocking { retrofitService.profileSearch(searchString) }
                searchResultsData.postValue(userSearchResponses ?: emptyList())
            } catch (ex: Exception) {
                // An empty list is posted on failure so the observer still hides the progress bar.
                searchResultsData.postValue(emptyList())
                Timber.e("Exception fetching user search query.")
            }

        }.start()
    }

    private fun isValidEmail(target: CharSequence?): Boolean {
        return if (TextUtils.isEmpty(target)) {
            false
        } else {
            // This branch is reached only when the target is neither null nor empty.
            Patterns.EMAIL_ADDRESS.matcher(target!!).matches()
        }
    }

    // ********************************************************
    // * ADAPTERS                                             *
    // ********************************************************
    private var userSearchAdapter =
        UserSearchAdapter(object : UserSearchAdapter.OnFriendSelectedListener {
            override fun onFriendSelected(searchResultsResponse: UserSearchResponse) {
                // The text watcher runs synchronously inside setText, so the flag makes
                // afterTextChanged return before it schedules a search. onTextChanged still
                // enables the share button for the email.
                suppressFetch = true
                searchEditText.setText(searchResultsResponse.email, TextView.BufferType.EDITABLE)
                suppressFetch = false
            }

        })

    companion object {
        // The delay is in milliseconds, counted from the last qualifying edit.
        private const val DEBOUNCE_TIME: Long = 1500
    }

}
