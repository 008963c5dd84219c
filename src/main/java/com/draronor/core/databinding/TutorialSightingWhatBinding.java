/*
 * Wraps the tutorial_sighting_what layout and exposes only its FrameLayout root. Each inflate
 * overload delegates to bind, which null-checks and casts the view.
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

public final class TutorialSightingWhatBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private TutorialSightingWhatBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialSightingWhatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialSightingWhatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater runs unattached so it returns the inflated root, not parent. Manual attaching
    // then requires parent to be non-null.
    View root = inflater.inflate(R.layout.tutorial_sighting_what, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialSightingWhatBinding bind(@NonNull View rootView) {
    // Null fails with message rootView; a root that is not a FrameLayout throws ClassCastException
    // on the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TutorialSightingWhatBinding((FrameLayout) rootView);
  }
}
