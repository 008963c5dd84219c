/*
 * Binds the mapping_controls_add_shape layout, which mirrors the add-line controls in structure.
 * It is a LinearLayout root with four buttons, a Spinner and a status text view, under different
 * ids. inflate builds the tree and hands the root to bind. bind resolves each child by id and
 * constructs the holder only once all six are found. Because the ids differ from the add-line
 * layout, a root from that layout fails bind here at the first lookup.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class MappingControlsAddShapeBinding implements ViewBinding {
  /**
   * Root of the bound tree, cast from the view passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton actionAddShapeAddPoint;

  @NonNull
  public final AppCompatButton actionAddShapeClear;

  @NonNull
  public final AppCompatButton actionAddShapeClearAll;

  @NonNull
  public final AppCompatButton actionAddShapeFinish;

  @NonNull
  public final Spinner addShapeDistance;

  @NonNull
  public final AppCompatTextView addShapeStatus;

  /**
   * Private; values arrive only from bind, already checked for null.
   */
  private MappingControlsAddShapeBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionAddShapeAddPoint,
      @NonNull AppCompatButton actionAddShapeClear,
      @NonNull AppCompatButton actionAddShapeClearAll,
      @NonNull AppCompatButton actionAddShapeFinish, @NonNull Spinner addShapeDistance,
      @NonNull AppCompatTextView addShapeStatus) {
    this.rootView = rootView;
    this.actionAddShapeAddPoint = actionAddShapeAddPoint;
    this.actionAddShapeClear = actionAddShapeClear;
    this.actionAddShapeClearAll = actionAddShapeClearAll;
    this.actionAddShapeFinish = actionAddShapeFinish;
    this.addShapeDistance = addShapeDistance;
    this.addShapeStatus = addShapeStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MappingControlsAddShapeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the caller is responsible for adding the returned root and giving
    // it layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MappingControlsAddShapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned view is the layout root, which is what bind expects.
    View root = inflater.inflate(R.layout.mapping_controls_add_shape, parent, false);
    // The manual add happens before bind, so the views are already attached when the holder is
    // created; parent must be non-null in this case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MappingControlsAddShapeBinding bind(@NonNull View rootView) {
    int id;
    // The six checks run in a fixed order: add-point, clear, clear-all, finish, distance spinner,
    // status. Only the first missing id is reported.
    missingId: {
      // Passing a root from the add-line layout stops here, because that layout uses the add_line
      // ids instead of add_shape ones.
      id = R.id.action_add_shape_add_point;
      AppCompatButton actionAddShapeAddPoint = ViewBindings.findChildViewById(rootView, id);
      if (actionAddShapeAddPoint == null) {
        break missingId;
      }

      id = R.id.action_add_shape_clear;
      AppCompatButton actionAddShapeClear = ViewBindings.findChildViewById(rootView, id);
      if (actionAddShapeClear == null) {
        break missingId;
      }

      id = R.id.action_add_shape_clear_all;
      AppCompatButton actionAddShapeClearAll = ViewBindings.findChildViewById(rootView, id);
      if (actionAddShapeClearAll == null) {
        break missingId;
      }

      id = R.id.action_add_shape_finish;
      AppCompatButton actionAddShapeFinish = ViewBindings.findChildViewById(rootView, id);
      if (actionAddShapeFinish == null) {
        break missingId;
      }

      id = R.id.add_shape_distance;
      // Declared as Spinner; a view of another class under this id fails the generic assignment
      // with ClassCastException.
      Spinner addShapeDistance = ViewBindings.findChildViewById(rootView, id);
      if (addShapeDistance == null) {
        break missingId;
      }

      id = R.id.add_shape_status;
      AppCompatTextView addShapeStatus = ViewBindings.findChildViewById(rootView, id);
      if (addShapeStatus == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view.
      return new MappingControlsAddShapeBinding((LinearLayout) rootView, actionAddShapeAddPoint,
          actionAddShapeClear, actionAddShapeClearAll, actionAddShapeFinish, addShapeDistance,
          addShapeStatus);
    }
    // Runs only after a break; the exception message carries the resource name of the first id
    // that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
