/*
 * Wraps the item_county layout, holding its ConstraintLayout root and three required child views
 * as fields so callers never look them up by id. Both inflate overloads build the view tree and
 * pass it to bind; bind can also be called on a tree that already exists. The private constructor
 * runs only after every child has been found, so no instance ever holds a null view.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ItemCountyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView countyName;

  @NonNull
  public final AppCompatImageView hasOwner;

  @NonNull
  public final AppCompatTextView numParcels;

  private ItemCountyBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView countyName, @NonNull AppCompatImageView hasOwner,
      @NonNull AppCompatTextView numParcels) {
    this.rootView = rootView;
    this.countyName = countyName;
    this.hasOwner = hasOwner;
    this.numParcels = numParcels;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCountyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCountyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater give the root layout params suited to that parent, while
    // attaching is left to the next step. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.item_county, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCountyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup sets id first, so a break leaves id naming the view that was absent. If
    // countyName and hasOwner are found but numParcels is not, the exception names numParcels.
    missingId: {
      id = R.id.countyName;
      AppCompatTextView countyName = ViewBindings.findChildViewById(rootView, id);
      if (countyName == null) {
        break missingId;
      }

      id = R.id.hasOwner;
      AppCompatImageView hasOwner = ViewBindings.findChildViewById(rootView, id);
      if (hasOwner == null) {
        break missingId;
      }

      id = R.id.numParcels;
      AppCompatTextView numParcels = ViewBindings.findChildViewById(rootView, id);
      if (numParcels == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new ItemCountyBinding((ConstraintLayout) rootView, countyName, hasOwner, numParcels);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
