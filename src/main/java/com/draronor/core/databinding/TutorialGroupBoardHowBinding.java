/*
 * Wraps tutorial_group_board_how, whose FrameLayout root has no bound children, so getRoot is all
 * it exposes. Both inflate overloads pass the new view to bind, which null-checks and casts it
 * without looking up any child.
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

public final class TutorialGroupBoardHowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private TutorialGroupBoardHowBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialGroupBoardHowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialGroupBoardHowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given only so the inflater can build fitting layout params. The result stays
    // detached unless the step below attaches it.
    View root = inflater.inflate(R.layout.tutorial_group_board_how, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialGroupBoardHowBinding bind(@NonNull View rootView) {
    // Casting null does not throw, so this guard keeps a null root out of the holder.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a FrameLayout.
    return new TutorialGroupBoardHowBinding((FrameLayout) rootView);
  }
}
