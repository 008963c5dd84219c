/*
 * Shows geocoder addresses as rows with up to three address lines plus a joined remainder, and
 * tracks one selected address in mSelected. A row tap stores the address, redraws every row so
 * only that address is highlighted, and then tells the listener. clear drops the selection.
 */
package com.draronor.core.adapter

import android.content.Context
import android.location.Address
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.draronor.core.R
import com.draronor.core.databinding.ItemAddressBinding

/**
 * Lists geocoder results for the address search. Tapping a row highlights it and reports it to the
 * listener.
 */
class AddressAdapter(context: Context, addresses: List<Address>) :
    ArrayAdapter<Address>(context, R.layout.item_address, ArrayList(addresses)) {

    interface OnAddressSelectedListener {
        fun onAddressSelected(address: Address)
    }

    private var mListener: OnAddressSelectedListener? = null
    private var mSelected: Address? = null

    fun setOnAddressSelectedListener(listener: OnAddressSelectedListener?) {
        mListener = listener
    }

    /**
     * A new result list clears the highlight, since the selected address is no longer listed.
     */
    override fun clear() {
        mSelected = null
        super.clear()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding = if (convertView == null) {
            ItemAddressBinding.inflate(LayoutInflater.from(context), parent, false)
        } else {
            ItemAddressBinding.bind(convertView)
        }
        val address = getItem(position)!!

        // The first three address lines get their own rows; any further lines are joined in the
        // last one. Empty rows are hidden.
        val lines = (0..address.maxAddressLineIndex).mapNotNull { address.getAddressLine(it) }
        val views = listOf(binding.textAddressLine1, binding.textAddressLine2, binding.textAddressLine3)
        views.forEachIndexed { i, view ->
            view.text = lines.getOrNull(i)
            // A row whose line is missing or blank is hidden. When maxAddressLineIndex is -1 the
            // range is empty, so all three rows are hidden.
            view.visibility = if (lines.getOrNull(i).isNullOrBlank()) View.GONE else View.VISIBLE
        }
        val other = lines.drop(views.size).joinToString(", ")
        binding.textAddressOther.text = other
        binding.textAddressOther.visibility = if (other.isBlank()) View.GONE else View.VISIBLE

        // Both the selected state and the background are reset on every bind, since a recycled row
        // may still carry another address's highlight.
        binding.root.isSelected = address == mSelected
        binding.root.setBackgroundResource(
            if (address == mSelected) R.drawable.map_oval_button_selected else R.drawable.map_oval_button
        )
        binding.root.setOnClickListener {
            mSelected = address
            // All rows are redrawn before the callback, so the earlier highlight is already gone.
            notifyDataSetChanged()
            mListener?.onAddressSelected(address)
        }
        return binding.root
    }
}
