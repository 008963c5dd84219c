/*
 * Wraps the tutorial_solunar_what layout; the binding holds nothing but the FrameLayout root.
 * inflate always hands the new view to bind, which rejects null and casts.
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

public final class TutorialSolunarWhatBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private TutorialSolunarWhatBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialSolunarWhatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialSolunarWhatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Without attaching, inflate returns the layout root that bind needs. The later addView
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.tutorial_solunar_what, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialSolunarWhatBinding bind(@NonNull View rootView) {
    // Rejects null with message rootView; a non-FrameLayout root fails the cast that follows.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TutorialSolunarWhatBinding((FrameLayout) rootView);
  }
}
