/*
 * Wraps the dialog_add_line layout. Its LinearLayout root holds two buttons, two text inputs and a
 * spinner, all bound by id. inflate builds the tree and passes the root to bind, which finds each
 * view and keeps it in a final field. Every field is set by the time a binding exists; a missing
 * view aborts with a NullPointerException naming the first absent id.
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

public final class DialogAddLineBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind fills it by casting its argument to LinearLayout.
   */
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

  @NonNull
  public final Spinner typeSpinner;

  /**
   * Private, so bind is the only way to build an instance.
   */
  private DialogAddLineBinding(@NonNull LinearLayout rootView,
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
  public static DialogAddLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.dialog_add_line, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddLineBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Ids mix naming styles. actionCancel is used as is, while action_save and type_spinner map
      // to the camelCase fields actionSave and typeSpinner. Renaming an id in the layout needs its
      // lookup here changed with it.
      id = R.id.actionCancel;
      AppCompatButton actionCancel = ViewBindings.findChildViewById(rootView, id);
      if (actionCancel == null) {
        break missingId;
      }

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

      // The cast comes after all lookups, so a root of another type throws ClassCastException
      // here, not earlier.
      return new DialogAddLineBinding((LinearLayout) rootView, actionCancel, actionSave, comment,
          name, typeSpinner);
    }
    // Example: if the buttons and comment are found but name is absent, id is still R.id.name and
    // the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
