/*
 * Wraps an inflated sharing layout whose root is a FrameLayout, and exposes five of its descendant
 * views as final fields so callers need no lookups of their own. Either inflate overload builds
 * the view tree and hands its root to bind. bind resolves each required child by id in a fixed
 * order, then either builds the holder or throws, naming the first id it could not find. The
 * fields hold the very views that live in the tree.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.draronor.core.R;

public final class FragmentSharingBinding implements ViewBinding {
  /**
   * Same object that getRoot returns; only that typed getter exposes it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton inviteButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView statusNoData;

  @NonNull
  public final AppCompatTextView statusUnsynced;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentSharingBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton inviteButton, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatTextView statusNoData, @NonNull AppCompatTextView statusUnsynced,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.inviteButton = inviteButton;
    this.recyclerView = recyclerView;
    this.statusNoData = statusNoData;
    this.statusUnsynced = statusUnsynced;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSharingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout attributes wait until a caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSharingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params that suit
    // parent, while the adding is left to the explicit step below. The returned root is therefore
    // the inflated view, not parent. When attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.fragment_sharing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSharingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.invite_button;
      MaterialButton inviteButton = ViewBindings.findChildViewById(rootView, id);
      if (inviteButton == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.statusNoData;
      AppCompatTextView statusNoData = ViewBindings.findChildViewById(rootView, id);
      if (statusNoData == null) {
        break missingId;
      }

      id = R.id.statusUnsynced;
      AppCompatTextView statusUnsynced = ViewBindings.findChildViewById(rootView, id);
      if (statusUnsynced == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; any other root fails here with
      // ClassCastException instead of the missing-view message.
      return new FragmentSharingBinding((FrameLayout) rootView, inviteButton, recyclerView,
          statusNoData, statusUnsynced, swipeRefreshLayout);
    }
    // Reached only through a break, so id holds the lookup that returned null first. For example,
    // a tree lacking both statusNoData and statusUnsynced reports statusNoData.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
