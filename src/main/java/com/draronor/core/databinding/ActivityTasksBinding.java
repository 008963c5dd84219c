/*
 * Binds the activity_tasks layout by inflating its content directly into a caller-supplied parent
 * and using that parent as the root. inflate attaches the content and then calls bind on the
 * parent. bind looks up a FrameLayout, a TabLayout and a ViewPager by ID and throws at the first
 * one not found.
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

public final class ActivityTasksBinding implements ViewBinding {
  /**
   * A plain View with no cast, so bind accepts any view that contains the three IDs.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout containerActionFragment;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager viewpager;

  private ActivityTasksBinding(@NonNull View rootView,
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
   * Only this two-argument form exists, because the content needs a parent to be inflated into,
   * and the parent is what bind searches. A null parent is rejected up front with the message
   * parent.
   */
  @NonNull
  public static ActivityTasksBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.activity_tasks, parent);
    return bind(parent);
  }

  @NonNull
  public static ActivityTasksBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id first, so when a view is missing, the exception below names
    // it.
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

      return new ActivityTasksBinding(rootView, containerActionFragment, tabs, viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
