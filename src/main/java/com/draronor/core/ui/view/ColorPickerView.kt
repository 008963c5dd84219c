/*
 * Shows a fixed palette of twenty colour swatches as a five-column grid inside a LinearLayout, and
 * reports the tapped colour to one registered listener. The inner adapter builds one
 * SquareGridCell per colour. Each cell reads the outer activeColor when it is bound to decide
 * whether it is drawn as active. A tap notifies the listener and then calls setActiveColor, which
 * rebinds every cell so that only matching swatches show as active. Callers can also preselect a
 * colour from an int or a hex string; neither path notifies the listener.
 */
package com.draronor.core.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.R
import com.draronor.core.fragment.cell.SquareGridCell

class ColorPickerView : LinearLayout {

    /**
     * inflate with attachToRoot true returns the root it was given, so this holds the picker
     * itself, with the inflated layout added as its children.
     */
    private lateinit var myView: View
    private var listener : ColorPickerListener? = null
    /**
     * Null means no swatch is highlighted; otherwise any swatch whose int equals it is drawn
     * active.
     */
    private var activeColor : Int? = null

    /**
     * All three constructors run the same setup: they inflate the layout into this view, build the
     * palette and attach the adapter and grid.
     */
    constructor(context: Context) : super(context) {
        myView = LayoutInflater.from(context).inflate(R.layout.fragment_color_picker, this, true)
        val colors: MutableList<Int> = ArrayList()
        colors.add(Color.parseColor("#F44336"))
        colors.add(Color.parseColor("#E91E63"))
        colors.add(Color.parseColor("#9C27B0"))
        colors.add(Color.parseColor("#673AB7"))
        colors.add(Color.parseColor("#3F51B5"))
        colors.add(Color.parseColor("#2196F3"))
        colors.add(Color.parseColor("#03A9F4"))
        colors.add(Color.parseColor("#00BCD4"))
        colors.add(Color.parseColor("#009688"))
        colors.add(Color.parseColor("#4CAF50"))
        colors.add(Color.parseColor("#8BC34A"))
        colors.add(Color.parseColor("#CDDC39"))
        colors.add(Color.parseColor("#FFEF35"))
        colors.add(Color.parseColor("#FFC107"))
        colors.add(Color.parseColor("#F29131"))
        colors.add(Color.parseColor("#FF5722"))
        colors.add(Color.parseColor("#795548"))
        colors.add(Color.parseColor("#9E9E9E"))
        colors.add(Color.parseColor("#FFFFFF"))
        colors.add(Color.parseColor("#000000"))

        // The palette is copied into an ArrayList because the adapter's constructor accepts only
        // that type.
        colorAdaptor = ColorAdaptor(ArrayList(colors))
        myView.findViewById<RecyclerView>(R.id.color_recycler).adapter = colorAdaptor
        // With a span count of 5, the twenty swatches fill four full rows.
        myView.findViewById<RecyclerView>(R.id.color_recycler).layoutManager = GridLayoutManager(context, 5)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        myView = LayoutInflater.from(context).inflate(R.layout.fragment_color_picker, this, true)
        val colors: MutableList<Int> = ArrayList()
        colors.add(Color.parseColor("#F44336"))
        colors.add(Color.parseColor("#E91E63"))
        colors.add(Color.parseColor("#9C27B0"))
        colors.add(Color.parseColor("#673AB7"))
        colors.add(Color.parseColor("#3F51B5"))
        colors.add(Color.parseColor("#2196F3"))
        colors.add(Color.parseColor("#03A9F4"))
        colors.add(Color.parseColor("#00BCD4"))
        colors.add(Color.parseColor("#009688"))
        colors.add(Color.parseColor("#4CAF50"))
        colors.add(Color.parseColor("#8BC34A"))
        colors.add(Color.parseColor("#CDDC39"))
        colors.add(Color.parseColor("#FFEF35"))
        colors.add(Color.parseColor("#FFC107"))
        colors.add(Color.parseColor("#F29131"))
        colors.add(Color.parseColor("#FF5722"))
        colors.add(Color.parseColor("#795548"))
        colors.add(Color.parseColor("#9E9E9E"))
        colors.add(Color.parseColor("#FFFFFF"))
        colors.add(Color.parseColor("#000000"))

        colorAdaptor = ColorAdaptor(ArrayList(colors))
        myView.findViewById<RecyclerView>(R.id.color_recycler).adapter = colorAdaptor
        myView.findViewById<RecyclerView>(R.id.color_recycler).layoutManager = GridLayoutManager(context, 5)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        myView = LayoutInflater.from(context).inflate(R.layout.fragment_color_picker, this, true)
        val colors: MutableList<Int> = ArrayList()
        colors.add(Color.parseColor("#F44336"))
        colors.add(Color.parseColor("#E91E63"))
        colors.add(Color.parseColor("#9C27B0"))
        colors.add(Color.parseColor("#673AB7"))
        colors.add(Color.parseColor("#3F51B5"))
        colors.add(Color.parseColor("#2196F3"))
        colors.add(Color.parseColor("#03A9F4"))
        colors.add(Color.parseColor("#00BCD4"))
        colors.add(Color.parseColor("#009688"))
        colors.add(Color.parseColor("#4CAF50"))
        colors.add(Color.parseColor("#8BC34A"))
        colors.add(Color.parseColor("#CDDC39"))
        colors.add(Color.parseColor("#FFEF35"))
        colors.add(Color.parseColor("#FFC107"))
        colors.add(Color.parseColor("#F29131"))
        colors.add(Color.parseColor("#FF5722"))
        colors.add(Color.parseColor("#795548"))
        colors.add(Color.parseColor("#9E9E9E"))
        colors.add(Color.parseColor("#FFFFFF"))
        colors.add(Color.parseColor("#000000"))

        colorAdaptor = ColorAdaptor(ArrayList(colors))
        myView.findViewById<RecyclerView>(R.id.color_recycler).adapter = colorAdaptor
        myView.findViewById<RecyclerView>(R.id.color_recycler).layoutManager = GridLayoutManager(context, 5)
    }

