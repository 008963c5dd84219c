/*
 * Feeds WheelView with one TextView per array element, its text from String.valueOf, so a null
 * element shows as "null". Views are recycled: getItem and getEmptyItem reuse a TextView passed in
 * and restyle it on every call through configureTextView, so a subclass override reaches recycled
 * views as well as new ones.
 */
package com.draronor.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel adapter showing the items of an array as text, one TextView per item. Subclasses may
 * style the text in configureTextView.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	protected final Context context;
	private final T[] items;
	/**
	 * Default 24; a change reaches only views handed out after it, on the next getItem or
	 * getEmptyItem.
	 */
	private int textSize = 24;
	private final List<DataSetObserver> observers = new LinkedList<DataSetObserver>();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Text size in scaled pixels.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * Called for every view handed out, new or reused, so these settings overwrite whatever a
	 * recycled view carried; setTextSize(int) is in sp, padding in pixels.
	 */
	protected void configureTextView(TextView view) {
		view.setTextColor(Color.rgb(16, 16, 16));
		view.setGravity(Gravity.CENTER);
		view.setTextSize(textSize);
		view.setLines(1);
		view.setPadding(0, 8, 0, 8);
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// A null here makes WheelView fall back to getEmptyItem for that slot.
		if (index < 0 || index >= items.length) {
			return null;
		}
		// A convertView of any other type is dropped and a new TextView made.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		configureTextView(view);
		view.setText(String.valueOf(items[index]));
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		configureTextView(view);
		// With setLines(1) the blank view keeps the same one-line height as a filled one.
		view.setText("");
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// List.remove drops only the first match; an observer never registered is ignored.
		observers.remove(observer);
	}
}
