/*
 * Wraps an inflated fragment_bottomsheet_filter_list layout, keeping its LinearLayout root and
 * four required children: a content container, a fragment container, a handle image and a tab
 * layout. inflate builds the view tree and hands its root to bind. bind resolves each child by ID
 * in a fixed order and only then constructs the binding. A layout lacking any of the four IDs
 * makes bind throw, so a returned binding never holds a null field.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.draronor.core.R;

public final class FragmentBottomsheetFilterListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomSheetContentContainer;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final ImageView handleView;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Private, so bind, which has already checked every child for null, is the only way to get an
   * instance.
   */
  private FragmentBottomsheetFilterListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomSheetContentContainer,
      @NonNull FragmentContainerView fragmentContainerView, @NonNull ImageView handleView,
      @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.bottomSheetContentContainer = bottomSheetContentContainer;
    this.fragmentContainerView = fragmentContainerView;
    this.handleView = handleView;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomsheetFilterListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomsheetFilterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached in every case. A given parent only shapes its layout
    // parameters, and the next step attaches the root on request, throwing NullPointerException if
    // parent is null.
    View root = inflater.inflate(R.layout.fragment_bottomsheet_filter_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomsheetFilterListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The four lookups stop at the first miss, and id keeps that miss's value for the error
    // message after the block.
    missingId: {
      id = R.id.bottomSheetContentContainer;
      LinearLayout bottomSheetContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetContentContainer == null) {
        break missingId;
      }

      id = R.id.fragmentContainerView;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.handleView;
      ImageView handleView = ViewBindings.findChildViewById(rootView, id);
      if (handleView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root handed in is not a LinearLayout.
      return new FragmentBottomsheetFilterListBinding((LinearLayout) rootView,
          bottomSheetContentContainer, fragmentContainerView, handleView, tabLayout);
    }
    // Only a break from the block above reaches here, so id is the missing view's ID.
    // getResourceName turns it into a readable name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
