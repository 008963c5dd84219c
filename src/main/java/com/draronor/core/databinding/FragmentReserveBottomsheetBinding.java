/*
 * Binds the reserve bottom sheet layout, a LinearLayout root holding the ImageView handleView and
 * a FragmentContainerView, to public final fields. Both inflate overloads funnel into bind, which
 * looks up the container first and then the handle, and builds the object only when both are
 * found. A missing view ends in a NullPointerException that names its id.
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

import com.draronor.core.R;

public final class FragmentReserveBottomsheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound only as a view; any fragment shown inside it is managed through a FragmentManager, not
   * through this binding.
   */
  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final ImageView handleView;

  private FragmentReserveBottomsheetBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView fragmentContainerView, @NonNull ImageView handleView) {
    this.rootView = rootView;
    this.fragmentContainerView = fragmentContainerView;
    this.handleView = handleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReserveBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params come from a container, and the caller attaches the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReserveBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed so the LinearLayout root is returned rather than the parent.
    View root = inflater.inflate(R.layout.fragment_reserve_bottomsheet, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReserveBottomsheetBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.fragmentContainerView;
      // The result is cast to FragmentContainerView on assignment, so a view of another class
      // under this id throws a ClassCastException.
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.handleView;
      ImageView handleView = ViewBindings.findChildViewById(rootView, id);
      if (handleView == null) {
        break missingId;
      }

      // The root cast comes last; a root that is not a LinearLayout throws a ClassCastException
      // here.
      return new FragmentReserveBottomsheetBinding((LinearLayout) rootView, fragmentContainerView,
          handleView);
    }
    // If both views are missing, only fragmentContainerView is named, since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
