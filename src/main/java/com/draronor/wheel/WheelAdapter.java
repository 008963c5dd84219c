package com.draronor.wheel;

/**
 * Adapter for wheels
 */
public interface WheelAdapter {

	/**
	 * Gets items count
	 *
	 * @return the count of wheel items
	 */
	int getItemsCount();

	/**
	 * Gets a wheel item by index.
	 *
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	String getItem(int index);

	/**
	 * Gets the maximum length of wheel item text.
	 *
	 * @return the maximum length of wheel item text
	 */
	int getMaximumLength();
}
