/*
 * Wraps the fragment_weather_current layout in a typed holder whose public final fields point at
 * its views, so callers use these views without doing their own lookups. Both inflate paths build
 * the view tree and pass it to bind. bind resolves each required id in a fixed order and then
 * calls the private constructor with every view it found. The first id that resolves to nothing
 * stops the lookups and surfaces as a NullPointerException naming that resource, so a returned
 * binding never holds a null field. The root is private and reached through getRoot, typed as the
 * ScrollView that bind casts it to.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;
import com.draronor.core.ui.view.HuntZoneView;

/**
 * Holds the root plus nineteen child views, each stored once in the constructor and never
 * reassigned afterwards.
 */
@SuppressWarnings("all")
public final class FragmentWeatherCurrentBinding implements ViewBinding {
  /**
   * Private, so outside code reaches the root only through getRoot, which returns it with its
   * concrete ScrollView type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView ctaWeatherMapImage;

  @NonNull
  public final AppCompatTextView currentCloudCover;

  @NonNull
  public final AppCompatTextView currentCondition;

  @NonNull
  public final AppCompatTextView currentHighTemperature;

  @NonNull
  public final AppCompatTextView currentHumidity;

  @NonNull
  public final AppCompatTextView currentLowTemperature;

  @NonNull
  public final AppCompatTextView currentPrecipitationAmount;

  @NonNull
  public final AppCompatTextView currentPressure;

  @NonNull
  public final AppCompatTextView currentTemperature;

  @NonNull
  public final AppCompatTextView currentUvIndex;

  @NonNull
  public final AppCompatTextView currentVisibility;

  @NonNull
  public final AppCompatTextView currentWindGust;

  @NonNull
  public final AppCompatTextView currentWindSpeed;

  @NonNull
  public final AppCompatTextView feelsLikeTextView;

  @NonNull
  public final LinearLayout highLowTemperatureContainer;

  @NonNull
  public final LinearLayout huntZoneContainer;

  /**
   * HuntZoneView is a custom type, but bind looks it up with the same generic helper as the stock
   * widgets, so a view of another class under this id fails with ClassCastException at the
   * assignment rather than returning null.
   */
  @NonNull
  public final HuntZoneView huntZoneIcon;

  @NonNull
  public final LinearLayout mainWeatherInfoContainer;

  @NonNull
  public final AppCompatImageView weatherIcon;

  /**
   * Private so the only way to build a binding is through bind, which has already checked every
   * argument for null before calling here.
   */
  private FragmentWeatherCurrentBinding(@NonNull ScrollView rootView,
      @NonNull ImageView ctaWeatherMapImage, @NonNull AppCompatTextView currentCloudCover,
      @NonNull AppCompatTextView currentCondition, @NonNull AppCompatTextView currentHighTemperature,
      @NonNull AppCompatTextView currentHumidity, @NonNull AppCompatTextView currentLowTemperature,
      @NonNull AppCompatTextView currentPrecipitationAmount, @NonNull AppCompatTextView currentPressure,
      @NonNull AppCompatTextView currentTemperature, @NonNull AppCompatTextView currentUvIndex,
      @NonNull AppCompatTextView currentVisibility, @NonNull AppCompatTextView currentWindGust,
      @NonNull AppCompatTextView currentWindSpeed, @NonNull AppCompatTextView feelsLikeTextView,
      @NonNull LinearLayout highLowTemperatureContainer, @NonNull LinearLayout huntZoneContainer,
      @NonNull HuntZoneView huntZoneIcon, @NonNull LinearLayout mainWeatherInfoContainer,
      @NonNull AppCompatImageView weatherIcon) {
    this.rootView = rootView;
    this.ctaWeatherMapImage = ctaWeatherMapImage;
    this.currentCloudCover = currentCloudCover;
    this.currentCondition = currentCondition;
    this.currentHighTemperature = currentHighTemperature;
    this.currentHumidity = currentHumidity;
    this.currentLowTemperature = currentLowTemperature;
    this.currentPrecipitationAmount = currentPrecipitationAmount;
    this.currentPressure = currentPressure;
    this.currentTemperature = currentTemperature;
    this.currentUvIndex = currentUvIndex;
    this.currentVisibility = currentVisibility;
    this.currentWindGust = currentWindGust;
    this.currentWindSpeed = currentWindSpeed;
    this.feelsLikeTextView = feelsLikeTextView;
    this.highLowTemperatureContainer = highLowTemperatureContainer;
    this.huntZoneContainer = huntZoneContainer;
    this.huntZoneIcon = huntZoneIcon;
    this.mainWeatherInfoContainer = mainWeatherInfoContainer;
    this.weatherIcon = weatherIcon;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWeatherCurrentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is never
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWeatherCurrentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because inflating with true would return the parent
    // instead of this layout's root and bind would then search the wrong view; handing over the
    // parent still lets it supply layout params for the root.
    View root = inflater.inflate(R.layout.fragment_weather_current, parent, false);
    // A true flag requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so freshly inflated trees and trees supplied by callers are
    // checked the same way.
    return bind(root);
  }

