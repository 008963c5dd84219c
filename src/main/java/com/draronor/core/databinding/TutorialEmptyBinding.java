/*
 * Wraps the tutorial_empty layout, whose LinearLayout root has no bound children, so the holder
 * carries only the root. inflate creates the view, and bind checks it for null and casts it. The
 * cast throws ClassCastException if the root is of another type.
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

public final class TutorialEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private TutorialEmptyBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; attaching is left to the check below.
    View root = inflater.inflate(R.layout.tutorial_empty, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialEmptyBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check is what rejects a null root, with the message
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TutorialEmptyBinding((LinearLayout) rootView);
  }
}
