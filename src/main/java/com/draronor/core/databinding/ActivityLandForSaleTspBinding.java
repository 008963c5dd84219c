/*
 * Binds the TSP land-for-sale layout, whose root is a ScrollView, and exposes its single required
 * image view. The inflate overloads produce the root, and bind looks up that one child. A missing
 * child, or a root of another type, makes bind throw instead of returning a partial holder.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ActivityLandForSaleTspBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatImageView intentTspVimeo;

  private ActivityLandForSaleTspBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatImageView intentTspVimeo) {
    this.rootView = rootView;
    this.intentTspVimeo = intentTspVimeo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLandForSaleTspBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLandForSaleTspBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here; the root is attached below only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_land_for_sale_tsp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLandForSaleTspBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.intent_tsp_vimeo;
      AppCompatImageView intentTspVimeo = ViewBindings.findChildViewById(rootView, id);
      if (intentTspVimeo == null) {
        break missingId;
      }

      return new ActivityLandForSaleTspBinding((ScrollView) rootView, intentTspVimeo);
    }
    // Reached only by the break above, so id is the intent_tsp_vimeo ID and the message names that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
