/*
 * Wraps the tutorial_sighting_how layout, whose FrameLayout root is the only view it exposes. Both
 * inflate overloads funnel into bind, which null-checks the view and casts it.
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

public final class TutorialSightingHowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private TutorialSightingHowBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialSightingHowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialSightingHowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root instead of the parent. A later
    // addView needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.tutorial_sighting_how, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialSightingHowBinding bind(@NonNull View rootView) {
    // A null root fails here with message rootView, and a root of any other type fails the cast
    // below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TutorialSightingHowBinding((FrameLayout) rootView);
  }
}
