/*
 * Holds typed references to the user guide layout's views, each found once by id. inflate creates
 * the layout and hands the root to bind. bind looks up the three required views, then either
 * constructs the binding or throws, naming the first id it could not find.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

/**
 * Binds R.layout.activity_user_guide: the version and account texts above the list of guide
 * entries.
 */
public final class ActivityUserGuideBinding implements ViewBinding {
  /**
   * The layout's root; the three public fields are views inside it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The fields are assigned only after every lookup has succeeded, so none of them is null.
   */
  @NonNull
  public final TextView emailTextView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView versionTextView;

  private ActivityUserGuideBinding(@NonNull LinearLayout rootView, @NonNull TextView emailTextView,
      @NonNull RecyclerView recyclerView, @NonNull TextView versionTextView) {
    this.rootView = rootView;
    this.emailTextView = emailTextView;
    this.recyclerView = recyclerView;
    this.versionTextView = versionTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that the new root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.activity_user_guide, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserGuideBinding bind(@NonNull View rootView) {
    // The views are checked in this order; the first one missing is named in the exception.
    int id;
    // A break here skips the return, and id names the view that was not found.
    missingId: {
      id = R.id.emailTextView;
      TextView emailTextView = ViewBindings.findChildViewById(rootView, id);
      if (emailTextView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // A view of another class under this id makes the assignment throw ClassCastException.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.versionTextView;
      TextView versionTextView = ViewBindings.findChildViewById(rootView, id);
      if (versionTextView == null) {
        break missingId;
      }

      // This cast fails when the root is not a LinearLayout.
      return new ActivityUserGuideBinding((LinearLayout) rootView, emailTextView, recyclerView,
          versionTextView);
    }
    // The numeric id becomes its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
