/*
 * Binds a five-day weather layout: a RelativeLayout root with one LinearLayout container child.
 * The inflate overloads create the view and hand it to bind, which finds the container or throws
 * with its resource name.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class FragmentWeather5dayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout weather5dayContainer;

  private FragmentWeather5dayBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout weather5dayContainer) {
    this.rootView = rootView;
    this.weather5dayContainer = weather5dayContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWeather5dayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWeather5dayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so this call returns the layout root. The parent, if non-null, only
    // supplies layout params, and attaching with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_weather_5day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWeather5dayBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.weather5dayContainer;
      // The search covers the root's descendants only, so a root that itself carried this id would
      // not satisfy it.
      LinearLayout weather5dayContainer = ViewBindings.findChildViewById(rootView, id);
      if (weather5dayContainer == null) {
        break missingId;
      }

      return new FragmentWeather5dayBinding((RelativeLayout) rootView, weather5dayContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
