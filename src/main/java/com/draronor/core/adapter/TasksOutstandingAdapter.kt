/*
 * Shows a list of tasks as tappable rows and tracks which rows the user has selected. setData
 * replaces the list and clears the selection map. Each ViewHolder reads that map when it binds a
 * row and flips the row's entry on click or long click, so a selection survives scrolling but not
 * a new data set. Callers read the chosen tasks through selected and receive taps and long presses
 * through the registered OnItemClickListener.
 */
package com.draronor.core.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.R
import com.draronor.core.data.model.mapping.TaskModel
import com.draronor.maps.MarkerIconLookup

class TasksOutstandingAdapter : RecyclerView.Adapter<TasksOutstandingAdapter.ViewHolder>() {
    interface OnItemClickListener {
        fun onItemClick(model: TaskModel?)
        fun onItemLongClick(model: TaskModel?)
    }

    private var mData: List<TaskModel>? = null
    /**
     * Selection state is keyed by the task itself, so lookups depend on TaskModel's equality. A
     * missing key counts as not selected.
     */
    private var mDataSelected: HashMap<TaskModel, Boolean> = HashMap()
    /**
     * When true, a plain tap also toggles selection. A long press toggles it whether or not this
     * is set.
     */
    var toggleSelection = false
    private var mListener: OnItemClickListener? = null
    fun setData(data: List<TaskModel>?) {
        // A null list is stored as an empty one, so getItemCount reports 0 and binding never sees
        // null.
        mData = data ?: ArrayList()
        mDataSelected = HashMap()
        notifyDataSetChanged()
    }

    /**
     * Collects the keys whose flag is true. Tasks toggled off stay in the map with false and are
     * skipped.
     */
    val selected: List<TaskModel>
        get() {
            val selected: MutableList<TaskModel> = ArrayList()
            for (model in mDataSelected.keys) {
                if (mDataSelected[model]!! && !selected.contains(model)) {
                    selected.add(model)
                }
            }
            return selected
        }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_task_outstanding, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mData!![position])
    }

    override fun getItemCount(): Int {
        return if (mData != null) mData!!.size else 0
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mItem: View
        private val mType: ImageView
        private val mTitle: TextView
        private val mWhen: TextView
        fun bind(model: TaskModel) {
            val isSelected = mDataSelected[model]
            // The background is reapplied on every bind because a recycled view still shows the
            // previous row's highlight.
            mItem.setBackgroundResource(if (isSelected != null && isSelected) R.drawable.map_oval_button_toggled else R.drawable.map_oval_button)
            mType.setImageResource(MarkerIconLookup.getTasksIconFromType(model.type))
            // The raw type string is turned into a label that is used only when the task has no
            // name. Null or unknown types fall back to the general label.
            val typeName = if (model.type == null) R.string.task_general else when (model.type) {
                "habitattask" -> R.string.task_habitat
                "foodtask" -> R.string.task_food_plot
                "standtask" -> R.string.task_stand
                else -> R.string.task_general
            }
            mTitle.text = if (model.name.isNullOrEmpty()) itemView.context.getString(typeName) else model.name
            mWhen.text = "${model.day} ${model.time}"
            itemView.findViewById<View>(R.id.item).setOnClickListener {
                if (toggleSelection) {
                    // An absent entry is treated as false, so the first tap selects. The
                    // background is updated in place rather than by notifying the adapter.
                    mDataSelected[model] = !(mDataSelected[model] ?: false)
                    mItem.setBackgroundResource(if (mDataSelected[model]!!) R.drawable.map_oval_button_toggled else R.drawable.map_oval_button)
                }
                if (mListener != null) mListener!!.onItemClick(model)
            }
            itemView.findViewById<View>(R.id.item).setOnLongClickListener {
                mDataSelected[model] = !(mDataSelected[model] ?: false)
                mItem.setBackgroundResource(if (mDataSelected[model]!!) R.drawable.map_oval_button_toggled else R.drawable.map_oval_button)
                // The long press is consumed only when a listener exists. Selection has already
                // flipped either way.
                if (mListener != null) {
                    mListener!!.onItemLongClick(model)
                    return@setOnLongClickListener true
                }
                false
            }
        }

        init {
            mItem = itemView.findViewById(R.id.item)
            mType = itemView.findViewById(R.id.ic_type)
            mTitle = itemView.findViewById(R.id.txt_title)
            mWhen = itemView.findViewById(R.id.txt_when)
        }
    }
}
