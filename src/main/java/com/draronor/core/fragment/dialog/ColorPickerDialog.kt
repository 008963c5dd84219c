package com.draronor.core.fragment.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment

import com.draronor.core.R
import com.draronor.core.ui.view.ColorPickerView
import com.draronor.core.ui.view.OpacityPickerView

/**
 * Picks a color and, when allowOpacity is true, an opacity. Picks go straight to the handlers
 * passed in. When the system recreates the fragment it uses the no-argument constructor, so the
 * handlers are null and picks then only change the picker.
 */
class ColorPickerDialog(
    private val dialogActionHandler: ColorPickerDialogAction? = null,
    private val actionHandler: ColorPickerView.ColorPickerListener? = null,
    private val purposeText: String = "",
    private val allowOpacity: Boolean = false,
    private val opacityActionHandler: OpacityPickerView.OpacityPickerListener? = null,
) : AppCompatDialogFragment() {
    /**
     * Before the dialog is built, this is only stored and applied in setupUI. Afterwards it must
     * be non-null.
     */
    var color: String? = null
        set(value) {
            field = value
            colorPicker?.setActiveColorHex(value!!)
        }
    /**
     * Read once in setupUI to seed the opacity picker and its title.
     */
    var opacity: Int? = null

    private lateinit var opacityPicker: OpacityPickerView
    private lateinit var opacityTitle: TextView
    private var colorPicker: ColorPickerView? = null
    private lateinit var purposeTextView: TextView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity
        val builder = AlertDialog.Builder(activity!!)
        val view = activity.layoutInflater.inflate(
            R.layout.dialog_color_picker,
            null,
            false,
        )
        setupUI(view)

        // Note if you want to set/change the title of the dialog you should use this builder to do it.
        builder.setView(view)

        // Create the AlertDialog object and return it
        return builder.create()
    }

    private fun setupUI(view: View) {
        opacityPicker = view.findViewById(R.id.opacity_picker_view)
        opacityTitle = view.findViewById(R.id.opacity_title)

        // Without allowOpacity, both the opacity picker and its title are hidden and no listener
        // is set.
        if (!allowOpacity) {
            opacityPicker.visibility = View.GONE
            opacityTitle.visibility = View.GONE
        } else {
            opacityPicker.listener = object : OpacityPickerView.OpacityPickerListener {
                override fun onOpacityPicked(opacity: Int) {
                    // The title tracks the pick, for example "Opacity (40%)".
                    opacityTitle.text = "Opacity ($opacity%)"
                    // opacityActionHandler must be supplied whenever allowOpacity is true.
                    opacityActionHandler!!.onOpacityPicked(opacity)
                }
            }
            // Set the opacity title
            opacityTitle.text = "Opacity ($opacity%)"
            opacityPicker.opacity = opacity
        }

        colorPicker = view.findViewById(R.id.color_picker_view)

        actionHandler?.let { colorPicker!!.setColorPickerListener(it) }

        // Need to access colorPicker later to set initial color
        if (color != null) {
            colorPicker!!.setActiveColorHex(color!!)
        }

        purposeTextView = view.findViewById(R.id.purpose)
        purposeTextView.text = purposeText

        val that = this
        view.findViewById<Button>(R.id.action_default).setOnClickListener {
            // Default notifies the handler and closes. Done only closes.
            that.dialogActionHandler?.onPressedDefault()

            that.dismiss()
        }
        view.findViewById<Button>(R.id.action_done).setOnClickListener {
            that.dismiss()
        }
    }
}
