/*
 * Binds the dialog_progress_incremental layout: a LinearLayout root with a ProgressBar and two
 * text views, all under platform ids (android.R.id.progress, text1, title). inflate produces the
 * root and calls bind, which fetches the three views in turn and builds the binding only when each
 * one is present.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class DialogProgressIncrementalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final AppCompatTextView text1;

  @NonNull
  public final AppCompatTextView title;

  private DialogProgressIncrementalBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progress, @NonNull AppCompatTextView text1,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.progress = progress;
    this.text1 = text1;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgressIncrementalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgressIncrementalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_progress_incremental, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgressIncrementalBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by its resource name.
    int id;
    // Lookups go progress, text1, title and stop at the first miss. For example, with the progress
    // bar found and text1 absent, the message ends in android:id/text1 and title is never searched
    // for.
    missingId: {
      id = android.R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = android.R.id.text1;
      AppCompatTextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // title is typed as AppCompatTextView here, so the view under android.R.id.title in the
      // layout must be of that type for the assignment to succeed.
      id = android.R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DialogProgressIncrementalBinding((LinearLayout) rootView, progress, text1, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
