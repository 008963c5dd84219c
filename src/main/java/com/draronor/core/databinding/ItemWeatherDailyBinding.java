/*
 * Wraps the inflated daily weather row and holds typed references to its date, high and low
 * temperature, icon and phrase views, plus two LinearLayout containers. Callers get an instance
 * from inflate, which inflates the layout and passes the result to bind, or they call bind
 * directly on a row that is already inflated. bind finds every child by id once, so later code
 * reads the public fields instead of searching the view tree again. Once construction succeeds,
 * every field is final and non-null.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ItemWeatherDailyBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView dateTextView;

  @NonNull
  public final AppCompatTextView temperatureMaxTextView;

  @NonNull
  public final AppCompatTextView temperatureMinTextView;

  @NonNull
  public final LinearLayout temperaturesContainer;

  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final AppCompatImageView weatherIconImageView;

  @NonNull
  public final AppCompatTextView weatherPhraseTextView;

  /**
   * Private, so an instance can only come from bind after every required view has been found.
   */
  private ItemWeatherDailyBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView dateTextView, @NonNull AppCompatTextView temperatureMaxTextView,
      @NonNull AppCompatTextView temperatureMinTextView,
      @NonNull LinearLayout temperaturesContainer, @NonNull LinearLayout textContainer,
      @NonNull AppCompatImageView weatherIconImageView,
      @NonNull AppCompatTextView weatherPhraseTextView) {
    this.rootView = rootView;
    this.dateTextView = dateTextView;
    this.temperatureMaxTextView = temperatureMaxTextView;
    this.temperatureMinTextView = temperatureMinTextView;
    this.temperaturesContainer = temperaturesContainer;
    this.textContainer = textContainer;
    this.weatherIconImageView = weatherIconImageView;
    this.weatherPhraseTextView = weatherPhraseTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWeatherDailyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater with attachToRoot false so it can still supply layout
   * parameters for the root, and attaching is done separately below. When attachToParent is true,
   * parent must be non-null because addView is called on it.
   */
  @NonNull
  public static ItemWeatherDailyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    var root = inflater.inflate(R.layout.item_weather_daily, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWeatherDailyBinding bind(@SuppressWarnings("NullableProblems") @NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before its lookup. Breaking out of this block therefore leaves id
    // set to the first view, in the order below, that could not be found.
    missingId: {
      id = R.id.dateTextView;
      // findChildViewById has a generic return type, so the cast happens at this assignment, and a
      // view of another type under this id throws ClassCastException.
      AppCompatTextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.temperatureMaxTextView;
      AppCompatTextView temperatureMaxTextView = ViewBindings.findChildViewById(rootView, id);
      if (temperatureMaxTextView == null) {
        break missingId;
      }

      id = R.id.temperatureMinTextView;
      AppCompatTextView temperatureMinTextView = ViewBindings.findChildViewById(rootView, id);
      if (temperatureMinTextView == null) {
        break missingId;
      }

      id = R.id.temperaturesContainer;
      LinearLayout temperaturesContainer = ViewBindings.findChildViewById(rootView, id);
      if (temperaturesContainer == null) {
        break missingId;
      }

      id = R.id.textContainer;
      LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.weatherIconImageView;
      AppCompatImageView weatherIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (weatherIconImageView == null) {
        break missingId;
      }

      id = R.id.weatherPhraseTextView;
      AppCompatTextView weatherPhraseTextView = ViewBindings.findChildViewById(rootView, id);
      if (weatherPhraseTextView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root being bound is not a ConstraintLayout.
      return new ItemWeatherDailyBinding((ConstraintLayout) rootView, dateTextView,
          temperatureMaxTextView, temperatureMinTextView, temperaturesContainer, textContainer,
          weatherIconImageView, weatherPhraseTextView);
    }
    // getResourceName turns the numeric id into its full resource name, so the message ends in,
    // for example, id/dateTextView rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
