/*
 * Gives typed access to the one button in the dialog_parcel_add_boundary_success layout, which has
 * a LinearLayout root. The inflate methods produce the root and pass it to bind. bind finds the
 * button beneath the root and builds the binding, or throws if the button is absent, so every
 * instance holds a non-null button.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class DialogParcelAddBoundarySuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton actionCancel;

  /**
   * Private, so bind is the only way an instance is created, and its lookup check always runs
   * first.
   */
  private DialogParcelAddBoundarySuccessBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionCancel) {
    this.rootView = rootView;
    this.actionCancel = actionCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogParcelAddBoundarySuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout parameters, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogParcelAddBoundarySuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_parcel_add_boundary_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogParcelAddBoundarySuccessBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.actionCancel;
      AppCompatButton actionCancel = ViewBindings.findChildViewById(rootView, id);
      if (actionCancel == null) {
        break missingId;
      }

      // The cast requires the given root to be a LinearLayout; a root of another type fails here
      // with ClassCastException rather than the missing-view exception.
      return new DialogParcelAddBoundarySuccessBinding((LinearLayout) rootView, actionCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
