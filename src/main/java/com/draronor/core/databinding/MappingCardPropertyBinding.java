/*
 * Binds the mapping_card_property layout, a LinearLayout root with seven required children. The
 * children are a button, four text views, an image view and its FrameLayout container. inflate
 * creates the tree and hands the root to bind. bind resolves the children in declaration order and
 * constructs the holder only when all are present. Some ids here (network_image,
 * add_marker_control_title, text_lat_long) are also bound by other layouts. Since lookups are
 * scoped to this root, views from another tree are never picked up.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.draronor.core.R;

public final class MappingCardPropertyBinding implements ViewBinding {
  /**
   * Root of this card; bind casts the incoming view to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton actionViewListing;

  @NonNull
  public final AppCompatTextView addMarkerControlTitle;

  @NonNull
  public final NetworkImageView networkImage;

  @NonNull
  public final FrameLayout networkImageContainer;

  @NonNull
  public final AppCompatTextView textLatLong;

  @NonNull
  public final AppCompatTextView textPropertyDetails;

  @NonNull
  public final AppCompatTextView textPropertyName;

  /**
   * Receives only views bind has already found, so every public field is non-null after
   * construction.
   */
  private MappingCardPropertyBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionViewListing,
      @NonNull AppCompatTextView addMarkerControlTitle, @NonNull NetworkImageView networkImage,
      @NonNull FrameLayout networkImageContainer, @NonNull AppCompatTextView textLatLong,
      @NonNull AppCompatTextView textPropertyDetails, @NonNull AppCompatTextView textPropertyName) {
    this.rootView = rootView;
    this.actionViewListing = actionViewListing;
    this.addMarkerControlTitle = addMarkerControlTitle;
    this.networkImage = networkImage;
    this.networkImageContainer = networkImageContainer;
    this.textLatLong = textLatLong;
    this.textPropertyDetails = textPropertyDetails;
    this.textPropertyName = textPropertyName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MappingCardPropertyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment; the caller must add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MappingCardPropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a non-null parent the inflater can use it to build layout params even though the view
    // is not attached yet.
    View root = inflater.inflate(R.layout.mapping_card_property, parent, false);
    // Attaching after inflation instead of inside the inflater keeps root as the layout's own
    // root, which bind requires.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MappingCardPropertyBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any missing lookup jump straight to the error path with id still set;
    // reaching the end of the block means all seven views were found.
    missingId: {
      id = R.id.action_view_listing;
      AppCompatButton actionViewListing = ViewBindings.findChildViewById(rootView, id);
      if (actionViewListing == null) {
        break missingId;
      }

      id = R.id.add_marker_control_title;
      AppCompatTextView addMarkerControlTitle = ViewBindings.findChildViewById(rootView, id);
      if (addMarkerControlTitle == null) {
        break missingId;
      }

      // The same R.id value is used by the friend info layout, but the search only covers this
      // card's descendants.
      id = R.id.network_image;
      NetworkImageView networkImage = ViewBindings.findChildViewById(rootView, id);
      if (networkImage == null) {
        break missingId;
      }

      id = R.id.network_image_container;
      FrameLayout networkImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (networkImageContainer == null) {
        break missingId;
      }

      id = R.id.text_lat_long;
      AppCompatTextView textLatLong = ViewBindings.findChildViewById(rootView, id);
      if (textLatLong == null) {
        break missingId;
      }

      id = R.id.text_property_details;
      AppCompatTextView textPropertyDetails = ViewBindings.findChildViewById(rootView, id);
      if (textPropertyDetails == null) {
        break missingId;
      }

      id = R.id.text_property_name;
      AppCompatTextView textPropertyName = ViewBindings.findChildViewById(rootView, id);
      if (textPropertyName == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; a different root type throws
      // ClassCastException even though all children were found.
      return new MappingCardPropertyBinding((LinearLayout) rootView, actionViewListing,
          addMarkerControlTitle, networkImage, networkImageContainer, textLatLong,
          textPropertyDetails, textPropertyName);
    }
    // Runs only after a break, so id holds the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
