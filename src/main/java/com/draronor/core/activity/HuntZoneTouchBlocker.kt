/*
 * Returns true for each touch, marking it consumed before the view's own handling.
 */
package com.draronor.core.activity

import android.view.MotionEvent
import android.view.View

object HuntZoneTouchBlocker : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Block all touch events.
        return true
    }
}
