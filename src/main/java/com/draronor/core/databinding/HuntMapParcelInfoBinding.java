/*
 * Collects the views of the hunt_map_parcel_info layout, whose root is a DragLayout containing a
 * MapView and a DraggedDrawer with its content and handle. inflate always inflates unattached,
 * optionally adds the root to the parent, then hands it to bind. bind looks up each required id
 * under the root in order. It either builds the instance through the private constructor or throws
 * a NullPointerException naming the first id it could not find.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.draronor.core.R;
import com.draronor.core.ui.drawer.DragLayout;
import com.draronor.core.ui.drawer.DraggedDrawer;

public final class HuntMapParcelInfoBinding implements ViewBinding {
  @NonNull
  private final DragLayout rootView;

  @NonNull
  public final AppCompatImageView actionMyLocation;

  @NonNull
  public final MapView googleMapView;

  /**
   * Same object as rootView. bind fills it by casting the root, since findChildViewById only
   * searches the root's children and would not find the root's own entry.
   */
  @NonNull
  public final DragLayout huntMap;

  @NonNull
  public final DraggedDrawer huntMapDrawerList;

  @NonNull
  public final RelativeLayout huntMapDrawerListContent;

  @NonNull
  public final AppCompatImageView huntMapDrawerListHandle;

  @NonNull
  public final AppCompatImageView toggleVisibility;

  private HuntMapParcelInfoBinding(@NonNull DragLayout rootView,
      @NonNull AppCompatImageView actionMyLocation, @NonNull MapView googleMapView,
      @NonNull DragLayout huntMap, @NonNull DraggedDrawer huntMapDrawerList,
      @NonNull RelativeLayout huntMapDrawerListContent,
      @NonNull AppCompatImageView huntMapDrawerListHandle,
      @NonNull AppCompatImageView toggleVisibility) {
    this.rootView = rootView;
    this.actionMyLocation = actionMyLocation;
    this.googleMapView = googleMapView;
    this.huntMap = huntMap;
    this.huntMapDrawerList = huntMapDrawerList;
    this.huntMapDrawerListContent = huntMapDrawerListContent;
    this.huntMapDrawerListHandle = huntMapDrawerListHandle;
    this.toggleVisibility = toggleVisibility;
  }

  @Override
  @NonNull
  public DragLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HuntMapParcelInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HuntMapParcelInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the returned view is the layout root, the DragLayout that bind
    // expects, not the parent. A non-null parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.hunt_map_parcel_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HuntMapParcelInfoBinding bind(@NonNull View rootView) {
    // Holds the id being looked up. After a break it identifies the view that was missing, whose
    // name is then formatted by getResourceName.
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

      // This cast comes after two lookups, so a ViewGroup root of another class passes those
      // lookups and then throws ClassCastException here.
      DragLayout huntMap = (DragLayout) rootView;

      id = R.id.hunt_map_drawer_list;
      DraggedDrawer huntMapDrawerList = ViewBindings.findChildViewById(rootView, id);
      if (huntMapDrawerList == null) {
        break missingId;
      }

      id = R.id.hunt_map_drawer_list_content;
      RelativeLayout huntMapDrawerListContent = ViewBindings.findChildViewById(rootView, id);
      if (huntMapDrawerListContent == null) {
        break missingId;
      }

      id = R.id.hunt_map_drawer_list_handle;
      AppCompatImageView huntMapDrawerListHandle = ViewBindings.findChildViewById(rootView, id);
      if (huntMapDrawerListHandle == null) {
        break missingId;
      }

      id = R.id.toggle_visibility;
      AppCompatImageView toggleVisibility = ViewBindings.findChildViewById(rootView, id);
      if (toggleVisibility == null) {
        break missingId;
      }

      // Reached only when all six lookups returned views. The second DragLayout cast cannot fail
      // because the one above already succeeded.
      return new HuntMapParcelInfoBinding((DragLayout) rootView, actionMyLocation, googleMapView,
          huntMap, huntMapDrawerList, huntMapDrawerListContent, huntMapDrawerListHandle,
          toggleVisibility);
    }
    // For example, if the drawer handle is absent, id still holds
    // R.id.hunt_map_drawer_list_handle, and the message ends in that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
