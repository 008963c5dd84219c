/*
 * Base activity that counts started activities in a shared counter and reports launch URLs and
 * screen names through an injected analytics delegate. A launch URL is tracked at most once per
 * process, and a screen is tracked on each resume when a subclass supplies a name.
 */
package com.draronor.core.mvvm.base

import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.draronor.core.mvvm.delegate.AnalyticsDelegate
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.mvvm.home.HomeActivity

import org.koin.android.ext.android.inject

import timber.log.Timber

abstract class BaseActivity : AppCompatActivity() {

    // MARK: - Tracking Properties
    companion object {
        /**
         * Rises in onStart and falls in onStop across all subclasses, so it counts activities that
         * are between those two calls.
         */
        var numActivitiesStarted = 0
        /**
         * Process-wide store of URL keys already tracked; it lasts only as long as the process.
         */
        private val MEMORY = Bundle()
    }

    protected val authorizationDelegate: AuthorizationDelegate by inject()
    protected val analyticsDelegate: AnalyticsDelegate by inject()

    // MARK: - Tracking
    protected open val analyticsScreenName : String? = null

    // MARK: - LifeCycle Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        legacyOnCreateTrackingLogic()
    }

    override fun onStart() {
        numActivitiesStarted++
        super.onStart()
    }

    override fun onStop() {
        numActivitiesStarted--
        super.onStop()
    }

    // MARK: - Tracking
    private fun legacyOnCreateTrackingLogic() {
        try {
            intent?.data?.toString()?.let { key ->
                    if (MEMORY.containsKey(key).not()) {
                      // Keys that fail this pattern are not stored, so they are checked again on
                      // every later launch.
                      if(Patterns.WEB_URL.matcher(key).matches()) {
                          MEMORY.putBoolean(key, true)
                          analyticsDelegate.trackUrl(key)
                      }
                    }
              }
        } catch (exception: Exception) {
            // A failure here is only logged, so onCreate still completes.
            Timber.d(exception)
        }
    }

    override fun onResume() {
        super.onResume()
        // Subclasses that leave the name null are not tracked.
        this.analyticsScreenName?.let {
            analyticsDelegate.trackScreen(this, it)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                if(isTaskRoot) {
                    // No activity below this one in the task, so open the home screen before finishing
                    Intent(this, HomeActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }.also {
                        startActivity(it)
                    }
                }
                // Finishes in both cases and consumes the event, so the superclass never handles
                // it.
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Convenience method to build a simple Toast with a String and LENGTH_LONG
     */
    protected fun toast(message: String) = Toast.makeText(this, message, Toast.LENGTH_LONG).show()

}
