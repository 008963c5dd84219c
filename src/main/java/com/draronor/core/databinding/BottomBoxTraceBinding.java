/*
 * Binds the bottom_box_trace layout, giving typed access to its root ConstraintLayout, seven
 * TextViews, a Button, an ImageView and a ConstraintLayout Group. Both inflate overloads end in
 * bind, which finds the ten children by id in field order and calls the private constructor only
 * when every lookup succeeds. The first missing child stops binding with a NullPointerException
 * that includes its resource name. The root is cast partway through the lookups, so which
 * exception appears first depends on where the problem lies.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class BottomBoxTraceBinding implements ViewBinding {
  /**
   * Same object as bottomToolBoxTrace; bind passes the root for both constructor parameters.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bottomBoxTraceBottomRightText;

  @NonNull
  public final TextView bottomBoxTraceHide;

  @NonNull
  public final TextView bottomBoxTraceInfo;

  @NonNull
  public final TextView bottomBoxTraceMeasurement;

  @NonNull
  public final TextView bottomBoxTraceRecord;

  @NonNull
  public final Button bottomBoxTraceSaveLine;

  @NonNull
  public final TextView bottomBoxTraceTitle;

  /**
   * Not found by id; it is the inflated root itself.
   */
  @NonNull
  public final ConstraintLayout bottomToolBoxTrace;

  @NonNull
  public final TextView measurementTraceUnitText;

  /**
   * A ConstraintLayout Group sets the visibility of the views it references, so changing this one
   * view's visibility changes those views together; bind still requires it like any other child.
   */
  @NonNull
  public final Group traceBottomBoxMeasurementGroup;

  @NonNull
  public final ImageView traceToolBoxDropdown;

  /**
   * Called only from bind, with every view argument already checked non-null.
   */
  private BottomBoxTraceBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bottomBoxTraceBottomRightText, @NonNull TextView bottomBoxTraceHide,
      @NonNull TextView bottomBoxTraceInfo, @NonNull TextView bottomBoxTraceMeasurement,
      @NonNull TextView bottomBoxTraceRecord, @NonNull Button bottomBoxTraceSaveLine,
      @NonNull TextView bottomBoxTraceTitle, @NonNull ConstraintLayout bottomToolBoxTrace,
      @NonNull TextView measurementTraceUnitText, @NonNull Group traceBottomBoxMeasurementGroup,
      @NonNull ImageView traceToolBoxDropdown) {
    this.rootView = rootView;
    this.bottomBoxTraceBottomRightText = bottomBoxTraceBottomRightText;
    this.bottomBoxTraceHide = bottomBoxTraceHide;
    this.bottomBoxTraceInfo = bottomBoxTraceInfo;
    this.bottomBoxTraceMeasurement = bottomBoxTraceMeasurement;
    this.bottomBoxTraceRecord = bottomBoxTraceRecord;
    this.bottomBoxTraceSaveLine = bottomBoxTraceSaveLine;
    this.bottomBoxTraceTitle = bottomBoxTraceTitle;
    this.bottomToolBoxTrace = bottomToolBoxTrace;
    this.measurementTraceUnitText = measurementTraceUnitText;
    this.traceBottomBoxMeasurementGroup = traceBottomBoxMeasurementGroup;
    this.traceToolBoxDropdown = traceToolBoxDropdown;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout parameters.
   */
  @NonNull
  public static BottomBoxTraceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because parent.addView is called on it.
   */
  @NonNull
  public static BottomBoxTraceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's root instead of the parent, so bind can cast
    // it; a non-null parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.bottom_box_trace, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomBoxTraceBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the first view not found,
    // in the order checked here.
    missingId: {
      id = R.id.bottomBoxTraceBottomRightText;
      TextView bottomBoxTraceBottomRightText = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxTraceBottomRightText == null) {
        break missingId;
      }

      id = R.id.bottomBoxTraceHide;
      TextView bottomBoxTraceHide = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxTraceHide == null) {
        break missingId;
      }

      id = R.id.bottomBoxTraceInfo;
      TextView bottomBoxTraceInfo = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxTraceInfo == null) {
        break missingId;
      }

      id = R.id.bottomBoxTraceMeasurement;
      TextView bottomBoxTraceMeasurement = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxTraceMeasurement == null) {
        break missingId;
      }

      id = R.id.bottomBoxTraceRecord;
      TextView bottomBoxTraceRecord = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxTraceRecord == null) {
        break missingId;
      }

      id = R.id.bottomBoxTraceSaveLine;
      Button bottomBoxTraceSaveLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxTraceSaveLine == null) {
        break missingId;
      }

      id = R.id.bottomBoxTraceTitle;
      TextView bottomBoxTraceTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxTraceTitle == null) {
        break missingId;
      }

      // The root doubles as bottomToolBoxTrace. This cast runs after seven lookups, so a missing
      // view among those seven is reported before a wrong root type could throw a
      // ClassCastException.
      ConstraintLayout bottomToolBoxTrace = (ConstraintLayout) rootView;

      id = R.id.measurementTraceUnitText;
      TextView measurementTraceUnitText = ViewBindings.findChildViewById(rootView, id);
      if (measurementTraceUnitText == null) {
        break missingId;
      }

      id = R.id.traceBottomBoxMeasurementGroup;
      Group traceBottomBoxMeasurementGroup = ViewBindings.findChildViewById(rootView, id);
      if (traceBottomBoxMeasurementGroup == null) {
        break missingId;
      }

      id = R.id.traceToolBoxDropdown;
      ImageView traceToolBoxDropdown = ViewBindings.findChildViewById(rootView, id);
      if (traceToolBoxDropdown == null) {
        break missingId;
      }

      // Reached only when all ten children were found and the root cast succeeded.
      return new BottomBoxTraceBinding((ConstraintLayout) rootView, bottomBoxTraceBottomRightText,
          bottomBoxTraceHide, bottomBoxTraceInfo, bottomBoxTraceMeasurement, bottomBoxTraceRecord,
          bottomBoxTraceSaveLine, bottomBoxTraceTitle, bottomToolBoxTrace, measurementTraceUnitText,
          traceBottomBoxMeasurementGroup, traceToolBoxDropdown);
    }
    // Example: if the Group is absent, id stays R.id.traceBottomBoxMeasurementGroup, and the
    // message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
