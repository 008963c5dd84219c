/*
 * Binds the trail_cam_details_item layout, a RelativeLayout holding a label TextView and a data
 * TextView, to typed fields. inflate builds the row and passes it to bind. bind looks up the data
 * view first and the label second, so when both are missing the exception names dataTextView.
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

public final class TrailCamDetailsItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dataTextView;

  @NonNull
  public final TextView labelTextView;

  private TrailCamDetailsItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView dataTextView, @NonNull TextView labelTextView) {
    this.rootView = rootView;
    this.dataTextView = dataTextView;
    this.labelTextView = labelTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrailCamDetailsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrailCamDetailsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only supplies layout params, and attaching happens below. A row can thus be
    // inflated against its container yet left detached when attachToParent is false.
    View root = inflater.inflate(R.layout.trail_cam_details_item, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrailCamDetailsItemBinding bind(@NonNull View rootView) {
    // When a child view is missing, id holds the resource that was not found.
    int id;
    // A break here jumps past the return to the throw, with id holding the lookup that returned
    // null.
    missingId: {
      id = R.id.dataTextView;
      TextView dataTextView = ViewBindings.findChildViewById(rootView, id);
      if (dataTextView == null) {
        break missingId;
      }

      id = R.id.labelTextView;
      TextView labelTextView = ViewBindings.findChildViewById(rootView, id);
      if (labelTextView == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after both children are found; it throws
      // ClassCastException if the layout's root has another type.
      return new TrailCamDetailsItemBinding((RelativeLayout) rootView, dataTextView, labelTextView);
    }
    // The name has the form package:type/entry, ending in id/labelTextView when only the label is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
