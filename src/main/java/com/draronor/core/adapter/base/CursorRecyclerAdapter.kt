package com.draronor.core.adapter.base

import android.database.Cursor

import androidx.recyclerview.widget.RecyclerView

/**
 * Serves as a RecyclerView.Adapter for data stored in a cursor.
 */
abstract class CursorRecyclerAdapter<VH : RecyclerView.ViewHolder>(private var mCursor: Cursor?) : RecyclerView.Adapter<VH>() {
    /**
     * The count is cached so getItemCount never reads the cursor. It must be refreshed every time
     * mCursor changes.
     */
    private var mCount: Int = if(mCursor != null) mCursor!!.count else 0

    override fun getItemCount(): Int { return mCount }

    fun changeCursor(cursor: Cursor?) {
        val old = swapCursor(cursor)
        // Unlike swapCursor, this closes the cursor that was replaced.
        old?.close()
    }

    fun swapCursor(newCursor: Cursor?): Cursor? {
        // Passing the current cursor again returns null, so changeCursor closes nothing and no
        // refresh is sent.
        if(mCursor == newCursor) return null
        val oldCursor = mCursor
        mCursor = newCursor
        mCount = mCursor?.count ?: 0 // Handle possible null cursor
        notifyDataSetChanged()

        return oldCursor
    }

    /**
     * Works like List<T>::get(position) for data in a cursor.
     * @param position The position at which the data must be retrieved from the underlying Cursor
     * @return The Cursor pointing to the row at the given position in the dataset provided by the Cursor, or if the Cursor is null, returns null.
     */
    protected open fun getItem(position: Int): Cursor? {
        mCursor?.moveToPosition(position)
        return mCursor
    }
}
