/*
 * Binds the fragment_action_base_sighting_weather layout to nineteen typed fields under a
 * LinearLayout root: four buttons, seven text inputs, three spinners and five unit labels. inflate
 * builds the tree from the layout resource and forwards it to bind. bind looks up every child by
 * id in a fixed order and throws on the first one absent. An instance therefore exists only when
 * the whole set of views is present, and its fields never change afterwards.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

/**
 * A view binding class for the {@code fragment_action_base_sighting_weather} layout resource file.
 */
public final class FragmentActionBaseSightingWeatherBinding implements ViewBinding {
  /**
   * Top-level LinearLayout returned by getRoot; every other field is a view found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Buttons found under the frame_moonrise, frame_moonset, frame_sunrise and frame_sunset ids; the
   * binding only holds them and sets no listeners.
   */
  @NonNull
  public final AppCompatButton frameMoonrise;

  @NonNull
  public final AppCompatButton frameMoonset;

  @NonNull
  public final AppCompatButton frameSunrise;

  @NonNull
  public final AppCompatButton frameSunset;

  /**
   * The seven edit-text fields are plain references; the binding neither reads nor validates what
   * is typed into them.
   */
  @NonNull
  public final AppCompatEditText inputMoonIllumination;

  /**
   * The binding attaches no adapter to this spinner or to the other two.
   */
  @NonNull
  public final Spinner inputMoonPhase;

  @NonNull
  public final AppCompatEditText inputStory;

  @NonNull
  public final AppCompatEditText inputTemperature;

  @NonNull
  public final Spinner inputWeatherCondition;

  @NonNull
  public final AppCompatEditText inputWeatherPressure;

  @NonNull
  public final AppCompatEditText inputWeatherVisibility;

  @NonNull
  public final Spinner inputWindDirection;

  @NonNull
  public final AppCompatEditText inputWindSpeed;

  @NonNull
  public final AppCompatEditText inputWindSpeedGust;

  /**
   * Label views named to match the numeric inputs; the binding leaves their text as the layout
   * sets it.
   */
  @NonNull
  public final AppCompatTextView unitPressure;

  @NonNull
  public final AppCompatTextView unitTemperature;

  @NonNull
  public final AppCompatTextView unitVisibility;

  @NonNull
  public final AppCompatTextView unitWindGust;

  @NonNull
  public final AppCompatTextView unitWindSpeed;

