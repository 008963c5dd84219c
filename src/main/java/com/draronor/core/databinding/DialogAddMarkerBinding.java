/*
 * Wraps the dialog_add_marker layout and holds one typed reference to each required view, so
 * callers use fields instead of repeated lookups. Either inflate overload creates the view tree
 * and passes it to bind. bind finds all eleven child views in a fixed order, wraps the included
 * color square in its own ColorSquarePreviewBinding, and builds the binding only if every lookup
 * succeeds. A missing view ends bind with a NullPointerException that names the first absent id,
 * so a partly filled binding is never returned.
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

public final class DialogAddMarkerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton actionCancel;

  @NonNull
  public final AppCompatButton actionSave;

  @NonNull
  public final RelativeLayout boundaryColor;

  /**
   * Holds the nested binding that ColorSquarePreviewBinding.bind builds from the square view, not
   * the square view itself.
   */
  @NonNull
  public final ColorSquarePreviewBinding boundaryColorSquare;

  @NonNull
  public final AppCompatEditText comment;

  /**
   * Bound from the platform id android.R.id.custom rather than an app id.
   */
  @NonNull
  public final AppCompatImageView custom;

  @NonNull
  public final AppCompatImageView markerTypeIc;

  @NonNull
  public final RelativeLayout markerTypeImageFrame;

  @NonNull
  public final AppCompatTextView markerTypeText;

  @NonNull
  public final AppCompatEditText name;

  @NonNull
  public final RelativeLayout typeSpinner;

  /**
   * Private so that instances come only from bind, after every lookup has passed, which is why
   * each argument is non-null.
   */
  private DialogAddMarkerBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionCancel, @NonNull AppCompatButton actionSave,
      @NonNull RelativeLayout boundaryColor, @NonNull ColorSquarePreviewBinding boundaryColorSquare,
      @NonNull AppCompatEditText comment, @NonNull AppCompatImageView custom,
      @NonNull AppCompatImageView markerTypeIc, @NonNull RelativeLayout markerTypeImageFrame,
      @NonNull AppCompatTextView markerTypeText, @NonNull AppCompatEditText name,
      @NonNull RelativeLayout typeSpinner) {
    this.rootView = rootView;
    this.actionCancel = actionCancel;
    this.actionSave = actionSave;
    this.boundaryColor = boundaryColor;
    this.boundaryColorSquare = boundaryColorSquare;
    this.comment = comment;
    this.custom = custom;
    this.markerTypeIc = markerTypeIc;
    this.markerTypeImageFrame = markerTypeImageFrame;
    this.markerTypeText = markerTypeText;
    this.name = name;
    this.typeSpinner = typeSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build the root's layout params
    // from parent without adding it. The addView below then attaches the root on request. When
    // attachToParent is true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_add_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddMarkerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.actionCancel;
      // findChildViewById returns whatever type the assignment asks for. If the view under this id
      // is of another class, the assignment throws ClassCastException instead of taking the
      // missing-id path.
      AppCompatButton actionCancel = ViewBindings.findChildViewById(rootView, id);
      if (actionCancel == null) {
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

      id = R.id.boundary_color_square;
      // Looked up as a plain View because it only feeds ColorSquarePreviewBinding.bind. An
      // exception thrown inside that call passes straight out of this method and skips the
      // missing-id report below.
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

      id = android.R.id.custom;
      // Because this id belongs to the platform, a missing view is reported as android:id/custom.
      AppCompatImageView custom = ViewBindings.findChildViewById(rootView, id);
      if (custom == null) {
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

      id = R.id.type_spinner;
      RelativeLayout typeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (typeSpinner == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. Any other root type throws
      // ClassCastException here, even after all lookups have passed.
      return new DialogAddMarkerBinding((LinearLayout) rootView, actionCancel, actionSave,
          boundaryColor, binding_boundaryColorSquare, comment, custom, markerTypeIc,
          markerTypeImageFrame, markerTypeText, name, typeSpinner);
    }
    // This line is reached only by a break, so id still holds the first id whose lookup returned
    // null. If both comment and name are absent, the message names comment, because it is looked
    // up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
