/*
 * Binds the map_card_hunt_area layout to typed fields holding four buttons, a title text view and
 * the root LinearLayout. inflate creates the view tree and hands its root to bind, and bind can
 * also be called on a root inflated elsewhere. Each child is resolved in declaration order, and
 * the first absent one aborts with its resource name, so a returned instance has every field set.
 * controlsAddHuntArea is not a child lookup but the root itself, so it and getRoot() return the
 * same view.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class MapCardHuntAreaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton actionAddHuntArea;

  @NonNull
  public final AppCompatButton actionAddHuntAreaAddress;

  @NonNull
  public final AppCompatButton actionAddHuntAreaLatLong;

  @NonNull
  public final AppCompatButton actionAddHuntAreaMyLocation;

  @NonNull
  public final AppCompatTextView addMarkerControlTitle;

  @NonNull
  public final LinearLayout controlsAddHuntArea;

  /**
   * Private, so instances are built only by bind, after all lookups have succeeded.
   */
  private MapCardHuntAreaBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionAddHuntArea,
      @NonNull AppCompatButton actionAddHuntAreaAddress,
      @NonNull AppCompatButton actionAddHuntAreaLatLong,
      @NonNull AppCompatButton actionAddHuntAreaMyLocation,
      @NonNull AppCompatTextView addMarkerControlTitle,
      @NonNull LinearLayout controlsAddHuntArea) {
    this.rootView = rootView;
    this.actionAddHuntArea = actionAddHuntArea;
    this.actionAddHuntAreaAddress = actionAddHuntAreaAddress;
    this.actionAddHuntAreaLatLong = actionAddHuntAreaLatLong;
    this.actionAddHuntAreaMyLocation = actionAddHuntAreaMyLocation;
    this.addMarkerControlTitle = addMarkerControlTitle;
    this.controlsAddHuntArea = controlsAddHuntArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapCardHuntAreaBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root stays detached and gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapCardHuntAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this call returns the inflated root, which is the view bind
    // expects. When attachToParent is true, the root is added afterwards, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.map_card_hunt_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapCardHuntAreaBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it names the view that was not found.
      id = R.id.action_add_hunt_area;
      AppCompatButton actionAddHuntArea = ViewBindings.findChildViewById(rootView, id);
      if (actionAddHuntArea == null) {
        break missingId;
      }

      id = R.id.action_add_hunt_area_address;
      AppCompatButton actionAddHuntAreaAddress = ViewBindings.findChildViewById(rootView, id);
      if (actionAddHuntAreaAddress == null) {
        break missingId;
      }

      id = R.id.action_add_hunt_area_lat_long;
      AppCompatButton actionAddHuntAreaLatLong = ViewBindings.findChildViewById(rootView, id);
      if (actionAddHuntAreaLatLong == null) {
        break missingId;
      }

      id = R.id.action_add_hunt_area_my_location;
      AppCompatButton actionAddHuntAreaMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (actionAddHuntAreaMyLocation == null) {
        break missingId;
      }

      id = R.id.add_marker_control_title;
      AppCompatTextView addMarkerControlTitle = ViewBindings.findChildViewById(rootView, id);
      if (addMarkerControlTitle == null) {
        break missingId;
      }

      // The root is cast and reused for this field. A root of another type throws
      // ClassCastException here, before the binding is built.
      LinearLayout controlsAddHuntArea = (LinearLayout) rootView;

      return new MapCardHuntAreaBinding((LinearLayout) rootView, actionAddHuntArea,
          actionAddHuntAreaAddress, actionAddHuntAreaLatLong, actionAddHuntAreaMyLocation,
          addMarkerControlTitle, controlsAddHuntArea);
    }
    // Turns the numeric id into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
