/*
 * Binds the bottom_box_add_shape layout. Its ConstraintLayout root holds two floating action
 * buttons, two buttons, two text views, an image, a plain divider view, two LinearLayouts and an
 * inner ConstraintLayout. inflate creates that tree and passes its root to bind, which resolves
 * eleven children by id and stops at the first one missing, throwing with its resource name. On
 * success the private constructor stores each reference in a final field, so the binding never
 * changes which views it points at.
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

public final class BottomBoxAddShapeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton addLineShapeAddPoint;

  /**
   * Same object as rootView: bind casts the root into this field instead of searching for an id.
   */
  @NonNull
  public final ConstraintLayout bottomBoxAddLineShape;

  @NonNull
  public final Button bottomBoxAddLineShapeCancel;

  @NonNull
  public final Button bottomBoxAddLineShapeDoneButton;

  @NonNull
  public final TextView bottomBoxAddLineShapeStatus;

  /**
   * Typed as plain View, so any kind of view carrying this id satisfies bind.
   */
  @NonNull
  public final View bottomBoxDivider;

  @NonNull
  public final ImageView bottomBoxDropdown;

  @NonNull
  public final TextView bottomBoxMeasurementType;

  @NonNull
  public final LinearLayout bottomBoxShapeButtons;

  @NonNull
  public final ConstraintLayout bottomBoxShapeContent;

  @NonNull
  public final FloatingActionButton removePreviousShapePoint;

  @NonNull
  public final LinearLayout shapeDistanceInfo;

  private BottomBoxAddShapeBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton addLineShapeAddPoint,
      @NonNull ConstraintLayout bottomBoxAddLineShape,
      @NonNull Button bottomBoxAddLineShapeCancel,
      @NonNull Button bottomBoxAddLineShapeDoneButton,
      @NonNull TextView bottomBoxAddLineShapeStatus, @NonNull View bottomBoxDivider,
      @NonNull ImageView bottomBoxDropdown, @NonNull TextView bottomBoxMeasurementType,
      @NonNull LinearLayout bottomBoxShapeButtons,
      @NonNull ConstraintLayout bottomBoxShapeContent,
      @NonNull FloatingActionButton removePreviousShapePoint,
      @NonNull LinearLayout shapeDistanceInfo) {
    this.rootView = rootView;
    this.addLineShapeAddPoint = addLineShapeAddPoint;
    this.bottomBoxAddLineShape = bottomBoxAddLineShape;
    this.bottomBoxAddLineShapeCancel = bottomBoxAddLineShapeCancel;
    this.bottomBoxAddLineShapeDoneButton = bottomBoxAddLineShapeDoneButton;
    this.bottomBoxAddLineShapeStatus = bottomBoxAddLineShapeStatus;
    this.bottomBoxDivider = bottomBoxDivider;
    this.bottomBoxDropdown = bottomBoxDropdown;
    this.bottomBoxMeasurementType = bottomBoxMeasurementType;
    this.bottomBoxShapeButtons = bottomBoxShapeButtons;
    this.bottomBoxShapeContent = bottomBoxShapeContent;
    this.removePreviousShapePoint = removePreviousShapePoint;
    this.shapeDistanceInfo = shapeDistanceInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomBoxAddShapeBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form with no parent; the root gets no layout parameters from a parent and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomBoxAddShapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is this layout's root, which bind casts
    // to ConstraintLayout; if the parent were returned instead, bind would cast and search the
    // wrong tree.
    View root = inflater.inflate(R.layout.bottom_box_add_shape, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomBoxAddShapeBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup. It is not updated for the root cast, so after a break it
    // names a child view, never the root.
    int id;
    missingId: {
      id = R.id.addLineShapeAddPoint;
      // Each lookup's result is cast to the declared type, so a view that has the id but another
      // class throws ClassCastException instead of reaching the missing-view error.
      FloatingActionButton addLineShapeAddPoint = ViewBindings.findChildViewById(rootView, id);
      if (addLineShapeAddPoint == null) {
        break missingId;
      }

      // The cast comes after only the first lookup. A root that is not a ConstraintLayout throws
      // ClassCastException here, before the remaining ten ids are checked, even if some of them
      // are missing.
      ConstraintLayout bottomBoxAddLineShape = (ConstraintLayout) rootView;

      id = R.id.bottomBoxAddLineShapeCancel;
      Button bottomBoxAddLineShapeCancel = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxAddLineShapeCancel == null) {
        break missingId;
      }

      id = R.id.bottomBoxAddLineShapeDoneButton;
      Button bottomBoxAddLineShapeDoneButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxAddLineShapeDoneButton == null) {
        break missingId;
      }

      id = R.id.bottomBoxAddLineShapeStatus;
      TextView bottomBoxAddLineShapeStatus = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxAddLineShapeStatus == null) {
        break missingId;
      }

      id = R.id.bottomBoxDivider;
      View bottomBoxDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxDivider == null) {
        break missingId;
      }

      id = R.id.bottomBoxDropdown;
      ImageView bottomBoxDropdown = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxDropdown == null) {
        break missingId;
      }

      id = R.id.bottomBoxMeasurementType;
      TextView bottomBoxMeasurementType = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxMeasurementType == null) {
        break missingId;
      }

      id = R.id.bottomBoxShapeButtons;
      LinearLayout bottomBoxShapeButtons = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxShapeButtons == null) {
        break missingId;
      }

      id = R.id.bottomBoxShapeContent;
      ConstraintLayout bottomBoxShapeContent = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxShapeContent == null) {
        break missingId;
      }

      id = R.id.removePreviousShapePoint;
      FloatingActionButton removePreviousShapePoint = ViewBindings.findChildViewById(rootView, id);
      if (removePreviousShapePoint == null) {
        break missingId;
      }

      id = R.id.shapeDistanceInfo;
      LinearLayout shapeDistanceInfo = ViewBindings.findChildViewById(rootView, id);
      if (shapeDistanceInfo == null) {
        break missingId;
      }

      // Only reached when all eleven lookups returned non-null; rootView goes in twice, as the
      // root and as bottomBoxAddLineShape.
      return new BottomBoxAddShapeBinding((ConstraintLayout) rootView, addLineShapeAddPoint,
          bottomBoxAddLineShape, bottomBoxAddLineShapeCancel, bottomBoxAddLineShapeDoneButton,
          bottomBoxAddLineShapeStatus, bottomBoxDivider, bottomBoxDropdown, bottomBoxMeasurementType,
          bottomBoxShapeButtons, bottomBoxShapeContent, removePreviousShapePoint, shapeDistanceInfo);
    }
    // Example: if removePreviousShapePoint is absent, id holds R.id.removePreviousShapePoint and
    // the message ends with its package-qualified name, package:id/removePreviousShapePoint.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
