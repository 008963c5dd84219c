/*
 * Wraps the tutorial_parcel_info_how_save layout, whose LinearLayout root holds one required
 * AppCompatButton, and exposes that button as a typed field. Both inflate overloads end in bind,
 * which looks the button up once and builds the holder. If the button is missing, bind throws an
 * exception that names the resource.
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

public final class TutorialParcelInfoHowSaveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnAddBoundary;

  private TutorialParcelInfoHowSaveBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnAddBoundary) {
    this.rootView = rootView;
    this.btnAddBoundary = btnAddBoundary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialParcelInfoHowSaveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialParcelInfoHowSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the call return the layout's own root rather than
    // the parent, while parent still supplies layout params. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.tutorial_parcel_info_how_save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialParcelInfoHowSaveBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block leaves id holding the view that was not found, so the message
    // below can name it.
    missingId: {
      id = R.id.btn_add_boundary;
      AppCompatButton btnAddBoundary = ViewBindings.findChildViewById(rootView, id);
      if (btnAddBoundary == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new TutorialParcelInfoHowSaveBinding((LinearLayout) rootView, btnAddBoundary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
