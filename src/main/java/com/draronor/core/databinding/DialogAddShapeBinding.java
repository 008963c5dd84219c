/*
 * Wraps the dialog_add_shape layout. inflate builds the tree and passes it to bind, which looks up
 * the five required child views in a fixed order. bind returns a binding holding those views only
 * when all five are present. Otherwise it reports the first missing id by name in a
 * NullPointerException, so callers never see a binding with a null field.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class DialogAddShapeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton actionCancel;

  @NonNull
  public final AppCompatButton actionSave;

  @NonNull
  public final AppCompatEditText comment;

  @NonNull
  public final AppCompatEditText name;

  /**
   * Bound from R.id.type_spinner, like the field of the same name in DialogAddMarkerBinding, but
   * here it must be a Spinner while there it is a RelativeLayout. Code shared by both dialogs
   * cannot treat typeSpinner as one type.
   */
  @NonNull
  public final Spinner typeSpinner;

  private DialogAddShapeBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionCancel, @NonNull AppCompatButton actionSave,
      @NonNull AppCompatEditText comment, @NonNull AppCompatEditText name,
      @NonNull Spinner typeSpinner) {
    this.rootView = rootView;
    this.actionCancel = actionCancel;
    this.actionSave = actionSave;
    this.comment = comment;
    this.name = name;
    this.typeSpinner = typeSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddShapeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddShapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // At this point parent only supplies layout params for the root. The addView below attaches
    // the root when attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_add_shape, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddShapeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.actionCancel;
      AppCompatButton actionCancel = ViewBindings.findChildViewById(rootView, id);
      if (actionCancel == null) {
        break missingId;
      }

      // The field is actionSave but the id constant is action_save, while actionCancel uses a
      // camel-case id, so the field name does not show the id's spelling.
      id = R.id.action_save;
      AppCompatButton actionSave = ViewBindings.findChildViewById(rootView, id);
      if (actionSave == null) {
        break missingId;
      }

      id = R.id.comment;
      AppCompatEditText comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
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

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new DialogAddShapeBinding((LinearLayout) rootView, actionCancel, actionSave, comment,
          name, typeSpinner);
    }
    // id holds the id whose lookup failed. For example, if only name is absent, the three earlier
    // lookups pass and the message ends with name's resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
