/*
 * Binds the fragment_land_for_sale_map layout: a FrameLayout root with a my-location image and a
 * Google Maps MapView. bind finds both views by id, in that order. It either returns a binding
 * holding them or throws a NullPointerException naming the first absent one. inflate builds the
 * tree and then calls bind.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.draronor.core.R;

public final class FragmentLandForSaleMapBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView actionMyLocation;

  /**
   * MapView needs its host's lifecycle events forwarded to it; this class only holds the reference
   * and forwards none.
   */
  @NonNull
  public final MapView googleMapView;

  private FragmentLandForSaleMapBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView actionMyLocation, @NonNull MapView googleMapView) {
    this.rootView = rootView;
    this.actionMyLocation = actionMyLocation;
    this.googleMapView = googleMapView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLandForSaleMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLandForSaleMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent with a null parent fails at addView. With false, any parent given only
    // supplies LayoutParams.
    View root = inflater.inflate(R.layout.fragment_land_for_sale_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLandForSaleMapBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.action_my_location;
      AppCompatImageView actionMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (actionMyLocation == null) {
        break missingId;
      }

      id = R.id.google_map_view;
      MapView googleMapView = ViewBindings.findChildViewById(rootView, id);
      if (googleMapView == null) {
        break missingId;
      }

      return new FragmentLandForSaleMapBinding((FrameLayout) rootView, actionMyLocation,
          googleMapView);
    }
    // Reached only through a break, with id still set to the view that was not found. A missing
    // google_map_view therefore yields a message naming that id, while a missing
    // action_my_location stops before the map is looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
