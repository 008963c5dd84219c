/*
 * Wraps the dialog_edit_shape layout in an object with one typed, final field per child view, so
 * callers reach its buttons, text fields, spinners and color-preview sections without repeated
 * lookups. Callers either use one of the two inflate methods, which both end in bind, or pass an
 * already inflated view straight to bind. bind resolves every required child by id in a fixed
 * order and either builds the instance or throws, so a constructed object never holds a null
 * field. The two color squares are held as ColorSquarePreviewBinding objects rather than plain
 * views, each built from the child view found under its id.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public final class DialogEditShapeBinding implements ViewBinding {
  /**
   * The layout's top-level view, typed as LinearLayout by the cast in bind and handed back
   * unchanged by getRoot.
   */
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
  public final AppCompatButton actionShowSoilData;

  @NonNull
  public final FrameLayout adSneakAttack;

  @NonNull
  public final RelativeLayout boundaryColor;

  /**
   * This is not a View but a nested binding built over the child found under
   * boundary_color_square, so the inner views of that section are reached through this object.
   */
  @NonNull
  public final ColorSquarePreviewBinding boundaryColorSquare;

  @NonNull
  public final AppCompatEditText comment;

  @NonNull
  public final LinearLayout containerArea;

  @NonNull
  public final LinearLayout containerPerimeter;

  @NonNull
  public final RelativeLayout fillColor;

  /**
   * Built the same way as boundaryColorSquare, from the child found under fill_color_square.
   */
  @NonNull
  public final ColorSquarePreviewBinding fillColorSquare;

  @NonNull
  public final RelativeLayout frameEditControls;

  @NonNull
  public final AppCompatTextView frameGroupMemberAlert;

  @NonNull
  public final RelativeLayout frameViewControls;

  @NonNull
  public final AppCompatTextView measureArea;

  @NonNull
  public final Spinner measureDistanceLengthUnit;

  @NonNull
  public final AppCompatEditText name;

  @NonNull
  public final AppCompatTextView shapeDialogTitleAdd;

  @NonNull
  public final AppCompatTextView shapeDialogTitleEdit;

  @NonNull
  public final Spinner typeSpinner;

  /**
   * The constructor is private, so instances come only from bind, after every lookup has
   * succeeded; each argument is assigned to the field of the same name.
   */
  private DialogEditShapeBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionCancel, @NonNull AppCompatButton actionDelete,
      @NonNull AppCompatButton actionDone, @NonNull AppCompatButton actionEdit,
      @NonNull AppCompatButton actionSave, @NonNull AppCompatButton actionShowSoilData,
      @NonNull FrameLayout adSneakAttack, @NonNull RelativeLayout boundaryColor,
      @NonNull ColorSquarePreviewBinding boundaryColorSquare,
      @NonNull AppCompatEditText comment, @NonNull LinearLayout containerArea,
      @NonNull LinearLayout containerPerimeter, @NonNull RelativeLayout fillColor,
      @NonNull ColorSquarePreviewBinding fillColorSquare,
      @NonNull RelativeLayout frameEditControls,
      @NonNull AppCompatTextView frameGroupMemberAlert,
      @NonNull RelativeLayout frameViewControls, @NonNull AppCompatTextView measureArea,
      @NonNull Spinner measureDistanceLengthUnit, @NonNull AppCompatEditText name,
      @NonNull AppCompatTextView shapeDialogTitleAdd,
      @NonNull AppCompatTextView shapeDialogTitleEdit, @NonNull Spinner typeSpinner) {
    this.rootView = rootView;
    this.actionCancel = actionCancel;
    this.actionDelete = actionDelete;
    this.actionDone = actionDone;
    this.actionEdit = actionEdit;
    this.actionSave = actionSave;
    this.actionShowSoilData = actionShowSoilData;
    this.adSneakAttack = adSneakAttack;
    this.boundaryColor = boundaryColor;
    this.boundaryColorSquare = boundaryColorSquare;
    this.comment = comment;
    this.containerArea = containerArea;
    this.containerPerimeter = containerPerimeter;
    this.fillColor = fillColor;
    this.fillColorSquare = fillColorSquare;
    this.frameEditControls = frameEditControls;
    this.frameGroupMemberAlert = frameGroupMemberAlert;
    this.frameViewControls = frameViewControls;
    this.measureArea = measureArea;
    this.measureDistanceLengthUnit = measureDistanceLengthUnit;
    this.name = name;
    this.shapeDialogTitleAdd = shapeDialogTitleAdd;
    this.shapeDialogTitleEdit = shapeDialogTitleEdit;
    this.typeSpinner = typeSpinner;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers can use layout methods on the
   * root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditShapeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is created without a parent's layout parameters
    // and is left detached for the caller to place.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is then called on
   * it.
   */
  @NonNull
  public static DialogEditShapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; parent only supplies layout parameters, and the
    // addView below attaches when requested, so the returned root is the inflated view itself
    // rather than the parent.
    View root = inflater.inflate(R.layout.dialog_edit_shape, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // This throws if the inflated layout lacks any required child, so a binding returned from
    // inflate always has all its fields set.
    return bind(root);
  }

  @NonNull
  public static DialogEditShapeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported after the block.
    int id;
    // Every break jumps past the return to the error code after the block and carries the id of
    // the lookup that just failed; when all views are found, the return inside the block exits
    // before that code runs.
    missingId: {
      id = R.id.actionCancel;
      // findChildViewById searches rootView's descendants and gives null when no view has the id;
      // because the lookups run in this fixed order, if both action_delete and comment are absent,
      // the exception names action_delete.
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

      id = R.id.action_show_soil_data;
      AppCompatButton actionShowSoilData = ViewBindings.findChildViewById(rootView, id);
      if (actionShowSoilData == null) {
        break missingId;
      }

      id = R.id.ad_sneak_attack;
      FrameLayout adSneakAttack = ViewBindings.findChildViewById(rootView, id);
      if (adSneakAttack == null) {
        break missingId;
      }

      id = R.id.boundary_color;
      RelativeLayout boundaryColor = ViewBindings.findChildViewById(rootView, id);
      if (boundaryColor == null) {
        break missingId;
      }

      id = R.id.boundary_color_square;
      View boundaryColorSquare = ViewBindings.findChildViewById(rootView, id);
      if (boundaryColorSquare == null) {
        break missingId;
      }
      // The found view is wrapped as soon as it is found, and only the resulting binding, not the
      // raw view, is passed to the constructor.
      ColorSquarePreviewBinding boundaryColorSquareBinding = ColorSquarePreviewBinding.bind(boundaryColorSquare);

      id = R.id.comment;
      AppCompatEditText comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.container_area;
      LinearLayout containerArea = ViewBindings.findChildViewById(rootView, id);
      if (containerArea == null) {
        break missingId;
      }

      id = R.id.container_perimeter;
      LinearLayout containerPerimeter = ViewBindings.findChildViewById(rootView, id);
      if (containerPerimeter == null) {
        break missingId;
      }

      id = R.id.fill_color;
      RelativeLayout fillColor = ViewBindings.findChildViewById(rootView, id);
      if (fillColor == null) {
        break missingId;
      }

      id = R.id.fill_color_square;
      View fillColorSquare = ViewBindings.findChildViewById(rootView, id);
      if (fillColorSquare == null) {
        break missingId;
      }
      // The same wrapping as for the boundary square, applied to the fill square's view.
      ColorSquarePreviewBinding fillColorSquareBinding = ColorSquarePreviewBinding.bind(fillColorSquare);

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

      id = R.id.measure_area;
      AppCompatTextView measureArea = ViewBindings.findChildViewById(rootView, id);
      if (measureArea == null) {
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

      id = R.id.shape_dialog_title_add;
      AppCompatTextView shapeDialogTitleAdd = ViewBindings.findChildViewById(rootView, id);
      if (shapeDialogTitleAdd == null) {
        break missingId;
      }

      id = R.id.shape_dialog_title_edit;
      AppCompatTextView shapeDialogTitleEdit = ViewBindings.findChildViewById(rootView, id);
      if (shapeDialogTitleEdit == null) {
        break missingId;
      }

      id = R.id.type_spinner;
      Spinner typeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (typeSpinner == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type fails here with
      // ClassCastException even though every child was found.
      return new DialogEditShapeBinding((LinearLayout) rootView, actionCancel, actionDelete,
          actionDone, actionEdit, actionSave, actionShowSoilData, adSneakAttack, boundaryColor,
          boundaryColorSquareBinding, comment, containerArea, containerPerimeter, fillColor,
          fillColorSquareBinding, frameEditControls, frameGroupMemberAlert, frameViewControls,
          measureArea, measureDistanceLengthUnit, name, shapeDialogTitleAdd, shapeDialogTitleEdit,
          typeSpinner);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message shows
    // which layout entry is absent instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown whichever view is missing, so the message text is the only
    // way to tell the cases apart.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
