/*
 * Wraps the tutorial_weather_load_data layout, whose root is a LinearLayout and is the only view
 * exposed. Both inflate overloads route through bind, which null-checks the view and casts it to
 * LinearLayout.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draronor.core.R;

public final class TutorialWeatherLoadDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private TutorialWeatherLoadDataBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialWeatherLoadDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialWeatherLoadDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so it returns the inflated LinearLayout root rather than
    // parent. The addView after it requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.tutorial_weather_load_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialWeatherLoadDataBinding bind(@NonNull View rootView) {
    // Null fails with message rootView; a root that is not a LinearLayout throws
    // ClassCastException on the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TutorialWeatherLoadDataBinding((LinearLayout) rootView);
  }
}
