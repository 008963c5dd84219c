/*
 * Shows a marker's location, name, comment, type and colour in a dialog that opens read-only and
 * offers an edit button only when the current profile owns the marker or the user level is owner
 * or admin. onCreateDialog reads the model from the fragment arguments, builds the view through
 * setupUI, and then records the colour and type so they can be restored. Picking a colour or a
 * type writes straight into the shared model and redraws the preview through refreshMarkerPreview.
 * Save copies the name and comment into the model, sets userHasSaved and passes the model to
 * actionListener, while Delete asks for confirmation first. Closing without saving puts back the
 * recorded colour and type.
 */
package com.draronor.core.fragment.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatEditText

import com.draronor.core.R
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.fragment.cell.SquareGridCell
import com.draronor.core.ui.view.ColorPickerView
import com.draronor.core.util.providers.IMarkerIconProvider
import com.draronor.core.util.providers.MarkerIconProvider
import com.draronor.maps.MarkerIconLookup

import java.util.Locale

import org.koin.android.ext.android.inject

open class EditMarkerDialogFragment : AppCompatDialogFragment() {

    /**
     * onSaveMarker receives the model after the name and comment fields have been copied into it,
     * and onDeleteMarker is called only after the user confirms the deletion.
     */
    interface ActionListener {
        // Default allows optional implementation.
        fun onDeleteMarker(mapMarker: MarkerModel) {}
        fun onSaveMarker(mapMarker: MarkerModel)
    }

    private lateinit var rootView: View
    var actionListener: ActionListener? = null
    var model: MarkerModel? = null
    /**
     * setupUI reads this once, comparing it case-insensitively with "owner" and "admin", so it
     * must be set before the dialog builds its view; any other value, including null, leaves the
     * decision to the ownership check.
     */
    var userLevel: String? = null
    val markerIconProvider: IMarkerIconProvider by inject()
    /**
     * Only the Save button sets this, and dismiss and onCancel check it to decide whether to
     * restore colour and type.
     */
    private var userHasSaved = false
    private var revertColor: String? = null
    /**
     * Stays -1 when the model is null or has no type, matching the "no type chosen" value used
     * elsewhere.
     */
    private var revertType = -1

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        // Any model assigned to the property before the dialog is created is replaced here, by
        // null if the argument is absent.
        model = arguments?.getParcelable("markermodel")
        val inflater = requireActivity().layoutInflater
        rootView = inflater.inflate(R.layout.dialog_edit_marker, null, false)
        setupUI(rootView)

