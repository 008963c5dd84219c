/*
 * Gives typed access to the views of the dialog_edit_marker layout, including a nested color
 * square binding and an app-defined color picker view. Callers get an instance from inflate, which
 * inflates the layout and optionally adds it to a parent, or from bind when they already hold the
 * inflated root. bind resolves all twenty-one children in a fixed order and builds the object only
 * if every one exists. Otherwise it throws and names the first id it could not find. Instances
 * hold only final references, so the set of views is fixed from the moment bind returns.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;
import com.draronor.core.ui.view.ColorPickerView;

/**
 * Any instance guarantees that all its view fields are non-null, because construction happens only
 * after bind has checked each one. The boundaryColorSquare field is a binding for a nested layout
 * rather than a view.
 */
public final class DialogEditMarkerBinding implements ViewBinding {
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
  public final AppCompatTextView addMarkerTitle;

  @NonNull
  public final RelativeLayout boundaryColor;

  @NonNull
  public final ColorSquarePreviewBinding boundaryColorSquare;

  @NonNull
  public final ColorPickerView colorPickerView;

  @NonNull
  public final AppCompatEditText comment;

  @NonNull
  public final AppCompatImageView custom;

  @NonNull
  public final AppCompatTextView editMarkerTitle;

  @NonNull
  public final RelativeLayout frameEditControls;

  @NonNull
  public final AppCompatTextView frameGroupMemberAlert;

  @NonNull
  public final RelativeLayout frameViewControls;

  @NonNull
  public final RelativeLayout markerType;

  @NonNull
  public final AppCompatImageView markerTypeIc;

  @NonNull
  public final RelativeLayout markerTypeImageFrame;

  @NonNull
  public final AppCompatTextView markerTypeText;

  @NonNull
  public final AppCompatEditText name;

  @NonNull
  public final AppCompatTextView textLatLong;

