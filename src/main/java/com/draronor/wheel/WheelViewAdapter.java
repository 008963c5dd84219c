package com.draronor.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {

	/**
	 * Gets items count
	 *
	 * @return the count of wheel items
	 */
	int getItemsCount();

	/**
	 * Get a View that displays an item in a wheel. A previously created view
	 * may be passed in the convertView parameter for reuse.
	 *
	 * @param index the index of the current item
	 * @param convertView a value of recycled view. Still, it can be null
	 * @param parent a parent that this view will eventually be attached to
	 * @return The item View
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Gets view to be displayed before the first and after the last item.
	 *
	 * @param convertView the old view to reuse if possible
	 * @return the empty item view or null
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 *
	 * @param observer the observer to be registered
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this adapter via
	 * {@link #registerDataSetObserver}.
	 *
	 * @param observer the observer to be unregistered
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
