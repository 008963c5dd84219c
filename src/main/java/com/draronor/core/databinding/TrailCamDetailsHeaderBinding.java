/*
 * Wraps the trail_cam_details_header layout, whose whole content is one ImageView, so the photo
 * field and the root are the same view. inflate creates it and bind casts it. With no child
 * lookup, bind never reports a missing id.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draronor.core.R;

public final class TrailCamDetailsHeaderBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView trailCamPhotoImage;

  private TrailCamDetailsHeaderBinding(@NonNull ImageView rootView,
      @NonNull ImageView trailCamPhotoImage) {
    this.rootView = rootView;
    this.trailCamPhotoImage = trailCamPhotoImage;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static TrailCamDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrailCamDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.trail_cam_details_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrailCamDetailsHeaderBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so this check is what stops a null root from producing a
    // holder with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not an ImageView.
    ImageView trailCamPhotoImage = (ImageView) rootView;

    // The same view is passed twice because the root is the photo.
    return new TrailCamDetailsHeaderBinding(trailCamPhotoImage, trailCamPhotoImage);
  }
}
