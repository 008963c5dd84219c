/*
 * Binds the sighting map layout, whose root is a DragLayout, to typed fields: a location action, a
 * MapView, and a filter drawer and a list drawer that each have a content area and a handle.
 * inflate builds the tree and passes its root to bind. bind looks up eight descendants by id and
 * takes the root itself as huntMap, then either builds the holder or throws with the resource name
 * of the first missing id. rootView and huntMap always refer to one object.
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

public final class FragmentSightingMapBinding implements ViewBinding {
  /**
   * Same instance as huntMap, because bind passes the root for both.
   */
  @NonNull
  private final DragLayout rootView;

  @NonNull
  public final AppCompatImageView actionMyLocation;

  @NonNull
  public final MapView googleMapView;

  /**
   * Never looked up by id: bind assigns the root view itself, so this field and getRoot return the
   * same DragLayout.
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

  private FragmentSightingMapBinding(@NonNull DragLayout rootView,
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
  public static FragmentSightingMapBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the root's layout attributes get no container-specific
    // layout params until a caller adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSightingMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the inflated root rather than
    // parent while still building layout params from parent. With attachToParent true, a null
    // parent makes addView throw.
    View root = inflater.inflate(R.layout.fragment_sighting_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSightingMapBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.action_my_location;
      // Lookups start from rootView. The first null result jumps past the constructor with id
      // still set to the id that failed.
      AppCompatImageView actionMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (actionMyLocation == null) {
        break missingId;
      }

      id = R.id.google_map_view;
      MapView googleMapView = ViewBindings.findChildViewById(rootView, id);
      if (googleMapView == null) {
        break missingId;
      }

      // No lookup and no id update happen here. If the root is not a DragLayout, the cast throws
      // ClassCastException before the drawer lookups run, and no resource name is reported.
      DragLayout huntMap = (DragLayout) rootView;

      // Each drawer is looked up before its content and handle, so a tree missing both a drawer
      // and its handle reports the drawer's id.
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

      // The huntMap cast above has already proven this cast, so it cannot fail at this point.
      return new FragmentSightingMapBinding((DragLayout) rootView, actionMyLocation, googleMapView,
          huntMap, huntMapDrawerFilter, huntMapDrawerFilterContent, huntMapDrawerFilterHandle,
          huntMapDrawerList, huntMapDrawerListContent, huntMapDrawerListHandle);
    }
    // Only the first missing id is named; after fixing it, a later lookup may still fail on the
    // next run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
