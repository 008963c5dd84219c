/*
 * Wraps the bottom_sheet_property_owner_search layout. inflate builds the tree and hands the root
 * to bind, which looks up five child views by id and keeps them with the ConstraintLayout root in
 * final fields. Construction goes only through bind, so a returned binding never holds a null
 * view. The first absent id aborts with a NullPointerException naming that id.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class BottomSheetPropertyOwnerSearchBinding implements ViewBinding {
  /**
   * Root of the layout, exposed through getRoot; bind must receive this layout's root because it
   * casts it to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bottomSheetGrip;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final FrameLayout loadingView;

  @NonNull
  public final FrameLayout scrim;

  /**
   * Private, so every instance comes from bind with all five views already found.
   */
  private BottomSheetPropertyOwnerSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bottomSheetGrip,
      @NonNull FragmentContainerView fragmentContainerView,
      @NonNull ProgressBar loadingSpinner, @NonNull FrameLayout loadingView,
      @NonNull FrameLayout scrim) {
    this.rootView = rootView;
    this.bottomSheetGrip = bottomSheetGrip;
    this.fragmentContainerView = fragmentContainerView;
    this.loadingSpinner = loadingSpinner;
    this.loadingView = loadingView;
    this.scrim = scrim;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetPropertyOwnerSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so layout params declared on the root in XML are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetPropertyOwnerSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root rather than parent; attaching,
    // when asked, is done by hand below.
    View root = inflater.inflate(R.layout.bottom_sheet_property_owner_search, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetPropertyOwnerSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked in this order; the first missing id ends the search and the views after it are not
      // looked up.
      id = R.id.bottomSheetGrip;
      ImageView bottomSheetGrip = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetGrip == null) {
        break missingId;
      }

      id = R.id.fragmentContainerView;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.loadingSpinner;
      ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.loadingView;
      FrameLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.scrim;
      FrameLayout scrim = ViewBindings.findChildViewById(rootView, id);
      if (scrim == null) {
        break missingId;
      }

      // The root is cast only after all lookups pass. A root of the wrong type therefore gets
      // through the checks and throws ClassCastException here.
      return new BottomSheetPropertyOwnerSearchBinding((ConstraintLayout) rootView, bottomSheetGrip,
          fragmentContainerView, loadingSpinner, loadingView, scrim);
    }
    // Example: if the first four views are found and scrim is not, id is still R.id.scrim, so the
    // message names the scrim resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
