/*
 * Wraps the tutorial_parcel_info_how_zoom layout, a LinearLayout root with a required FrameLayout
 * and a required AppCompatImageView, and exposes both views as fields. Inflation goes through
 * bind, which looks the two views up in order. The holder is built only when both views are found.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class TutorialParcelInfoHowZoomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout toggleVisibility;

  @NonNull
  public final AppCompatImageView toggleVisibilityIconOn;

  private TutorialParcelInfoHowZoomBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout toggleVisibility, @NonNull AppCompatImageView toggleVisibilityIconOn) {
    this.rootView = rootView;
    this.toggleVisibility = toggleVisibility;
    this.toggleVisibilityIconOn = toggleVisibilityIconOn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialParcelInfoHowZoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialParcelInfoHowZoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is the layout root and not the parent, then
    // attaches by hand if asked. In that case parent must not be null.
    View root = inflater.inflate(R.layout.tutorial_parcel_info_how_zoom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialParcelInfoHowZoomBinding bind(@NonNull View rootView) {
    int id;
    // The first lookup that misses exits this block with id still set to its view. For example, if
    // toggle_visibility is absent, toggle_visibility_icon_on is never searched and the error names
    // toggle_visibility.
    missingId: {
      id = R.id.toggle_visibility;
      FrameLayout toggleVisibility = ViewBindings.findChildViewById(rootView, id);
      if (toggleVisibility == null) {
        break missingId;
      }

      id = R.id.toggle_visibility_icon_on;
      AppCompatImageView toggleVisibilityIconOn = ViewBindings.findChildViewById(rootView, id);
      if (toggleVisibilityIconOn == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a LinearLayout.
      return new TutorialParcelInfoHowZoomBinding((LinearLayout) rootView, toggleVisibility,
          toggleVisibilityIconOn);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
