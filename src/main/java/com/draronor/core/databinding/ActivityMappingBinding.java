/*
 * Binds the mapping layout and a fragment container found beneath its RelativeLayout root; the
 * same root object also fills the base-layout field. inflate builds the tree and calls bind, which
 * looks up only the container and throws with its name if it is absent.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ActivityMappingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout baseLayout;

  @NonNull
  public final FrameLayout containerActionFragment;

  private ActivityMappingBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout baseLayout, @NonNull FrameLayout containerActionFragment) {
    this.rootView = rootView;
    this.baseLayout = baseLayout;
    this.containerActionFragment = containerActionFragment;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMappingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMappingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_mapping, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMappingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root view itself is the base layout
      RelativeLayout baseLayout = (RelativeLayout) rootView;

      // The container is the only lookup, so the exception below can only name
      // container_action_fragment; a root that is not a RelativeLayout fails earlier with
      // ClassCastException, at the cast above.
      id = R.id.container_action_fragment;
      FrameLayout containerActionFragment = ViewBindings.findChildViewById(rootView, id);
      if (containerActionFragment == null) {
        break missingId;
      }

      // baseLayout and the cast rootView are the same object, so getRoot and the baseLayout field
      // return the same view.
      return new ActivityMappingBinding((RelativeLayout) rootView, baseLayout,
          containerActionFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
