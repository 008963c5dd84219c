/*
 * Turns the hunt_area_item layout, whose root is a CardView, into a holder with typed references
 * to seven of its child views. Both inflate overloads end in bind. bind looks each view up by ID
 * under the root, then either builds the holder with all seven or throws naming the first absent
 * ID. The holder keeps no other state, so a new one can be bound to the same root view at any
 * time.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class HuntAreaItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Only the private constructor sets these fields, and only bind calls it, after every lookup has
   * returned a view, so no view field of a built instance is null.
   */
  @NonNull
  public final ImageView actionSync;

  @NonNull
  public final AppCompatImageView icType;

  @NonNull
  public final AppCompatTextView name;

  @NonNull
  public final ProgressBar progressSync;

  @NonNull
  public final AppCompatTextView status;

  @NonNull
  public final ConstraintLayout syncContainer;

  @NonNull
  public final AppCompatTextView txtType;

  private HuntAreaItemBinding(@NonNull CardView rootView, @NonNull ImageView actionSync,
      @NonNull AppCompatImageView icType, @NonNull AppCompatTextView name,
      @NonNull ProgressBar progressSync, @NonNull AppCompatTextView status,
      @NonNull ConstraintLayout syncContainer, @NonNull AppCompatTextView txtType) {
    this.rootView = rootView;
    this.actionSync = actionSync;
    this.icType = icType;
    this.name = name;
    this.progressSync = progressSync;
    this.status = status;
    this.syncContainer = syncContainer;
    this.txtType = txtType;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static HuntAreaItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflated root gets no layout params from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HuntAreaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching is a separate addView call, so
    // the method returns the inflated CardView rather than the parent. With attachToParent true,
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.hunt_area_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HuntAreaItemBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the ID of the first required view that is missing.
    int id;
    // Each step stores its ID before the lookup, so after a break id holds exactly the failing ID.
    // If both status and txt_type are absent, status is reported because it is checked first.
    missingId: {
      id = R.id.action_sync;
      ImageView actionSync = ViewBindings.findChildViewById(rootView, id);
      if (actionSync == null) {
        break missingId;
      }

      id = R.id.ic_type;
      AppCompatImageView icType = ViewBindings.findChildViewById(rootView, id);
      if (icType == null) {
        break missingId;
      }

      id = R.id.name;
      AppCompatTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.progress_sync;
      ProgressBar progressSync = ViewBindings.findChildViewById(rootView, id);
      if (progressSync == null) {
        break missingId;
      }

      id = R.id.status;
      AppCompatTextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.sync_container;
      ConstraintLayout syncContainer = ViewBindings.findChildViewById(rootView, id);
      if (syncContainer == null) {
        break missingId;
      }

      id = R.id.txt_type;
      AppCompatTextView txtType = ViewBindings.findChildViewById(rootView, id);
      if (txtType == null) {
        break missingId;
      }

      // The cast runs only after all seven lookups succeed, and throws ClassCastException if the
      // given root is not a CardView.
      return new HuntAreaItemBinding((CardView) rootView, actionSync, icType, name, progressSync,
          status, syncContainer, txtType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
