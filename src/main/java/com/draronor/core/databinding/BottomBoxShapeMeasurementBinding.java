/*
 * Binds the bottom_box_shape_measurement layout, exposing its root ConstraintLayout and eleven
 * child views as final fields: two FloatingActionButtons, two Buttons, two LinearLayouts, two
 * TextViews, an ImageView, a nested ConstraintLayout and a plain View. Both inflate overloads end
 * in bind, which resolves the children by id in the order the fields are declared and builds the
 * binding only once all are found. The first missing child aborts binding with a
 * NullPointerException carrying its resource name. Callers then use getRoot to place the tree and
 * the fields to reach individual views.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.draronor.core.R;

public final class BottomBoxShapeMeasurementBinding implements ViewBinding {
  /**
   * Same object as measurementToolBox; bind passes the root for both constructor parameters.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton addMeasurePointButton;

  /**
   * Declared as a plain View, so callers get only View methods on it without a cast.
   */
  @NonNull
  public final View bottomBoxDivider;

  @NonNull
  public final LinearLayout bottomBoxMeasureButtons;

  @NonNull
  public final LinearLayout measureDistanceInfo;

  @NonNull
  public final Button measurementFinishButton;

  /**
   * Not looked up by id; it is the root of the inflated layout.
   */
  @NonNull
  public final ConstraintLayout measurementToolBox;

  @NonNull
  public final TextView measurementToolBoxArea;

  @NonNull
  public final Button measurementToolBoxCancel;

  @NonNull
  public final ImageView measurementToolBoxDropdown;

  /**
   * A second ConstraintLayout nested below the root, found by id rather than taken from the root.
   */
  @NonNull
  public final ConstraintLayout measurementToolContent;

  @NonNull
  public final TextView measurementUnitText;

  @NonNull
  public final FloatingActionButton removePrevMeasurePointButton;

  /**
   * Arguments follow the field order; called only from bind, with every view already checked
   * non-null.
   */
  private BottomBoxShapeMeasurementBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton addMeasurePointButton, @NonNull View bottomBoxDivider,
      @NonNull LinearLayout bottomBoxMeasureButtons, @NonNull LinearLayout measureDistanceInfo,
      @NonNull Button measurementFinishButton, @NonNull ConstraintLayout measurementToolBox,
      @NonNull TextView measurementToolBoxArea, @NonNull Button measurementToolBoxCancel,
      @NonNull ImageView measurementToolBoxDropdown, @NonNull ConstraintLayout measurementToolContent,
      @NonNull TextView measurementUnitText,
      @NonNull FloatingActionButton removePrevMeasurePointButton) {
    this.rootView = rootView;
    this.addMeasurePointButton = addMeasurePointButton;
    this.bottomBoxDivider = bottomBoxDivider;
    this.bottomBoxMeasureButtons = bottomBoxMeasureButtons;
    this.measureDistanceInfo = measureDistanceInfo;
    this.measurementFinishButton = measurementFinishButton;
    this.measurementToolBox = measurementToolBox;
    this.measurementToolBoxArea = measurementToolBoxArea;
    this.measurementToolBoxCancel = measurementToolBoxCancel;
    this.measurementToolBoxDropdown = measurementToolBoxDropdown;
    this.measurementToolContent = measurementToolContent;
    this.measurementUnitText = measurementUnitText;
    this.removePrevMeasurePointButton = removePrevMeasurePointButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root receives no layout parameters from a container.
   */
  @NonNull
  public static BottomBoxShapeMeasurementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because parent.addView is called on it.
   */
  @NonNull
  public static BottomBoxShapeMeasurementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout root rather than the parent, which bind
    // needs for its root cast; a non-null parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.bottom_box_shape_measurement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomBoxShapeMeasurementBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes id first, so a break leaves id naming the first child not found, and the
    // statements after this block use it for the error.
    missingId: {
      id = R.id.addMeasurePointButton;
      FloatingActionButton addMeasurePointButton = ViewBindings.findChildViewById(rootView, id);
      if (addMeasurePointButton == null) {
        break missingId;
      }

      id = R.id.bottomBoxDivider;
      View bottomBoxDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxDivider == null) {
        break missingId;
      }

      id = R.id.bottomBoxMeasureButtons;
      LinearLayout bottomBoxMeasureButtons = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxMeasureButtons == null) {
        break missingId;
      }

      id = R.id.measureDistanceInfo;
      LinearLayout measureDistanceInfo = ViewBindings.findChildViewById(rootView, id);
      if (measureDistanceInfo == null) {
        break missingId;
      }

      id = R.id.measurementFinishButton;
      Button measurementFinishButton = ViewBindings.findChildViewById(rootView, id);
      if (measurementFinishButton == null) {
        break missingId;
      }

      // The root doubles as measurementToolBox. This cast runs after five lookups, so a wrong root
      // type throws a ClassCastException only if those five succeeded; a missing view among them
      // is reported first as a NullPointerException.
      ConstraintLayout measurementToolBox = (ConstraintLayout) rootView;

      id = R.id.measurementToolBoxArea;
      TextView measurementToolBoxArea = ViewBindings.findChildViewById(rootView, id);
      if (measurementToolBoxArea == null) {
        break missingId;
      }

      id = R.id.measurementToolBoxCancel;
      Button measurementToolBoxCancel = ViewBindings.findChildViewById(rootView, id);
      if (measurementToolBoxCancel == null) {
        break missingId;
      }

      id = R.id.measurementToolBoxDropdown;
      ImageView measurementToolBoxDropdown = ViewBindings.findChildViewById(rootView, id);
      if (measurementToolBoxDropdown == null) {
        break missingId;
      }

      id = R.id.measurementToolContent;
      ConstraintLayout measurementToolContent = ViewBindings.findChildViewById(rootView, id);
      if (measurementToolContent == null) {
        break missingId;
      }

      id = R.id.measurementUnitText;
      TextView measurementUnitText = ViewBindings.findChildViewById(rootView, id);
      if (measurementUnitText == null) {
        break missingId;
      }

      // Last of the eleven lookups; passing it means every required child exists and the
      // constructor below can run.
      id = R.id.removePrevMeasurePointButton;
      FloatingActionButton removePrevMeasurePointButton = ViewBindings.findChildViewById(rootView, id);
      if (removePrevMeasurePointButton == null) {
        break missingId;
      }

      return new BottomBoxShapeMeasurementBinding((ConstraintLayout) rootView,
          addMeasurePointButton, bottomBoxDivider, bottomBoxMeasureButtons, measureDistanceInfo,
          measurementFinishButton, measurementToolBox, measurementToolBoxArea,
          measurementToolBoxCancel, measurementToolBoxDropdown, measurementToolContent,
          measurementUnitText, removePrevMeasurePointButton);
    }
    // Example: if measurementUnitText is absent, the lookups before it pass, id stays
    // R.id.measurementUnitText, and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