  /**
   * Argument order mirrors the field order and the lookup order in bind, so adding a view means
   * editing all three places consistently.
   */
  private FragmentActionBaseSightingWeatherBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton frameMoonrise, @NonNull AppCompatButton frameMoonset,
      @NonNull AppCompatButton frameSunrise, @NonNull AppCompatButton frameSunset,
      @NonNull AppCompatEditText inputMoonIllumination, @NonNull Spinner inputMoonPhase,
      @NonNull AppCompatEditText inputStory, @NonNull AppCompatEditText inputTemperature,
      @NonNull Spinner inputWeatherCondition, @NonNull AppCompatEditText inputWeatherPressure,
      @NonNull AppCompatEditText inputWeatherVisibility, @NonNull Spinner inputWindDirection,
      @NonNull AppCompatEditText inputWindSpeed, @NonNull AppCompatEditText inputWindSpeedGust,
      @NonNull AppCompatTextView unitPressure, @NonNull AppCompatTextView unitTemperature,
      @NonNull AppCompatTextView unitVisibility, @NonNull AppCompatTextView unitWindGust,
      @NonNull AppCompatTextView unitWindSpeed) {
    this.rootView = rootView;
    this.frameMoonrise = frameMoonrise;
    this.frameMoonset = frameMoonset;
    this.frameSunrise = frameSunrise;
    this.frameSunset = frameSunset;
    this.inputMoonIllumination = inputMoonIllumination;
    this.inputMoonPhase = inputMoonPhase;
    this.inputStory = inputStory;
    this.inputTemperature = inputTemperature;
    this.inputWeatherCondition = inputWeatherCondition;
    this.inputWeatherPressure = inputWeatherPressure;
    this.inputWeatherVisibility = inputWeatherVisibility;
    this.inputWindDirection = inputWindDirection;
    this.inputWindSpeed = inputWindSpeed;
    this.inputWindSpeedGust = inputWindSpeedGust;
    this.unitPressure = unitPressure;
    this.unitTemperature = unitTemperature;
    this.unitVisibility = unitVisibility;
    this.unitWindGust = unitWindGust;
    this.unitWindSpeed = unitWindSpeed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind received, typed more narrowly than the View that the
    // ViewBinding interface declares.
    return rootView;
  }

  @NonNull
  public static FragmentActionBaseSightingWeatherBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent-derived layout params until it is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActionBaseSightingWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout params only. addView runs afterwards when attachToParent
    // is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_action_base_sighting_weather, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActionBaseSightingWeatherBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in alphabetical order of the ids, and id is set before each one, so on a break
      // it names the first absent view in that order. For example, with both input_story and
      // unit_pressure missing, the exception reports input_story.
      id = R.id.frame_moonrise;
      // findChildViewById returns a generically typed view, so this assignment casts it. A view
      // with the right id but another class throws ClassCastException instead of the missing-view
      // error.
      AppCompatButton frameMoonrise = ViewBindings.findChildViewById(rootView, id);
      if (frameMoonrise == null) {
        break missingId;
      }

      id = R.id.frame_moonset;
      AppCompatButton frameMoonset = ViewBindings.findChildViewById(rootView, id);
      if (frameMoonset == null) {
        break missingId;
      }

      id = R.id.frame_sunrise;
      AppCompatButton frameSunrise = ViewBindings.findChildViewById(rootView, id);
      if (frameSunrise == null) {
        break missingId;
      }

      id = R.id.frame_sunset;
      AppCompatButton frameSunset = ViewBindings.findChildViewById(rootView, id);
      if (frameSunset == null) {
        break missingId;
      }

      id = R.id.input_moon_illumination;
      AppCompatEditText inputMoonIllumination = ViewBindings.findChildViewById(rootView, id);
      if (inputMoonIllumination == null) {
        break missingId;
      }

      id = R.id.input_moon_phase;
      Spinner inputMoonPhase = ViewBindings.findChildViewById(rootView, id);
      if (inputMoonPhase == null) {
        break missingId;
      }

      id = R.id.input_story;
      AppCompatEditText inputStory = ViewBindings.findChildViewById(rootView, id);
      if (inputStory == null) {
        break missingId;
      }

      id = R.id.input_temperature;
      AppCompatEditText inputTemperature = ViewBindings.findChildViewById(rootView, id);
      if (inputTemperature == null) {
        break missingId;
      }

      id = R.id.input_weather_condition;
      Spinner inputWeatherCondition = ViewBindings.findChildViewById(rootView, id);
      if (inputWeatherCondition == null) {
        break missingId;
      }

      id = R.id.input_weather_pressure;
      AppCompatEditText inputWeatherPressure = ViewBindings.findChildViewById(rootView, id);
      if (inputWeatherPressure == null) {
        break missingId;
      }

      id = R.id.input_weather_visibility;
      AppCompatEditText inputWeatherVisibility = ViewBindings.findChildViewById(rootView, id);
      if (inputWeatherVisibility == null) {
        break missingId;
      }

      id = R.id.input_wind_direction;
      Spinner inputWindDirection = ViewBindings.findChildViewById(rootView, id);
      if (inputWindDirection == null) {
        break missingId;
      }

      id = R.id.input_wind_speed;
      AppCompatEditText inputWindSpeed = ViewBindings.findChildViewById(rootView, id);
      if (inputWindSpeed == null) {
        break missingId;
      }

      id = R.id.input_wind_speed_gust;
      AppCompatEditText inputWindSpeedGust = ViewBindings.findChildViewById(rootView, id);
      if (inputWindSpeedGust == null) {
        break missingId;
      }

      id = R.id.unit_pressure;
      AppCompatTextView unitPressure = ViewBindings.findChildViewById(rootView, id);
      if (unitPressure == null) {
        break missingId;
      }

      id = R.id.unit_temperature;
      AppCompatTextView unitTemperature = ViewBindings.findChildViewById(rootView, id);
      if (unitTemperature == null) {
        break missingId;
      }

      id = R.id.unit_visibility;
      AppCompatTextView unitVisibility = ViewBindings.findChildViewById(rootView, id);
      if (unitVisibility == null) {
        break missingId;
      }

      id = R.id.unit_wind_gust;
      AppCompatTextView unitWindGust = ViewBindings.findChildViewById(rootView, id);
      if (unitWindGust == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all nineteen views were found.
      id = R.id.unit_wind_speed;
      AppCompatTextView unitWindSpeed = ViewBindings.findChildViewById(rootView, id);
      if (unitWindSpeed == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout. Otherwise a ClassCastException
      // is thrown here, after every lookup has already succeeded.
      return new FragmentActionBaseSightingWeatherBinding((LinearLayout) rootView, frameMoonrise,
          frameMoonset, frameSunrise, frameSunset, inputMoonIllumination, inputMoonPhase,
          inputStory, inputTemperature, inputWeatherCondition, inputWeatherPressure,
          inputWeatherVisibility, inputWindDirection, inputWindSpeed, inputWindSpeedGust,
          unitPressure, unitTemperature, unitVisibility, unitWindGust, unitWindSpeed);
    }
    // Only reached through a break; getResourceName expands the stored int into the full resource
    // name that the message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
