/*
 * Wraps one inflated instance of the hunt_map_content_sightings layout, holding typed references
 * to its RelativeLayout root and six child views so callers avoid repeated lookups. Either inflate
 * overload builds the view tree and hands it to bind, which resolves each child by id and
 * constructs the instance; bind can also be called directly on a tree inflated elsewhere. All
 * references are set once in the private constructor and never change, so the object stays tied to
 * that one tree. A tree lacking any of the six ids makes bind throw instead of returning a partial
 * binding.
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

public final class HuntMapContentSightingsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as RelativeLayout because bind casts the
   * root to that type before storing it.
   */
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

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private HuntMapContentSightingsBinding(@NonNull RelativeLayout rootView,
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
  public static HuntMapContentSightingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to build the root's layout params from, and the tree
    // comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HuntMapContentSightingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params are created against it, but attachToRoot is
    // always false here, so the returned view is the layout root rather than the parent.
    View root = inflater.inflate(R.layout.hunt_map_content_sightings, parent, false);
    // attachToParent true needs a non-null parent; with null, addView is called on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HuntMapContentSightingsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id to id before searching, so when a lookup returns null and breaks
    // out of this labeled block, id names exactly the first missing view; the return inside the
    // block means the throw below runs only on a miss.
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

      // The cast throws ClassCastException if the given root is not a RelativeLayout, even when
      // all six children were found.
      return new HuntMapContentSightingsBinding((RelativeLayout) rootView, actionHomeSync,
          controlsAdd, controlsAddMarker, snackbarAddEditWarning, snackbarSyncWarning,
          toggleAddMarker);
    }
    // Example: if action_home_sync and controls_add are found but controls_add_marker is not, id
    // still holds controls_add_marker's id, and the message ends with that id's full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
