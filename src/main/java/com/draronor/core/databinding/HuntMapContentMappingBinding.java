/*
 * Turns the hunt_map_content_mapping layout, whose root is a RelativeLayout, into a holder for
 * fifteen typed child views: one button, eight FrameLayouts and six image views. inflate produces
 * the root and passes it to bind. bind resolves the fifteen IDs in a fixed order and either
 * constructs the holder with all of them or throws naming the first missing ID. The holder has no
 * mutable state: its fields point at views owned by the layout tree, so two holders bound to one
 * root share the same views.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class HuntMapContentMappingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton actionHomeSync;

  @NonNull
  public final FrameLayout controlsAddLine;

  @NonNull
  public final FrameLayout controlsAddMarker;

  @NonNull
  public final FrameLayout controlsAddShape;

  @NonNull
  public final FrameLayout controlsMeasureArea;

  @NonNull
  public final FrameLayout controlsMeasureDistance;

  @NonNull
  public final AppCompatImageView crosshair;

  @NonNull
  public final FrameLayout frameControls;

  @NonNull
  public final FrameLayout snackbarAddEditWarning;

  @NonNull
  public final FrameLayout snackbarSyncWarning;

  /**
   * The image-view IDs mix styles. toggleAddMarker and toggleMeasureArea are camel case, while
   * toggle_add_line, toggle_add_shape and toggle_measure_distance are snake case, and a layout
   * rename must keep each exact spelling.
   */
  @NonNull
  public final AppCompatImageView toggleAddLine;

  @NonNull
  public final AppCompatImageView toggleAddMarker;

  @NonNull
  public final AppCompatImageView toggleAddShape;

  @NonNull
  public final AppCompatImageView toggleMeasureArea;

  @NonNull
  public final AppCompatImageView toggleMeasureDistance;

  /**
   * Parameter order matches the field list and the lookup order in bind. Most parameters share the
   * FrameLayout or AppCompatImageView type, so swapping two would still compile while binding a
   * field to the wrong view.
   */
  private HuntMapContentMappingBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton actionHomeSync, @NonNull FrameLayout controlsAddLine,
      @NonNull FrameLayout controlsAddMarker, @NonNull FrameLayout controlsAddShape,
      @NonNull FrameLayout controlsMeasureArea, @NonNull FrameLayout controlsMeasureDistance,
      @NonNull AppCompatImageView crosshair, @NonNull FrameLayout frameControls,
      @NonNull FrameLayout snackbarAddEditWarning, @NonNull FrameLayout snackbarSyncWarning,
      @NonNull AppCompatImageView toggleAddLine, @NonNull AppCompatImageView toggleAddMarker,
      @NonNull AppCompatImageView toggleAddShape, @NonNull AppCompatImageView toggleMeasureArea,
      @NonNull AppCompatImageView toggleMeasureDistance) {
    this.rootView = rootView;
    this.actionHomeSync = actionHomeSync;
    this.controlsAddLine = controlsAddLine;
    this.controlsAddMarker = controlsAddMarker;
    this.controlsAddShape = controlsAddShape;
    this.controlsMeasureArea = controlsMeasureArea;
    this.controlsMeasureDistance = controlsMeasureDistance;
    this.crosshair = crosshair;
    this.frameControls = frameControls;
    this.snackbarAddEditWarning = snackbarAddEditWarning;
    this.snackbarSyncWarning = snackbarSyncWarning;
    this.toggleAddLine = toggleAddLine;
    this.toggleAddMarker = toggleAddMarker;
    this.toggleAddShape = toggleAddShape;
    this.toggleMeasureArea = toggleMeasureArea;
    this.toggleMeasureDistance = toggleMeasureDistance;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HuntMapContentMappingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root is inflated without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HuntMapContentMappingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the inflated RelativeLayout itself, and the
    // separate addView does the attaching. attachToParent true with a null parent makes addView
    // throw NullPointerException.
    View root = inflater.inflate(R.layout.hunt_map_content_mapping, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HuntMapContentMappingBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the ID of the first required view that is missing.
    int id;
    // With fifteen sequential checks, the reported ID depends on order. If crosshair and
    // toggle_add_line are both absent, id holds R.id.crosshair when the break runs, so only
    // crosshair is named. Once crosshair is restored, a new bind reports toggle_add_line.
    missingId: {
      id = R.id.action_home_sync;
      AppCompatButton actionHomeSync = ViewBindings.findChildViewById(rootView, id);
      if (actionHomeSync == null) {
        break missingId;
      }

      id = R.id.controls_add_line;
      FrameLayout controlsAddLine = ViewBindings.findChildViewById(rootView, id);
      if (controlsAddLine == null) {
        break missingId;
      }

      id = R.id.controls_add_marker;
      FrameLayout controlsAddMarker = ViewBindings.findChildViewById(rootView, id);
      if (controlsAddMarker == null) {
        break missingId;
      }

      id = R.id.controls_add_shape;
      FrameLayout controlsAddShape = ViewBindings.findChildViewById(rootView, id);
      if (controlsAddShape == null) {
        break missingId;
      }

      id = R.id.controls_measure_area;
      FrameLayout controlsMeasureArea = ViewBindings.findChildViewById(rootView, id);
      if (controlsMeasureArea == null) {
        break missingId;
      }

      id = R.id.controls_measure_distance;
      FrameLayout controlsMeasureDistance = ViewBindings.findChildViewById(rootView, id);
      if (controlsMeasureDistance == null) {
        break missingId;
      }

      id = R.id.crosshair;
      // A view with this ID that is not an AppCompatImageView fails the cast on assignment with
      // ClassCastException instead of reaching the null check.
      AppCompatImageView crosshair = ViewBindings.findChildViewById(rootView, id);
      if (crosshair == null) {
        break missingId;
      }

      id = R.id.frame_controls;
      FrameLayout frameControls = ViewBindings.findChildViewById(rootView, id);
      if (frameControls == null) {
        break missingId;
      }

      id = R.id.snackbar_add_edit_warning;
      FrameLayout snackbarAddEditWarning = ViewBindings.findChildViewById(rootView, id);
      if (snackbarAddEditWarning == null) {
        break missingId;
      }

      id = R.id.snackbar_sync_warning;
      FrameLayout snackbarSyncWarning = ViewBindings.findChildViewById(rootView, id);
      if (snackbarSyncWarning == null) {
        break missingId;
      }

      id = R.id.toggle_add_line;
      AppCompatImageView toggleAddLine = ViewBindings.findChildViewById(rootView, id);
      if (toggleAddLine == null) {
        break missingId;
      }

      // This lookup uses the camel-case ID R.id.toggleAddMarker, the same ID the harvests holder
      // uses for its field of the same name.
      id = R.id.toggleAddMarker;
      AppCompatImageView toggleAddMarker = ViewBindings.findChildViewById(rootView, id);
      if (toggleAddMarker == null) {
        break missingId;
      }

      id = R.id.toggle_add_shape;
      AppCompatImageView toggleAddShape = ViewBindings.findChildViewById(rootView, id);
      if (toggleAddShape == null) {
        break missingId;
      }

      id = R.id.toggleMeasureArea;
      AppCompatImageView toggleMeasureArea = ViewBindings.findChildViewById(rootView, id);
      if (toggleMeasureArea == null) {
        break missingId;
      }

      id = R.id.toggle_measure_distance;
      AppCompatImageView toggleMeasureDistance = ViewBindings.findChildViewById(rootView, id);
      if (toggleMeasureDistance == null) {
        break missingId;
      }

      // Constructed only after all fifteen lookups succeed. The cast throws ClassCastException if
      // the root is not a RelativeLayout.
      return new HuntMapContentMappingBinding((RelativeLayout) rootView, actionHomeSync,
          controlsAddLine, controlsAddMarker, controlsAddShape, controlsMeasureArea,
          controlsMeasureDistance, crosshair, frameControls, snackbarAddEditWarning,
          snackbarSyncWarning, toggleAddLine, toggleAddMarker, toggleAddShape, toggleMeasureArea,
          toggleMeasureDistance);
    }
    // The message carries the full resource name, for example "Missing required view with ID:
    // <package>:id/crosshair", and NullPointerException is thrown for any absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
