/*
 * Binds the item_trailcam_gallery layout, whose root is a CardView, to a ConstraintLayout, three
 * AppCompatTextViews and an ImageView. Either inflate overload produces the tree and hands it to
 * bind. bind resolves the five children one by one and builds the binding through the private
 * constructor only once all are present. getRoot returns the CardView typed as such, so callers
 * can use card methods on it without casting.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ItemTrailcamGalleryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout cardLayout;

  @NonNull
  public final AppCompatTextView placementDateTextView;

  @NonNull
  public final AppCompatTextView placementPhotoCountTextView;

  @NonNull
  public final AppCompatTextView placementTitleTextView;

  @NonNull
  public final ImageView trailCamImageView;

  private ItemTrailcamGalleryBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout cardLayout, @NonNull AppCompatTextView placementDateTextView,
      @NonNull AppCompatTextView placementPhotoCountTextView,
      @NonNull AppCompatTextView placementTitleTextView, @NonNull ImageView trailCamImageView) {
    this.rootView = rootView;
    this.cardLayout = cardLayout;
    this.placementDateTextView = placementDateTextView;
    this.placementPhotoCountTextView = placementPhotoCountTextView;
    this.placementTitleTextView = placementTitleTextView;
    this.trailCamImageView = trailCamImageView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrailcamGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent leaves the card's layout attributes unapplied until it is added
    // with params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrailcamGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so the returned view is the CardView root rather than the parent. The
    // parent only helps build LayoutParams.
    View root = inflater.inflate(R.layout.item_trailcam_gallery, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrailcamGalleryBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // The id cardLayout also names a LinearLayout in item_sighting_log. Here the result is
      // assigned to ConstraintLayout, so a view of another type under this id throws
      // ClassCastException instead of returning null.
      id = R.id.cardLayout;
      ConstraintLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      // The three placement text views are checked date, photo count, title. A layout missing two
      // of them reports the date one first if it is among the missing.
      id = R.id.placementDateTextView;
      AppCompatTextView placementDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (placementDateTextView == null) {
        break missingId;
      }

      id = R.id.placementPhotoCountTextView;
      AppCompatTextView placementPhotoCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (placementPhotoCountTextView == null) {
        break missingId;
      }

      id = R.id.placementTitleTextView;
      AppCompatTextView placementTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (placementTitleTextView == null) {
        break missingId;
      }

      id = R.id.trailCamImageView;
      ImageView trailCamImageView = ViewBindings.findChildViewById(rootView, id);
      if (trailCamImageView == null) {
        break missingId;
      }

      // The CardView cast runs after all five lookups succeed.
      return new ItemTrailcamGalleryBinding((CardView) rootView, cardLayout, placementDateTextView,
          placementPhotoCountTextView, placementTitleTextView, trailCamImageView);
    }
    // id is the lookup that returned null, rendered as its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