    /**
     * This has no initializer and is assigned in every constructor, so setActiveColor can rely on
     * it once the view is constructed.
     */
    private lateinit var colorAdaptor : ColorAdaptor

    /**
     * A later call replaces the earlier listener; only one is held at a time.
     */
    fun setColorPickerListener(listener: ColorPickerListener){
        this.listener = listener
    }

    /**
     * Accepts hex with or without a leading '#': "F44336" becomes "#F44336" before parsing.
     * Unparseable input, including an empty string, is ignored and leaves the current active
     * colour unchanged.
     */
    fun setActiveColorHex(hex: String){
        var hexString = hex
        if (hex.isNotEmpty() && hex[0] != '#'){
            hexString = "#$hex"
        }
        val color: Int
        try {
            color = Color.parseColor(hexString)
        } catch (e: Exception){
            // invalid color
            return
        }
        setActiveColor(color)
    }

    /**
     * Every cell is rebound so that the previously active swatch loses its highlight. This does
     * not notify the listener, so callers can preselect a colour without triggering a pick.
     */
    fun setActiveColor(color: Int){
        activeColor = color
        colorAdaptor.notifyDataSetChanged()
    }

    interface ColorPickerListener {
        fun onColorPicked(color : Int)
    }

    /**
     * This is an inner class, so its holders can read the outer activeColor and listener and call
     * setActiveColor.
     */
    inner class ColorAdaptor : RecyclerView.Adapter<ColorAdaptor.ViewHolder> {

        private val colors : ArrayList<Int>


        constructor(colors : ArrayList<Int>) : super() {
            this.colors = colors
        }

        override fun getItemCount(): Int {
            return colors.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Binding runs on every rebind, including those caused by notifyDataSetChanged, which
            // is how the active state is refreshed.
            holder.bind(colors[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ViewHolder(inflater.inflate(R.layout.color_square, parent, false))
        }

        inner class ViewHolder : RecyclerView.ViewHolder {

            val view: SquareGridCell

            constructor(itemView: View) : super(itemView) {
                // The root of R.layout.color_square must be a SquareGridCell, or this cast throws
                // when the view holder is created.
                this.view = itemView as SquareGridCell
            }

            fun bind(color:Int){
                view.circleColor = color
                // A recycled cell gets a fresh click listener on each bind, so a tap always
                // reports the colour currently shown in that cell.
                view.setOnClickListener {
                    // The listener is notified before the highlight moves; both happen on every
                    // tap, even when the tapped swatch is already active.
                    listener?.onColorPicked(color)
                    setActiveColor(color)
                }
                // The null check comes first and && short-circuits, so the !! is only reached when
                // a colour is set.
                view.active = activeColor != null && activeColor!! == color
            }

        }

    }
}
