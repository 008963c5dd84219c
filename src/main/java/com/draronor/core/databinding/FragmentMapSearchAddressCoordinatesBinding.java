/*
 * Binds the fragment_map_search_address_coordinates layout: a ConstraintLayout root holding a
 * plain View, a FrameLayout, two ImageViews, an EditText and a RecyclerView. inflate builds the
 * tree and calls bind, which resolves the six ids in field order and returns a binding only if all
 * exist. The first absent id is turned into its resource name and thrown in a
 * NullPointerException. Every exposed field is final and non-null once construction succeeds.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class FragmentMapSearchAddressCoordinatesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any view class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View bottomBorder;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView mapSearchClearInput;

  @NonNull
  public final ImageView mapSearchGoogleAttribution;

  @NonNull
  public final EditText mapSearchInput;

  @NonNull
  public final RecyclerView mapSearchRecyclerView;

  private FragmentMapSearchAddressCoordinatesBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomBorder, @NonNull FrameLayout frameLayout,
      @NonNull ImageView mapSearchClearInput, @NonNull ImageView mapSearchGoogleAttribution,
      @NonNull EditText mapSearchInput, @NonNull RecyclerView mapSearchRecyclerView) {
    this.rootView = rootView;
    this.bottomBorder = bottomBorder;
    this.frameLayout = frameLayout;
    this.mapSearchClearInput = mapSearchClearInput;
    this.mapSearchGoogleAttribution = mapSearchGoogleAttribution;
    this.mapSearchInput = mapSearchInput;
    this.mapSearchRecyclerView = mapSearchRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapSearchAddressCoordinatesBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no parent-derived LayoutParams and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapSearchAddressCoordinatesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the root view itself comes back. It is added to parent by
    // hand only when attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_map_search_address_coordinates, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapSearchAddressCoordinatesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.bottomBorder;
      // Because the target type is View, this lookup can fail only when the id is absent, never by
      // a wrong type.
      View bottomBorder = ViewBindings.findChildViewById(rootView, id);
      if (bottomBorder == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.mapSearchClearInput;
      ImageView mapSearchClearInput = ViewBindings.findChildViewById(rootView, id);
      if (mapSearchClearInput == null) {
        break missingId;
      }

      id = R.id.mapSearchGoogleAttribution;
      ImageView mapSearchGoogleAttribution = ViewBindings.findChildViewById(rootView, id);
      if (mapSearchGoogleAttribution == null) {
        break missingId;
      }

      id = R.id.mapSearchInput;
      // A view with this id that is not an EditText, such as a plain TextView, throws
      // ClassCastException here instead of reaching the missing-view path.
      EditText mapSearchInput = ViewBindings.findChildViewById(rootView, id);
      if (mapSearchInput == null) {
        break missingId;
      }

      id = R.id.mapSearchRecyclerView;
      RecyclerView mapSearchRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mapSearchRecyclerView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all six lookups succeed. Any other root
      // type throws ClassCastException at this point.
      return new FragmentMapSearchAddressCoordinatesBinding((ConstraintLayout) rootView,
          bottomBorder, frameLayout, mapSearchClearInput, mapSearchGoogleAttribution,
          mapSearchInput, mapSearchRecyclerView);
    }
    // If only mapSearchRecyclerView is absent, five lookups succeed, id holds
    // R.id.mapSearchRecyclerView, and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
