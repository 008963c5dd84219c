/*
 * Inflates the map_card_task layout, or binds an existing view tree from it, into a typed holder
 * of three buttons, three text views and a task spinner. Both inflate overloads delegate to bind.
 * bind resolves every child by ID and either builds the complete object or throws naming the first
 * missing view. getRoot exposes the LinearLayout containing the other fields.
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

/**
 * Immutable holder: every field is final and assigned once, and the private constructor leaves
 * inflate and bind as the only entry points.
 */
public final class MapCardTaskBinding implements ViewBinding {
  /**
   * Private root of the layout, exposed only through getRoot.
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
  public final Spinner spinnerTask;

  @NonNull
  public final AppCompatTextView textLatLong;

  /**
   * Called solely from bind once all seven lookups succeeded, so every field refers to a real
   * view.
   */
  private MapCardTaskBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionAddMarker, @NonNull AppCompatButton actionLatLong,
      @NonNull AppCompatButton actionOnMyLocation, @NonNull AppCompatTextView addMarkerControlTitle,
      @NonNull AppCompatTextView addMarkerStatus, @NonNull Spinner spinnerTask,
      @NonNull AppCompatTextView textLatLong) {
    this.rootView = rootView;
    this.actionAddMarker = actionAddMarker;
    this.actionLatLong = actionLatLong;
    this.actionOnMyLocation = actionOnMyLocation;
    this.addMarkerControlTitle = addMarkerControlTitle;
    this.addMarkerStatus = addMarkerStatus;
    this.spinnerTask = spinnerTask;
    this.textLatLong = textLatLong;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapCardTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the layout root gets no container-derived layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapCardTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes the inflater return the new root instead of parent, while parent still
    // supplies layout params. That is why attaching is done separately below.
    View root = inflater.inflate(R.layout.map_card_task, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapCardTaskBinding bind(@NonNull View rootView) {
    // Tracks the current lookup ID so the error path after a break can report which view was
    // absent.
    int id;
    missingId: {
      // Each lookup depends on the previous one succeeding. If action_on_my_location and
      // spinner_task were both absent, the message would name only action_on_my_location.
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

      // The only lookup that differs from the sighting card: it expects spinner_task here instead
      // of a sightings spinner.
      id = R.id.spinner_task;
      Spinner spinnerTask = ViewBindings.findChildViewById(rootView, id);
      if (spinnerTask == null) {
        break missingId;
      }

      id = R.id.text_lat_long;
      AppCompatTextView textLatLong = ViewBindings.findChildViewById(rootView, id);
      if (textLatLong == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new MapCardTaskBinding((LinearLayout) rootView, actionAddMarker, actionLatLong,
          actionOnMyLocation, addMarkerControlTitle, addMarkerStatus, spinnerTask, textLatLong);
    }
    // Only reachable via break; resolves the failing ID to its full resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a missing child with NullPointerException rather than a null result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
