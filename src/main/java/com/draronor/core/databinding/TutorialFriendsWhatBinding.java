/*
 * Wraps tutorial_friends_what, a layout with a FrameLayout root and no bound children, so the
 * holder exposes only that root. inflate creates the view and bind checks it for null and casts
 * it.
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

public final class TutorialFriendsWhatBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private TutorialFriendsWhatBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialFriendsWhatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialFriendsWhatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, and the false flag keeps the inflated root as the return
    // value. Attaching happens just below.
    View root = inflater.inflate(R.layout.tutorial_friends_what, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, or addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialFriendsWhatBinding bind(@NonNull View rootView) {
    // Rejects null explicitly, since a cast of null would not fail.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than FrameLayout throws ClassCastException here.
    return new TutorialFriendsWhatBinding((FrameLayout) rootView);
  }
}
