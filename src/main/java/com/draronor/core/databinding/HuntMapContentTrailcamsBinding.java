/*
 * Binds the hunt_map_content_trailcams layout, keeping its RelativeLayout root and two children, a
 * button and a frame. The inflate overloads inflate the layout and pass the tree to bind, which
 * finds both children by id and fails with NullPointerException naming the first one missing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class HuntMapContentTrailcamsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton actionHomeSync;

  @NonNull
  public final FrameLayout snackbarSyncWarning;

  /**
   * Reached only from bind, once both children are non-null.
   */
  private HuntMapContentTrailcamsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton actionHomeSync, @NonNull FrameLayout snackbarSyncWarning) {
    this.rootView = rootView;
    this.actionHomeSync = actionHomeSync;
    this.snackbarSyncWarning = snackbarSyncWarning;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HuntMapContentTrailcamsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HuntMapContentTrailcamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent must be false when parent is null, or the addView call below throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.hunt_map_content_trailcams, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HuntMapContentTrailcamsBinding bind(@NonNull View rootView) {
    int id;
    // Trace: if action_home_sync is found and snackbar_sync_warning is not, id was last set to
    // snackbar_sync_warning, so the break reaches the throw with that id.
    missingId: {
      id = R.id.action_home_sync;
      AppCompatButton actionHomeSync = ViewBindings.findChildViewById(rootView, id);
      if (actionHomeSync == null) {
        break missingId;
      }

      id = R.id.snackbar_sync_warning;
      FrameLayout snackbarSyncWarning = ViewBindings.findChildViewById(rootView, id);
      if (snackbarSyncWarning == null) {
        break missingId;
      }

      // Requires the root to be a RelativeLayout; any other root type throws ClassCastException
      // here.
      return new HuntMapContentTrailcamsBinding((RelativeLayout) rootView, actionHomeSync,
          snackbarSyncWarning);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
