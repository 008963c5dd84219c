/*
 * Gives typed access to the download_mask layout, whose ConstraintLayout root is itself the mask.
 * inflate builds the layout and passes its root to bind. bind finds downloadMaskTop,
 * downloadMaskBottom, downloadMaskLeft, downloadMaskRight and the message TextView below that root
 * and stores them in final fields.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

/**
 * The private constructor is reached only through bind, so every field is non-null on a live
 * instance; downloadMask and the root are the same object.
 */
public final class DownloadMaskBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout downloadMask;

  @NonNull
  public final View downloadMaskBottom;

  @NonNull
  public final View downloadMaskLeft;

  @NonNull
  public final TextView downloadMaskMessage;

  @NonNull
  public final View downloadMaskRight;

  @NonNull
  public final View downloadMaskTop;

  private DownloadMaskBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout downloadMask, @NonNull View downloadMaskBottom,
      @NonNull View downloadMaskLeft, @NonNull TextView downloadMaskMessage,
      @NonNull View downloadMaskRight, @NonNull View downloadMaskTop) {
    this.rootView = rootView;
    this.downloadMask = downloadMask;
    this.downloadMaskBottom = downloadMaskBottom;
    this.downloadMaskLeft = downloadMaskLeft;
    this.downloadMaskMessage = downloadMaskMessage;
    this.downloadMaskRight = downloadMaskRight;
    this.downloadMaskTop = downloadMaskTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadMaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadMaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so root is the inflated mask itself; a non-null parent only shapes
    // its layout params, and attachToParent true needs one for addView.
    View root = inflater.inflate(R.layout.download_mask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is cast before any lookup, so a root that is not a ConstraintLayout fails with
   * ClassCastException even if views are also missing. ViewBindings.findChildViewById only
   * searches below the root, which is why the mask is taken from the root instead of looked up.
   */
  @NonNull
  public static DownloadMaskBinding bind(@NonNull View rootView) {
    // The root view is itself the download mask.
    ConstraintLayout downloadMask = (ConstraintLayout) rootView;

    // id holds the view currently looked up, so a failed lookup can name it.
    int id;
    // The first null lookup breaks out with id still naming that view. For example, if
    // downloadMaskLeft is absent, downloadMaskBottom has already been found and the remaining
    // lookups are skipped.
    missingId: {
      id = R.id.downloadMaskBottom;
      View downloadMaskBottom = ViewBindings.findChildViewById(rootView, id);
      if (downloadMaskBottom == null) {
        break missingId;
      }

      id = R.id.downloadMaskLeft;
      View downloadMaskLeft = ViewBindings.findChildViewById(rootView, id);
      if (downloadMaskLeft == null) {
        break missingId;
      }

      id = R.id.downloadMaskMessage;
      TextView downloadMaskMessage = ViewBindings.findChildViewById(rootView, id);
      if (downloadMaskMessage == null) {
        break missingId;
      }

      id = R.id.downloadMaskRight;
      View downloadMaskRight = ViewBindings.findChildViewById(rootView, id);
      if (downloadMaskRight == null) {
        break missingId;
      }

      id = R.id.downloadMaskTop;
      View downloadMaskTop = ViewBindings.findChildViewById(rootView, id);
      if (downloadMaskTop == null) {
        break missingId;
      }

      // Passes the same root twice, once as the binding root and once as downloadMask.
      return new DownloadMaskBinding((ConstraintLayout) rootView, downloadMask, downloadMaskBottom,
          downloadMaskLeft, downloadMaskMessage, downloadMaskRight, downloadMaskTop);
    }
    // The thrown message carries the full resource name of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
