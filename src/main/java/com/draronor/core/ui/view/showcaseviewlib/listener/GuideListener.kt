/*
 * Single-method callback, so Kotlin code can implement it with a lambda.
 */
package com.draronor.core.ui.view.showcaseviewlib.listener

import android.view.View

/**
 * Called once a GuideView is dismissed, with its target view (null when it had none).
 */
fun interface GuideListener {
    fun onDismiss(view: View?)
}
