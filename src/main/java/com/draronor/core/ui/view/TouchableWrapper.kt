package com.draronor.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class TouchableWrapper : FrameLayout {

    var handler: Handler? = null
        set(value) {
            field = value
        }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * If the handler returns true, children never see the event and it is reported as handled. A
     * null or false handler falls through to normal dispatch.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        return if (handler?.dispatchTouchEvent(this, event) != true) {
            super.dispatchTouchEvent(event)
        } else true
    }

    interface Handler {
        fun dispatchTouchEvent(wrapper: TouchableWrapper, event: MotionEvent): Boolean
    }
}
