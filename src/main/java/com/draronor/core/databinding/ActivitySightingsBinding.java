/*
 * Binds the activity_sightings layout, whose views are inflated straight into a parent supplied by
 * the caller, so that parent becomes the binding's root. inflate adds the layout's content to the
 * parent and then runs bind on it. bind finds a FrameLayout, a TabLayout and a ViewPager by ID and
 * throws on the first one that is missing.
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

public final class ActivitySightingsBinding implements ViewBinding {
  /**
   * Typed View and never cast in bind, so any view containing the three IDs can serve as the root.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout containerActionFragment;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager viewpager;

  private ActivitySightingsBinding(@NonNull View rootView,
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

  /**
   * A parent is required because inflater.inflate(layout, parent) attaches the inflated content to
   * it, and bind then searches that parent. The explicit check fails fast with the message parent,
   * even though the parameter is annotated NonNull.
   */
  @NonNull
  public static ActivitySightingsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.activity_sightings, parent);
    return bind(parent);
  }

  @NonNull
  public static ActivitySightingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves it naming the absent view for the message
    // below.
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

      return new ActivitySightingsBinding(rootView, containerActionFragment, tabs, viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
