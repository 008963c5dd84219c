/*
 * Binds the harvest map layout. Its root is a DragLayout holding a MapView, a my-location image
 * and two DraggedDrawer panels, each with its own content container and handle image. inflate
 * inflates the layout and delegates to bind. bind finds eight child views in a fixed order, puts
 * the root itself into huntMap, and throws an exception naming the first id it cannot find.
 * rootView and huntMap therefore always refer to the same DragLayout instance. Each drawer comes
 * with a matching content and handle field.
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

public final class FragmentHarvestMapBinding implements ViewBinding {
  @NonNull
  private final DragLayout rootView;

  @NonNull
  public final AppCompatImageView actionMyLocation;

  @NonNull
  public final MapView googleMapView;

  /**
   * Not found by id: bind fills it by casting the root, so it is the same object that getRoot
   * returns.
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

  private FragmentHarvestMapBinding(@NonNull DragLayout rootView,
      @NonNull AppCompatImageView actionMyLocation, @NonNull MapView googleMapView,
      @NonNull DragLayout huntMap, @NonNull DraggedDrawer huntMapDrawerFilter,
      @NonNull RelativeLayout huntMapDrawerFilterContent,
      @NonNull AppCompatImageView huntMapDrawerFilterHandle,
      @NonNull DraggedDrawer huntMapDrawerList,
      @NonNull RelativeLayout huntMapDrawerListContent,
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
  public static FragmentHarvestMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate with a null parent and attachToParent false, so the root stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHarvestMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with false lets the inflater create parent-appropriate layout params without
    // attaching the view. When attachToParent is true, parent must be non-null for the addView
    // below.
    View root = inflater.inflate(R.layout.fragment_harvest_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHarvestMapBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup, id is set to the id being searched, so a break leaves the missing id in
    // it. For example, if hunt_map_drawer_list is absent, the five earlier lookups and the root
    // cast succeed, and the exception names hunt_map_drawer_list.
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

      // Taken directly from the root rather than looked up, so no id is assigned for this step. A
      // root that is not a DragLayout throws ClassCastException here, before any drawer id is
      // checked.
      DragLayout huntMap = (DragLayout) rootView;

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

      // The second cast of rootView returns the same instance already held in huntMap, so the
      // binding stores one object in both fields.
      return new FragmentHarvestMapBinding((DragLayout) rootView, actionMyLocation, googleMapView,
          huntMap, huntMapDrawerFilter, huntMapDrawerFilterContent, huntMapDrawerFilterHandle,
          huntMapDrawerList, huntMapDrawerListContent, huntMapDrawerListHandle);
    }
    // Reached only after a break. It turns the last id that was searched into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
