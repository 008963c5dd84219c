/*
 * Wraps the inflated hunt_map_landforsale layout, whose root is a DragLayout. The root holds a
 * MapView, a my-location image and two DraggedDrawer views, and each drawer has a RelativeLayout
 * content area and an image handle. bind checks eight child ids in a fixed order and throws on the
 * first one missing. The root is exposed twice, through getRoot and through the huntMap field.
 * HuntMapLocatorBinding in this document checks the same ids in the same order; only the layout
 * resource it inflates differs.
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

public final class HuntMapLandforsaleBinding implements ViewBinding {
  @NonNull
  private final DragLayout rootView;

  @NonNull
  public final AppCompatImageView actionMyLocation;

  @NonNull
  public final MapView googleMapView;

  /**
   * The same object as rootView, so changes made through huntMap and through getRoot() affect one
   * view.
   */
  @NonNull
  public final DragLayout huntMap;

  @NonNull
  public final DraggedDrawer huntMapDrawerFilter;

  @NonNull
  public final RelativeLayout huntMapDrawerFilterContent;

  @NonNull
  public final AppCompatImageView huntMapDrawerFilterHandle;

  @NonNull
  public final DraggedDrawer huntMapDrawerList;

  @NonNull
  public final RelativeLayout huntMapDrawerListContent;

  @NonNull
  public final AppCompatImageView huntMapDrawerListHandle;

  private HuntMapLandforsaleBinding(@NonNull DragLayout rootView,
      @NonNull AppCompatImageView actionMyLocation, @NonNull MapView googleMapView,
      @NonNull DragLayout huntMap, @NonNull DraggedDrawer huntMapDrawerFilter,
      @NonNull RelativeLayout huntMapDrawerFilterContent,
      @NonNull AppCompatImageView huntMapDrawerFilterHandle,
      @NonNull DraggedDrawer huntMapDrawerList, @NonNull RelativeLayout huntMapDrawerListContent,
      @NonNull AppCompatImageView huntMapDrawerListHandle) {
    this.rootView = rootView;
    this.actionMyLocation = actionMyLocation;
    this.googleMapView = googleMapView;
    this.huntMap = huntMap;
    this.huntMapDrawerFilter = huntMapDrawerFilter;
    this.huntMapDrawerFilterContent = huntMapDrawerFilterContent;
    this.huntMapDrawerFilterHandle = huntMapDrawerFilterHandle;
    this.huntMapDrawerList = huntMapDrawerList;
    this.huntMapDrawerListContent = huntMapDrawerListContent;
    this.huntMapDrawerListHandle = huntMapDrawerListHandle;
  }

  @Override
  @NonNull
  public DragLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HuntMapLandforsaleBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the new view detached with a null parent, so layout_ attributes on the root are not
    // applied until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HuntMapLandforsaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the DragLayout itself; addView then attaches
    // it only when asked. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.hunt_map_landforsale, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HuntMapLandforsaleBinding bind(@NonNull View rootView) {
    int id;
    // Assigning id before each lookup is what lets the code after the block name the view that was
    // not found; a break skips the constructor entirely.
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

      // The root is cast rather than looked up because findChildViewById searches only beneath
      // rootView. The cast runs after two lookups, so a root that is not a DragLayout throws
      // ClassCastException whenever the map view and location action are present.
      DragLayout huntMap = (DragLayout) rootView;

      // Filter drawer and its parts come next, then the list drawer. If both drawers are missing,
      // the filter drawer's id is the one reported.
      id = R.id.hunt_map_drawer_filter;
      DraggedDrawer huntMapDrawerFilter = ViewBindings.findChildViewById(rootView, id);
      if (huntMapDrawerFilter == null) {
        break missingId;
      }

      id = R.id.hunt_map_drawer_filter_content;
      RelativeLayout huntMapDrawerFilterContent = ViewBindings.findChildViewById(rootView, id);
      if (huntMapDrawerFilterContent == null) {
        break missingId;
      }

      id = R.id.hunt_map_drawer_filter_handle;
      AppCompatImageView huntMapDrawerFilterHandle = ViewBindings.findChildViewById(rootView, id);
      if (huntMapDrawerFilterHandle == null) {
        break missingId;
      }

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

      // rootView is cast again here; both the private root and huntMap end up referring to the
      // same instance.
      return new HuntMapLandforsaleBinding((DragLayout) rootView, actionMyLocation, googleMapView,
          huntMap, huntMapDrawerFilter, huntMapDrawerFilterContent, huntMapDrawerFilterHandle,
          huntMapDrawerList, huntMapDrawerListContent, huntMapDrawerListHandle);
    }
    // getResourceName turns the int id back into a package:type/entry name. For example, a missing
    // list handle yields a name ending in id/hunt_map_drawer_list_handle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
