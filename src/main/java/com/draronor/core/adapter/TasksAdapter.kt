/*
 * Shows task rows in a RecyclerView and tracks which tasks the user has selected. setData sorts
 * the list and starts a fresh selection map. bind draws each row's highlight from that map. A long
 * click always flips a task's selection. A plain click flips it only while TOGGLE_SELECTION is
 * true, and both clicks are passed on to the listener. clearSelections empties the map and turns
 * selection mode off.
 */
package com.draronor.core.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.draronor.core.R
import com.draronor.core.data.model.mapping.TaskModel
import com.draronor.maps.MarkerIconLookup

import java.util.HashMap
import java.util.Locale

class TasksAdapter : RecyclerView.Adapter<TasksAdapter.ViewHolder>() {

    private var mData: List<TaskModel>? = null

    var TOGGLE_SELECTION = false
    /**
     * Deselected tasks stay in the map with the value false, so readers must filter on the value.
     */
    private var mDataSelected: HashMap<TaskModel, Boolean> = HashMap()

    private var mListener: OnItemClickListener? = null

    /**
     * Keeps only true entries so that toggled-off tasks are excluded.
     */
    val selected: List<TaskModel>
        get() = mDataSelected.filter { it.value }.keys.toList()

    val selectedCount: Int
        get() = mDataSelected.filter { it.value }.keys.count()

    fun setData(data: List<TaskModel>?) {
        if (data != null) {
            // Sort by status, then by creation time
            mData = data.sortedWith(compareBy({ it?.status?.toLong() }, { it?.timeCreated }))
        } else {
            mData = arrayListOf()
        }
        // A new map is made so that selections from the previous list do not carry over.
        mDataSelected = HashMap()
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.item_task, parent, false)
        return ViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItemCount returns 0 until setData runs, so mData is set before any bind.
        holder.bind(mData!![position])
    }

    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mItem: View = itemView.findViewById(R.id.item)
        private val mType: ImageView = itemView.findViewById(R.id.ic_type)
        private val mTitle: TextView = itemView.findViewById(R.id.txt_title)
        private val mWhen: TextView = itemView.findViewById(R.id.txt_when)


        fun bind(model: TaskModel) {

            // The background is set on every bind because rows are recycled and would otherwise
            // keep another task's highlight.
            mItem.setBackgroundResource(if (mDataSelected[model] == true) R.drawable.map_oval_button_toggled else R.drawable.map_oval_button)

            val icon = MarkerIconLookup.getTasksIconFromType(model.type)
            mType.setImageResource(icon)
            val nameRes = when (model.type) {
                "habitattask" -> R.string.task_habitat
                "foodtask" -> R.string.task_food_plot
                "standtask" -> R.string.task_stand
                else -> R.string.task_general
            }
            if (model.name.isNullOrEmpty()) {
                mTitle.setText(nameRes)
            } else {
                mTitle.text = model.name
            }

            // For example, day "Mon" and time "9:00" give "Mon 9:00".
            mWhen.text = String.format(Locale.US, "%s %s", model.day, model.time)

            itemView.findViewById<LinearLayout>(R.id.item).setOnClickListener {
                if (TOGGLE_SELECTION) {

                    // A task missing from the map counts as unselected, so the first click stores
                    // true.
                    mDataSelected[model] = mDataSelected[model] != true

                    mItem.setBackgroundResource(if (mDataSelected[model] == true) R.drawable.map_oval_button_toggled else R.drawable.map_oval_button)
                }

                mListener?.onItemClick(model)
            }

            itemView.findViewById<LinearLayout>(R.id.item).setOnLongClickListener {

                mDataSelected[model] = !(mDataSelected[model] ?: false)

                mItem.setBackgroundResource(if (mDataSelected[model] == true) R.drawable.map_oval_button_toggled else R.drawable.map_oval_button)

                mListener?.onItemLongClick(model)

                // The long click is consumed only when a listener is set.
                mListener != null

            }

            val taskCompleted = itemView.findViewById<CheckBox>(R.id.taskCompletedCheckBox)

            // Checked only when status is the string "1".
            taskCompleted.isChecked = model.status == 1.toString()
        }
    }

    interface OnItemClickListener {
        fun onItemClick(model: TaskModel)
        fun onItemLongClick(model: TaskModel)
    }

    fun clearSelections() {
        mDataSelected.clear()

        // Turns selection mode off so that plain clicks stop selecting.
        TOGGLE_SELECTION = false

        (notifyDataSetChanged())
    }

}