  @NonNull
  public static FragmentWeatherCurrentBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so after a break it still holds the id whose lookup failed.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the throw below;
    // only when all nineteen lookups succeed does the method return from inside it.
    missingId: {
      // Lookups run in field order starting here; if several ids are missing, only the first one
      // in this order is reported.
      id = R.id.cta_weather_map_image;
      ImageView ctaWeatherMapImage = ViewBindings.findChildViewById(rootView, id);
      if (ctaWeatherMapImage == null) {
        break missingId;
      }

      id = R.id.currentCloudCover;
      AppCompatTextView currentCloudCover = ViewBindings.findChildViewById(rootView, id);
      if (currentCloudCover == null) {
        break missingId;
      }

      id = R.id.currentCondition;
      AppCompatTextView currentCondition = ViewBindings.findChildViewById(rootView, id);
      if (currentCondition == null) {
        break missingId;
      }

      id = R.id.currentHighTemperature;
      AppCompatTextView currentHighTemperature = ViewBindings.findChildViewById(rootView, id);
      if (currentHighTemperature == null) {
        break missingId;
      }

      id = R.id.currentHumidity;
      AppCompatTextView currentHumidity = ViewBindings.findChildViewById(rootView, id);
      if (currentHumidity == null) {
        break missingId;
      }

      id = R.id.currentLowTemperature;
      AppCompatTextView currentLowTemperature = ViewBindings.findChildViewById(rootView, id);
      if (currentLowTemperature == null) {
        break missingId;
      }

      id = R.id.currentPrecipitationAmount;
      AppCompatTextView currentPrecipitationAmount = ViewBindings.findChildViewById(rootView, id);
      if (currentPrecipitationAmount == null) {
        break missingId;
      }

      id = R.id.currentPressure;
      AppCompatTextView currentPressure = ViewBindings.findChildViewById(rootView, id);
      if (currentPressure == null) {
        break missingId;
      }

      id = R.id.currentTemperature;
      AppCompatTextView currentTemperature = ViewBindings.findChildViewById(rootView, id);
      if (currentTemperature == null) {
        break missingId;
      }

      id = R.id.currentUvIndex;
      AppCompatTextView currentUvIndex = ViewBindings.findChildViewById(rootView, id);
      if (currentUvIndex == null) {
        break missingId;
      }

      id = R.id.currentVisibility;
      AppCompatTextView currentVisibility = ViewBindings.findChildViewById(rootView, id);
      if (currentVisibility == null) {
        break missingId;
      }

      id = R.id.currentWindGust;
      AppCompatTextView currentWindGust = ViewBindings.findChildViewById(rootView, id);
      if (currentWindGust == null) {
        break missingId;
      }

      id = R.id.currentWindSpeed;
      AppCompatTextView currentWindSpeed = ViewBindings.findChildViewById(rootView, id);
      if (currentWindSpeed == null) {
        break missingId;
      }

      id = R.id.feelsLikeTextView;
      AppCompatTextView feelsLikeTextView = ViewBindings.findChildViewById(rootView, id);
      if (feelsLikeTextView == null) {
        break missingId;
      }

      id = R.id.highLowTemperatureContainer;
      LinearLayout highLowTemperatureContainer = ViewBindings.findChildViewById(rootView, id);
      if (highLowTemperatureContainer == null) {
        break missingId;
      }

      id = R.id.huntZoneContainer;
      LinearLayout huntZoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (huntZoneContainer == null) {
        break missingId;
      }

      id = R.id.huntZoneIcon;
      HuntZoneView huntZoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (huntZoneIcon == null) {
        break missingId;
      }

      id = R.id.mainWeatherInfoContainer;
      LinearLayout mainWeatherInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainWeatherInfoContainer == null) {
        break missingId;
      }

      id = R.id.weatherIcon;
      AppCompatImageView weatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (weatherIcon == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the tree's root is not a ScrollView, even when every
      // child was found.
      return new FragmentWeatherCurrentBinding((ScrollView) rootView, ctaWeatherMapImage,
          currentCloudCover, currentCondition, currentHighTemperature, currentHumidity,
          currentLowTemperature, currentPrecipitationAmount, currentPressure, currentTemperature,
          currentUvIndex, currentVisibility, currentWindGust, currentWindSpeed, feelsLikeTextView,
          highLowTemperatureContainer, huntZoneContainer, huntZoneIcon, mainWeatherInfoContainer,
          weatherIcon);
    }
    // Turns the numeric id into its resource name so the message identifies the view, for example
    // weatherIcon when only that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning, so callers never receive a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
