/*
 * Holds the root of the land-for-sale layout, which exposes no child views, so bind only checks
 * and casts the root. The inflate overloads build the tree and hand its root to bind.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draronor.core.R;

public final class ActivityLandForSaleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ActivityLandForSaleBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLandForSaleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLandForSaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_land_for_sale, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLandForSaleBinding bind(@NonNull View rootView) {
    // A null root would pass the cast below unchanged, so this check is what stops a holder with
    // no root; it throws with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityLandForSaleBinding((RelativeLayout) rootView);
  }
}
