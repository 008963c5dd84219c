/*
 * Lets the user search for an address by text and returns the chosen place's coordinates to a
 * listener. A Search tap sends the query to the platform Geocoder, fills a list from up to five
 * results, and shows a "no results" message when nothing comes back. Choosing a list entry stores
 * it and enables Select. Tapping Select passes the stored address's latitude and longitude to the
 * listener, if both exist, and then dismisses the dialog. The adapter is made on the first search
 * and refilled on each later search.
 */
package com.draronor.core.fragment.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatDialogFragment

import com.google.android.gms.maps.model.LatLng
import com.draronor.core.R
import com.draronor.core.adapter.AddressAdapter

import java.io.IOException
import java.util.Locale

import timber.log.Timber

class AddressDialogFragment : AppCompatDialogFragment() {
    interface ActionListener {
        fun onAddressSelected(position: LatLng)
    }

    /**
     * Stays null unless the host sets it, and then Select only dismisses the dialog.
     */
    var actionListener: ActionListener? = null

    private var mListView: ListView? = null
    private var mAdapter: AddressAdapter? = null
    /**
     * Set only by a tap in the adapter and kept across searches, so Select can still send an entry
     * picked from an earlier search.
     */
    internal var mSelectedAddress: Address? = null

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity
        // Throws if the fragment is not attached to an activity when the dialog is built.
        val builder = AlertDialog.Builder(activity!!)
        val view = activity.layoutInflater.inflate(
            R.layout.dialog_address,
            null,
            false,
        )
        // The click handlers close over this inflated view, so they must be wired up before it
        // goes into the builder.
        setupUI(view)

        // Note if you want to set/change the title of the dialog you should use this builder to do it.
        builder.setView(view)

        // Create the AlertDialog object and return it
        return builder.create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val dialog = dialog
        if (dialog != null && dialog.window != null) {
            // Runs after onCreateDialog has made the dialog and hides its title bar.
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        return view
    }

    private fun setupUI(view: View) {
        mListView = view.findViewById(R.id.list_view)

        val that = this
        view.findViewById<View>(R.id.actionCancel).setOnClickListener { that.dismiss() }
        view.findViewById<View>(R.id.actionSearch).setOnClickListener {
            // Retrieve user search input and exit if address is too short.
            val search = view.findViewById<TextView>(R.id.input_search).text.toString()
            // The length check covers the empty case, so "ab" or "" shows the toast and no search
            // is made.
            if (search.isNotEmpty() && search.length >= 3) {
                // Retrieve all found addresses for user search input
                var list = that.getLocationFromAddress(search)
                if (list == null) {
                    // A failed Geocoder lookup returns null, and it is treated like an empty
                    // result so the "no results" branch runs.
                    list = ArrayList()
                }

                // Display addresses to user or tell him when no results were found.
                if (that.mAdapter == null) {
                    that.mAdapter = AddressAdapter(that.getActivity()!!, list)
                    that.mAdapter!!.setOnAddressSelectedListener(object :
                        AddressAdapter.OnAddressSelectedListener {
                        // The listener is registered once with the adapter, so it stays in effect
                        // for every later search.
                        override fun onAddressSelected(address: Address) {
                            that.mSelectedAddress = address

                            view.findViewById<View>(R.id.action_select).isEnabled = true
                        }
                    })

                    // Wire it all up.
                    that.mListView!!.adapter = that.mAdapter
                } else {
                    // Later searches reuse the same adapter and keep the listener, replacing only
                    // its contents.
                    that.mAdapter!!.clear()
                    that.mAdapter!!.addAll(list)
                }
                // Hides the list and shows the message holding the search text when the search
                // finds nothing.
                if (that.mAdapter == null || that.mAdapter!!.count == 0) {
                    that.mListView!!.visibility = View.GONE
                    val text_no_data = view.findViewById<TextView>(R.id.text_no_data)
                    val formated = String.format(Locale.US, "No results found for '%s'", search)
                    text_no_data.text = formated
                    view.findViewById<View>(R.id.text_no_data).visibility = View.VISIBLE
                } else {
                    view.findViewById<View>(R.id.text_no_data).visibility = View.GONE
                    that.mListView!!.visibility = View.VISIBLE
                }
            } else {
                Toast.makeText(
                    that.getActivity()!!,
                    "Please provide more information about the address you are looking for.",
                    Toast.LENGTH_LONG,
                ).show()
            }
        }
        view.findViewById<View>(R.id.action_select).setOnClickListener {
            if (that.mSelectedAddress != null) {
                if (that.actionListener != null) {
                    that.actionListener!!.onAddressSelected(
                        LatLng(
                            that.mSelectedAddress!!.latitude,
                            that.mSelectedAddress!!.longitude,
                        ),
                    )
                }
            }

            // Dismisses even when nothing is selected or no listener is set, so Select also works
            // as a close button.
            that.dismiss()
        }
    }

    private fun getLocationFromAddress(strAddress: String): List<Address>? {
        val coder = Geocoder(requireContext(), Locale.getDefault())
        var address: List<Address>? = null
        try {
            // Asks for at most five matches; an IOException leaves the result null after a toast.
            address = coder.getFromLocationName(strAddress, 5)
        } catch (e: IOException) {
            Timber.d(e)
            Toast.makeText(activity!!, "Geocoder service failed", Toast.LENGTH_LONG).show()
        }

        return address
    }
}
