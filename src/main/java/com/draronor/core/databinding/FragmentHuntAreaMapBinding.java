/*
 * Binds the hunt area map layout: a FrameLayout root with a MapView, a my-location image, two
 * parcel-info FrameLayouts, a LinearLayout of add controls and a toggle image. inflate inflates
 * the layout and hands the root to bind. bind resolves the six children in a fixed order and
 * returns a binding whose fields are all non-null. If any lookup fails, it throws an exception
 * that names the first missing id. Each public field is final and set once in the private
 * constructor.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.draronor.core.R;

public final class FragmentHuntAreaMapBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Uses the same id name, action_my_location, as the other map layouts' my-location image, but
   * here it is resolved inside this layout.
   */
  @NonNull
  public final AppCompatImageView actionMyLocation;

  @NonNull
  public final FrameLayout actionParcelInfoInfo;

  @NonNull
  public final FrameLayout actionParcelInfoZoom;

  @NonNull
  public final LinearLayout controlsAdd;

  @NonNull
  public final MapView googleMapView;

  @NonNull
  public final AppCompatImageView toggleAddHuntArea;

  private FragmentHuntAreaMapBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView actionMyLocation, @NonNull FrameLayout actionParcelInfoInfo,
      @NonNull FrameLayout actionParcelInfoZoom, @NonNull LinearLayout controlsAdd,
      @NonNull MapView googleMapView, @NonNull AppCompatImageView toggleAddHuntArea) {
    this.rootView = rootView;
    this.actionMyLocation = actionMyLocation;
    this.actionParcelInfoInfo = actionParcelInfoInfo;
    this.actionParcelInfoZoom = actionParcelInfoZoom;
    this.controlsAdd = controlsAdd;
    this.googleMapView = googleMapView;
    this.toggleAddHuntArea = toggleAddHuntArea;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHuntAreaMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHuntAreaMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater choose layout params for it, while false keeps the view
    // detached until the check below. That check needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_hunt_area_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHuntAreaMapBinding bind(@NonNull View rootView) {
    int id;
    // id records the id being searched before each lookup, so a break leaves the missing id in
    // place. If controls_add is missing, the three preceding lookups succeed, and the exception
    // names controls_add while google_map_view and toggle_add_hunt_area are never checked.
    missingId: {
      id = R.id.action_my_location;
      AppCompatImageView actionMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (actionMyLocation == null) {
        break missingId;
      }

      id = R.id.action_parcel_info_info;
      FrameLayout actionParcelInfoInfo = ViewBindings.findChildViewById(rootView, id);
      if (actionParcelInfoInfo == null) {
        break missingId;
      }

      id = R.id.action_parcel_info_zoom;
      FrameLayout actionParcelInfoZoom = ViewBindings.findChildViewById(rootView, id);
      if (actionParcelInfoZoom == null) {
        break missingId;
      }

      id = R.id.controls_add;
      LinearLayout controlsAdd = ViewBindings.findChildViewById(rootView, id);
      if (controlsAdd == null) {
        break missingId;
      }

      id = R.id.google_map_view;
      MapView googleMapView = ViewBindings.findChildViewById(rootView, id);
      if (googleMapView == null) {
        break missingId;
      }

      id = R.id.toggle_add_hunt_area;
      AppCompatImageView toggleAddHuntArea = ViewBindings.findChildViewById(rootView, id);
      if (toggleAddHuntArea == null) {
        break missingId;
      }

      // The root must be a FrameLayout. Otherwise this cast throws ClassCastException, after all
      // six lookups have succeeded.
      return new FragmentHuntAreaMapBinding((FrameLayout) rootView, actionMyLocation,
          actionParcelInfoInfo, actionParcelInfoZoom, controlsAdd, googleMapView, toggleAddHuntArea);
    }
    // Reached only after a failed lookup. It converts the numeric id to its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
