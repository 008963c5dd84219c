/*
 * Wraps the tutorial_tasks_how layout and holds only its FrameLayout root. Both inflate overloads
 * end in bind, which null-checks the view and casts it.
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

public final class TutorialTasksHowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private TutorialTasksHowBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialTasksHowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialTasksHowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes the result the layout root instead of the parent. The addView
    // that follows needs a non-null parent whenever attaching is requested.
    View root = inflater.inflate(R.layout.tutorial_tasks_how, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialTasksHowBinding bind(@NonNull View rootView) {
    // Null throws with message rootView; a root that is not a FrameLayout fails the cast with
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TutorialTasksHowBinding((FrameLayout) rootView);
  }
}
