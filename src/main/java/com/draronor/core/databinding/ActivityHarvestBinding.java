/*
 * Binds the harvest layout's views after that layout has been merged into a view group the caller
 * supplies. inflate adds the layout's views straight into parent and then binds against parent
 * itself, so the root is the caller's container. bind checks three children in order and builds
 * the holder only if all are found; otherwise it throws a NullPointerException naming the first
 * missing ID.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.draronor.core.R;

public final class ActivityHarvestBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout containerActionFragment;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager viewpager;

  private ActivityHarvestBinding(@NonNull View rootView,
      @NonNull FrameLayout containerActionFragment, @NonNull TabLayout tabs,
      @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.containerActionFragment = containerActionFragment;
    this.tabs = tabs;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHarvestBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent before inflating, because the layout's views can only be placed inside
    // a parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Adds the inflated views to parent; the return value is not used, since the lookups that
    // follow run on parent.
    inflater.inflate(R.layout.activity_harvest, parent);
    return bind(parent);
  }

  @NonNull
  public static ActivityHarvestBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container_action_fragment;
      FrameLayout containerActionFragment = ViewBindings.findChildViewById(rootView, id);
      if (containerActionFragment == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // Unlike the group board binding, the root is not cast, so any View type is accepted as the
      // root.
      return new ActivityHarvestBinding(rootView, containerActionFragment, tabs, viewpager);
    }
    // Like the group board binding, id still holds the ID that failed, and its resource name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
