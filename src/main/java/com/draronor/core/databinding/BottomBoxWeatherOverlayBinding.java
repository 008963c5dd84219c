/*
 * Wraps the bottom_box_weather_overlay layout. The inflate overloads build the view tree from that
 * layout and pass its root to bind. bind resolves twelve child views by id and stores them,
 * together with the root, in final fields. The root also serves as bottomToolBoxWeather, so that
 * field and getRoot return the same ConstraintLayout. Callers either inflate or call bind on a
 * tree they already hold. In both cases an absent view stops construction with an exception, so a
 * returned binding has no null field.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class BottomBoxWeatherOverlayBinding implements ViewBinding {
  /**
   * Outer view of the layout, returned by getRoot; bind casts whatever view it is given to
   * ConstraintLayout to fill it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, because bind casts the root instead of searching for a child with
   * this id.
   */
  @NonNull
  public final ConstraintLayout bottomToolBoxWeather;

  @NonNull
  public final View divider4;

  @NonNull
  public final Group layersButtonGroup;

  @NonNull
  public final RecyclerView overlaySwitchesRecyclerView;

  @NonNull
  public final Button weatherCloseButton;

  @NonNull
  public final Button weatherCurrentButton;

  @NonNull
  public final Button weatherDateBack;

  @NonNull
  public final TextView weatherDateButton;

  @NonNull
  public final Button weatherDateForward;

  @NonNull
  public final TextView weatherDetailedForecastButton;

  @NonNull
  public final Button weatherLayersChevron;

  @NonNull
  public final TextView weatherLayersOpenButton;

  @NonNull
  public final RecyclerView weatherSliderRecyclerView;

  /**
   * Private, so instances come only from bind, after every argument has been found.
   */
  private BottomBoxWeatherOverlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomToolBoxWeather, @NonNull View divider4,
      @NonNull Group layersButtonGroup, @NonNull RecyclerView overlaySwitchesRecyclerView,
      @NonNull Button weatherCloseButton, @NonNull Button weatherCurrentButton,
      @NonNull Button weatherDateBack, @NonNull TextView weatherDateButton,
      @NonNull Button weatherDateForward, @NonNull TextView weatherDetailedForecastButton,
      @NonNull Button weatherLayersChevron, @NonNull TextView weatherLayersOpenButton,
      @NonNull RecyclerView weatherSliderRecyclerView) {
    this.rootView = rootView;
    this.bottomToolBoxWeather = bottomToolBoxWeather;
    this.divider4 = divider4;
    this.layersButtonGroup = layersButtonGroup;
    this.overlaySwitchesRecyclerView = overlaySwitchesRecyclerView;
    this.weatherCloseButton = weatherCloseButton;
    this.weatherCurrentButton = weatherCurrentButton;
    this.weatherDateBack = weatherDateBack;
    this.weatherDateButton = weatherDateButton;
    this.weatherDateForward = weatherDateForward;
    this.weatherDetailedForecastButton = weatherDetailedForecastButton;
    this.weatherLayersChevron = weatherLayersChevron;
    this.weatherLayersOpenButton = weatherLayersOpenButton;
    this.weatherSliderRecyclerView = weatherSliderRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout params declared on the root in XML are not applied; use the
   * three-argument form when the root will live in a known ViewGroup.
   */
  @NonNull
  public static BottomBoxWeatherOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomBoxWeatherOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build matching layout params. attachToRoot stays
    // false so the call returns the layout's own root rather than parent, which is what bind
    // needs.
    View root = inflater.inflate(R.layout.bottom_box_weather_overlay, parent, false);
    // parent must be non-null when attachToParent is true, or addView is invoked on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomBoxWeatherOverlayBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root is cast, not looked up; a root of another type throws ClassCastException before
      // any child is checked.
      ConstraintLayout bottomToolBoxWeather = (ConstraintLayout) rootView;

      // Lookups run in field order and stop at the first miss, so views after it are never
      // checked.
      id = R.id.divider4;
      View divider4 = ViewBindings.findChildViewById(rootView, id);
      if (divider4 == null) {
        break missingId;
      }

      id = R.id.layersButtonGroup;
      Group layersButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (layersButtonGroup == null) {
        break missingId;
      }

      id = R.id.overlaySwitchesRecyclerView;
      RecyclerView overlaySwitchesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (overlaySwitchesRecyclerView == null) {
        break missingId;
      }

      id = R.id.weatherCloseButton;
      Button weatherCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (weatherCloseButton == null) {
        break missingId;
      }

      id = R.id.weatherCurrentButton;
      Button weatherCurrentButton = ViewBindings.findChildViewById(rootView, id);
      if (weatherCurrentButton == null) {
        break missingId;
      }

      id = R.id.weatherDateBack;
      Button weatherDateBack = ViewBindings.findChildViewById(rootView, id);
      if (weatherDateBack == null) {
        break missingId;
      }

      id = R.id.weatherDateButton;
      TextView weatherDateButton = ViewBindings.findChildViewById(rootView, id);
      if (weatherDateButton == null) {
        break missingId;
      }

      id = R.id.weatherDateForward;
      Button weatherDateForward = ViewBindings.findChildViewById(rootView, id);
      if (weatherDateForward == null) {
        break missingId;
      }

      id = R.id.weatherDetailedForecastButton;
      TextView weatherDetailedForecastButton = ViewBindings.findChildViewById(rootView, id);
      if (weatherDetailedForecastButton == null) {
        break missingId;
      }

      id = R.id.weatherLayersChevron;
      Button weatherLayersChevron = ViewBindings.findChildViewById(rootView, id);
      if (weatherLayersChevron == null) {
        break missingId;
      }

      id = R.id.weatherLayersOpenButton;
      TextView weatherLayersOpenButton = ViewBindings.findChildViewById(rootView, id);
      if (weatherLayersOpenButton == null) {
        break missingId;
      }

      id = R.id.weatherSliderRecyclerView;
      RecyclerView weatherSliderRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (weatherSliderRecyclerView == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned a view.
      return new BottomBoxWeatherOverlayBinding((ConstraintLayout) rootView, bottomToolBoxWeather,
          divider4, layersButtonGroup, overlaySwitchesRecyclerView, weatherCloseButton,
          weatherCurrentButton, weatherDateBack, weatherDateButton, weatherDateForward,
          weatherDetailedForecastButton, weatherLayersChevron, weatherLayersOpenButton,
          weatherSliderRecyclerView);
    }
    // Example: divider4, layersButtonGroup and overlaySwitchesRecyclerView are found but
    // weatherCloseButton is absent. id then still holds R.id.weatherCloseButton, and the message
    // ends with its full resource name in package:id/weatherCloseButton form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
