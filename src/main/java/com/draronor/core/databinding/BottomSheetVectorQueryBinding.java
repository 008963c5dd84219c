/*
 * Wraps the bottom_sheet_vector_query layout. inflate builds the view tree and passes its root to
 * bind. bind finds five child views by id and stores them with the ConstraintLayout root in final
 * fields. A binding exists only once every view has been found; otherwise the first missing id is
 * reported through a NullPointerException.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class BottomSheetVectorQueryBinding implements ViewBinding {
  /**
   * Returned by getRoot; filled by casting the view given to bind, so that view must be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView errorMessageTextView;

  @NonNull
  public final ImageView grip;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleView;

  /**
   * Private, so bind is the only way in and all arguments have been checked for null by then.
   */
  private BottomSheetVectorQueryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView errorMessageTextView, @NonNull ImageView grip,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.errorMessageTextView = errorMessageTextView;
    this.grip = grip;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetVectorQueryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetVectorQueryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; the parent, if any, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.bottom_sheet_vector_query, parent, false);
    // parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetVectorQueryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups follow field order, and the search stops at the first one that returns null.
      id = R.id.errorMessageTextView;
      TextView errorMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageTextView == null) {
        break missingId;
      }

      id = R.id.grip;
      ImageView grip = ViewBindings.findChildViewById(rootView, id);
      if (grip == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast happens after the lookups, so a root of another type throws ClassCastException
      // only at this point.
      return new BottomSheetVectorQueryBinding((ConstraintLayout) rootView, errorMessageTextView,
          grip, progressBar, recyclerView, titleView);
    }
    // Example: if errorMessageTextView, grip and progressBar are found but recyclerView is not, id
    // holds R.id.recyclerView and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
