/*
 * Keeps typed references to the views of the trail camera screen layout, each found once by id.
 * inflate builds the layout and hands its root to bind. bind looks up each required view, then
 * either constructs the binding or throws with the name of the first id it could not find.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.draronor.core.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds R.layout.activity_trailcam: the tab strip and pager of the trail camera screen, its
 * header, and the sync warning with its sync button.
 */
public final class ActivityTrailcamBinding implements ViewBinding {
  /**
   * Root of the layout; every public field is a descendant of it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The fields are final and set only after every lookup in bind has succeeded, so none is ever
   * null.
   */
  @NonNull
  public final AppCompatButton actionHomeSync;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final FrameLayout snackbarSyncWarning;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  private ActivityTrailcamBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionHomeSync, @NonNull LinearLayout headerLayout,
      @NonNull FrameLayout snackbarSyncWarning, @NonNull TabLayout tabLayout,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.actionHomeSync = actionHomeSync;
    this.headerLayout = headerLayout;
    this.snackbarSyncWarning = snackbarSyncWarning;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrailcamBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent without attaching leaves the root's layout_ attributes unapplied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrailcamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached even when the caller asks to attach, because attaching
    // here would return the parent rather than the root that bind expects. The addView below does
    // the attaching instead.
    View root = inflater.inflate(R.layout.activity_trailcam, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrailcamBinding bind(@NonNull View rootView) {
    // The views are checked in this order; the first one missing is named in the exception.
    int id;
    // A break out of this block goes straight to the throw, with id still set to the view that was
    // not found.
    missingId: {
      id = R.id.actionHomeSync;
      // The generic lookup is cast to the declared type, so a view of another class under this id
      // ends in ClassCastException.
      AppCompatButton actionHomeSync = ViewBindings.findChildViewById(rootView, id);
      if (actionHomeSync == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.snackbarSyncWarning;
      FrameLayout snackbarSyncWarning = ViewBindings.findChildViewById(rootView, id);
      if (snackbarSyncWarning == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // This cast fails when the root view is not a LinearLayout.
      return new ActivityTrailcamBinding((LinearLayout) rootView, actionHomeSync, headerLayout,
          snackbarSyncWarning, tabLayout, viewPager);
    }
    // Turns the numeric id into its readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
