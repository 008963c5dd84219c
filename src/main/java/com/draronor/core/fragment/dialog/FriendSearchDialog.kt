/*
 * Lets the user search other profiles by text and pick one from a selectable list. A search sends
 * the terms to a background HSUser work request. The results arrive as a local
 * "update_user_search" broadcast, which is received only between onStart and onStop. It reads
 * matching rows from the local database and swaps the adapter's cursor. The database behind the
 * current cursor is kept in mSearchDb until the next result replaces it or the fragment is
 * destroyed. Profiles the user already sent requests to are loaded once, when the adapter is
 * built. Select is disabled on each new search and enabled when the adapter reports a pick.
 */
package com.draronor.core.fragment.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatButton
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.R
import com.draronor.core.adapter.FriendSearchAdapter
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.ProfileModel
import com.draronor.core.data.orm.ProfileORM
import com.draronor.core.service.intent.HSUser
import com.kochava.base.ReferralReceiver
import timber.log.Timber
import java.util.Locale

class FriendSearchDialog : AppCompatDialogFragment() {

    interface ActionListener {
        fun onSelectUser(profile_id: Long)
    }

    var actionListener: ActionListener? = null

    private var mRecycler: RecyclerView? = null
    private var mFrameNoData: FrameLayout? = null
    private var mTextNoData: TextView? = null
    private var mActionCancel: View? = null
    private var mActionSearch: AppCompatButton? = null
    private var mActionSelect: View? = null
    private var mInputSearch: EditText? = null
    private var mAdapter: FriendSearchAdapter? = null
    /**
     * Owns the database that backs the adapter's current cursor; it is kept open while that cursor
     * is shown.
     */
    private var mSearchDb: SQLiteDatabase? = null

    /**
     * Looks up the current profile id in the "sync_file" preferences; with no id, or on an error,
     * it returns an empty or partly filled list instead of throwing.
     */
    private fun getAlreadyRequestedProfiles(): List<ProfileModel> {
        val list = arrayListOf<ProfileModel>()

        val id = context?.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
            ?.getString("profile_id", null)
        if (!id.isNullOrEmpty()) {
            var db: SQLiteDatabase? = null
            try {
                db = DraroNorDB(requireContext()).readableDatabase
                val orm = ProfileORM(db)
                val cursor = orm.getSentFriendRequests(id)
                // The count check skips moveToFirst on an empty cursor; with rows, it walks from
                // first to after-last, adding one model per row.
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    while (!cursor.isAfterLast) {
                        list.add(ProfileModel(cursor))
                        cursor.moveToNext()
                    }
                }
            } catch (e: Exception) {
                Timber.d(e)
            } finally {
                // Closes the database whether or not the query threw.
                if (db?.isOpen == true) db.close()
            }

        }

