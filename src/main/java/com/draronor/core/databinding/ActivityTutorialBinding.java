/*
 * Holds typed references to the tutorial layout's views, each found once by id. inflate creates
 * the layout and passes its root to bind. bind fetches each required view and either constructs
 * the binding or throws with the name of the first missing id.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.draronor.core.R;
import com.draronor.core.ui.view.BubbleNavView;

/**
 * Binds R.layout.activity_tutorial: the page pager, the bubble indicator under it and the skip,
 * next and done buttons.
 */
public final class ActivityTutorialBinding implements ViewBinding {
  /**
   * The root is a RelativeLayout, and both getRoot and the cast in bind use that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button actionSkip;

  @NonNull
  public final BubbleNavView bubblenav;

  @NonNull
  public final Button done;

  @NonNull
  public final Button next;

  @NonNull
  public final ViewPager2 viewpager;

  private ActivityTutorialBinding(@NonNull RelativeLayout rootView, @NonNull Button actionSkip,
      @NonNull BubbleNavView bubblenav, @NonNull Button done, @NonNull Button next,
      @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.actionSkip = actionSkip;
    this.bubblenav = bubblenav;
    this.done = done;
    this.next = next;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that the new root, not the parent, goes to bind.
    // Attaching is done by the addView below.
    View root = inflater.inflate(R.layout.activity_tutorial, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTutorialBinding bind(@NonNull View rootView) {
    // The views are checked in this order; the first one missing is named in the exception.
    int id;
    // Each failed lookup breaks out of this block to the throw, leaving id set to the missing
    // view.
    missingId: {
      id = R.id.actionSkip;
      // The lookup searches only the root's descendants. A view of another class under this id
      // fails with ClassCastException at the assignment.
      Button actionSkip = ViewBindings.findChildViewById(rootView, id);
      if (actionSkip == null) {
        break missingId;
      }

      id = R.id.bubblenav;
      BubbleNavView bubblenav = ViewBindings.findChildViewById(rootView, id);
      if (bubblenav == null) {
        break missingId;
      }

      id = R.id.done;
      Button done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a RelativeLayout.
      return new ActivityTutorialBinding((RelativeLayout) rootView, actionSkip, bubblenav, done,
          next, viewpager);
    }
    // The numeric id becomes its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
