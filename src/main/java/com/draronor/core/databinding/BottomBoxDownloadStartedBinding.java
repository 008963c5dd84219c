/*
 * Binds the bottom_box_download_started layout, a RelativeLayout root with three TextViews inside.
 * inflate builds the tree and passes its root to bind, which looks up the children by id, casts
 * the root, and either constructs the binding or throws naming the first missing id.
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

public final class BottomBoxDownloadStartedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView bottomBoxDownloadInfo;

  /**
   * Same object as rootView; filled by casting the root, not by an id lookup.
   */
  @NonNull
  public final RelativeLayout bottomBoxDownloadStarted;

  @NonNull
  public final TextView bottomBoxDownloadStartedDoneButton;

  @NonNull
  public final TextView bottomBoxDownloadTitle;

  private BottomBoxDownloadStartedBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView bottomBoxDownloadInfo,
      @NonNull RelativeLayout bottomBoxDownloadStarted,
      @NonNull TextView bottomBoxDownloadStartedDoneButton,
      @NonNull TextView bottomBoxDownloadTitle) {
    this.rootView = rootView;
    this.bottomBoxDownloadInfo = bottomBoxDownloadInfo;
    this.bottomBoxDownloadStarted = bottomBoxDownloadStarted;
    this.bottomBoxDownloadStartedDoneButton = bottomBoxDownloadStartedDoneButton;
    this.bottomBoxDownloadTitle = bottomBoxDownloadTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomBoxDownloadStartedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomBoxDownloadStartedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return this layout's root rather than the parent, which is
    // what bind needs. A true attachToParent with a null parent fails at addView with
    // NullPointerException.
    View root = inflater.inflate(R.layout.bottom_box_download_started, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomBoxDownloadStartedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottomBoxDownloadInfo;
      // The found view is cast to TextView on assignment, so a view with this id but another class
      // throws ClassCastException.
      TextView bottomBoxDownloadInfo = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxDownloadInfo == null) {
        break missingId;
      }

      // Cast after the first lookup only: a root that is not a RelativeLayout throws
      // ClassCastException even if the done button or title is also missing.
      RelativeLayout bottomBoxDownloadStarted = (RelativeLayout) rootView;

      id = R.id.bottomBoxDownloadStartedDoneButton;
      TextView bottomBoxDownloadStartedDoneButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxDownloadStartedDoneButton == null) {
        break missingId;
      }

      id = R.id.bottomBoxDownloadTitle;
      TextView bottomBoxDownloadTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxDownloadTitle == null) {
        break missingId;
      }

      return new BottomBoxDownloadStartedBinding((RelativeLayout) rootView, bottomBoxDownloadInfo,
          bottomBoxDownloadStarted, bottomBoxDownloadStartedDoneButton, bottomBoxDownloadTitle);
    }
    // Example: with bottomBoxDownloadTitle missing, both earlier lookups succeed, id holds
    // R.id.bottomBoxDownloadTitle, and its resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
