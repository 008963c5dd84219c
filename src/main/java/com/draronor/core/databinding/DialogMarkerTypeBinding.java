/*
 * Wraps the dialog_marker_type layout, whose one required child is a LinearLayout named
 * markerTypeList inside the root LinearLayout. Both inflate methods end in bind, which finds that
 * child or throws a NullPointerException with its id's name.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class DialogMarkerTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is a container view rather than a single control; the binding only exposes it and adds no
   * children to it.
   */
  @NonNull
  public final LinearLayout markerTypeList;

  private DialogMarkerTypeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout markerTypeList) {
    this.rootView = rootView;
    this.markerTypeList = markerTypeList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMarkerTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMarkerTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_marker_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMarkerTypeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported after the block.
    int id;
    missingId: {
      id = R.id.marker_type_list;
      // If the view under marker_type_list is not a LinearLayout, the generic lookup's assignment
      // throws ClassCastException rather than the missing-view error.
      LinearLayout markerTypeList = ViewBindings.findChildViewById(rootView, id);
      if (markerTypeList == null) {
        break missingId;
      }

      // Both the root and the found child must be LinearLayouts: the root because of the cast
      // here, the child because of the typed lookup above.
      return new DialogMarkerTypeBinding((LinearLayout) rootView, markerTypeList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
