/*
 * Returns false for each touch, so the view's normal handling proceeds.
 */
package com.draronor.core.activity

import android.view.MotionEvent
import android.view.View

object HuntZoneTouchPassThrough : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean = false
}
