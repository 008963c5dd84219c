/*
 * Wraps the dialog_contact_support layout. inflate builds the view tree, and bind checks that its
 * title, its two message texts and its done view are all present. The resulting binding exposes
 * those four views as fields and returns the LinearLayout root from getRoot. A missing child ends
 * bind with a NullPointerException that names the first absent id in lookup order.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class DialogContactSupportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView contactSupportDialogMessage;

  @NonNull
  public final AppCompatTextView contactSupportDialogMessage2;

  @NonNull
  public final AppCompatTextView contactSupportDialogTitle;

  /**
   * doneButton is typed as TextView, so only TextView and View methods are available on it without
   * a cast. A click listener is set through View's setOnClickListener.
   */
  @NonNull
  public final TextView doneButton;

  private DialogContactSupportBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView contactSupportDialogMessage,
      @NonNull AppCompatTextView contactSupportDialogMessage2,
      @NonNull AppCompatTextView contactSupportDialogTitle, @NonNull TextView doneButton) {
    this.rootView = rootView;
    this.contactSupportDialogMessage = contactSupportDialogMessage;
    this.contactSupportDialogMessage2 = contactSupportDialogMessage2;
    this.contactSupportDialogTitle = contactSupportDialogTitle;
    this.doneButton = doneButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogContactSupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogContactSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent passed here only provides layout params. If attachToParent is true, parent must
    // be non-null for the addView below.
    View root = inflater.inflate(R.layout.dialog_contact_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogContactSupportBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.contactSupportDialogMessage;
      AppCompatTextView contactSupportDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (contactSupportDialogMessage == null) {
        break missingId;
      }

      // Both message views are required. A layout that carries only the first one fails here, with
      // contactSupportDialogMessage2 named in the error.
      id = R.id.contactSupportDialogMessage2;
      AppCompatTextView contactSupportDialogMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (contactSupportDialogMessage2 == null) {
        break missingId;
      }

      id = R.id.contactSupportDialogTitle;
      AppCompatTextView contactSupportDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (contactSupportDialogTitle == null) {
        break missingId;
      }

      id = R.id.doneButton;
      TextView doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      // The cast requires the root view to be a LinearLayout.
      return new DialogContactSupportBinding((LinearLayout) rootView, contactSupportDialogMessage,
          contactSupportDialogMessage2, contactSupportDialogTitle, doneButton);
    }
    // id holds the id of the first lookup that returned null. For example, if only doneButton is
    // absent, the three text lookups pass and the message ends with doneButton's resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
