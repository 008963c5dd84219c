/*
 * Inflates or binds the map_info_content_marker layout and exposes four text views as typed
 * fields. Both inflate overloads feed their root to bind. bind looks up the four children in a
 * fixed order and either builds the complete holder or throws for the first one missing.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

/**
 * Every field is final; the private constructor is only called by bind after all four views were
 * found.
 */
public final class MapInfoContentMarkerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView txtClickable;

  @NonNull
  public final AppCompatTextView txtDateCreated;

  @NonNull
  public final AppCompatTextView txtName;

  @NonNull
  public final AppCompatTextView txtType;

  /**
   * Receives views already checked non-null by bind, so no field here can be null.
   */
  private MapInfoContentMarkerBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView txtClickable, @NonNull AppCompatTextView txtDateCreated,
      @NonNull AppCompatTextView txtName, @NonNull AppCompatTextView txtType) {
    this.rootView = rootView;
    this.txtClickable = txtClickable;
    this.txtDateCreated = txtDateCreated;
    this.txtName = txtName;
    this.txtType = txtType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapInfoContentMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent: no container-derived layout params, nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapInfoContentMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater returns the layout's root, not parent, which is what bind expects.
    // Manual attachment follows and needs a non-null parent.
    View root = inflater.inflate(R.layout.map_info_content_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapInfoContentMarkerBinding bind(@NonNull View rootView) {
    // Holds the ID being resolved so that a break reports the right view.
    int id;
    missingId: {
      // Order is txt_clickable, txt_date_created, txt_name, txt_type. For example, with
      // txt_date_created and txt_type both absent, only txt_date_created is reported.
      id = R.id.txt_clickable;
      AppCompatTextView txtClickable = ViewBindings.findChildViewById(rootView, id);
      if (txtClickable == null) {
        break missingId;
      }

      id = R.id.txt_date_created;
      AppCompatTextView txtDateCreated = ViewBindings.findChildViewById(rootView, id);
      if (txtDateCreated == null) {
        break missingId;
      }

      id = R.id.txt_name;
      AppCompatTextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txt_type;
      AppCompatTextView txtType = ViewBindings.findChildViewById(rootView, id);
      if (txtType == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root view is a LinearLayout.
      return new MapInfoContentMarkerBinding((LinearLayout) rootView, txtClickable, txtDateCreated,
          txtName, txtType);
    }
    // Maps the numeric ID to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a missing child by throwing, never by returning null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
