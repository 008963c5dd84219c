/*
 * Holds typed references to the views of the dialog_edit_line layout so callers can reach each
 * control without doing their own lookups. A caller either inflates the layout through one of the
 * inflate overloads or passes an already inflated root to bind. Both paths end in bind, which
 * looks up every required child by id and fails at once if any is absent. The resulting object
 * cannot change after it is built: the root and all child references are final and set once by the
 * private constructor, so the static factories are the only way to get an instance.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

/**
 * Every public field is non-null on any instance, because bind only reaches the constructor after
 * each lookup has succeeded. The nested boundaryColorSquare is kept as its own binding object
 * rather than as a raw view, so its inner views are reached through that binding.
 */
public final class DialogEditLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton actionCancel;

  @NonNull
  public final AppCompatButton actionDelete;

  @NonNull
  public final AppCompatButton actionDone;

  @NonNull
  public final AppCompatButton actionEdit;

  @NonNull
  public final AppCompatButton actionSave;

  @NonNull
  public final RelativeLayout boundaryColor;

  @NonNull
  public final ColorSquarePreviewBinding boundaryColorSquare;

  @NonNull
  public final AppCompatEditText comment;

  @NonNull
  public final RelativeLayout frameEditControls;

  @NonNull
  public final AppCompatTextView frameGroupMemberAlert;

  @NonNull
  public final RelativeLayout frameViewControls;

  @NonNull
  public final AppCompatTextView lineDialogTitleAdd;

  @NonNull
  public final AppCompatTextView lineDialogTitleEdit;

  @NonNull
  public final Spinner measureDistanceLengthUnit;

  @NonNull
  public final AppCompatEditText name;

  @NonNull
  public final Spinner typeSpinner;

  /**
   * Private so that every instance passes through the presence checks in bind. Arguments are
   * stored as given and in the order bind passes them, so reordering a parameter here must be
   * matched in the call inside bind.
   */
  private DialogEditLineBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton actionCancel,
      @NonNull AppCompatButton actionDelete, @NonNull AppCompatButton actionDone,
      @NonNull AppCompatButton actionEdit, @NonNull AppCompatButton actionSave,
      @NonNull RelativeLayout boundaryColor, @NonNull ColorSquarePreviewBinding boundaryColorSquare,
      @NonNull AppCompatEditText comment, @NonNull RelativeLayout frameEditControls,
      @NonNull AppCompatTextView frameGroupMemberAlert, @NonNull RelativeLayout frameViewControls,
      @NonNull AppCompatTextView lineDialogTitleAdd, @NonNull AppCompatTextView lineDialogTitleEdit,
      @NonNull Spinner measureDistanceLengthUnit, @NonNull AppCompatEditText name,
      @NonNull Spinner typeSpinner) {
    this.rootView = rootView;
    this.actionCancel = actionCancel;
    this.actionDelete = actionDelete;
    this.actionDone = actionDone;
    this.actionEdit = actionEdit;
    this.actionSave = actionSave;
    this.boundaryColor = boundaryColor;
    this.boundaryColorSquare = boundaryColorSquare;
    this.comment = comment;
    this.frameEditControls = frameEditControls;
    this.frameGroupMemberAlert = frameGroupMemberAlert;
    this.frameViewControls = frameViewControls;
    this.lineDialogTitleAdd = lineDialogTitleAdd;
    this.lineDialogTitleEdit = lineDialogTitleEdit;
    this.measureDistanceLengthUnit = measureDistanceLengthUnit;
    this.name = name;
    this.typeSpinner = typeSpinner;
  }

  /**
   * Returns the same LinearLayout that bind received, which is the view to hand to a dialog or
   * container as its content.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attaching, so the layout's root parameters are
   * not resolved against any container.
   */
  @NonNull
  public static DialogEditLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, since it is dereferenced to add the
   * view; a null parent in that case throws NullPointerException.
   */
  @NonNull
  public static DialogEditLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always passed as false here because LayoutInflater returns the parent, not the new
    // view, when it attaches; keeping the inflated root in hand lets bind work on it, while a
    // non-null parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.dialog_edit_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in a fixed order and stops at the first one that is absent.
   * rootView must be a LinearLayout, since it is cast to that type when the binding is built; any
   * other root type fails with ClassCastException, but only after all sixteen lookups have
   * succeeded.
   */
  @NonNull
  public static DialogEditLineBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A break out of this labeled block skips the constructor call and falls through to the error
    // path, with id still holding the id whose lookup failed.
    missingId: {
      id = R.id.actionCancel;
      AppCompatButton actionCancel = ViewBindings.findChildViewById(rootView, id);
      if (actionCancel == null) {
        break missingId;
      }

      id = R.id.action_delete;
      AppCompatButton actionDelete = ViewBindings.findChildViewById(rootView, id);
      if (actionDelete == null) {
        break missingId;
      }

      id = R.id.action_done;
      AppCompatButton actionDone = ViewBindings.findChildViewById(rootView, id);
      if (actionDone == null) {
        break missingId;
      }

      id = R.id.action_edit;
      AppCompatButton actionEdit = ViewBindings.findChildViewById(rootView, id);
      if (actionEdit == null) {
        break missingId;
      }

      id = R.id.action_save;
      AppCompatButton actionSave = ViewBindings.findChildViewById(rootView, id);
      if (actionSave == null) {
        break missingId;
      }

      id = R.id.boundary_color;
      RelativeLayout boundaryColor = ViewBindings.findChildViewById(rootView, id);
      if (boundaryColor == null) {
        break missingId;
      }

      // The color square is fetched as a plain View and wrapped only after the null check, so
      // ColorSquarePreviewBinding.bind never receives null.
      id = R.id.boundary_color_square;
      View boundaryColorSquare = ViewBindings.findChildViewById(rootView, id);
      if (boundaryColorSquare == null) {
        break missingId;
      }
      ColorSquarePreviewBinding binding_boundaryColorSquare = ColorSquarePreviewBinding.bind(boundaryColorSquare);

      id = R.id.comment;
      AppCompatEditText comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.frame_edit_controls;
      RelativeLayout frameEditControls = ViewBindings.findChildViewById(rootView, id);
      if (frameEditControls == null) {
        break missingId;
      }

      id = R.id.frame_group_member_alert;
      AppCompatTextView frameGroupMemberAlert = ViewBindings.findChildViewById(rootView, id);
      if (frameGroupMemberAlert == null) {
        break missingId;
      }

      id = R.id.frame_view_controls;
      RelativeLayout frameViewControls = ViewBindings.findChildViewById(rootView, id);
      if (frameViewControls == null) {
        break missingId;
      }

      id = R.id.line_dialog_title_add;
      AppCompatTextView lineDialogTitleAdd = ViewBindings.findChildViewById(rootView, id);
      if (lineDialogTitleAdd == null) {
        break missingId;
      }

      id = R.id.line_dialog_title_edit;
      AppCompatTextView lineDialogTitleEdit = ViewBindings.findChildViewById(rootView, id);
      if (lineDialogTitleEdit == null) {
        break missingId;
      }

      id = R.id.measure_distance_length_unit;
      Spinner measureDistanceLengthUnit = ViewBindings.findChildViewById(rootView, id);
      if (measureDistanceLengthUnit == null) {
        break missingId;
      }

      id = R.id.name;
      AppCompatEditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.type_spinner;
      Spinner typeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (typeSpinner == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned non-null views.
      return new DialogEditLineBinding((LinearLayout) rootView, actionCancel, actionDelete,
          actionDone, actionEdit, actionSave, boundaryColor, binding_boundaryColorSquare, comment,
          frameEditControls, frameGroupMemberAlert, frameViewControls, lineDialogTitleAdd,
          lineDialogTitleEdit, measureDistanceLengthUnit, name, typeSpinner);
    }
    // getResourceName turns the numeric id into its full package:type/entry name. For example, if
    // actionCancel was found but action_delete is missing, id still holds R.id.action_delete and
    // the message ends in id/action_delete; later views are never checked, so only the first
    // missing one is reported.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
