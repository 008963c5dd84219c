/*
 * Wraps the tutorial_weather_what layout and exposes only its FrameLayout root. Each inflate
 * overload returns through bind, which rejects null and casts the view.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draronor.core.R;

public final class TutorialWeatherWhatBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private TutorialWeatherWhatBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialWeatherWhatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialWeatherWhatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root, not parent, which is the view bind expects.
    // Attaching later needs parent to be non-null.
    View root = inflater.inflate(R.layout.tutorial_weather_what, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialWeatherWhatBinding bind(@NonNull View rootView) {
    // Null throws with message rootView; any root that is not a FrameLayout fails the cast with
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TutorialWeatherWhatBinding((FrameLayout) rootView);
  }
}
