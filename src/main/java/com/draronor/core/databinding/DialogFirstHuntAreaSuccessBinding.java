/*
 * Wraps the dialog_first_hunt_area_success layout, holding its OK button and the text view for
 * parcel request details as final fields. Both inflate methods end in bind, which looks up the two
 * children by id in order and builds the binding only when both exist; otherwise it throws with
 * the missing id's resource name.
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

public final class DialogFirstHuntAreaSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton actionOk;

  @NonNull
  public final AppCompatTextView textParcelRequestDetails;

  private DialogFirstHuntAreaSuccessBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionOk,
      @NonNull AppCompatTextView textParcelRequestDetails) {
    this.rootView = rootView;
    this.actionOk = actionOk;
    this.textParcelRequestDetails = textParcelRequestDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFirstHuntAreaSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFirstHuntAreaSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters, and the inflater never attaches; addView
    // attaches when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_first_hunt_area_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFirstHuntAreaSuccessBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported after the block.
    int id;
    missingId: {
      id = R.id.actionOk;
      AppCompatButton actionOk = ViewBindings.findChildViewById(rootView, id);
      if (actionOk == null) {
        break missingId;
      }

      // This lookup runs only after actionOk was found; if both views are absent, the error names
      // actionOk because it is checked first.
      id = R.id.text_parcel_request_details;
      AppCompatTextView textParcelRequestDetails = ViewBindings.findChildViewById(rootView, id);
      if (textParcelRequestDetails == null) {
        break missingId;
      }

      return new DialogFirstHuntAreaSuccessBinding((LinearLayout) rootView, actionOk,
          textParcelRequestDetails);
    }
    // id still holds the value from the lookup that failed, and getResourceName turns it into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
