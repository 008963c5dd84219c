/*
 * Binds the dialog_reset_password layout: a LinearLayout root with a cancel button, a
 * password-reset button, an email input field and a status text view. Both inflate methods finish
 * in bind, which checks for each of the four children and returns a binding only when all exist.
 * Callers can therefore use the public fields without null checks.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class DialogResetPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton actionCancel;

  @NonNull
  public final AppCompatButton actionPasswordReset;

  @NonNull
  public final AppCompatEditText inputEmail;

  @NonNull
  public final AppCompatTextView textStatus;

  private DialogResetPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionCancel, @NonNull AppCompatButton actionPasswordReset,
      @NonNull AppCompatEditText inputEmail, @NonNull AppCompatTextView textStatus) {
    this.rootView = rootView;
    this.actionCancel = actionCancel;
    this.actionPasswordReset = actionPasswordReset;
    this.inputEmail = inputEmail;
    this.textStatus = textStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogResetPasswordBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by its resource name.
    int id;
    // Checks run actionCancel, actionPasswordReset, input_email, text_status; the last two ids use
    // underscores, so a missing email field is reported as input_email even though its field is
    // inputEmail.
    missingId: {
      id = R.id.actionCancel;
      AppCompatButton actionCancel = ViewBindings.findChildViewById(rootView, id);
      if (actionCancel == null) {
        break missingId;
      }

      id = R.id.actionPasswordReset;
      AppCompatButton actionPasswordReset = ViewBindings.findChildViewById(rootView, id);
      if (actionPasswordReset == null) {
        break missingId;
      }

      id = R.id.input_email;
      AppCompatEditText inputEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputEmail == null) {
        break missingId;
      }

      id = R.id.text_status;
      AppCompatTextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      // Casting the root to LinearLayout means bind accepts only a view inflated from a layout
      // with that root type; any other root throws ClassCastException.
      return new DialogResetPasswordBinding((LinearLayout) rootView, actionCancel,
          actionPasswordReset, inputEmail, textStatus);
    }
    // This is reached only after a lookup fails, and no partial binding is returned, so callers
    // never see some fields set and others null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
