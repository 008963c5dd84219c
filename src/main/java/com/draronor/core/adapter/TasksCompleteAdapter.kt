/*
 * Lists tasks with a type icon, a title and a day-and-time label. It keeps a selection flag for
 * each task in mDataSelected, and a selected row is painted with a toggled background. A tap flips
 * the flag only while toggleSelection is on, a long press flips it every time, and both then call
 * the listener if one is set. setData replaces the list and clears all selections, and getSelected
 * reads the flags back.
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
import java.util.Locale

class TasksCompleteAdapter : RecyclerView.Adapter<TasksCompleteAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(model: TaskModel)
        fun onItemLongClick(model: TaskModel)
    }

    private var mData: MutableList<TaskModel>? = null
    private var mListener: OnItemClickListener? = null
    var toggleSelection = false
    /**
     * Keyed by the TaskModel object itself, so selection follows TaskModel's equals and hashCode.
     * Tasks that compare equal share one flag.
     */
    private var mDataSelected = HashMap<TaskModel, Boolean>()

    /**
     * Returns the tasks whose flag is true, in the map's iteration order rather than list order.
     * The contains check keeps each task in the result only once.
     */
    fun getSelected(): List<TaskModel> {
        val list = mutableListOf<TaskModel>()
        mDataSelected.keys.forEach { key ->
            if (mDataSelected[key] == true && !list.contains(key)) {
                list.add(key)
            }
        }
        return list
    }

    fun setData(data: MutableList<TaskModel>?) {
        // A null list is stored as an empty one. getItemCount then returns 0, so
        // onBindViewHolder's !! is not reached with null data.
        this.mData = data ?: mutableListOf()
        mDataSelected = HashMap()
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_task_outstanding, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mData!![position])
    }

    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }

    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mItem: View = itemView.findViewById(R.id.item)
        private val mType: ImageView = itemView.findViewById(R.id.ic_type)
        private val mTitle: TextView = itemView.findViewById(R.id.txt_title)
        private val mWhen: TextView = itemView.findViewById(R.id.txt_when)

        fun bind(model: TaskModel) {

            // Rebinding restores the background from the stored flag, so a recycled row does not
            // keep the previous task's selection look.
            val selectedBackground = if (mDataSelected[model] == true) {
                R.drawable.map_oval_button_toggled
            } else R.drawable.map_oval_button
            mItem.setBackgroundResource(selectedBackground)


            mType.setImageResource(MarkerIconLookup.getTasksIconFromType(model.type))

            // Unknown or null types fall back to the general task string. The string is used as
            // the title only when the task has no name.
            val typRes = when (model.type) {
                "standtask" -> R.string.task_stand
                "foodtask" -> R.string.task_food_plot
                "habitattask" -> R.string.task_habitat
                else -> R.string.task_general
            }

            if (!model.name.isNullOrEmpty()) mTitle.text = model.name
            else mTitle.setText(typRes)

            // Locale.US makes the formatting independent of the device locale. A null day or time
            // prints as the text "null".
            mWhen.text = String.format(Locale.US, "%s %s", model.day, model.time)

            itemView.findViewById<View>(R.id.item).setOnClickListener {
                if (toggleSelection) {
                    mDataSelected[model] = !(mDataSelected[model] ?: false)
                    mItem.setBackgroundResource(if (mDataSelected[model] == true) {
                        R.drawable.map_oval_button_toggled
                    } else R.drawable.map_oval_button)
                }
                mListener?.onItemClick(model)
            }

            itemView.findViewById<View>(R.id.item).setOnLongClickListener {
                // Unlike a tap, a long press flips the selection even when toggleSelection is off.
                mDataSelected[model] = !(mDataSelected[model] ?: false)
                mItem.setBackgroundResource(if (mDataSelected[model] == true) {
                    R.drawable.map_oval_button_toggled
                } else R.drawable.map_oval_button)

                mListener?.onItemLongClick(model)
                // Reports the long press as consumed only when a listener is set. Otherwise it
                // returns false and the framework may go on to handle the event.
                null != mListener
            }
        }
    }

}
