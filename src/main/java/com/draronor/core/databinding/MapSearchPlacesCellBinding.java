/*
 * Binds the map_search_places_cell layout, whose root is a ConstraintLayout, to five typed child
 * references. inflate creates the tree and delegates to bind. bind checks the children one by one
 * and builds the holder only when all five are found. A single missing view aborts the whole bind
 * with an exception, so a holder never has a null field.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class MapSearchPlacesCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout baseConstraint;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView mapSearchPlacesAddress;

  @NonNull
  public final TextView mapSearchPlacesLatlng;

  @NonNull
  public final ConstraintLayout textConstraint;

  /**
   * Only bind calls this, and only after every argument passed its null check.
   */
  private MapSearchPlacesCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout baseConstraint, @NonNull ImageView imageView,
      @NonNull TextView mapSearchPlacesAddress, @NonNull TextView mapSearchPlacesLatlng,
      @NonNull ConstraintLayout textConstraint) {
    this.rootView = rootView;
    this.baseConstraint = baseConstraint;
    this.imageView = imageView;
    this.mapSearchPlacesAddress = mapSearchPlacesAddress;
    this.mapSearchPlacesLatlng = mapSearchPlacesLatlng;
    this.textConstraint = textConstraint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapSearchPlacesCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for callers with no container: the root is returned unattached and without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapSearchPlacesCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is deliberately not forwarded to the inflater; the manual addView below keeps
    // bind receiving the layout root rather than the parent.
    View root = inflater.inflate(R.layout.map_search_places_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapSearchPlacesCellBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order (baseConstraint, imageView, address, latlng, textConstraint),
    // and the exception reports the first missing one, not all of them.
    missingId: {
      id = R.id.baseConstraint;
      ConstraintLayout baseConstraint = ViewBindings.findChildViewById(rootView, id);
      if (baseConstraint == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.map_search_places_address;
      TextView mapSearchPlacesAddress = ViewBindings.findChildViewById(rootView, id);
      if (mapSearchPlacesAddress == null) {
        break missingId;
      }

      id = R.id.map_search_places_latlng;
      TextView mapSearchPlacesLatlng = ViewBindings.findChildViewById(rootView, id);
      if (mapSearchPlacesLatlng == null) {
        break missingId;
      }

      id = R.id.textConstraint;
      ConstraintLayout textConstraint = ViewBindings.findChildViewById(rootView, id);
      if (textConstraint == null) {
        break missingId;
      }

      return new MapSearchPlacesCellBinding((ConstraintLayout) rootView, baseConstraint, imageView,
          mapSearchPlacesAddress, mapSearchPlacesLatlng, textConstraint);
    }
    // The message ends with the full resource name in package:type/entry form, for example ending
    // in id/imageView when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
