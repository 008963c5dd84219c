/*
 * Binds the hunt_map_content_tasks layout: it looks up the same six child ids, with the same view
 * types, as the sightings binding in this package, and stores them with the RelativeLayout root in
 * final public fields. The inflate overloads create the tree and delegate to bind, and bind can
 * also take a tree built some other way. Lookups run in a fixed order and stop at the first id not
 * found, which is reported in a NullPointerException, so no instance exists with a null field.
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

public final class HuntMapContentTasksBinding implements ViewBinding {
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

  @NonNull
  public final AppCompatImageView toggleAddMarker;

  private HuntMapContentTasksBinding(@NonNull RelativeLayout rootView,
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
  public static HuntMapContentTasksBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with a null parent and attachToParent false, giving a
    // detached tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HuntMapContentTasksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root instead of the parent, which
    // bind needs; attaching is then done by hand when asked.
    View root = inflater.inflate(R.layout.hunt_map_content_tasks, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true fails here with NullPointerException
      // before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HuntMapContentTasksBinding bind(@NonNull View rootView) {
    int id;
    // If any lookup misses, the break skips the rest of the block, leaving id set to the missing
    // view's id; lookups after it are not attempted, so only the first missing view is ever
    // reported.
    missingId: {
      id = R.id.action_home_sync;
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

      // Casting the root to RelativeLayout fails with ClassCastException if bind was given a tree
      // whose root is some other type.
      return new HuntMapContentTasksBinding((RelativeLayout) rootView, actionHomeSync, controlsAdd,
          controlsAddMarker, snackbarAddEditWarning, snackbarSyncWarning, toggleAddMarker);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the exception
    // text names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
