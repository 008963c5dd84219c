/*
 * Shows a dialog to view and edit one map line's name, comment, line type and color, and shows the
 * line's total length in selectable distance units. onCreateDialog reads the LineModel from the
 * arguments and inflates the layout. setupUI then binds the views and listeners, and afterwards
 * the original color and type are recorded for reverting. Edits change the model in place while
 * the dialog is open. Save passes the model to the ActionListener and sets userHasSaved, so the
 * revert in dismiss and onCancel is skipped. An ownership and role check decides whether the edit
 * button is offered.
 */
package com.draronor.core.fragment.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.preference.PreferenceManager
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import com.draronor.core.R
import com.draronor.core.adapter.spinner.DistanceUnitsAdapter
import com.draronor.core.adapter.spinner.LineTypeAdapter
import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.util.Installation
import com.draronor.core.data.util.UnitType
import com.draronor.core.fragment.cell.SquareGridCell
import com.draronor.core.ui.view.ColorPickerView
import com.draronor.core.util.providers.IMarkerIconProvider
import com.draronor.core.util.providers.MarkerIconProvider
import org.json.JSONArray
import org.json.JSONException
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * Open so that subclasses can override setupUI and add their own bindings.
 */
open class EditLineDialogFragment : AppCompatDialogFragment() {

    /**
     * Loaded from the "linemodel" argument in onCreateDialog; the type spinner, color picker and
     * save button all write straight into this object.
     */
    var model: LineModel? = null
    var actionListener: ActionListener? = null
    lateinit var rootView: View
        private set
    /**
     * Compared against "owner" and "admin" in setupUI. It must be non-null whenever the line's
     * profile id differs from the user's, or that check throws.
     */
    var userLevel: String? = null

    /**
     * Used to revert data if user cancels edit after updating data
     */
    private var revertColor: String? = null
    private var revertType: String? = null
    /**
     * Set only by the save button, just before it dismisses. It stops dismiss and onCancel from
     * undoing the saved values.
     */
    private var userHasSaved = false
    /**
     * Resolved lazily through Koin the first time setupUI builds the type adapter.
     */
    private val markerIconProvider: IMarkerIconProvider by inject<IMarkerIconProvider>()
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val arguments = arguments
        model = arguments?.getParcelable<LineModel>("linemodel")
        // A value set by the caller before showing takes precedence; the saved state is only a
        // fallback after recreation.
        if (userLevel == null) userLevel = savedInstanceState?.getString("user_level")

