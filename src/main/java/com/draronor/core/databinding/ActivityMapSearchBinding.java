/*
 * Binds the map search layout, exposing a fragment container, a tab strip and a progress spinner
 * under a ConstraintLayout root. The inflate overloads create the tree and hand its root to bind,
 * which looks up the three views in that order. The holder exists only when every lookup succeeds.
 * A miss ends the search and throws an exception naming that view, and a root of another type
 * fails the cast.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.draronor.core.R;

public final class ActivityMapSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView mapSearchFragContainer;

  @NonNull
  public final TabLayout mapSearchTabLayout;

  @NonNull
  public final ProgressBar searchProgressSpinner;

  private ActivityMapSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView mapSearchFragContainer,
      @NonNull TabLayout mapSearchTabLayout, @NonNull ProgressBar searchProgressSpinner) {
    this.rootView = rootView;
    this.mapSearchFragContainer = mapSearchFragContainer;
    this.mapSearchTabLayout = mapSearchTabLayout;
    this.searchProgressSpinner = searchProgressSpinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which is what bind expects,
    // even when parent is supplied.
    View root = inflater.inflate(R.layout.activity_map_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapSearchBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup follows the same step: set id, search below rootView, and break out on null.
    // Adding a view means adding one such step before the return, so that a miss still reports the
    // right ID.
    missingId: {
      id = R.id.mapSearchFragContainer;
      FragmentContainerView mapSearchFragContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapSearchFragContainer == null) {
        break missingId;
      }

      id = R.id.mapSearchTabLayout;
      TabLayout mapSearchTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapSearchTabLayout == null) {
        break missingId;
      }

      id = R.id.searchProgressSpinner;
      ProgressBar searchProgressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (searchProgressSpinner == null) {
        break missingId;
      }

      return new ActivityMapSearchBinding((ConstraintLayout) rootView, mapSearchFragContainer,
          mapSearchTabLayout, searchProgressSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
