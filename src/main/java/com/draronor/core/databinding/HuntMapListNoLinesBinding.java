/*
 * Wraps the inflated hunt_map_list_no_lines layout: a RelativeLayout root with a LinearLayout
 * frame and a ListView. bind checks the ListView first and then the frame, and throws with the
 * resource name of the first one missing. A returned binding has both set.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class HuntMapListNoLinesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView huntMapListShapes;

  @NonNull
  public final LinearLayout huntMapListShapesFrame;

  /**
   * Private, so an instance exists only after bind has found both child views.
   */
  private HuntMapListNoLinesBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView huntMapListShapes, @NonNull LinearLayout huntMapListShapesFrame) {
    this.rootView = rootView;
    this.huntMapListShapes = huntMapListShapes;
    this.huntMapListShapesFrame = huntMapListShapesFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HuntMapListNoLinesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HuntMapListNoLinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params while attachToRoot stays false, so the root itself comes
    // back; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.hunt_map_list_no_lines, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HuntMapListNoLinesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If both views are missing, only this first id is reported, because the break happens
      // before the frame is checked.
      id = R.id.hunt_map_list_shapes;
      ListView huntMapListShapes = ViewBindings.findChildViewById(rootView, id);
      if (huntMapListShapes == null) {
        break missingId;
      }

      id = R.id.hunt_map_list_shapes_frame;
      LinearLayout huntMapListShapesFrame = ViewBindings.findChildViewById(rootView, id);
      if (huntMapListShapesFrame == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException at this cast.
      return new HuntMapListNoLinesBinding((RelativeLayout) rootView, huntMapListShapes,
          huntMapListShapesFrame);
    }
    // For example, a missing frame leaves id as R.id.hunt_map_list_shapes_frame, and the message
    // ends in id/hunt_map_list_shapes_frame.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
