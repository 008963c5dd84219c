/*
 * Binds a trailcam map layout whose root is a DragLayout holding a my-location image view and a
 * map view. Inflation flows through bind, which finds the two children by id and reuses the root
 * itself for huntMap. As a result, getRoot and huntMap return the same object.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.draronor.core.R;
import com.draronor.core.ui.drawer.DragLayout;

public final class FragmentTrailcamMapBinding implements ViewBinding {
  @NonNull
  private final DragLayout rootView;

  @NonNull
  public final AppCompatImageView actionMyLocation;

  @NonNull
  public final MapView googleMapView;

  @NonNull
  public final DragLayout huntMap;

  private FragmentTrailcamMapBinding(@NonNull DragLayout rootView,
      @NonNull AppCompatImageView actionMyLocation, @NonNull MapView googleMapView,
      @NonNull DragLayout huntMap) {
    this.rootView = rootView;
    this.actionMyLocation = actionMyLocation;
    this.googleMapView = googleMapView;
    this.huntMap = huntMap;
  }

  @Override
  @NonNull
  public DragLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrailcamMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrailcamMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only consulted for layout params. The root is attached by hand afterwards,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_trailcam_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrailcamMapBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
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

      // huntMap is bound to the root view itself, while the child search only looks below the
      // root. It is therefore taken by cast and can never be the id reported missing.
      DragLayout huntMap = (DragLayout) rootView;

      return new FragmentTrailcamMapBinding((DragLayout) rootView, actionMyLocation, googleMapView,
          huntMap);
    }
    // getResourceName turns the failing id into its package:id/name form, so an absent map view
    // reports google_map_view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
