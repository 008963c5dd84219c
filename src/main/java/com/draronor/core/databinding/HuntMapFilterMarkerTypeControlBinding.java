/*
 * Binds the hunt_map_filter_marker_type_control layout, keeping its ConstraintLayout root plus a
 * plain View, a checkbox, two image views and a text view. inflate creates the tree and calls
 * bind, and bind looks up each child by id in a fixed order, throwing NullPointerException with
 * the first missing id's name. The binding holds no state beyond these final references, all set
 * once in the private constructor.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class HuntMapFilterMarkerTypeControlBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any view type found under this id is accepted without a cast failure.
   */
  @NonNull
  public final View backgroundView;

  @NonNull
  public final AppCompatCheckBox checkBox;

  @NonNull
  public final AppCompatImageView dateIconImageView;

  @NonNull
  public final AppCompatImageView iconImageView;

  @NonNull
  public final TextView textView;

  /**
   * Private; only bind constructs it, once all five children are non-null.
   */
  private HuntMapFilterMarkerTypeControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull View backgroundView, @NonNull AppCompatCheckBox checkBox,
      @NonNull AppCompatImageView dateIconImageView, @NonNull AppCompatImageView iconImageView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.checkBox = checkBox;
    this.dateIconImageView = dateIconImageView;
    this.iconImageView = iconImageView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HuntMapFilterMarkerTypeControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HuntMapFilterMarkerTypeControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated ConstraintLayout itself because attachToRoot is false; attaching, if
    // asked, follows.
    View root = inflater.inflate(R.layout.hunt_map_filter_marker_type_control, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HuntMapFilterMarkerTypeControlBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order decides which id is reported: if both checkBox and textView were missing,
    // only checkBox would appear in the message, since the break happens at the first null.
    missingId: {
      id = R.id.backgroundView;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.checkBox;
      AppCompatCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.dateIconImageView;
      AppCompatImageView dateIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (dateIconImageView == null) {
        break missingId;
      }

      id = R.id.iconImageView;
      AppCompatImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Throws ClassCastException here if the root of the given tree is not a ConstraintLayout.
      return new HuntMapFilterMarkerTypeControlBinding((ConstraintLayout) rootView, backgroundView,
          checkBox, dateIconImageView, iconImageView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
