/*
 * Binds the mapping_controls_add_line layout: a LinearLayout root with four buttons, a Spinner and
 * a status text view. inflate builds the tree and passes the root to bind. bind looks up each
 * child in a fixed order and builds the holder only if none is missing. The fields are final, so a
 * caller that needs a fresh tree must inflate or bind again.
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

public final class MappingControlsAddLineBinding implements ViewBinding {
  /**
   * The root returned by getRoot, cast from the view handed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton actionAddLineAddPoint;

  @NonNull
  public final AppCompatButton actionAddLineClear;

  @NonNull
  public final AppCompatButton actionAddLineClearAll;

  @NonNull
  public final AppCompatButton actionAddLineFinish;

  @NonNull
  public final Spinner addLineDistance;

  @NonNull
  public final AppCompatTextView addLineStatus;

  /**
   * Private; bind is the only path in, so partially filled holders cannot exist.
   */
  private MappingControlsAddLineBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionAddLineAddPoint,
      @NonNull AppCompatButton actionAddLineClear, @NonNull AppCompatButton actionAddLineClearAll,
      @NonNull AppCompatButton actionAddLineFinish, @NonNull Spinner addLineDistance,
      @NonNull AppCompatTextView addLineStatus) {
    this.rootView = rootView;
    this.actionAddLineAddPoint = actionAddLineAddPoint;
    this.actionAddLineClear = actionAddLineClear;
    this.actionAddLineClearAll = actionAddLineClearAll;
    this.actionAddLineFinish = actionAddLineFinish;
    this.addLineDistance = addLineDistance;
    this.addLineStatus = addLineStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MappingControlsAddLineBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached root with no parent, leaving placement and layout params to the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MappingControlsAddLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the inflater returns the layout's root rather than the
    // parent.
    View root = inflater.inflate(R.layout.mapping_controls_add_line, parent, false);
    // If attachToParent is true with a null parent, addView throws a NullPointerException, so
    // callers must pair true with a real container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MappingControlsAddLineBinding bind(@NonNull View rootView) {
    int id;
    // Order of checks: add-point, clear, clear-all, finish, distance spinner, status. If both the
    // finish button and the status view are missing, the error names the finish button because it
    // is checked first.
    missingId: {
      id = R.id.action_add_line_add_point;
      AppCompatButton actionAddLineAddPoint = ViewBindings.findChildViewById(rootView, id);
      if (actionAddLineAddPoint == null) {
        break missingId;
      }

      id = R.id.action_add_line_clear;
      AppCompatButton actionAddLineClear = ViewBindings.findChildViewById(rootView, id);
      if (actionAddLineClear == null) {
        break missingId;
      }

      id = R.id.action_add_line_clear_all;
      AppCompatButton actionAddLineClearAll = ViewBindings.findChildViewById(rootView, id);
      if (actionAddLineClearAll == null) {
        break missingId;
      }

      id = R.id.action_add_line_finish;
      AppCompatButton actionAddLineFinish = ViewBindings.findChildViewById(rootView, id);
      if (actionAddLineFinish == null) {
        break missingId;
      }

      id = R.id.add_line_distance;
      // Typed as a plain Spinner; a view with this id of an unrelated class makes the assignment
      // fail with ClassCastException rather than a missing-view error.
      Spinner addLineDistance = ViewBindings.findChildViewById(rootView, id);
      if (addLineDistance == null) {
        break missingId;
      }

      id = R.id.add_line_status;
      AppCompatTextView addLineStatus = ViewBindings.findChildViewById(rootView, id);
      if (addLineStatus == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded.
      return new MappingControlsAddLineBinding((LinearLayout) rootView, actionAddLineAddPoint,
          actionAddLineClear, actionAddLineClearAll, actionAddLineFinish, addLineDistance,
          addLineStatus);
    }
    // Converts the failing numeric id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
