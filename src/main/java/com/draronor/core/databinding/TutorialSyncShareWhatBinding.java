/*
 * Wraps the tutorial_sync_share_what layout, whose FrameLayout root is the binding's single view.
 * Both inflate overloads return through bind, which checks for null and casts.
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

public final class TutorialSyncShareWhatBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private TutorialSyncShareWhatBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialSyncShareWhatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialSyncShareWhatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root for bind. The manual
    // addView after it needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.tutorial_sync_share_what, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialSyncShareWhatBinding bind(@NonNull View rootView) {
    // Null fails with message rootView, and a non-FrameLayout root fails the cast on return.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TutorialSyncShareWhatBinding((FrameLayout) rootView);
  }
}
