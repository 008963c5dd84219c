/*
 * Binds the news feed layout by inflating it into a caller-supplied container and treating that
 * container as the root. inflate adds the layout's views to parent and binds parent, so getRoot
 * returns the container. The list, empty-state text, refresh layout and fragment container are
 * then found beneath it. Lookups run in a fixed order, and the first miss throws an exception with
 * that view's resource name.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ActivityNewsFeedBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout containerActionFragment;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView statusNoData;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private ActivityNewsFeedBinding(@NonNull View rootView,
      @NonNull FrameLayout containerActionFragment, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatTextView statusNoData, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.containerActionFragment = containerActionFragment;
    this.recyclerView = recyclerView;
    this.statusNoData = statusNoData;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewsFeedBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // No overload without parent exists because parent becomes the root; a null parent is rejected
    // with the message parent before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument call attaches the inflated views to parent, so the views bind looks for are
    // already beneath parent.
    inflater.inflate(R.layout.activity_news_feed, parent);
    return bind(parent);
  }

  @NonNull
  public static ActivityNewsFeedBinding bind(@NonNull View rootView) {
    int id;
    // Example: if recyclerView is missing, id holds the recyclerView ID when the break occurs and
    // the statusNoData and swipeRefreshLayout lookups never run. The message then ends with
    // package:id/recyclerView.
    missingId: {
      id = R.id.container_action_fragment;
      FrameLayout containerActionFragment = ViewBindings.findChildViewById(rootView, id);
      if (containerActionFragment == null) {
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

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      return new ActivityNewsFeedBinding(rootView, containerActionFragment, recyclerView,
          statusNoData, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
