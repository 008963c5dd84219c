/*
 * Binds the bottom_box_add_marker layout, a ConstraintLayout root with three buttons, a divider, a
 * spacer and two text views, each exposed as a final, non-null field. inflate creates the tree and
 * passes its root to bind, which finds the seven children by id in a fixed order and fails on the
 * first one absent. The root is exposed twice, through getRoot and through bottomToolBoxAddMarker,
 * both referring to the one object that bind received.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.draronor.core.R;

public final class BottomBoxAddMarkerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addMarkerCancelButton;

  @NonNull
  public final MaterialDivider addMarkerDivider;

  @NonNull
  public final Button addMarkerLatLngButton;

  @NonNull
  public final Button addMarkerMyLocationButton;

  @NonNull
  public final Space addMarkerSpacer;

  @NonNull
  public final TextView bottomBoxAddMarkerSubtitle;

  @NonNull
  public final TextView bottomBoxAddMarkerTitle;

  /**
   * Not looked up by id; bind fills it with the root itself, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout bottomToolBoxAddMarker;

  private BottomBoxAddMarkerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button addMarkerCancelButton, @NonNull MaterialDivider addMarkerDivider,
      @NonNull Button addMarkerLatLngButton, @NonNull Button addMarkerMyLocationButton,
      @NonNull Space addMarkerSpacer, @NonNull TextView bottomBoxAddMarkerSubtitle,
      @NonNull TextView bottomBoxAddMarkerTitle,
      @NonNull ConstraintLayout bottomToolBoxAddMarker) {
    this.rootView = rootView;
    this.addMarkerCancelButton = addMarkerCancelButton;
    this.addMarkerDivider = addMarkerDivider;
    this.addMarkerLatLngButton = addMarkerLatLngButton;
    this.addMarkerMyLocationButton = addMarkerMyLocationButton;
    this.addMarkerSpacer = addMarkerSpacer;
    this.bottomBoxAddMarkerSubtitle = bottomBoxAddMarkerSubtitle;
    this.bottomBoxAddMarkerTitle = bottomBoxAddMarkerTitle;
    this.bottomToolBoxAddMarker = bottomToolBoxAddMarker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomBoxAddMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given and nothing is attached, so the caller has to add getRoot() to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomBoxAddMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's own root, which bind expects;
    // attaching happens separately below.
    View root = inflater.inflate(R.layout.bottom_box_add_marker, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomBoxAddMarkerBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order and stop at the first miss, so when several views are
    // absent the message names the earliest. With both addMarkerDivider and
    // bottomBoxAddMarkerTitle missing, it reports addMarkerDivider.
    missingId: {
      id = R.id.addMarkerCancelButton;
      // findChildViewById returns its result typed by the assignment, so a view with this id that
      // is not a Button fails with ClassCastException rather than the missing-view error.
      Button addMarkerCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (addMarkerCancelButton == null) {
        break missingId;
      }

      id = R.id.addMarkerDivider;
      MaterialDivider addMarkerDivider = ViewBindings.findChildViewById(rootView, id);
      if (addMarkerDivider == null) {
        break missingId;
      }

      id = R.id.addMarkerLatLngButton;
      Button addMarkerLatLngButton = ViewBindings.findChildViewById(rootView, id);
      if (addMarkerLatLngButton == null) {
        break missingId;
      }

      id = R.id.addMarkerMyLocationButton;
      Button addMarkerMyLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (addMarkerMyLocationButton == null) {
        break missingId;
      }

      id = R.id.addMarkerSpacer;
      Space addMarkerSpacer = ViewBindings.findChildViewById(rootView, id);
      if (addMarkerSpacer == null) {
        break missingId;
      }

      id = R.id.bottomBoxAddMarkerSubtitle;
      TextView bottomBoxAddMarkerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxAddMarkerSubtitle == null) {
        break missingId;
      }

      id = R.id.bottomBoxAddMarkerTitle;
      TextView bottomBoxAddMarkerTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxAddMarkerTitle == null) {
        break missingId;
      }

      // Cast only after all seven lookups succeed; a root that is not a ConstraintLayout then
      // throws ClassCastException.
      ConstraintLayout bottomToolBoxAddMarker = (ConstraintLayout) rootView;

      return new BottomBoxAddMarkerBinding((ConstraintLayout) rootView, addMarkerCancelButton,
          addMarkerDivider, addMarkerLatLngButton, addMarkerMyLocationButton, addMarkerSpacer,
          bottomBoxAddMarkerSubtitle, bottomBoxAddMarkerTitle, bottomToolBoxAddMarker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
