/*
 * Supplies a spinner of line types with six rows. Position 0 is a disabled prompt, and positions 1
 * to 5 stand for the type strings road, trail, path, fence and genericline. getItem,
 * getPositionFromTypeID and the when blocks in both view methods share that position-to-type
 * mapping, so they must change together. Both view methods reuse the given view or inflate
 * item_marker_type, then fill it through bindView or bindTopView, which also store the type string
 * in the view's tag. The closed view can also swap its icon for a preview bitmap drawn in the
 * colour held by lineColorOverride.
 */
package com.draronor.core.adapter.spinner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.SpinnerAdapter
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.draronor.core.R
import com.draronor.core.util.providers.IMarkerIconProvider
import com.draronor.core.util.providers.MarkerIconProvider

class LineTypeAdapter(private val mContext: Context, private val markerIconProvider:IMarkerIconProvider, val mInflater: LayoutInflater):BaseAdapter(), SpinnerAdapter {
    /**
     * When tryParseColor returns a colour for this, getView replaces the selected row's icon with
     * a preview in that colour. When it returns null, the drawable icon stays.
     */
    var lineColorOverride:String? = null

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var cv : View? = convertView
        if(cv == null)
            cv = mInflater.inflate(R.layout.item_marker_type, parent, false)

        // Position 0 is bound here like a normal row, so the closed spinner shows the prompt
        // without the underline or translucent colour used in the drop-down.
        val returnView = when(position) {
            1->{
                bindView(cv!!, R.drawable.ic_line_road, R.string.line_road, "road")
            }
            2->{
                bindView(cv!!, R.drawable.ic_line_trail, R.string.line_trail, "trail")
            }
            3->{
                bindView(cv!!, R.drawable.ic_line_path, R.string.line_path, "path")
            }
            4->{
                bindView(cv!!, R.drawable.ic_line_fence, R.string.line_fence, "fence")
            }
            5->{
                bindView(cv!!, R.drawable.ic_line_other, R.string.line_other, "genericline")
            }
            else->{
                bindView(cv!!, R.drawable.ic_line, R.string.select_line_type, "road")
            }
        }

        // Applied after binding so that it overrides the drawable set by bindView. It is not
        // applied to drop-down rows.
        val lineIcon = MarkerIconProvider.tryParseColor(lineColorOverride)
        if(lineIcon != null) {
            val bitmap = markerIconProvider.bitmapForLinePreview(null, lineIcon)
            returnView.findViewById<ImageView>(R.id.image).setImageBitmap(bitmap)
        }
        return returnView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var cv : View? = convertView
        if(cv == null)
            cv = mInflater.inflate(R.layout.item_marker_type, parent, false)

        return when(position) {
            1->{
                bindView(cv!!, R.drawable.ic_line_road, R.string.line_road, "road")
            }
            2->{
                bindView(cv!!, R.drawable.ic_line_trail, R.string.line_trail, "trail")
            }
            3->{
                bindView(cv!!, R.drawable.ic_line_path, R.string.line_path, "path")
            }
            4->{
                bindView(cv!!, R.drawable.ic_line_fence, R.string.line_fence, "fence")
            }
            5->{
                bindView(cv!!, R.drawable.ic_line_other, R.string.line_other, "genericline")
            }
            else->{
                // Only the prompt row gets the underlined, translucent header look.
                bindTopView(cv!!, R.drawable.ic_line, R.string.select_line_type, "road")
            }
        }
    }

    /**
     * Together with isEnabled, this keeps the prompt at position 0 from being picked in the
     * drop-down.
     */
    override fun areAllItemsEnabled(): Boolean {
        return false
    }

    override fun isEnabled(position: Int): Boolean {
        return position != 0
    }

    override fun getCount(): Int {
        return 6
    }

    /**
     * Position 0 and any position outside 1..5 yield null, so callers must handle the no-selection
     * case.
     */
    override fun getItem(position: Int): Any? {
        return when(position) {
            1->"road"
            2->"trail"
            3->"path"
            4->"fence"
            5->"genericline"
            else->null
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Reverse of getItem, ignoring case: "Fence" gives 4. Null or any unknown string gives 0, the
     * prompt, because Kotlin's nullable equals returns false for a null receiver compared with a
     * non-null string.
     */
    fun getPositionFromTypeID(type: String?):Int {
        return when {
            type.equals("trail", true) -> {
                2
            }
            type.equals("road", true) -> {
                1
            }
            type.equals("path", true) -> {
                3
            }
            type.equals("fence", true) -> {
                4
            }
            type.equals("genericline", true) -> {
                5
            }
            else -> {
                0
            }
        }
    }

    /**
     * Both binders set underline visibility, icon, text, text colour and tag every time. A
     * recycled view may come from the other binder and would otherwise keep its old state.
     */
    private fun bindTopView(view: View, icResID: Int, strResID: Int, lineType: String):View {
        view.findViewById<View>(R.id.underline).visibility = View.VISIBLE
        val icon = view.findViewById<ImageView>(R.id.image)
        icon.setImageResource(icResID)
        val text = view.findViewById<TextView>(R.id.text)
        text.setText(strResID)
        view.findViewById<TextView>(R.id.text).setTextColor(ResourcesCompat.getColor(mContext.resources, R.color.accent_mono_translucent, mContext.theme))  // Translucent
        view.tag = lineType
        return view
    }
    /**
     * Used for selectable rows: hides the underline and uses the opaque accent_mono text colour.
     */
    private fun bindView(view: View, icResID: Int, strResID: Int, lineType: String):View {
        view.findViewById<View>(R.id.underline).visibility = View.GONE
        val icon = view.findViewById<ImageView>(R.id.image)
        icon.setImageResource(icResID)
        val text = view.findViewById<TextView>(R.id.text)
        text.setText(strResID)
        view.findViewById<TextView>(R.id.text).setTextColor(ResourcesCompat.getColor(mContext.resources, R.color.accent_mono, mContext.theme))
        view.tag = lineType
        return view
    }
}
