/*
 * Binds the hourly weather row, whose FrameLayout root holds time, day, temperature, rain, wind
 * and gust text views, a weather icon and description, a wind direction icon inside a
 * RelativeLayout, an extra image view and a HuntZoneView. inflate creates the layout and passes it
 * to bind, which finds all twelve children by id and throws a NullPointerException naming the
 * first one it cannot find. The fields are final after construction, so a reused row is read
 * through these references without calling findViewById again.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;
import com.draronor.core.ui.view.HuntZoneView;

public final class ItemWeatherHourlyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found under the platform id android.R.id.custom rather than an id from this app's own R class.
   */
  @NonNull
  public final AppCompatImageView custom;

  @NonNull
  public final AppCompatTextView day;

  @NonNull
  public final RelativeLayout frameWindDirectionIcon;

  /**
   * If the view registered under this id is of another type, the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final HuntZoneView huntzone;

  @NonNull
  public final AppCompatImageView icWindDirection;

  @NonNull
  public final AppCompatTextView rain;

  @NonNull
  public final AppCompatTextView temperature;

  @NonNull
  public final AppCompatTextView time;

  @NonNull
  public final AppCompatTextView weatherDescription;

  @NonNull
  public final AppCompatImageView weatherIcon;

  @NonNull
  public final AppCompatTextView wind;

  @NonNull
  public final AppCompatTextView windGust;

  private ItemWeatherHourlyBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView custom, @NonNull AppCompatTextView day,
      @NonNull RelativeLayout frameWindDirectionIcon, @NonNull HuntZoneView huntzone,
      @NonNull AppCompatImageView icWindDirection, @NonNull AppCompatTextView rain,
      @NonNull AppCompatTextView temperature, @NonNull AppCompatTextView time,
      @NonNull AppCompatTextView weatherDescription, @NonNull AppCompatImageView weatherIcon,
      @NonNull AppCompatTextView wind, @NonNull AppCompatTextView windGust) {
    this.rootView = rootView;
    this.custom = custom;
    this.day = day;
    this.frameWindDirectionIcon = frameWindDirectionIcon;
    this.huntzone = huntzone;
    this.icWindDirection = icWindDirection;
    this.rain = rain;
    this.temperature = temperature;
    this.time = time;
    this.weatherDescription = weatherDescription;
    this.weatherIcon = weatherIcon;
    this.wind = wind;
    this.windGust = windGust;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWeatherHourlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added with addView
   * after it is inflated with attachToRoot false.
   */
  @NonNull
  public static ItemWeatherHourlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    var root = inflater.inflate(R.layout.item_weather_hourly, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWeatherHourlyBinding bind(@SuppressWarnings("NullableProblems") @NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup records its id first, so a break leaves id pointing at the first missing view in
    // the order listed here.
    missingId: {
      // The platform id is checked like the app ids. getResourceName below also resolves platform
      // ids, so a missing custom view is reported under the android package.
      id = android.R.id.custom;
      AppCompatImageView custom = ViewBindings.findChildViewById(rootView, id);
      if (custom == null) {
        break missingId;
      }

      id = R.id.day;
      AppCompatTextView day = ViewBindings.findChildViewById(rootView, id);
      if (day == null) {
        break missingId;
      }

      id = R.id.frame_wind_direction_icon;
      RelativeLayout frameWindDirectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (frameWindDirectionIcon == null) {
        break missingId;
      }

      id = R.id.huntzone;
      // findChildViewById returns a generic type, so the cast to HuntZoneView happens at this
      // assignment.
      HuntZoneView huntzone = ViewBindings.findChildViewById(rootView, id);
      if (huntzone == null) {
        break missingId;
      }

      id = R.id.ic_wind_direction;
      AppCompatImageView icWindDirection = ViewBindings.findChildViewById(rootView, id);
      if (icWindDirection == null) {
        break missingId;
      }

      id = R.id.rain;
      AppCompatTextView rain = ViewBindings.findChildViewById(rootView, id);
      if (rain == null) {
        break missingId;
      }

      id = R.id.temperature;
      AppCompatTextView temperature = ViewBindings.findChildViewById(rootView, id);
      if (temperature == null) {
        break missingId;
      }

      id = R.id.time;
      AppCompatTextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.weather_description;
      AppCompatTextView weatherDescription = ViewBindings.findChildViewById(rootView, id);
      if (weatherDescription == null) {
        break missingId;
      }

      id = R.id.weather_icon;
      AppCompatImageView weatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (weatherIcon == null) {
        break missingId;
      }

      id = R.id.wind;
      AppCompatTextView wind = ViewBindings.findChildViewById(rootView, id);
      if (wind == null) {
        break missingId;
      }

      id = R.id.wind_gust;
      AppCompatTextView windGust = ViewBindings.findChildViewById(rootView, id);
      if (windGust == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ItemWeatherHourlyBinding((FrameLayout) rootView, custom, day,
          frameWindDirectionIcon, huntzone, icWindDirection, rain, temperature, time,
          weatherDescription, weatherIcon, wind, windGust);
    }
    // Converts the recorded id to its resource name so the exception message identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
