/*
 * Wraps the color_square_preview layout, whose SquareGridCell root holds one bound child, the view
 * with id the_color. inflate builds the tree and passes the root to bind, which finds that child
 * and casts the root. If the child is absent, bind throws a NullPointerException that names the
 * id, so a returned binding always has both views.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;
import com.draronor.core.fragment.cell.SquareGridCell;

public final class ColorSquarePreviewBinding implements ViewBinding {
  @NonNull
  private final SquareGridCell rootView;

  /**
   * Filled from id the_color; the snake_case id maps to this camelCase field, so renaming the id
   * in the layout needs the lookup in bind changed with it.
   */
  @NonNull
  public final View theColor;

  private ColorSquarePreviewBinding(@NonNull SquareGridCell rootView, @NonNull View theColor) {
    this.rootView = rootView;
    this.theColor = theColor;
  }

  @Override
  @NonNull
  public SquareGridCell getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorSquarePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorSquarePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.color_square_preview, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorSquarePreviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Example: if the_color is absent, the break leaves id at R.id.the_color and the message
      // below names that resource.
      id = R.id.the_color;
      View theColor = ViewBindings.findChildViewById(rootView, id);
      if (theColor == null) {
        break missingId;
      }

      // Cast only after the child was found; a root of another type throws ClassCastException
      // here.
      return new ColorSquarePreviewBinding((SquareGridCell) rootView, theColor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