        return list
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        val root = requireActivity().layoutInflater.inflate(
            R.layout.dialog_user_search,
            null, false)
        setupUI(root)
        builder.setView(root)
        return builder.create()
    }

    /**
     * The receiver is registered only while the fragment is started, so results that arrive while
     * it is stopped are missed until the next search.
     */
    override fun onStart() {
        super.onStart()
        val filter = IntentFilter()
        filter.addAction("update_user_search")
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            mObserver, filter
        )
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(
            mObserver
        )
    }

    /**
     * Detaches the cursor from the adapter before closing the database it came from, so the
     * adapter is not left reading from a closed database.
     */
    override fun onDestroy() {
        super.onDestroy()
        mAdapter?.changeCursor(null)
        if (mSearchDb?.isOpen == true) mSearchDb?.close()
        mSearchDb = null
    }

    private fun setupUI(root: View) {
        this.mRecycler = root.findViewById<RecyclerView>(R.id.recyclerView)
        this.mFrameNoData = root.findViewById<FrameLayout>(R.id.frame_no_data)
        this.mTextNoData = root.findViewById<TextView>(R.id.text_no_data)
        this.mInputSearch = root.findViewById<EditText>(R.id.input_search)
        this.mActionSearch = root.findViewById<AppCompatButton>(R.id.actionSearch)
        this.mActionSelect = root.findViewById<View>(R.id.action_select)
        this.mActionCancel = root.findViewById<View>(R.id.actionCancel)
        this.mActionCancel = root.findViewById<View>(R.id.actionCancel)

        // The adapter is built once per fragment instance, so the already-requested list is fixed
        // at that moment.
        if (mAdapter == null) {
            mAdapter = FriendSearchAdapter(getAlreadyRequestedProfiles()).apply {
                setOnFriendSelectedListener(object : FriendSearchAdapter.OnFriendSelectedListener {
                    override fun onFriendSelected(profile_id: Long) {
                        // Any pick enables Select; the chosen id is read from the adapter only
                        // when Select is clicked.
                        mActionSelect!!.isEnabled = true
                    }
                })
                setSelectMode(true)
            }
            mRecycler!!.adapter = mAdapter
        }

        mRecycler!!.layoutManager = LinearLayoutManager(mRecycler!!.context)
        mRecycler!!.itemAnimator = DefaultItemAnimator()

        mActionSearch!!.setOnClickListener { view: View? ->
            mActionSelect!!.isEnabled = false
            mAdapter!!.changeCursor(null)
            searchAction(mInputSearch!!.text.toString())
        }

        mActionSelect!!.setOnClickListener { view: View? ->
            actionListener?.onSelectUser(mAdapter!!.selectedID)
        }

        mActionCancel!!.setOnClickListener {
            dismiss()
        }

        // Makes the keyboard show a search key, which the listener below treats like the Search
        // button.
        mInputSearch!!.imeOptions = EditorInfo.IME_ACTION_SEARCH
        mInputSearch!!.setOnEditorActionListener { textView: TextView?, i: Int, keyEvent: KeyEvent? ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                mActionSelect!!.isEnabled = false
                mAdapter!!.changeCursor(null)
                searchAction(mInputSearch!!.text.toString())
            }
            // Returning false leaves the editor action to the default handling as well.
            false
        }
    }

    /**
     * Starts a user search for the given query; queries shorter than
     * three characters are rejected with a toast.
     */
    private fun searchAction(query: String?) {
        // The length counts spaces as they are typed; for example, "ab" only shows the toast and
        // enqueues nothing, while "abc" starts a search.
        if (query == null || query.length < 3) {
            Toast.makeText(
                activity,
                "Please input query with 3 or more characters.",
                Toast.LENGTH_LONG
            ).show()
        } else {
            // Hides the keyboard so the results list is not covered while the search runs.
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE)
            if (imm is InputMethodManager)
                imm.hideSoftInputFromWindow(mInputSearch!!.windowToken, 0)
            // An explicit intent aimed at HSUser that carries the raw query under "terms".
            val intent = Intent(
                "action_get_user_search",
                null, requireActivity(),
                HSUser::class.java
            )
            intent.putExtra(
                "terms",
                query
            )
            HSUser.enqueueWork(requireContext(), intent)
        }
    }

    /**
     * Receives local broadcasts announcing that user search results are
     * available and refreshes the list.
     */
    private val mObserver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Forward the broadcast to Kochava's referral receiver
            ReferralReceiver().onReceive(context, intent)
            // Actions other than "update_user_search" fall through unhandled, including a null
            // action.
            when (intent.action) {
                null -> {
                }
                "update_user_search" -> {
                    val terms = intent.getStringExtra("terms")
                    // Lists results for the terms carried by the broadcast, which can differ from
                    // the text now in the search box.
                    if (terms != null) {
                        onContentChanged(terms)
                    }
                }
            }
        }
    }

    /**
     * Opens a fresh readable database for each result set, because the cursor handed to the
     * adapter needs its database to stay open.
     */
    private fun onContentChanged(terms: String) {
        var db: SQLiteDatabase? = null
        try {
            db = DraroNorDB(requireContext()).readableDatabase
            val orm = ProfileORM(db)
            mAdapter!!.changeCursor(orm.getSearchResults(terms))
            // The previous search database is closed only after the adapter has switched to the
            // new cursor.
            if (mSearchDb?.isOpen == true) mSearchDb?.close()
            mSearchDb = db
            // Clearing the local reference hands ownership to mSearchDb, so the finally block does
            // not close the database now in use.
            db = null
        } catch (e: Exception) {
            Timber.d(e)
        } finally {
            // This closes the new database only if the swap failed; mSearchDb then still holds the
            // previous one.
            if (db?.isOpen == true) db.close()
            // Shows the empty state when there are no rows; for example, a search for "bob" that
            // returns zero rows displays "No users found for 'bob'" and hides the list.
            if (mAdapter == null || mAdapter!!.itemCount == 0) {
                mRecycler!!.visibility = View.GONE
                mTextNoData!!.text = String.format(Locale.US, "No users found for '%s'", terms)
                mFrameNoData!!.visibility = View.VISIBLE
            } else {
                mFrameNoData!!.visibility = View.GONE
                mRecycler!!.visibility = View.VISIBLE
            }
        }
    }

}
