/*
 * Wraps the view tree of the KML import layout in an object whose fields point at its named child
 * views, so callers reach them without repeated lookups. Either inflate overload builds the tree
 * and passes its root to bind. bind looks up six required views in a fixed order and builds the
 * holder only when all are present; otherwise it throws an exception naming the first one missing.
 * The fields are final and set once, so a holder reflects one inflated tree.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.draronor.core.R;

public final class ActivityImportKmlBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton actionDone;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final FrameLayout statusConclusion;

  @NonNull
  public final LinearLayout statusFail;

  @NonNull
  public final LinearLayout statusRunning;

  @NonNull
  public final LinearLayout statusSuccess;

  private ActivityImportKmlBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton actionDone, @NonNull MapView mapView,
      @NonNull FrameLayout statusConclusion, @NonNull LinearLayout statusFail,
      @NonNull LinearLayout statusRunning, @NonNull LinearLayout statusSuccess) {
    this.rootView = rootView;
    this.actionDone = actionDone;
    this.mapView = mapView;
    this.statusConclusion = statusConclusion;
    this.statusFail = statusFail;
    this.statusRunning = statusRunning;
    this.statusSuccess = statusSuccess;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImportKmlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImportKmlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater give the root layout params from
    // parent, while attaching is left to the next step.
    View root = inflater.inflate(R.layout.activity_import_kml, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImportKmlBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the ID just tried, so the
    // code after the block reports exactly the first view not found.
    missingId: {
      id = R.id.action_done;
      AppCompatButton actionDone = ViewBindings.findChildViewById(rootView, id);
      if (actionDone == null) {
        break missingId;
      }

      id = R.id.map_view;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.status_conclusion;
      FrameLayout statusConclusion = ViewBindings.findChildViewById(rootView, id);
      if (statusConclusion == null) {
        break missingId;
      }

      id = R.id.status_fail;
      LinearLayout statusFail = ViewBindings.findChildViewById(rootView, id);
      if (statusFail == null) {
        break missingId;
      }

      id = R.id.status_running;
      LinearLayout statusRunning = ViewBindings.findChildViewById(rootView, id);
      if (statusRunning == null) {
        break missingId;
      }

      id = R.id.status_success;
      LinearLayout statusSuccess = ViewBindings.findChildViewById(rootView, id);
      if (statusSuccess == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so bind throws ClassCastException if it is given a
      // view of another type.
      return new ActivityImportKmlBinding((RelativeLayout) rootView, actionDone, mapView,
          statusConclusion, statusFail, statusRunning, statusSuccess);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
