/*
 * Binds the reserve tab layout, a LinearLayout root holding a TabLayout and the
 * FragmentContainerView tabContentContainerView, to public final fields. Both inflate overloads
 * end in bind, which looks up the container and then the tabs and builds the object only when both
 * exist. A missing view throws a NullPointerException naming its id.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.draronor.core.R;

public final class FragmentReserveTabLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the container view is bound; no link between the tabs and what this container shows is
   * set up here.
   */
  @NonNull
  public final FragmentContainerView tabContentContainerView;

  /**
   * Bound as a view alone; tabs and listeners are added by the caller.
   */
  @NonNull
  public final TabLayout tabLayout;

  private FragmentReserveTabLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView tabContentContainerView, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.tabContentContainerView = tabContentContainerView;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReserveTabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no container supplies layout params, and the caller must attach the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReserveTabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed so the inflater returns the LinearLayout root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_reserve_tab_layout, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, otherwise this throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReserveTabLayoutBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tabContentContainerView;
      FragmentContainerView tabContentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (tabContentContainerView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      // Assigned straight to TabLayout, so a view of another class under this id throws a
      // ClassCastException.
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // Cast runs only after both lookups pass; a root that is not a LinearLayout throws a
      // ClassCastException.
      return new FragmentReserveTabLayoutBinding((LinearLayout) rootView, tabContentContainerView,
          tabLayout);
    }
    // With both views missing, tabContentContainerView is named, as it is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
