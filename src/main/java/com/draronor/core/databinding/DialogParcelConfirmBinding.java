/*
 * Binds the dialog_parcel_confirm layout, a LinearLayout root with cancel and confirm buttons and
 * a text view for request details. Both inflate methods end in bind, which resolves the three
 * children by id and builds the binding through the private constructor, so an instance always has
 * every field set. A layout lacking any of these views fails in bind with a NullPointerException
 * naming that view.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class DialogParcelConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton actionCancel;

  @NonNull
  public final AppCompatButton actionConfirm;

  @NonNull
  public final AppCompatTextView textParcelRequestDetails;

  private DialogParcelConfirmBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionCancel, @NonNull AppCompatButton actionConfirm,
      @NonNull AppCompatTextView textParcelRequestDetails) {
    this.rootView = rootView;
    this.actionCancel = actionCancel;
    this.actionConfirm = actionConfirm;
    this.textParcelRequestDetails = textParcelRequestDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogParcelConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogParcelConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_parcel_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogParcelConfirmBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by its resource name.
    int id;
    // The ids mix camel case (actionCancel) with underscores (action_confirm,
    // text_parcel_request_details), and the exception reports the resource name, so a missing
    // confirm button is named action_confirm, not actionConfirm.
    missingId: {
      id = R.id.actionCancel;
      AppCompatButton actionCancel = ViewBindings.findChildViewById(rootView, id);
      if (actionCancel == null) {
        break missingId;
      }

      id = R.id.action_confirm;
      // findChildViewById has a generic return type, so a view under action_confirm that is not an
      // AppCompatButton fails here with ClassCastException instead of taking the missing-view
      // path.
      AppCompatButton actionConfirm = ViewBindings.findChildViewById(rootView, id);
      if (actionConfirm == null) {
        break missingId;
      }

      id = R.id.text_parcel_request_details;
      AppCompatTextView textParcelRequestDetails = ViewBindings.findChildViewById(rootView, id);
      if (textParcelRequestDetails == null) {
        break missingId;
      }

      return new DialogParcelConfirmBinding((LinearLayout) rootView, actionCancel, actionConfirm,
          textParcelRequestDetails);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
