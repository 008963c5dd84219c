/*
 * Gives typed access to the drawer_land layout, whose root is a DraggedDrawer. inflate creates the
 * tree and passes its root to bind. bind looks up the handle, content container, filter spinner,
 * trace-line image and RecyclerView beneath the root and keeps them in final fields. The root is
 * exposed twice, through getRoot and as huntMapDrawerLand, both pointing at one object.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;
import com.draronor.core.ui.drawer.DraggedDrawer;

public final class DrawerLandBinding implements ViewBinding {
  @NonNull
  private final DraggedDrawer rootView;

  @NonNull
  public final AppCompatImageView drawerHandleTraceLineImg;

  @NonNull
  public final AppCompatSpinner drawerLandFilterSpinner;

  @NonNull
  public final DraggedDrawer huntMapDrawerLand;

  @NonNull
  public final LinearLayout huntMapDrawerLandContent;

  @NonNull
  public final RelativeLayout huntMapDrawerLandHandle;

  @NonNull
  public final RecyclerView landDrawerRecycler;

  /**
   * bind supplies the root as both rootView and huntMapDrawerLand, so the two fields always hold
   * the same DraggedDrawer.
   */
  private DrawerLandBinding(@NonNull DraggedDrawer rootView,
      @NonNull AppCompatImageView drawerHandleTraceLineImg,
      @NonNull AppCompatSpinner drawerLandFilterSpinner,
      @NonNull DraggedDrawer huntMapDrawerLand,
      @NonNull LinearLayout huntMapDrawerLandContent,
      @NonNull RelativeLayout huntMapDrawerLandHandle,
      @NonNull RecyclerView landDrawerRecycler) {
    this.rootView = rootView;
    this.drawerHandleTraceLineImg = drawerHandleTraceLineImg;
    this.drawerLandFilterSpinner = drawerLandFilterSpinner;
    this.huntMapDrawerLand = huntMapDrawerLand;
    this.huntMapDrawerLandContent = huntMapDrawerLandContent;
    this.huntMapDrawerLandHandle = huntMapDrawerLandHandle;
    this.landDrawerRecycler = landDrawerRecycler;
  }

  @Override
  @NonNull
  public DraggedDrawer getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerLandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the DraggedDrawer itself. The parent, if any,
    // just supplies layout params, and addView below needs it non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.drawer_land, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerLandBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a failed lookup can name it.
    int id;
    // Lookups go in alphabetical order and the first null exits the block with id naming that
    // view, so later views are not checked.
    missingId: {
      id = R.id.drawer_handle_trace_line_img;
      AppCompatImageView drawerHandleTraceLineImg = ViewBindings.findChildViewById(rootView, id);
      if (drawerHandleTraceLineImg == null) {
        break missingId;
      }

      id = R.id.drawer_land_filter_spinner;
      AppCompatSpinner drawerLandFilterSpinner = ViewBindings.findChildViewById(rootView, id);
      if (drawerLandFilterSpinner == null) {
        break missingId;
      }

      // The drawer is the root itself, which findChildViewById does not search, so it is cast
      // instead of looked up. The cast comes after two lookups, so a missing image or spinner is
      // reported before a root of the wrong type fails with ClassCastException.
      DraggedDrawer huntMapDrawerLand = (DraggedDrawer) rootView;

      id = R.id.hunt_map_drawer_land_content;
      LinearLayout huntMapDrawerLandContent = ViewBindings.findChildViewById(rootView, id);
      if (huntMapDrawerLandContent == null) {
        break missingId;
      }

      id = R.id.hunt_map_drawer_land_handle;
      RelativeLayout huntMapDrawerLandHandle = ViewBindings.findChildViewById(rootView, id);
      if (huntMapDrawerLandHandle == null) {
        break missingId;
      }

      id = R.id.land_drawer_recycler;
      RecyclerView landDrawerRecycler = ViewBindings.findChildViewById(rootView, id);
      if (landDrawerRecycler == null) {
        break missingId;
      }

      return new DrawerLandBinding((DraggedDrawer) rootView, drawerHandleTraceLineImg,
          drawerLandFilterSpinner, huntMapDrawerLand, huntMapDrawerLandContent,
          huntMapDrawerLandHandle, landDrawerRecycler);
    }
    // Resolves the failed ID to its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
