/*
 * Binds the bottom_box_manage_hunt_areas_info layout, a LinearLayout root holding three TextViews.
 * inflate produces the tree and passes its root to bind. bind casts the root, looks up the three
 * children by id in turn, and returns a binding only when all are found; otherwise it throws with
 * the name of the first missing id.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class BottomBoxManageHuntAreasInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root itself, stored a second time next to rootView; bind assigns it by cast without any
   * lookup.
   */
  @NonNull
  public final LinearLayout bottomBoxManageHuntAreasInfo;

  @NonNull
  public final TextView bottomBoxManageHuntAreasInfoMessage;

  @NonNull
  public final TextView bottomBoxManageHuntAreasInfoOk;

  @NonNull
  public final TextView bottomBoxManageHuntAreasInfoTitle;

  private BottomBoxManageHuntAreasInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomBoxManageHuntAreasInfo,
      @NonNull TextView bottomBoxManageHuntAreasInfoMessage,
      @NonNull TextView bottomBoxManageHuntAreasInfoOk,
      @NonNull TextView bottomBoxManageHuntAreasInfoTitle) {
    this.rootView = rootView;
    this.bottomBoxManageHuntAreasInfo = bottomBoxManageHuntAreasInfo;
    this.bottomBoxManageHuntAreasInfoMessage = bottomBoxManageHuntAreasInfoMessage;
    this.bottomBoxManageHuntAreasInfoOk = bottomBoxManageHuntAreasInfoOk;
    this.bottomBoxManageHuntAreasInfoTitle = bottomBoxManageHuntAreasInfoTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomBoxManageHuntAreasInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching; the caller places getRoot() into a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomBoxManageHuntAreasInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout's root as the return value, so bind receives the LinearLayout and not
    // the parent; attaching is done separately below.
    View root = inflater.inflate(R.layout.bottom_box_manage_hunt_areas_info, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomBoxManageHuntAreasInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root cast runs before any lookup, so a root of another type fails with
      // ClassCastException before any child is checked.
      LinearLayout bottomBoxManageHuntAreasInfo = (LinearLayout) rootView;

      id = R.id.bottomBoxManageHuntAreasInfoMessage;
      TextView bottomBoxManageHuntAreasInfoMessage = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxManageHuntAreasInfoMessage == null) {
        break missingId;
      }

      id = R.id.bottomBoxManageHuntAreasInfoOk;
      TextView bottomBoxManageHuntAreasInfoOk = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxManageHuntAreasInfoOk == null) {
        break missingId;
      }

      id = R.id.bottomBoxManageHuntAreasInfoTitle;
      TextView bottomBoxManageHuntAreasInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxManageHuntAreasInfoTitle == null) {
        break missingId;
      }

      return new BottomBoxManageHuntAreasInfoBinding((LinearLayout) rootView,
          bottomBoxManageHuntAreasInfo, bottomBoxManageHuntAreasInfoMessage,
          bottomBoxManageHuntAreasInfoOk, bottomBoxManageHuntAreasInfoTitle);
    }
    // Example: with the Ok view missing but the message view present, id holds
    // R.id.bottomBoxManageHuntAreasInfoOk and the thrown message ends with its package-qualified
    // resource name; the title lookup never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