        // Pass null as the parent view because its going in the dialog layout
        rootView = activity!!.layoutInflater.inflate(R.layout.dialog_edit_line, null, false)
        val contentView = rootView
        setupUI(contentView)
        builder.setView(contentView)
        // Snapshot is taken after setupUI has bound the spinner, and it is what revertModel
        // restores.
        revertColor = model?.color
        revertType = model?.type
        return builder.create()
    }

    /**
     * Uses appearanceColor rather than the raw color field. It repaints the color square and gives
     * the same color to the type adapter, and notifyDataSetChanged redraws the spinner rows in
     * that color.
     */
    protected fun refreshPreview(
        contentView: View,
        adapter: LineTypeAdapter,
        model: LineModel
    ) {
        val dataColor = model.appearanceColor
        contentView.findViewById<SquareGridCell>(R.id.boundary_color_square).circleColor = dataColor
        adapter.lineColorOverride = MarkerIconProvider.colorToString(dataColor)
        adapter.notifyDataSetChanged()
    }

    /**
     * On this path only the color is restored; the type is restored by onCancel and by the cancel
     * button through revertModel.
     */
    override fun dismiss() {
        super.dismiss()
        if (!userHasSaved) {
            /**
             * Revert model on cancel of the dialog
             */
            model?.color = revertColor
        }
    }

    /**
     * Back press or an outside touch lands here and restores both color and type unless the user
     * saved.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (!userHasSaved) {
            revertModel()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("user_level", userLevel)
    }

    /**
     * Swaps the view-mode controls for the edit-mode controls and unlocks the four input views; it
     * is reached only through the edit button.
     */
    protected fun enableEditing() {
        rootView.findViewById<View>(R.id.frame_edit_controls).visibility = View.VISIBLE
        rootView.findViewById<View>(R.id.frame_view_controls).visibility = View.GONE
        rootView.findViewById<View>(R.id.name).isEnabled = true
        rootView.findViewById<View>(R.id.comment).isEnabled = true
        rootView.findViewById<View>(R.id.type_spinner).isEnabled = true
        rootView.findViewById<View>(R.id.boundary_color_square).isEnabled = true
    }

    private fun disableEditing() {
        rootView.findViewById<View>(R.id.frame_edit_controls).visibility = View.GONE
        rootView.findViewById<View>(R.id.frame_view_controls).visibility = View.VISIBLE
        rootView.findViewById<View>(R.id.name).isEnabled = false
        rootView.findViewById<View>(R.id.comment).isEnabled = false
        rootView.findViewById<View>(R.id.type_spinner).isEnabled = false
        rootView.findViewById<View>(R.id.boundary_color_square).isEnabled = false
    }

    /**
     * Writes back the color and type captured in onCreateDialog; with no model it does nothing.
     */
    private fun revertModel() {
        if (model != null) {
            model!!.color = revertColor
        }
        if (model != null) {
            model!!.type = revertType
        }
    }

    /**
     * Bind the UI
     * @param view The dialog's content view
     */
    protected open fun setupUI(view: View) {
        // Starts every dialog in read-only mode, and edit mode is entered only through the edit
        // button.
        disableEditing()
        val nameView = view.findViewById<TextView>(R.id.name)
        val commentView = view.findViewById<TextView>(R.id.comment)
        val spinner = view.findViewById<Spinner>(R.id.type_spinner)
        val adapter = LineTypeAdapter(
            activity!!,
            markerIconProvider,
            activity!!.layoutInflater
        )
        spinner.adapter = adapter
        val modelType = model?.type
        if (modelType != null) {
            // Preselects the model's current type so that the first selection callback keeps the
            // existing value.
            spinner.setSelection(adapter.getPositionFromTypeID(modelType))
        }
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?,
                position: Int, id: Long
            ) {
                // Each selection writes the type into the model at once and recolors the preview,
                // so it shows even before save.
                val type = adapter.getItem(position) as String?
                if (type != null) {
                    model?.type = type
                    model?.let { refreshPreview(rootView, adapter, it) }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        nameView.text = model?.title ?: ""
        commentView.text = model?.comment ?: ""
        val colorSquare = view.findViewById<SquareGridCell>(R.id.boundary_color_square)
        // Locked until enableEditing turns it back on.
        colorSquare.isEnabled = false
        colorSquare.setOnClickListener {
            val callback: ColorPickerDialogAction = object : ColorPickerDialogAction {
                override fun onPressedDefault() {
                    // Clearing the color makes refreshPreview fall back to whatever
                    // appearanceColor yields for a null color.
                    model?.color = null
                    model?.let { refreshPreview(view, adapter, it) }
                }
            }
            val listener = object : ColorPickerView.ColorPickerListener {
                override fun onColorPicked(color: Int) {
                    // The mask drops the alpha byte, for example 0xFF3366CC becomes "#3366CC", so
                    // the stored color is always six hex digits.
                    val colorHex = String.format("#%06X", 0xFFFFFF and color)
                    model?.color = colorHex
                    model?.let { refreshPreview(view, adapter, it) }
                }
            }
            val title = "Line Color"
            val colorPickerDialog = ColorPickerDialog(callback, listener, title)
            // Seeds the picker with the color currently shown rather than the raw field, which may
            // be null.
            colorPickerDialog.color = model?.let { MarkerIconProvider.colorToString(it.appearanceColor) }
            colorPickerDialog.show(fragmentManager!!, "dialog_color_picker")
        }
        model?.let { refreshPreview(view, adapter, it) }
        val preferences =
            context!!.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        // A missing stored profile id reads as "0".
        val userProfileId = preferences.getString("profile_id", "0")
        val dataProfileId = model?.profileId
        var hasPermission: Boolean
        // A line with a null, empty or "0" profile id counts as editable by anyone. Otherwise the
        // ids must match ignoring case: "AB12" matches "ab12", but "ab12" against the default "0"
        // fails.
        hasPermission = !dataProfileId.isNullOrEmpty() && dataProfileId != "0"
        hasPermission = if (hasPermission) dataProfileId.equals(
            userProfileId!!,
            ignoreCase = true
        ) else true
        // As a fallback, an owner or admin level grants editing even when the line belongs to
        // another profile.
        if (!hasPermission) {
            hasPermission = userLevel!!.equals("owner", ignoreCase = true) ||
                userLevel!!.equals("admin", ignoreCase = true)
        }
        // Without permission the edit button is hidden, so the user cannot leave read-only mode
        // and only the alert explains why.
        if (!hasPermission) {
            view.findViewById<View>(R.id.frame_group_member_alert).visibility = View.VISIBLE
            view.findViewById<View>(R.id.action_edit).visibility = View.GONE
        }
        nameView.isEnabled = false
        commentView.isEnabled = false
        spinner.isEnabled = false
        view.findViewById<View>(R.id.action_edit).setOnClickListener { enableEditing() }
        view.findViewById<View>(R.id.action_save).setOnClickListener {
            // Save is refused until a type is chosen; the spinner is opened to prompt the user.
            if (model?.type == null) {
                Toast.makeText(requireActivity(), R.string.no_line_type_selected, Toast.LENGTH_LONG)
                    .show()
                spinner.performClick()
                return@setOnClickListener
            }
            model?.title = nameView.text.toString()
            model?.comment = commentView.text.toString()
            if (actionListener != null) {
                actionListener!!.onSaveLine(model)
            }

            // Prevents revert model from undoing the last color picked
            userHasSaved = true
            dismiss()
        }
        view.findViewById<View>(R.id.action_delete).setOnClickListener {

            //ALERT IF USER IS SURE
            val deleteCustomizeView: View = layoutInflater.inflate(R.layout.dialog_hunter, null, false)
            ((deleteCustomizeView.findViewById<View>(android.R.id.title)) as TextView).setText(R.string.confirmation_title)
            (deleteCustomizeView
                .findViewById<View>(android.R.id.text1) as TextView).setText(R.string.confirmation_delete_line)
            // Confirmation step: the negative button has no listener and only closes this alert,
            // and deletion happens only on the positive button.
            val builder = AlertDialog.Builder(getActivity())
            builder.setView(deleteCustomizeView)
            builder.setNegativeButton(R.string.confirmation_no, null)
            builder.setPositiveButton(
                R.string.confirmation_yes_delete,  {_, _ ->run{
                    if (actionListener != null) {
                        actionListener!!.onDeleteLine(model)
                    }
                    dismiss()
                }}
            )
            builder.show()
        }
        view.findViewById<View>(R.id.actionCancel).setOnClickListener {
            // Reverts both fields explicitly, because dismiss alone would restore only the color.
            revertModel()
            dismiss()
        }
        // Closes without saving, so dismiss restores the color but leaves any type change in the
        // model.
        view.findViewById<View>(R.id.action_done).setOnClickListener {
            dismiss()
        }
        try {

            //Get data to populate distance units

            val data = model?.dataJson
            if (data != null) {
                // Expects a JSON array of objects with numeric "lat" and "lng". Malformed JSON or
                // a missing key throws JSONException, which leaves the distance spinner without an
                // adapter.
                val object_all_lines_layer = JSONArray(data)
                val latlngList: MutableList<LatLng> = arrayListOf()
                for (i in 0 until object_all_lines_layer.length()) {
                    val json = object_all_lines_layer.getJSONObject(i)
                    val lat = json.getDouble("lat")
                    val lng = json.getDouble("lng")
                    val latlng = LatLng(lat, lng)
                    latlngList.add(latlng)
                }

                //Setup distance unit preference
                val prefs = PreferenceManager.getDefaultSharedPreferences(activity!!.application)
                // When no unit preference is stored, imperial units are the default.
                val showImperialUnits = prefs.getString(
                    Installation.USER_PREF_UNITS,
                    UnitType.KEY_IMPERIAL
                ) == UnitType.KEY_IMPERIAL

                //Setup distance adapter and spinner
                val totalDistance = SphericalUtil.computeLength(latlngList)
                val defaultDisplayUnit = UnitType.METER
                val distanceUnitsAdapter = DistanceUnitsAdapter(
                    showImperialUnits,
                    totalDistance,
                    defaultDisplayUnit
                )
                view.findViewById<Spinner>(R.id.measure_distance_length_unit)
                    .setAdapter(distanceUnitsAdapter)
            }
        } catch (ex: JSONException) {
            // The failure is only logged, and the rest of the dialog works as normal.
            Timber.d(ex)
        }
    }

    /**
     * onDeleteLine has an empty default, so a listener that only handles saving needs to implement
     * just onSaveLine.
     */
    interface ActionListener {
        fun onSaveLine(model: LineModel?)
        fun onDeleteLine(model: LineModel?) {}
    }
}
