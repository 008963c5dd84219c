/*
 * Wraps the tutorial_sync_share_how_share layout, exposing only its FrameLayout root. inflate
 * always finishes through bind, which null-checks the view and casts it to FrameLayout.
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

public final class TutorialSyncShareHowShareBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private TutorialSyncShareHowShareBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialSyncShareHowShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialSyncShareHowShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the inflater's result is the layout root itself, not parent. That is what
    // bind casts, and attaching later needs a non-null parent.
    View root = inflater.inflate(R.layout.tutorial_sync_share_how_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialSyncShareHowShareBinding bind(@NonNull View rootView) {
    // A null root fails with message rootView; a root of another layout type fails the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TutorialSyncShareHowShareBinding((FrameLayout) rootView);
  }
}
