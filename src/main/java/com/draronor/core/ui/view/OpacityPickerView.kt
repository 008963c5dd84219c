/*
 * Wraps a seek bar from an inflated layout and keeps the nullable opacity property in step with
 * the bar's progress, reporting each non-null value to a listener. Moving the bar sets opacity,
 * whose setter notifies the listener and pushes the value back to the bar. That echo stops because
 * the bar already holds that progress and does not report an unchanged value.
 */
package com.draronor.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar

import com.draronor.core.R

class OpacityPickerView : LinearLayout {

    /**
     * All three constructors repeat the same inflate-and-wire steps, so a change here belongs in
     * the other two as well. Inflating with attachToRoot true returns this layout, so myView is
     * the view itself.
     */
    constructor(context: Context) : super(context) {
        myView = LayoutInflater.from(context).inflate(R.layout.fragment_opacity_picker, this, true)
        seekBar = myView.findViewById(R.id.opacity_seekbar)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                opacity = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        if (opacity != null) {
            seekBar.progress = opacity!!
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        myView = LayoutInflater.from(context).inflate(R.layout.fragment_opacity_picker, this, true)
        seekBar = myView.findViewById(R.id.opacity_seekbar)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                opacity = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        if (opacity != null) {
            seekBar.progress = opacity!!
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        myView = LayoutInflater.from(context).inflate(R.layout.fragment_opacity_picker, this, true)
        seekBar = myView.findViewById(R.id.opacity_seekbar)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                opacity = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        if (opacity != null) {
            seekBar.progress = opacity!!
        }
    }

    private lateinit var seekBar: SeekBar
    private lateinit var myView: View

    /**
     * Only changes made after this is assigned are reported, and nothing replays the current
     * value.
     */
    var listener: OpacityPickerListener? = null
    var opacity: Int? = null
        set(value) {
            // The listener hears the new value before the field is stored, so reading opacity
            // inside onOpacityPicked still gives the old one. Null is stored without notifying the
            // listener or moving the bar.
            if (value != null) {
                listener?.onOpacityPicked(value)
                seekBar.progress = value
            }
            field = value
        }

    interface OpacityPickerListener {
        fun onOpacityPicked(opacity: Int)
    }
}
