/*
 * Gives typed access to a query result row: the colour indicator View, the area TextView and the
 * title TextView. inflate creates the row from its layout, and bind looks up the three children in
 * a fixed order. The binding is built only when all three are present, so its fields are never
 * null.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

/**
 * Binds R.layout.vector_query_list_item: a result's colour swatch, title and optional area text.
 */
public final class VectorQueryListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View colorIndicatorView;

  @NonNull
  public final TextView propertyAreaTextView;

  @NonNull
  public final TextView titleTextView;

  private VectorQueryListItemBinding(@NonNull LinearLayout rootView,
      @NonNull View colorIndicatorView, @NonNull TextView propertyAreaTextView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.colorIndicatorView = colorIndicatorView;
    this.propertyAreaTextView = propertyAreaTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VectorQueryListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VectorQueryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated detached so bind gets the layout's own root. Attaching, if asked for,
    // happens next.
    View root = inflater.inflate(R.layout.vector_query_list_item, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VectorQueryListItemBinding bind(@NonNull View rootView) {
    // The views are checked in this order; the first one missing is named in the exception.
    int id;
    missingId: {
      // colorIndicatorView is looked up as a plain View, so any view type with this id is
      // accepted.
      id = R.id.colorIndicatorView;
      View colorIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (colorIndicatorView == null) {
        break missingId;
      }

      id = R.id.propertyAreaTextView;
      TextView propertyAreaTextView = ViewBindings.findChildViewById(rootView, id);
      if (propertyAreaTextView == null) {
        break missingId;
      }

      // Reached only when the first two lookups succeeded, so a missing title names titleTextView
      // in the exception.
      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException before any binding
      // is returned.
      return new VectorQueryListItemBinding((LinearLayout) rootView, colorIndicatorView,
          propertyAreaTextView, titleTextView);
    }
    // getResourceName yields a package:type/name string, so the message names the first missing
    // view by its resource id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