        builder.setView(rootView)
        // The revert values are taken after setupUI, which at this point only fills fields and
        // attaches listeners, so they still match the model as it was opened.
        revertColor = model?.color
        revertType = model?.mType ?: -1
        return builder.create()
    }

    private fun refreshMarkerPreview(view: View, model: MarkerModel) {
        val colorView = view.findViewById<SquareGridCell>(R.id.boundary_color_square)
        val markerColor = model.appearanceColor

        // -1 means no marker type has been chosen yet
        if (model.mType != -1) {
            val bitmap = markerIconProvider.bitmapForTypeAndColor(model.mType, markerColor)
            val markerDescriptorResource = MarkerIconLookup.getResourceFromIconType(model.mType)
            val markerDescriptorName = MarkerIconLookup.getNameFromResource(markerDescriptorResource)
            (view.findViewById<View>(R.id.marker_type_ic) as ImageView).setImageBitmap(bitmap)
            (view.findViewById<View>(R.id.marker_type_text) as TextView).text = markerDescriptorName
        }
        // The swatch colour is refreshed even when no type has been chosen yet and the icon is
        // left as it was.
        colorView.circleColor = markerColor
    }

    /**
     * The picker writes its colour straight into the model so the preview updates live. Unless
     * Save ran, closing restores the colour and marker type held when the dialog opened.
     */
    override fun dismiss() {
        super.dismiss()
        if (!userHasSaved) {
            model?.color = revertColor
            model?.mType = revertType
        }
    }

    /**
     * Cancelling the dialog, for example with the back key, reaches this callback rather than
     * dismiss(), so the same restore is repeated here.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (!userHasSaved) {
            model?.color = revertColor
            model?.mType = revertType
        }
    }

    /**
     * Protected so a subclass can open the dialog straight into edit mode; it is the exact reverse
     * of disableEditing.
     */
    protected fun enableEditing() {
        rootView.findViewById<View>(R.id.frame_edit_controls).visibility = View.VISIBLE
        rootView.findViewById<View>(R.id.frame_view_controls).visibility = View.GONE

        rootView.findViewById<View>(R.id.name).isEnabled = true
        rootView.findViewById<AppCompatEditText>(R.id.comment).isFocusableInTouchMode = true
        rootView.findViewById<AppCompatEditText>(R.id.comment).setTextIsSelectable(true)
        rootView.findViewById<View>(R.id.marker_type).isEnabled = true
        rootView.findViewById<View>(R.id.boundary_color_square).isEnabled = true
    }

    private fun disableEditing() {
        rootView.findViewById<View>(R.id.frame_edit_controls).visibility = View.GONE
        rootView.findViewById<View>(R.id.frame_view_controls).visibility = View.VISIBLE

        rootView.findViewById<View>(R.id.name).isEnabled = false
        rootView.findViewById<AppCompatEditText>(R.id.comment).isFocusableInTouchMode = false
        rootView.findViewById<AppCompatEditText>(R.id.comment).setTextIsSelectable(false)
        rootView.findViewById<View>(R.id.marker_type).isEnabled = false
        rootView.findViewById<View>(R.id.boundary_color_square).isEnabled = false
    }

    protected open fun setupUI(view: View) {
        // The dialog always starts read-only, and only the action_edit button switches it to
        // editing.
        disableEditing()

        // Hides the boundary_color row for this type.
        if (model?.mType == 2) {
            view.findViewById<View>(R.id.boundary_color).visibility = View.GONE
        }

        view.findViewById<SquareGridCell>(R.id.boundary_color_square).setOnClickListener {
            val mType = model?.mType
            // Taps on the swatch are ignored while the type is zero or negative, for example -1
            // when none is chosen; with a null model the picker still opens.
            if (mType != null && mType <= 0) { return@setOnClickListener }
            val markerColor = model?.appearanceColor
            val d = ColorPickerDialog(object : ColorPickerDialogAction {
                override fun onPressedDefault() {
                    model?.color = null
                    model?.let { rModel -> refreshMarkerPreview(view, rModel) }
                }
            }, object : ColorPickerView.ColorPickerListener {
                override fun onColorPicked(color: Int) {
                    // The mask keeps only the RGB bits, so opaque red 0xFFFF0000 becomes "#FF0000"
                    // and the alpha is dropped.
                    val cColor = String.format("#%06X", 0xFFFFFF and color)
                    model?.color = cColor
                    model?.let { rModel -> refreshMarkerPreview(view, rModel) }
                }
            }, "Marker Color")
            d.color = markerColor?.let { color -> MarkerIconProvider.colorToString(color) }
            d.show(parentFragmentManager, "dialog_color_picker")
        }

        val markerTypeButton = view.findViewById<View>(R.id.marker_type)
        markerTypeButton?.setOnClickListener {
            val dialog = MarkerTypeDialogFragment()
            dialog.actionListener = object : MarkerTypeDialogFragment.ActionListener {
                override fun onMarkerTypeSelected(markerType: Int) {
                    // The choice goes straight into the model, so dismissing without saving
                    // restores it through revertType.
                    model?.mType = markerType
                    model?.let { rModel -> refreshMarkerPreview(view, rModel) }
                }
            }
            dialog.show(requireActivity().supportFragmentManager, "dialog_marker_type")
        }

        val latLong = view.findViewById<View>(R.id.text_lat_long) as TextView
        // Locale.US forces a dot as the decimal separator, so 51.5 prints as "51.5000"; with a
        // null location, both arguments are null and Formatter prints "null, null".
        latLong.text = String.format(Locale.US, "%.4f, %.4f",
                model?.location?.latitude, model?.location?.longitude)

        (view.findViewById<View>(R.id.name) as TextView).text = model?.name ?: ""
        (view.findViewById<View>(R.id.comment) as TextView).text = model?.comment?: ""

        // The stored id is a string that defaults to "0" and is converted with toLong below, so a
        // non-numeric stored value throws NumberFormatException.
        val profileId = requireActivity().getSharedPreferences("sync_file", Context.MODE_PRIVATE).getString("profile_id", "0")

        // For example, a marker with profileId 0, or one whose id equals the stored profile id, is
        // editable even for a plain member; otherwise only owner or admin level unlocks it.
        var canEdit = false
        // User owns marker
        if (model?.profileId == 0L || model?.profileId == profileId?.toLong()) {
            canEdit = true
        }
        // User is owner or admin
        if (userLevel.equals("owner", ignoreCase = true) || userLevel.equals("admin", ignoreCase = true)) {
            canEdit = true
        }
        // Disable editing if user cannot edit
        if (!canEdit) {
            (view.findViewById<View>(R.id.frame_group_member_alert)).visibility = View.VISIBLE
            (view.findViewById<View>(R.id.action_edit)).visibility = View.GONE
        }

        view.findViewById<View>(R.id.action_edit).setOnClickListener { enableEditing() }
        view.findViewById<View>(R.id.action_save).setOnClickListener {
            model?.let { rModel ->
                if (rModel.mType == -1) {
                    Toast.makeText(requireActivity(), R.string.no_marker_type_selected, Toast.LENGTH_LONG).show()
                    markerTypeButton?.performClick()
                    return@setOnClickListener
                }

                rModel.name = (view.findViewById<View>(R.id.name) as TextView).text.toString()
                rModel.comment = (view.findViewById<View>(R.id.comment) as TextView).text.toString()
                // The flag is set before dismiss so that dismiss keeps the edited colour and type
                // instead of restoring them.
                userHasSaved = true
                actionListener?.onSaveMarker(rModel)
                dismiss()
            }
        }
        view.findViewById<View>(R.id.action_delete).setOnClickListener {
            val builder = AlertDialog.Builder(activity)
            val inflater = requireActivity().layoutInflater
            val dialogView = inflater.inflate(R.layout.dialog_hunter, null, false)
            builder.setView(dialogView)
            (dialogView.findViewById<View>(android.R.id.title) as TextView).setText(R.string.confirmation_title)
            (dialogView.findViewById<View>(android.R.id.text1) as TextView).setText(R.string.confirmation_delete_marker)
            builder.setNegativeButton("No", null)
            // userHasSaved is still false here, so the dismiss that follows restores the colour
            // and type on the same model the listener has just received.
            builder.setPositiveButton("Yes, delete it") { _, _ ->
                model?.let { rModel ->
                    actionListener?.onDeleteMarker(rModel)
                }
                dismiss()
            }
            builder.show()
        }

        view.findViewById<View>(R.id.actionCancel).setOnClickListener {
            // dismiss restores the colour again and also the type, because nothing has been saved.
            model?.color = revertColor
            dismiss()
        }
        // Done closes without saving, so dismiss reverts the colour and type, and edits typed into
        // the name and comment fields are never copied to the model.
        view.findViewById<View>(R.id.action_done).setOnClickListener {
            dismiss()
        }

        // Set the preview banner.
        model?.let { rModel -> refreshMarkerPreview(view, rModel) }
    }
}
