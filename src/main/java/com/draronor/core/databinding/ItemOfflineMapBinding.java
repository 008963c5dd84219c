/*
 * Binds the item_offline_map layout: a ConstraintLayout root with title, date and size text views,
 * a status icon, a progress bar and an options image button. Either inflate overload builds the
 * layout and calls bind. bind resolves all six children by id and builds the binding only when
 * none is missing; on the first missing one it throws with that id's resource name. The fields are
 * final and non-null from then on.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ItemOfflineMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final ImageButton moreOptionsButton;

  @NonNull
  public final ProgressBar progressBarView;

  @NonNull
  public final TextView sizeTextView;

  @NonNull
  public final ImageView statusIconView;

  @NonNull
  public final TextView titleTextView;

  private ItemOfflineMapBinding(@NonNull ConstraintLayout rootView, @NonNull TextView dateTextView,
      @NonNull ImageButton moreOptionsButton, @NonNull ProgressBar progressBarView,
      @NonNull TextView sizeTextView, @NonNull ImageView statusIconView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.dateTextView = dateTextView;
    this.moreOptionsButton = moreOptionsButton;
    this.progressBarView = progressBarView;
    this.sizeTextView = sizeTextView;
    this.statusIconView = statusIconView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfflineMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the root is created detached and without
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfflineMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to inflate; the parent gives layout params only, and attaching
    // happens below, so the return value is the item root.
    View root = inflater.inflate(R.layout.item_offline_map, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfflineMapBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id first; a null result breaks to the code after the block, where id names
    // the view that failed.
    missingId: {
      id = R.id.dateTextView;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.moreOptionsButton;
      ImageButton moreOptionsButton = ViewBindings.findChildViewById(rootView, id);
      if (moreOptionsButton == null) {
        break missingId;
      }

      id = R.id.progressBarView;
      ProgressBar progressBarView = ViewBindings.findChildViewById(rootView, id);
      if (progressBarView == null) {
        break missingId;
      }

      id = R.id.sizeTextView;
      TextView sizeTextView = ViewBindings.findChildViewById(rootView, id);
      if (sizeTextView == null) {
        break missingId;
      }

      id = R.id.statusIconView;
      ImageView statusIconView = ViewBindings.findChildViewById(rootView, id);
      if (statusIconView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new ItemOfflineMapBinding((ConstraintLayout) rootView, dateTextView, moreOptionsButton,
          progressBarView, sizeTextView, statusIconView, titleTextView);
    }
    // Converts the numeric id into its package:type/name form, e.g. a name ending in
    // id/titleTextView if only that view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
