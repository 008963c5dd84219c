/*
 * Wraps the inflated hunt_map_filter_sticky_header layout and holds typed references to its
 * ConstraintLayout root and four child views. Both inflate overloads end in bind. bind looks each
 * child up by resource id and throws as soon as one is absent, so a binding that is returned has
 * every public field non-null. Callers read the fields directly, and each call makes a new,
 * separate instance.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class HuntMapFilterStickyHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView iconImageView;

  @NonNull
  public final AppCompatTextView textView;

  /**
   * Private, so bind is the only way in, and it calls this only after all four lookups have
   * succeeded.
   */
  private HuntMapFilterStickyHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout contentContainer, @NonNull View divider,
      @NonNull AppCompatImageView iconImageView, @NonNull AppCompatTextView textView) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.divider = divider;
    this.iconImageView = iconImageView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HuntMapFilterStickyHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes have nothing to resolve against, so the
    // caller must attach the view and supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HuntMapFilterStickyHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the parent can supply layout params while
    // inflate still returns the new root rather than the parent. Attaching happens here only on
    // request, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.hunt_map_filter_sticky_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HuntMapFilterStickyHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the view that failed. The
    // order of the checks decides which id is reported when several are missing.
    missingId: {
      id = R.id.contentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iconImageView;
      AppCompatImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.textView;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new HuntMapFilterStickyHeaderBinding((ConstraintLayout) rootView, contentContainer,
          divider, iconImageView, textView);
    }
    // For example, if divider is absent, id still equals R.id.divider and the message ends with a
    // resource name of the form package:id/divider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
