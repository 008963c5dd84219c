/*
 * Binds the map_card_harvest layout to typed fields under a LinearLayout root: three buttons, two
 * text views for title and status, a sightings spinner and a coordinate text view. Instances come
 * from inflate, which inflates the layout and passes the root to bind, or from bind on an existing
 * root. bind resolves the seven children in declaration order and throws on the first one absent,
 * so no field of a built instance is null. No field here refers to the root.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class MapCardHarvestBinding implements ViewBinding {
  /**
   * Kept private. getRoot exposes it typed as LinearLayout, the layout's top-level element.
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
  public final Spinner spinnerSightings;

  @NonNull
  public final AppCompatTextView textLatLong;

  private MapCardHarvestBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionAddMarker, @NonNull AppCompatButton actionLatLong,
      @NonNull AppCompatButton actionOnMyLocation,
      @NonNull AppCompatTextView addMarkerControlTitle, @NonNull AppCompatTextView addMarkerStatus,
      @NonNull Spinner spinnerSightings, @NonNull AppCompatTextView textLatLong) {
    this.rootView = rootView;
    this.actionAddMarker = actionAddMarker;
    this.actionLatLong = actionLatLong;
    this.actionOnMyLocation = actionOnMyLocation;
    this.addMarkerControlTitle = addMarkerControlTitle;
    this.addMarkerStatus = addMarkerStatus;
    this.spinnerSightings = spinnerSightings;
    this.textLatLong = textLatLong;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapCardHarvestBinding inflate(@NonNull LayoutInflater inflater) {
    // This form uses no parent and does no attaching, leaving the caller to add getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapCardHarvestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root rather than parent, since parent
    // here only supplies layout params. addView below needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.map_card_harvest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapCardHarvestBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // Lookups run in a fixed order and each one assigns id first. For example, a layout missing
      // both action_lat_long and spinner_sightings reports action_lat_long, the earlier of the
      // two.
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

      id = R.id.spinner_sightings;
      Spinner spinnerSightings = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSightings == null) {
        break missingId;
      }

      id = R.id.text_lat_long;
      AppCompatTextView textLatLong = ViewBindings.findChildViewById(rootView, id);
      if (textLatLong == null) {
        break missingId;
      }

      // The root is only cast here, so a root that is not a LinearLayout throws ClassCastException
      // after every child has been found.
      return new MapCardHarvestBinding((LinearLayout) rootView, actionAddMarker, actionLatLong,
          actionOnMyLocation, addMarkerControlTitle, addMarkerStatus, spinnerSightings, textLatLong);
    }
    // The missing view's full resource name goes into a NullPointerException, which is how callers
    // learn that the layout and this binding disagree.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
