/*
 * Wraps the color_square layout, whose root is a SquareGridCell with no child views bound, so the
 * binding holds only that root. inflate builds the view and passes it to bind, which checks it for
 * null and casts it.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draronor.core.R;
import com.draronor.core.fragment.cell.SquareGridCell;

public final class ColorSquareBinding implements ViewBinding {
  @NonNull
  private final SquareGridCell rootView;

  private ColorSquareBinding(@NonNull SquareGridCell rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SquareGridCell getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorSquareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorSquareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this returns the SquareGridCell itself, not the parent.
    View root = inflater.inflate(R.layout.color_square, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorSquareBinding bind(@NonNull View rootView) {
    // With no child lookups that could fail, this check is the only guard, and it throws
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a SquareGridCell.
    return new ColorSquareBinding((SquareGridCell) rootView);
  }
}
