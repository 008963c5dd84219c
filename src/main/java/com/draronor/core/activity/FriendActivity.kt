/*
 * Shows a two-tab pager of the user's friends and friend requests, with a toolbar menu to search
 * for a member and send them a friend request. onCreate adds the list and request fragments to the
 * adapter before binding it to the pager, and an intent extra can open the requests tab instead.
 * Each onResume either launches the friends tutorial, while its shared-preference flag is unset,
 * or logs a screen-view analytics event. Sending a request runs from a search-dialog selection, to
 * a non-cancelable progress dialog, to UserFriendNewTask, whose callback dismisses the progress
 * dialog and shows a toast with the result.
 */
package com.draronor.core.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.draronor.core.R
import com.draronor.core.activity.base.BillingActivity
import com.draronor.core.fragment.FriendListFragment
import com.draronor.core.fragment.FriendRequestFragment
import com.draronor.core.fragment.dialog.FriendSearchDialog
import com.draronor.core.fragment.dialog.HSProgressDialog
import com.draronor.core.fragment.stack.FragmentStackAdapter
import com.draronor.core.mvvm.home.HomeActivity
import com.draronor.core.mvvm.tutorial.TutorialActivity
import com.draronor.core.task.UserFriendNewTask

open class FriendActivity : BillingActivity() {
    /**
     * Created on first access, which happens in onCreate, rather than when the activity is
     * constructed.
     */
    private val mAdapter by lazy {
        FragmentStackAdapter(supportFragmentManager)
    }

    private lateinit var mTabLayout: TabLayout
    private lateinit var mViewPager: ViewPager

    /**
     *  Dialog for showing loading progress
     */
    private var mProgressDialog: HSProgressDialog? = null

    /**
     *  Dialog for searching for other members to friend
     */
    private var mUserSearchFragment: FriendSearchDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friends)

        /* Create the toolbar */
        onCreateToolbar()

        mTabLayout = findViewById(R.id.tabs)
        mViewPager = findViewById(R.id.viewpager)
        // The order of these calls fixes the tab positions: friends at index 0 and requests at
        // index 1, which the FROM_FRIEND_REQUEST check below relies on.
        mAdapter.addFragment(FriendListFragment(), FRAG_TITLE_FRIENDS)
        mAdapter.addFragment(FriendRequestFragment(), FRAG_TITLE_REQUESTS)

        // Setup the tabs and 'set' the pager adapter
        mTabLayout.setupWithViewPager(mViewPager)
        mViewPager.adapter = mAdapter
        // Index 1 is the requests page added above; a missing extra defaults to false and leaves
        // the friends list showing.
        if (intent.getBooleanExtra(FROM_FRIEND_REQUEST, false)) {
            mViewPager.currentItem = 1
        }
    }


    private fun onCreateToolbar() {
        // Attach the toolbar
        findViewById<Toolbar>(R.id.toolbar)?.let {
            setSupportActionBar(it)
        }

        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_friends, menu)
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // When this activity is the root of its task, HomeActivity is started before
                // finishing, so the user lands on the home screen instead of leaving the app.
                if (isTaskRoot) {
                    // home button pressed, so take user to the Home activity
                    val goToHomeIntent = Intent(this, HomeActivity::class.java)
                    goToHomeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(goToHomeIntent)
                }
                finish()
                return true
            }

            // Opens the member search; choosing a result there sends the friend request.
            R.id.menuAddNewFriend -> {
                showUserSearchDialog()
                return true
            }

            R.id.actionTutorialFriends -> {
                val tutorialIntent = Intent(this, TutorialActivity::class.java)
                tutorialIntent.putExtra("ACTION_VIEW_ID", R.id.actionTutorialFriends)
                startActivity(tutorialIntent)
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }


    override fun onResume() {
        super.onResume()

        // check if we need to start the tutorial for the user
        val preferences = getSharedPreferences("automatic_tutorial_tracking", Context.MODE_PRIVATE)
        // The flag defaults to false and is never set in this class, so the tutorial starts on
        // every resume until it is set elsewhere; the analytics event is logged only on resumes
        // that skip the tutorial.
        if (!preferences.getBoolean("tutorial_friends", false)) {
            val tutorialIntent = Intent(this, TutorialActivity::class.java)
            tutorialIntent.putExtra("ACTION_VIEW_ID", R.id.actionTutorialFriends)
            startActivity(tutorialIntent)
        } else {
            val bundle = bundleOf(
                    FirebaseAnalytics.Param.SCREEN_NAME to "Friends",
                    FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName)
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        }
    }


    override fun onBackPressed() {
        // Same root-of-task handling as the toolbar home button, with super then finishing the
        // activity.
        if (isTaskRoot) {
            val goToHomeIntent = Intent(this, HomeActivity::class.java)
            goToHomeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(goToHomeIntent)
        }
        super.onBackPressed()
    }


    private fun showUserSearchDialog() {
        val userSearchFragmentTransaction = supportFragmentManager.beginTransaction()
        // A fresh dialog replaces the field each time; the listener reads the field, so it
        // dismisses whichever dialog was stored most recently.
        mUserSearchFragment = FriendSearchDialog()
        mUserSearchFragment!!.actionListener = (object : FriendSearchDialog.ActionListener {
            override fun onSelectUser(profile_id: Long) {
                mUserSearchFragment!!.dismiss()

                // The profile id of the chosen member goes straight to the request task.
                sendFriendRequestTask(profile_id)
            }
        })
        mUserSearchFragment!!.show(userSearchFragmentTransaction, "dialog_user_search")
    }


    /**
     *  Run the UserFriendNewTask to send a friend request to the given profile
     */
    private fun sendFriendRequestTask(profileId: Long) {
        // show the progress dialog
        mProgressDialog = HSProgressDialog().apply {
            // Not cancelable, so the dialog stays up until the task callback dismisses it.
            isCancelable = false
        }
        mProgressDialog?.message = "Sending friend request..."
        val friendFragmentTransaction = supportFragmentManager.beginTransaction()
        mProgressDialog?.show(friendFragmentTransaction, "progress_send_friend_request")

        UserFriendNewTask(this).apply {
            // success may be null; only true counts as sent, so null or false both show the
            // failure toast, and the value is returned unchanged.
            onPostExecuteCallback = { success ->
                // hide progress dialog
                mProgressDialog?.dismiss()

                Toast.makeText(
                        this@FriendActivity,
                        if (success == true) "Friend request sent" else "Friend request could not be sent",
                        Toast.LENGTH_LONG).show()
                success
            }

            // Starts the task with the chosen profile id; the progress dialog is already showing
            // at this point.
            execute(profileId)
        }
    }


    companion object {
        const val FRAG_TITLE_FRIENDS = "List"
        const val FRAG_TITLE_REQUESTS = "Requests"
        /** Set by the new-friend-request notification; the screen opens on the requests page. */
        const val FROM_FRIEND_REQUEST = "FROM_FRIEND_REQUEST"
    }
}
