/*
 * Binds the mapping_controls_add_marker layout: a LinearLayout root holding three buttons and
 * three text views. inflate creates the tree and delegates to bind. bind finds each child under
 * the root and builds the holder only when all six exist. Two of its ids, add_marker_control_title
 * and text_lat_long, are shared with the property card layout. Each binding searches only its own
 * tree, so the two never mix views.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class MappingControlsAddMarkerBinding implements ViewBinding {
  /**
   * Cast in bind from the supplied view; the layout's root must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton actionAddMarker;

  @NonNull
  public final AppCompatButton actionLatLong;

  @NonNull
  public final AppCompatButton actionOnMyLocation;

  @NonNull
  public final AppCompatTextView addMarkerControlTitle;

  @NonNull
  public final AppCompatTextView addMarkerStatus;

  @NonNull
  public final AppCompatTextView textLatLong;

  /**
   * Called only from bind with six non-null views, which fixes the non-null guarantee on the
   * public fields.
   */
  private MappingControlsAddMarkerBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionAddMarker, @NonNull AppCompatButton actionLatLong,
      @NonNull AppCompatButton actionOnMyLocation,
      @NonNull AppCompatTextView addMarkerControlTitle,
      @NonNull AppCompatTextView addMarkerStatus, @NonNull AppCompatTextView textLatLong) {
    this.rootView = rootView;
    this.actionAddMarker = actionAddMarker;
    this.actionLatLong = actionLatLong;
    this.actionOnMyLocation = actionOnMyLocation;
    this.addMarkerControlTitle = addMarkerControlTitle;
    this.addMarkerStatus = addMarkerStatus;
    this.textLatLong = textLatLong;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MappingControlsAddMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    // Single-argument form: no parent and no attachment, so the root comes back free-standing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MappingControlsAddMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; the attach decision is handled by
    // the following check.
    View root = inflater.inflate(R.layout.mapping_controls_add_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MappingControlsAddMarkerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order, from action_add_marker to text_lat_long. The first null
    // result breaks out with id set to that view's id, and the later views are skipped.
    missingId: {
      id = R.id.action_add_marker;
      AppCompatButton actionAddMarker = ViewBindings.findChildViewById(rootView, id);
      if (actionAddMarker == null) {
        break missingId;
      }

      id = R.id.action_lat_long;
      AppCompatButton actionLatLong = ViewBindings.findChildViewById(rootView, id);
      if (actionLatLong == null) {
        break missingId;
      }

      id = R.id.action_on_my_location;
      AppCompatButton actionOnMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (actionOnMyLocation == null) {
        break missingId;
      }

      // Same id value as the property card's title, resolved here only within this controls
      // layout.
      id = R.id.add_marker_control_title;
      AppCompatTextView addMarkerControlTitle = ViewBindings.findChildViewById(rootView, id);
      if (addMarkerControlTitle == null) {
        break missingId;
      }

      id = R.id.add_marker_status;
      AppCompatTextView addMarkerStatus = ViewBindings.findChildViewById(rootView, id);
      if (addMarkerStatus == null) {
        break missingId;
      }

      id = R.id.text_lat_long;
      AppCompatTextView textLatLong = ViewBindings.findChildViewById(rootView, id);
      if (textLatLong == null) {
        break missingId;
      }

      // All six lookups succeeded, so the holder is built with the root cast to LinearLayout.
      return new MappingControlsAddMarkerBinding((LinearLayout) rootView, actionAddMarker,
          actionLatLong, actionOnMyLocation, addMarkerControlTitle, addMarkerStatus, textLatLong);
    }
    // Failure path: builds a message from the resource name of the id that broke the search and
    // throws NullPointerException instead of returning a holder with a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
