/*
 * Binds a layout whose root view is itself a RecyclerView, so bind has nothing to look up by id.
 * It checks the root for null, casts it, and stores that one object both as the root and as
 * recyclerView.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.draronor.core.R;

public final class FragmentTrailCamPhotoBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Same object as the root returned by getRoot.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private FragmentTrailCamPhotoBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrailCamPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrailCamPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the RecyclerView root, not parent. With
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_trail_cam_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrailCamPhotoBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime, so a null root is rejected here with a message naming
    // the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here, and no resource name is reported.
    RecyclerView recyclerView = (RecyclerView) rootView;

    return new FragmentTrailCamPhotoBinding((RecyclerView) rootView, recyclerView);
  }
}
