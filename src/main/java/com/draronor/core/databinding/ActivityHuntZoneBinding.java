/*
 * Binds the activity_hunt_zone layout, which exposes only its RelativeLayout root. Both inflate
 * overloads build the tree and pass its root to bind, which rejects null and wraps the root
 * without looking up any children.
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

public final class ActivityHuntZoneBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ActivityHuntZoneBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHuntZoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHuntZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_hunt_zone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHuntZoneBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, and no child lookup runs here. Without this check, a binding
    // with a null root could be created.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityHuntZoneBinding((RelativeLayout) rootView);
  }
}
