/*
 * Finds each view of the trail cam details layout once by id and keeps it in a final field, so
 * callers reach views without further searches. inflate creates the layout and passes its root to
 * bind. bind looks up every required view, then either builds the binding or throws, naming the
 * first id it could not find.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.draronor.core.R;

/**
 * Binds R.layout.activity_trail_cam_details: the placement's title, model, date and location
 * texts, the photo pager, its "n / total" indicator and swipe hint, and the text shown when there
 * are no photos.
 */
public final class ActivityTrailCamDetailsBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; every public field is a view inside it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each field holds the view found under the id of the same name. bind never builds a binding
   * with one missing, so no field is null.
   */
  @NonNull
  public final TextView noPhotosText;

  @NonNull
  public final TextView photoCountIndicator;

  @NonNull
  public final TextView photoHintStart;

  @NonNull
  public final TextView trailCamLocation;

  @NonNull
  public final TextView trailCamModel;

  /**
   * The only field that is not a TextView. A view of another class under this id makes bind fail
   * with ClassCastException.
   */
  @NonNull
  public final ViewPager trailCamPhotoViewPager;

  @NonNull
  public final TextView trailCamPlaced;

  @NonNull
  public final TextView trailCamTitle;

  private ActivityTrailCamDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView noPhotosText, @NonNull TextView photoCountIndicator,
      @NonNull TextView photoHintStart, @NonNull TextView trailCamLocation,
      @NonNull TextView trailCamModel, @NonNull ViewPager trailCamPhotoViewPager,
      @NonNull TextView trailCamPlaced, @NonNull TextView trailCamTitle) {
    this.rootView = rootView;
    this.noPhotosText = noPhotosText;
    this.photoCountIndicator = photoCountIndicator;
    this.photoHintStart = photoHintStart;
    this.trailCamLocation = trailCamLocation;
    this.trailCamModel = trailCamModel;
    this.trailCamPhotoViewPager = trailCamPhotoViewPager;
    this.trailCamPlaced = trailCamPlaced;
    this.trailCamTitle = trailCamTitle;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, the type bind casts the root to.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrailCamDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have nothing to resolve against and are
    // ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrailCamDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached. The parent still supplies layout params, but
    // attaching here would return the parent instead of the new root that bind needs.
    View root = inflater.inflate(R.layout.activity_trail_cam_details, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrailCamDetailsBinding bind(@NonNull View rootView) {
    // The views are checked in this order; the first one missing is named in the exception.
    int id;
    // A break from this labeled block skips the return and lands on the throw below, with id still
    // holding the id that was not found.
    missingId: {
      id = R.id.noPhotosText;
      // findChildViewById searches the root's descendants, not the root itself.
      TextView noPhotosText = ViewBindings.findChildViewById(rootView, id);
      if (noPhotosText == null) {
        break missingId;
      }

      id = R.id.photoCountIndicator;
      TextView photoCountIndicator = ViewBindings.findChildViewById(rootView, id);
      if (photoCountIndicator == null) {
        break missingId;
      }

      id = R.id.photoHintStart;
      TextView photoHintStart = ViewBindings.findChildViewById(rootView, id);
      if (photoHintStart == null) {
        break missingId;
      }

      id = R.id.trailCamLocation;
      TextView trailCamLocation = ViewBindings.findChildViewById(rootView, id);
      if (trailCamLocation == null) {
        break missingId;
      }

      id = R.id.trailCamModel;
      TextView trailCamModel = ViewBindings.findChildViewById(rootView, id);
      if (trailCamModel == null) {
        break missingId;
      }

      id = R.id.trailCamPhotoViewPager;
      ViewPager trailCamPhotoViewPager = ViewBindings.findChildViewById(rootView, id);
      if (trailCamPhotoViewPager == null) {
        break missingId;
      }

      id = R.id.trailCamPlaced;
      TextView trailCamPlaced = ViewBindings.findChildViewById(rootView, id);
      if (trailCamPlaced == null) {
        break missingId;
      }

      id = R.id.trailCamTitle;
      TextView trailCamTitle = ViewBindings.findChildViewById(rootView, id);
      if (trailCamTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root view is not a LinearLayout.
      return new ActivityTrailCamDetailsBinding((LinearLayout) rootView, noPhotosText,
          photoCountIndicator, photoHintStart, trailCamLocation, trailCamModel,
          trailCamPhotoViewPager, trailCamPlaced, trailCamTitle);
    }
    // getResourceName gives the id in package:type/entry form, for example ending in
    // id/noPhotosText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
