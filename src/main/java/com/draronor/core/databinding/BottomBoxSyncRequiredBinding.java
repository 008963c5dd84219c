/*
 * Binds the bottom_box_sync_required layout, a RelativeLayout root with three TextViews, to typed
 * final fields. inflate builds the tree and passes it to bind, which casts the root first, then
 * finds the three children in order and builds the binding only if none is missing. Otherwise bind
 * throws a NullPointerException naming the first absent id.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class BottomBoxSyncRequiredBinding implements ViewBinding {
  /**
   * Same object as bottomBoxSyncRequired; bind supplies the root for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottomBoxSyncRequired;

  @NonNull
  public final TextView bottomBoxSyncRequiredCancel;

  @NonNull
  public final TextView bottomBoxSyncRequiredSync;

  @NonNull
  public final TextView bottomBoxSyncRequiredTitle;

  /**
   * Called only from bind, once all three TextViews are found.
   */
  private BottomBoxSyncRequiredBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomBoxSyncRequired,
      @NonNull TextView bottomBoxSyncRequiredCancel, @NonNull TextView bottomBoxSyncRequiredSync,
      @NonNull TextView bottomBoxSyncRequiredTitle) {
    this.rootView = rootView;
    this.bottomBoxSyncRequired = bottomBoxSyncRequired;
    this.bottomBoxSyncRequiredCancel = bottomBoxSyncRequiredCancel;
    this.bottomBoxSyncRequiredSync = bottomBoxSyncRequiredSync;
    this.bottomBoxSyncRequiredTitle = bottomBoxSyncRequiredTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomBoxSyncRequiredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because addView is called on it.
   */
  @NonNull
  public static BottomBoxSyncRequiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root itself rather than the parent, while a non-null parent
    // still provides layout parameters; attaching is done by hand below.
    View root = inflater.inflate(R.layout.bottom_box_sync_required, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomBoxSyncRequiredBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so after a break it holds the first id not found.
    missingId: {
      // Cast before any lookup, so a root that is not a RelativeLayout throws a ClassCastException
      // even when all children exist.
      RelativeLayout bottomBoxSyncRequired = (RelativeLayout) rootView;

      id = R.id.bottomBoxSyncRequiredCancel;
      TextView bottomBoxSyncRequiredCancel = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxSyncRequiredCancel == null) {
        break missingId;
      }

      id = R.id.bottomBoxSyncRequiredSync;
      TextView bottomBoxSyncRequiredSync = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxSyncRequiredSync == null) {
        break missingId;
      }

      id = R.id.bottomBoxSyncRequiredTitle;
      TextView bottomBoxSyncRequiredTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxSyncRequiredTitle == null) {
        break missingId;
      }

      return new BottomBoxSyncRequiredBinding((RelativeLayout) rootView, bottomBoxSyncRequired,
          bottomBoxSyncRequiredCancel, bottomBoxSyncRequiredSync, bottomBoxSyncRequiredTitle);
    }
    // Example: if the sync view is missing, the cancel check passes, id equals
    // R.id.bottomBoxSyncRequiredSync, and its full resource name completes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
