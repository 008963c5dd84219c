/*
 * Inflates or binds the map_info_content_task layout and exposes three text views as typed fields.
 * inflate hands the root to bind. bind finds each child by ID and throws, naming the first missing
 * one, so a returned binding is always complete.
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
 * Fields are final and set once; the private constructor is reachable only through bind.
 */
public final class MapInfoContentTaskBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView txtClickable;

  @NonNull
  public final AppCompatTextView txtName;

  @NonNull
  public final AppCompatTextView txtType;

  private MapInfoContentTaskBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView txtClickable, @NonNull AppCompatTextView txtName,
      @NonNull AppCompatTextView txtType) {
    this.rootView = rootView;
    this.txtClickable = txtClickable;
    this.txtName = txtName;
    this.txtType = txtType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapInfoContentTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no container-derived layout params apply and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapInfoContentTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag returns the layout's own root for bind. parent only contributes layout
    // params, and must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.map_info_content_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapInfoContentTaskBinding bind(@NonNull View rootView) {
    // Remembers which ID is being looked up so a break can report it.
    int id;
    missingId: {
      // Resolved in order txt_clickable, txt_name, txt_type. If txt_clickable is missing, the
      // later two are never checked.
      id = R.id.txt_clickable;
      AppCompatTextView txtClickable = ViewBindings.findChildViewById(rootView, id);
      if (txtClickable == null) {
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

      // The cast throws ClassCastException unless the root is a LinearLayout.
      return new MapInfoContentTaskBinding((LinearLayout) rootView, txtClickable, txtName, txtType);
    }
    // Reached only after a break; converts the ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
