/*
 * Binds the overlay switch item, a ConstraintLayout that holds a SwitchCompat and its label
 * TextView, both found once by id in bind. inflate inflates the layout and hands it to bind, and
 * callers then reach both views through the final fields.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ItemWeatherOverlaySwitchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchCompat overlaySwitch;

  @NonNull
  public final TextView overlaySwitchLabel;

  private ItemWeatherOverlaySwitchBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchCompat overlaySwitch, @NonNull TextView overlaySwitchLabel) {
    this.rootView = rootView;
    this.overlaySwitch = overlaySwitch;
    this.overlaySwitchLabel = overlaySwitchLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWeatherOverlaySwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attachToRoot false lets it supply layout parameters without attaching.
   * When attachToParent is true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static ItemWeatherOverlaySwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    var root = inflater.inflate(R.layout.item_weather_overlay_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWeatherOverlaySwitchBinding bind(@SuppressWarnings("NullableProblems") @NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup. If both views are missing, the exception names overlaySwitch
    // because it is checked first.
    missingId: {
      id = R.id.overlaySwitch;
      // A view of another type under this id throws ClassCastException at this assignment.
      SwitchCompat overlaySwitch = ViewBindings.findChildViewById(rootView, id);
      if (overlaySwitch == null) {
        break missingId;
      }

      id = R.id.overlaySwitchLabel;
      TextView overlaySwitchLabel = ViewBindings.findChildViewById(rootView, id);
      if (overlaySwitchLabel == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemWeatherOverlaySwitchBinding((ConstraintLayout) rootView, overlaySwitch,
          overlaySwitchLabel);
    }
    // The id is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
