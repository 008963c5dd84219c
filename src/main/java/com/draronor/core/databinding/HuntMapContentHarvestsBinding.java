/*
 * Turns the hunt_map_content_harvests layout, whose root is a RelativeLayout, into a holder for
 * six typed child views: one button, one LinearLayout, three FrameLayouts and one image view.
 * inflate hands the inflated root to bind. bind resolves the six IDs in a fixed order and throws
 * on the first one not found, so every built instance carries all six. Nothing is cached between
 * calls, and each bind returns a new holder over the views the root holds at that moment.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class HuntMapContentHarvestsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton actionHomeSync;

  @NonNull
  public final LinearLayout controlsAdd;

  @NonNull
  public final FrameLayout controlsAddMarker;

  @NonNull
  public final FrameLayout snackbarAddEditWarning;

  @NonNull
  public final FrameLayout snackbarSyncWarning;

  /**
   * Bound from R.id.toggleAddMarker, a camel-case ID, while the other IDs here are snake case; a
   * rename in the layout has to keep this exact spelling.
   */
  @NonNull
  public final AppCompatImageView toggleAddMarker;

  private HuntMapContentHarvestsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton actionHomeSync, @NonNull LinearLayout controlsAdd,
      @NonNull FrameLayout controlsAddMarker, @NonNull FrameLayout snackbarAddEditWarning,
      @NonNull FrameLayout snackbarSyncWarning, @NonNull AppCompatImageView toggleAddMarker) {
    this.rootView = rootView;
    this.actionHomeSync = actionHomeSync;
    this.controlsAdd = controlsAdd;
    this.controlsAddMarker = controlsAddMarker;
    this.snackbarAddEditWarning = snackbarAddEditWarning;
    this.snackbarSyncWarning = snackbarSyncWarning;
    this.toggleAddMarker = toggleAddMarker;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HuntMapContentHarvestsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root is inflated without parent layout params and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HuntMapContentHarvestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching through a separate addView keeps the return value of inflate equal to the inflated
    // RelativeLayout, which is the view bind needs. attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.hunt_map_content_harvests, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HuntMapContentHarvestsBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.action_home_sync;
      // findChildViewById returns null when no view under the root has this ID. The assignment
      // also checks the type, so a view with this ID that is not an AppCompatButton fails here
      // with ClassCastException before the null check.
      AppCompatButton actionHomeSync = ViewBindings.findChildViewById(rootView, id);
      if (actionHomeSync == null) {
        break missingId;
      }

      id = R.id.controls_add;
      LinearLayout controlsAdd = ViewBindings.findChildViewById(rootView, id);
      if (controlsAdd == null) {
        break missingId;
      }

      id = R.id.controls_add_marker;
      FrameLayout controlsAddMarker = ViewBindings.findChildViewById(rootView, id);
      if (controlsAddMarker == null) {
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

      id = R.id.toggleAddMarker;
      AppCompatImageView toggleAddMarker = ViewBindings.findChildViewById(rootView, id);
      if (toggleAddMarker == null) {
        break missingId;
      }

      return new HuntMapContentHarvestsBinding((RelativeLayout) rootView, actionHomeSync, controlsAdd,
          controlsAddMarker, snackbarAddEditWarning, snackbarSyncWarning, toggleAddMarker);
    }
    // getResourceName gives the full name in package:id/entry form. A missing
    // snackbar_sync_warning, for example, is reported as "Missing required view with ID:
    // <package>:id/snackbar_sync_warning".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
