/*
 * Holds typed, non-null references to the views of the fragment_hunt_map_render_ui layout: a
 * DragLayout root, two DraggedDrawer views, two RelativeLayout views and three AppCompatImageView
 * views. Callers either call inflate, which builds the tree and passes its root to bind, or hand
 * an already inflated root straight to bind. bind looks up each required id under the root in a
 * fixed order and constructs the binding only when every lookup succeeds. Otherwise it throws,
 * naming the first id that was not found. All references are final, so one instance stays tied to
 * one view tree.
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

import com.draronor.core.R;
import com.draronor.core.ui.drawer.DragLayout;
import com.draronor.core.ui.drawer.DraggedDrawer;

public final class FragmentHuntMapRenderUiBinding implements ViewBinding {
  @NonNull
  private final DragLayout rootView;

  @NonNull
  public final AppCompatImageView actionMyLocation;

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

  private FragmentHuntMapRenderUiBinding(@NonNull DragLayout rootView,
      @NonNull AppCompatImageView actionMyLocation, @NonNull DragLayout huntMap,
      @NonNull DraggedDrawer huntMapDrawerFilter,
      @NonNull RelativeLayout huntMapDrawerFilterContent,
      @NonNull AppCompatImageView huntMapDrawerFilterHandle,
      @NonNull DraggedDrawer huntMapDrawerList,
      @NonNull RelativeLayout huntMapDrawerListContent,
      @NonNull AppCompatImageView huntMapDrawerListHandle) {
    this.rootView = rootView;
    this.actionMyLocation = actionMyLocation;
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
  public static FragmentHuntMapRenderUiBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes have no parent to become LayoutParams, and the
    // view stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHuntMapRenderUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the inflated root is returned rather than the
    // parent, while a non-null parent still supplies LayoutParams. The view is added by hand below
    // only when asked. A true flag with a null parent throws NullPointerException from addView.
    View root = inflater.inflate(R.layout.fragment_hunt_map_render_ui, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHuntMapRenderUiBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.action_my_location;
      AppCompatImageView actionMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (actionMyLocation == null) {
        break missingId;
      }

      // The root serves as huntMap. This cast throws ClassCastException if the layout root is not
      // a DragLayout, and it happens only after action_my_location has already been found.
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

      return new FragmentHuntMapRenderUiBinding((DragLayout) rootView, actionMyLocation, huntMap,
          huntMapDrawerFilter, huntMapDrawerFilterContent, huntMapDrawerFilterHandle,
          huntMapDrawerList, huntMapDrawerListContent, huntMapDrawerListHandle);
    }
    // Reached only through a break. For example, if hunt_map_drawer_list is the first view not
    // found, id still holds R.id.hunt_map_drawer_list, and the message ends with its full resource
    // name in the form package:id/hunt_map_drawer_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
