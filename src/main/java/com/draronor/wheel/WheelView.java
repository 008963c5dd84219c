/*
 * Keeps currentItem as the only position state and rebuilds its five child views from the adapter
 * whenever the adapter, the cyclic flag, the current item or the adapter's data change. Touch
 * moves add up in dragged; each full item height crossed calls setCurrentItem by one step, which
 * rebuilds and notifies listeners, so a long drag fires one callback per item passed. dataObserver
 * ties the adapter's change notices to rebuild.
 */
package com.draronor.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A picker wheel: shows the current item of its adapter in the middle with two items above and
 * below. Dragging up or down by an item's height moves to the next or previous item; a cyclic
 * wheel wraps around at both ends. Changing listeners hear every change of the current item.
 */
public class WheelView extends LinearLayout {

	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private float lastTouchY;
	/**
	 * Pixels dragged but not yet turned into item steps; positive means the finger moved up,
	 * toward later items.
	 */
	private float dragged;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// Unregistering first keeps a replaced adapter from rebuilding this wheel later.
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		rebuild();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * An index outside the items wraps around on a cyclic wheel and is ignored otherwise. The wheel
	 * moves at once; animated is accepted for callers that ask for a scroll.
	 */
	public void setCurrentItem(int index, boolean animated) {
		// With no adapter or no items nothing happens and currentItem keeps its value.
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// The double modulo folds negatives too: with 10 items, -1 gives ((-1 % 10) + 10) % 10
			// = 9, and 12 gives 2.
			index = ((index % count) + count) % count;
		}
		// Listeners hear only real changes; old is kept before the rebuild so they get both
		// indexes.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			rebuild();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * Lays out the visible items around the current one again, reusing the item views.
	 */
	private void rebuild() {
		// Children are collected before removeAllViews so the adapter can reuse them as
		// convertView, top to bottom.
		List<View> cached = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			cached.add(getChildAt(i));
		}
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		int half = VISIBLE_ITEMS / 2;
		for (int i = -half; i <= half; i++) {
			View convertView = cached.isEmpty() ? null : cached.remove(0);
			int index = currentItem + i;
			// On a non-cyclic wheel, slots before the first or after the last item fall outside
			// 0..count-1 and get an empty item, so item 0 shows two blanks above it.
			if (isCyclic && count > 0) {
				index = ((index % count) + count) % count;
			}
			View item = (index >= 0 && index < count) ? viewAdapter.getItem(index, convertView, this) : null;
			if (item == null) {
				item = viewAdapter.getEmptyItem(convertView, this);
			}
			// Only the centre slot is fully opaque; the four around it are drawn at half alpha.
			if (item != null) {
				item.setAlpha(i == 0 ? 1f : 0.5f);
				addView(item);
			}
		}
	}

	private int itemHeight() {
		// Before layout the first child's height is 0, so the wheel's height over five is tried;
		// the floor of 1 keeps the drag loops from never ending.
		int h = getChildCount() > 0 ? getChildAt(0).getHeight() : getHeight() / VISIBLE_ITEMS;
		return h > 0 ? h : 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = event.getY();
				dragged = 0;
				// Stops a scrolling parent from taking over the vertical drag once it starts here.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				dragged += lastTouchY - event.getY();
				lastTouchY = event.getY();
				int h = itemHeight();
				// With h = 40, a 95 px move up steps two items and leaves 15 px in dragged for the
				// next move; at a non-cyclic end the steps are consumed but ignored.
				while (dragged >= h) {
					dragged -= h;
					setCurrentItem(currentItem + 1);
				}
				while (dragged <= -h) {
					dragged += h;
					setCurrentItem(currentItem - 1);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A part-item drag left at release is dropped; the wheel neither snaps nor carries
				// it to the next touch.
				dragged = 0;
				break;
		}
		// Returning true for every action keeps MOVE and UP coming to this view after DOWN.
		return true;
	}
}
