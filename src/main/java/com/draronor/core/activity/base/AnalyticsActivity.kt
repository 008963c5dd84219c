/*
 * Holds one FirebaseAnalytics instance per activity; it is looked up on first access and then
 * reused by subclasses.
 */
package com.draronor.core.activity.base

import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Base activity that gives subclasses the Firebase Analytics instance they log screen views and
 * events to.
 */
open class AnalyticsActivity : AppCompatActivity() {

    protected val firebaseAnalytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(this) }
}
