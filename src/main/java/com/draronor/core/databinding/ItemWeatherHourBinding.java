/*
 * Binds the hour item layout to its two TextViews, weatherHourDay and weatherHourView, which bind
 * finds once by id and stores as final fields. inflate inflates the layout, attaches it only on
 * request, and then delegates to bind.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ItemWeatherHourBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView weatherHourDay;

  @NonNull
  public final TextView weatherHourView;

  private ItemWeatherHourBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView weatherHourDay, @NonNull TextView weatherHourView) {
    this.rootView = rootView;
    this.weatherHourDay = weatherHourDay;
    this.weatherHourView = weatherHourView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWeatherHourBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because the root is inflated with
   * attachToRoot false and then added with addView.
   */
  @NonNull
  public static ItemWeatherHourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    var root = inflater.inflate(R.layout.item_weather_hour, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWeatherHourBinding bind(@SuppressWarnings("NullableProblems") @NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every lookup so that, after a break, it holds the id of the missing
    // view for the error message. If both views are absent, weatherHourDay is the one reported.
    missingId: {
      id = R.id.weatherHourDay;
      TextView weatherHourDay = ViewBindings.findChildViewById(rootView, id);
      if (weatherHourDay == null) {
        break missingId;
      }

      id = R.id.weatherHourView;
      TextView weatherHourView = ViewBindings.findChildViewById(rootView, id);
      if (weatherHourView == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a ConstraintLayout.
      return new ItemWeatherHourBinding((ConstraintLayout) rootView, weatherHourDay,
          weatherHourView);
    }
    // Resolves the id to its resource name so the exception names the view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
