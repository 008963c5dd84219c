/*
 * Wraps the tutorial_sync_share_how layout and keeps only its FrameLayout root, with no child
 * fields. Both inflate overloads pass the new view to bind, which validates and casts it.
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

public final class TutorialSyncShareHowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private TutorialSyncShareHowBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialSyncShareHowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialSyncShareHowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root rather than parent. Attaching afterwards by
    // addView needs parent to be non-null.
    View root = inflater.inflate(R.layout.tutorial_sync_share_how, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialSyncShareHowBinding bind(@NonNull View rootView) {
    // Null throws with message rootView; any root type other than FrameLayout throws
    // ClassCastException below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TutorialSyncShareHowBinding((FrameLayout) rootView);
  }
}