  /**
   * Private so that instances can only come from bind, after every lookup has passed. Parameters
   * are stored as given and in the order bind supplies them; any change to this list must be
   * mirrored in that call.
   */
  private DialogEditMarkerBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton actionCancel,
      @NonNull AppCompatButton actionDelete, @NonNull AppCompatButton actionDone,
      @NonNull AppCompatButton actionEdit, @NonNull AppCompatButton actionSave,
      @NonNull AppCompatTextView addMarkerTitle, @NonNull RelativeLayout boundaryColor,
      @NonNull ColorSquarePreviewBinding boundaryColorSquare,
      @NonNull ColorPickerView colorPickerView, @NonNull AppCompatEditText comment,
      @NonNull AppCompatImageView custom, @NonNull AppCompatTextView editMarkerTitle,
      @NonNull RelativeLayout frameEditControls, @NonNull AppCompatTextView frameGroupMemberAlert,
      @NonNull RelativeLayout frameViewControls, @NonNull RelativeLayout markerType,
      @NonNull AppCompatImageView markerTypeIc, @NonNull RelativeLayout markerTypeImageFrame,
      @NonNull AppCompatTextView markerTypeText, @NonNull AppCompatEditText name,
      @NonNull AppCompatTextView textLatLong) {
    this.rootView = rootView;
    this.actionCancel = actionCancel;
    this.actionDelete = actionDelete;
    this.actionDone = actionDone;
    this.actionEdit = actionEdit;
    this.actionSave = actionSave;
    this.addMarkerTitle = addMarkerTitle;
    this.boundaryColor = boundaryColor;
    this.boundaryColorSquare = boundaryColorSquare;
    this.colorPickerView = colorPickerView;
    this.comment = comment;
    this.custom = custom;
    this.editMarkerTitle = editMarkerTitle;
    this.frameEditControls = frameEditControls;
    this.frameGroupMemberAlert = frameGroupMemberAlert;
    this.frameViewControls = frameViewControls;
    this.markerType = markerType;
    this.markerTypeIc = markerTypeIc;
    this.markerTypeImageFrame = markerTypeImageFrame;
    this.markerTypeText = markerTypeText;
    this.name = name;
    this.textLatLong = textLatLong;
  }

  /**
   * Returns the LinearLayout passed to bind, which is the top of the inflated layout and the view
   * to place in a dialog.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching, so the caller is responsible for adding the
   * returned root somewhere.
   */
  @NonNull
  public static DialogEditMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent has to be non-null, because it is used directly to add the
   * view and a null parent would throw NullPointerException.
   */
  @NonNull
  public static DialogEditMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed for attach because, when LayoutInflater attaches, it returns the
    // parent instead of the inflated view; a non-null parent is still used to build the root's
    // layout parameters.
    View root = inflater.inflate(R.layout.dialog_edit_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so a layout missing any required view fails at inflation time
    // rather than later in the dialog code.
    return bind(root);
  }

  /**
   * Checks each required child in turn and returns at the first absent one, without looking at the
   * rest. rootView is cast to LinearLayout when the binding is built, so a different root type
   * throws ClassCastException once all lookups succeed.
   */
  @NonNull
  public static DialogEditMarkerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Breaking out of this labeled block skips the constructor and lands on the error path, where
    // id still holds the value of the lookup that failed.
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

      id = R.id.add_marker_title;
      AppCompatTextView addMarkerTitle = ViewBindings.findChildViewById(rootView, id);
      if (addMarkerTitle == null) {
        break missingId;
      }

      id = R.id.boundary_color;
      RelativeLayout boundaryColor = ViewBindings.findChildViewById(rootView, id);
      if (boundaryColor == null) {
        break missingId;
      }

      // The square is looked up as a plain View and only handed to ColorSquarePreviewBinding.bind
      // after the null check, so that call never receives null.
      id = R.id.boundary_color_square;
      View boundaryColorSquare = ViewBindings.findChildViewById(rootView, id);
      if (boundaryColorSquare == null) {
        break missingId;
      }
      ColorSquarePreviewBinding binding_boundaryColorSquare = ColorSquarePreviewBinding.bind(boundaryColorSquare);

      id = R.id.color_picker_view;
      // The result is cast to ColorPickerView by the assignment, so a view with this id but of
      // another class fails with ClassCastException rather than being reported as missing.
      ColorPickerView colorPickerView = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerView == null) {
        break missingId;
      }

      id = R.id.comment;
      AppCompatEditText comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      // This id comes from the platform's android.R, not the app's R, so the layout must declare
      // this image view under that framework id; if it is missing, the error message names it
      // under the android package.
      id = android.R.id.custom;
      AppCompatImageView custom = ViewBindings.findChildViewById(rootView, id);
      if (custom == null) {
        break missingId;
      }

      id = R.id.edit_marker_title;
      AppCompatTextView editMarkerTitle = ViewBindings.findChildViewById(rootView, id);
      if (editMarkerTitle == null) {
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

      id = R.id.marker_type;
      RelativeLayout markerType = ViewBindings.findChildViewById(rootView, id);
      if (markerType == null) {
        break missingId;
      }

      id = R.id.marker_type_ic;
      AppCompatImageView markerTypeIc = ViewBindings.findChildViewById(rootView, id);
      if (markerTypeIc == null) {
        break missingId;
      }

      id = R.id.marker_type_image_frame;
      RelativeLayout markerTypeImageFrame = ViewBindings.findChildViewById(rootView, id);
      if (markerTypeImageFrame == null) {
        break missingId;
      }

      id = R.id.marker_type_text;
      AppCompatTextView markerTypeText = ViewBindings.findChildViewById(rootView, id);
      if (markerTypeText == null) {
        break missingId;
      }

      id = R.id.name;
      AppCompatEditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.text_lat_long;
      AppCompatTextView textLatLong = ViewBindings.findChildViewById(rootView, id);
      if (textLatLong == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups returned non-null views, which is what lets every
      // field carry NonNull.
      return new DialogEditMarkerBinding((LinearLayout) rootView, actionCancel, actionDelete,
          actionDone, actionEdit, actionSave, addMarkerTitle, boundaryColor,
          binding_boundaryColorSquare, colorPickerView, comment, custom, editMarkerTitle,
          frameEditControls, frameGroupMemberAlert, frameViewControls, markerType, markerTypeIc,
          markerTypeImageFrame, markerTypeText, name, textLatLong);
    }
    // getResourceName maps the numeric id to its full package:type/entry name. For example, if the
    // first five buttons were found but add_marker_title is absent, id holds R.id.add_marker_title
    // and the message ends in id/add_marker_title.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so no caller ever gets a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
