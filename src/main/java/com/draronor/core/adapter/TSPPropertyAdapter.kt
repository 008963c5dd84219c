/*
 * Shows land properties from the public mData list, each with a name and a line giving the area in
 * acres and an optional price. Taps are forwarded to mListener when one is set. Callers replace or
 * fill mData themselves, and nothing in this adapter notifies the RecyclerView when it changes.
 */
package com.draronor.core.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.R
import com.draronor.core.data.model.tsp.TSPPropertyModel

class TSPPropertyAdapter : RecyclerView.Adapter<TSPPropertyAdapter.ViewHolder>() {

    interface ActionListener {
        fun onPropertySelected(model: TSPPropertyModel)
    }

    var mData = ArrayList<TSPPropertyModel>()
    var mListener: ActionListener? = null

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_tsp_property, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mData[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val itemClick: View = itemView.findViewById(R.id.land_drawer_item)
        private val txtName: TextView = itemView.findViewById(R.id.text_name)
        private val txtDetail: TextView = itemView.findViewById(R.id.text_details)

        fun bind(model: TSPPropertyModel) {
            txtName.text = model.name

            // Expects useComputedArea to be non-null, since !! throws otherwise. When it is true,
            // computedArea is used only if it is above zero, so computedArea 0.0 with area 12.5
            // gives 12.5. Any null area value falls back to 0.0.
            val area: Double = if (model.useComputedArea!!) {
                if ((model.computedArea ?: 0.0) > 0.0) model.computedArea ?: 0.0
                else model.area ?: 0.0
            } else {
                model.area ?: 0.0
            }

            // Formats with the default locale, so the decimal separator can differ from device to
            // device.
            val areaStr = String.format("%.2f", area)
            // The price is added only when it is above zero, and it uses Double's toString, so a
            // price of 1500.0 shows as "for $1500.0".
            val priceStr = if ((model.price ?: 0.0) > 0.0) {
                "for $" + model.price
            } else ""
            txtDetail.text = "$areaStr acres $priceStr"

            itemClick.setOnClickListener {
                mListener?.onPropertySelected(model)
            }
        }
    }
}
