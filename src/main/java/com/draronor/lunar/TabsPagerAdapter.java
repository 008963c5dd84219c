/*
 * Creates a SolunarFragment1 for each position, with DAY set to the position and the shared
 * OFFSET. It tracks the live pages in registeredFragments, which instantiateItem and destroyItem
 * keep up to date.
 */
package com.draronor.lunar;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * The five day pages of SolunarActivity1: page n shows the day n days after today. The pages
 * that exist are kept, so the activity can refresh the one on screen.
 */
public class TabsPagerAdapter extends FragmentStatePagerAdapter {

	private static final int DAYS = 5;

	/**
	 * Hours since the last weather sync, handed to every page.
	 */
	private final int offset;
	/**
	 * Filled in instantiateItem rather than getItem, because the base class can hand back a page
	 * restored from saved state without calling getItem.
	 */
	private final SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

	public TabsPagerAdapter(FragmentManager fm, int offset) {
		super(fm);
		this.offset = offset;
	}

	@Override
	public Fragment getItem(int index) {
		Fragment fragment = new SolunarFragment1();
		Bundle args = new Bundle();
		args.putInt("DAY", index);
		// Every page gets the same offset; an offset of -1 leaves every page without forecast
		// data.
		args.putInt("OFFSET", offset);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return DAYS;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		registeredFragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removed before the base class destroys the page, so getRegisteredFragment returns null
		// for pages that are gone.
		registeredFragments.remove(position);
		super.destroyItem(container, position, object);
	}

	/**
	 * The page at this position, or null while it doesn't exist.
	 */
	public Fragment getRegisteredFragment(int position) {
		return registeredFragments.get(position);
	}
}
