/*
 * Binds the hunt-area management layout by inflating it straight into a caller's container rather
 * than into a standalone root. inflate adds the layout's views to parent and then binds parent
 * itself, so the holder's root is that container and the four required views are looked up beneath
 * it. bind checks the fragment container, tabs, toolbar and pager in that order and throws an
 * exception naming the first one missing.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.draronor.core.R;

public final class ActivityManageHuntAreasBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout containerActionFragment;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager viewpager;

  private ActivityManageHuntAreasBinding(@NonNull View rootView,
      @NonNull FrameLayout containerActionFragment, @NonNull TabLayout tabs,
      @NonNull Toolbar toolbar, @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.containerActionFragment = containerActionFragment;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityManageHuntAreasBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required here because it becomes the root; a null parent fails at once with the
    // message parent, before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent and no attach flag, the inflater attaches the inflated views to
    // parent, which is why parent is the view bound next.
    inflater.inflate(R.layout.activity_manage_hunt_areas, parent);
    return bind(parent);
  }

  @NonNull
  public static ActivityManageHuntAreasBinding bind(@NonNull View rootView) {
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

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // rootView is passed uncast, so any View type is accepted as the root.
      return new ActivityManageHuntAreasBinding(rootView, containerActionFragment, tabs, toolbar,
          viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
