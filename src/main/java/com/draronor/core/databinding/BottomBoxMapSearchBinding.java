/*
 * Wraps the bottom_box_map_search layout so callers reach its root ConstraintLayout and five
 * TextViews through final fields instead of repeated id lookups. Both inflate overloads end in
 * bind, which resolves each child by id and calls the private constructor only after all of them
 * are found. A missing child aborts binding with a NullPointerException naming the first absent
 * id. A root that is not a ConstraintLayout fails the cast with a ClassCastException.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class BottomBoxMapSearchBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same object here and as bottomBoxMapSearch, so both
   * fields point to one ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomBoxMapSearch;

  @NonNull
  public final TextView bottomBoxMapSearchAddress1;

  @NonNull
  public final TextView bottomBoxMapSearchAddress2;

  @NonNull
  public final TextView bottomBoxMapSearchCancelButton;

  @NonNull
  public final TextView bottomBoxMapSearchCoords;

  @NonNull
  public final TextView bottomBoxMapSearchSaveButton;

  /**
   * Called only from bind, after every TextView argument has been checked non-null.
   */
  private BottomBoxMapSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomBoxMapSearch,
      @NonNull TextView bottomBoxMapSearchAddress1, @NonNull TextView bottomBoxMapSearchAddress2,
      @NonNull TextView bottomBoxMapSearchCancelButton, @NonNull TextView bottomBoxMapSearchCoords,
      @NonNull TextView bottomBoxMapSearchSaveButton) {
    this.rootView = rootView;
    this.bottomBoxMapSearch = bottomBoxMapSearch;
    this.bottomBoxMapSearchAddress1 = bottomBoxMapSearchAddress1;
    this.bottomBoxMapSearchAddress2 = bottomBoxMapSearchAddress2;
    this.bottomBoxMapSearchCancelButton = bottomBoxMapSearchCancelButton;
    this.bottomBoxMapSearchCoords = bottomBoxMapSearchCoords;
    this.bottomBoxMapSearchSaveButton = bottomBoxMapSearchSaveButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container.
   */
  @NonNull
  public static BottomBoxMapSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because it is dereferenced for addView;
   * with attachToParent false a null parent is accepted.
   */
  @NonNull
  public static BottomBoxMapSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, while a
    // non-null parent still supplies layout parameters; attaching is done by hand below so bind
    // always receives the layout root.
    View root = inflater.inflate(R.layout.bottom_box_map_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomBoxMapSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so breaking out of this labeled block leaves id
    // holding the first view not found, in the order checked here.
    missingId: {
      // The root serves as bottomBoxMapSearch, so it needs no lookup, but it must be a
      // ConstraintLayout or this cast throws before any child is checked.
      ConstraintLayout bottomBoxMapSearch = (ConstraintLayout) rootView;

      id = R.id.bottomBoxMapSearchAddress1;
      TextView bottomBoxMapSearchAddress1 = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxMapSearchAddress1 == null) {
        break missingId;
      }

      id = R.id.bottomBoxMapSearchAddress2;
      TextView bottomBoxMapSearchAddress2 = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxMapSearchAddress2 == null) {
        break missingId;
      }

      id = R.id.bottomBoxMapSearchCancelButton;
      TextView bottomBoxMapSearchCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxMapSearchCancelButton == null) {
        break missingId;
      }

      id = R.id.bottomBoxMapSearchCoords;
      TextView bottomBoxMapSearchCoords = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxMapSearchCoords == null) {
        break missingId;
      }

      id = R.id.bottomBoxMapSearchSaveButton;
      TextView bottomBoxMapSearchSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxMapSearchSaveButton == null) {
        break missingId;
      }

      return new BottomBoxMapSearchBinding((ConstraintLayout) rootView, bottomBoxMapSearch,
          bottomBoxMapSearchAddress1, bottomBoxMapSearchAddress2, bottomBoxMapSearchCancelButton,
          bottomBoxMapSearchCoords, bottomBoxMapSearchSaveButton);
    }
    // Example: if the cancel button is absent, id still equals
    // R.id.bottomBoxMapSearchCancelButton, and the message ends with its full resource name in
    // package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
