/*
 * Wraps the tutorial_tasks_what layout, keeping just its FrameLayout root. Every inflate path
 * hands the view to bind, which rejects null and casts.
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

public final class TutorialTasksWhatBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private TutorialTasksWhatBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialTasksWhatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialTasksWhatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root rather than parent, which is the view bind needs.
    // Attaching afterwards requires parent to be non-null.
    View root = inflater.inflate(R.layout.tutorial_tasks_what, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialTasksWhatBinding bind(@NonNull View rootView) {
    // Null fails with message rootView; a non-FrameLayout root fails the cast with
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TutorialTasksWhatBinding((FrameLayout) rootView);
  }
}
