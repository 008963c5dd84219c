/*
 * Binds the bottom_box_download layout, a RelativeLayout root with four TextViews found inside it.
 * inflate creates the tree and feeds its root to bind. bind casts the root first, then looks up
 * the four children by id and either returns a binding holding them or throws with the resource
 * name of the first id not found.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class BottomBoxDownloadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the root itself, the same object getRoot returns; bind never searches for it.
   */
  @NonNull
  public final RelativeLayout bottomBoxDownload;

  @NonNull
  public final TextView bottomBoxDownloadCancelButton;

  @NonNull
  public final TextView bottomBoxDownloadConfirmButton;

  @NonNull
  public final TextView bottomBoxDownloadInfo;

  @NonNull
  public final TextView bottomBoxDownloadTitle;

  private BottomBoxDownloadBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomBoxDownload,
      @NonNull TextView bottomBoxDownloadCancelButton,
      @NonNull TextView bottomBoxDownloadConfirmButton, @NonNull TextView bottomBoxDownloadInfo,
      @NonNull TextView bottomBoxDownloadTitle) {
    this.rootView = rootView;
    this.bottomBoxDownload = bottomBoxDownload;
    this.bottomBoxDownloadCancelButton = bottomBoxDownloadCancelButton;
    this.bottomBoxDownloadConfirmButton = bottomBoxDownloadConfirmButton;
    this.bottomBoxDownloadInfo = bottomBoxDownloadInfo;
    this.bottomBoxDownloadTitle = bottomBoxDownloadTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomBoxDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates an unattached view tree with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomBoxDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value; attaching, when asked for, is
    // done by addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_box_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomBoxDownloadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type throws ClassCastException at
      // once, before any missing child is detected.
      RelativeLayout bottomBoxDownload = (RelativeLayout) rootView;

      id = R.id.bottomBoxDownloadCancelButton;
      TextView bottomBoxDownloadCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxDownloadCancelButton == null) {
        break missingId;
      }

      id = R.id.bottomBoxDownloadConfirmButton;
      TextView bottomBoxDownloadConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxDownloadConfirmButton == null) {
        break missingId;
      }

      id = R.id.bottomBoxDownloadInfo;
      TextView bottomBoxDownloadInfo = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxDownloadInfo == null) {
        break missingId;
      }

      id = R.id.bottomBoxDownloadTitle;
      TextView bottomBoxDownloadTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxDownloadTitle == null) {
        break missingId;
      }

      return new BottomBoxDownloadBinding((RelativeLayout) rootView, bottomBoxDownload,
          bottomBoxDownloadCancelButton, bottomBoxDownloadConfirmButton, bottomBoxDownloadInfo,
          bottomBoxDownloadTitle);
    }
    // Reached only through a break. id then holds the TextView id whose lookup returned null, for
    // example R.id.bottomBoxDownloadInfo if that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
