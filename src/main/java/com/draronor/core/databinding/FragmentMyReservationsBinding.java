/*
 * Binds the views of the layout fragment_my_reservations into typed public fields, following the
 * same flow as the property-owner binding. inflate builds the tree and passes its root to bind.
 * bind finds each of ten required children by id and fails on the first absent one, and the
 * private constructor stores the results.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class FragmentMyReservationsBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot. bind casts it to ConstraintLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView allReservationsHeading;

  @NonNull
  public final RelativeLayout allReservationsRecyclerViewWrapper;

  /**
   * Typed TextView, so the element with this id must be a TextView or a subclass such as Button.
   * Otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextView backButton;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final TextView myReservationsHeading;

  @NonNull
  public final RelativeLayout myReservationsListWrapper;

  /**
   * Both RecyclerViews are only referenced here; no adapter or layout manager is set on them in
   * this class.
   */
  @NonNull
  public final RecyclerView myReservationsRecyclerView;

  @NonNull
  public final RelativeLayout myReservationsRecyclerViewWrapper;

  @NonNull
  public final TextView noReservationsTextView;

  @NonNull
  public final RecyclerView othersReservationsRecyclerView;

  /**
   * Private, so instances come only from bind. The ten view arguments are positional, and the
   * three RelativeLayout ones could be swapped without a compile error.
   */
  private FragmentMyReservationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView allReservationsHeading,
      @NonNull RelativeLayout allReservationsRecyclerViewWrapper, @NonNull TextView backButton,
      @NonNull ProgressBar loadingSpinner, @NonNull TextView myReservationsHeading,
      @NonNull RelativeLayout myReservationsListWrapper,
      @NonNull RecyclerView myReservationsRecyclerView,
      @NonNull RelativeLayout myReservationsRecyclerViewWrapper,
      @NonNull TextView noReservationsTextView,
      @NonNull RecyclerView othersReservationsRecyclerView) {
    this.rootView = rootView;
    this.allReservationsHeading = allReservationsHeading;
    this.allReservationsRecyclerViewWrapper = allReservationsRecyclerViewWrapper;
    this.backButton = backButton;
    this.loadingSpinner = loadingSpinner;
    this.myReservationsHeading = myReservationsHeading;
    this.myReservationsListWrapper = myReservationsListWrapper;
    this.myReservationsRecyclerView = myReservationsRecyclerView;
    this.myReservationsRecyclerViewWrapper = myReservationsRecyclerViewWrapper;
    this.noReservationsTextView = noReservationsTextView;
    this.othersReservationsRecyclerView = othersReservationsRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyReservationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true requires a non-null parent, because parent.addView is called on
   * it directly.
   */
  @NonNull
  public static FragmentMyReservationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the inflated root is returned, not the parent. A given
    // parent still supplies the root's layout params before the manual addView.
    View root = inflater.inflate(R.layout.fragment_my_reservations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyReservationsBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id for the error message.
    int id;
    missingId: {
      // id is set before each lookup. Example: if allReservationsHeading is found but
      // allReservationsRecyclerViewWrapper is not, the block is left with id equal to
      // R.id.allReservationsRecyclerViewWrapper, and the remaining lookups are skipped.
      id = R.id.allReservationsHeading;
      TextView allReservationsHeading = ViewBindings.findChildViewById(rootView, id);
      if (allReservationsHeading == null) {
        break missingId;
      }

      id = R.id.allReservationsRecyclerViewWrapper;
      RelativeLayout allReservationsRecyclerViewWrapper = ViewBindings.findChildViewById(rootView, id);
      if (allReservationsRecyclerViewWrapper == null) {
        break missingId;
      }

      id = R.id.backButton;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.loadingSpinner;
      ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.myReservationsHeading;
      TextView myReservationsHeading = ViewBindings.findChildViewById(rootView, id);
      if (myReservationsHeading == null) {
        break missingId;
      }

      id = R.id.myReservationsListWrapper;
      RelativeLayout myReservationsListWrapper = ViewBindings.findChildViewById(rootView, id);
      if (myReservationsListWrapper == null) {
        break missingId;
      }

      id = R.id.myReservationsRecyclerView;
      RecyclerView myReservationsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (myReservationsRecyclerView == null) {
        break missingId;
      }

      id = R.id.myReservationsRecyclerViewWrapper;
      RelativeLayout myReservationsRecyclerViewWrapper = ViewBindings.findChildViewById(rootView, id);
      if (myReservationsRecyclerViewWrapper == null) {
        break missingId;
      }

      id = R.id.noReservationsTextView;
      TextView noReservationsTextView = ViewBindings.findChildViewById(rootView, id);
      if (noReservationsTextView == null) {
        break missingId;
      }

      id = R.id.othersReservationsRecyclerView;
      RecyclerView othersReservationsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (othersReservationsRecyclerView == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new FragmentMyReservationsBinding((ConstraintLayout) rootView, allReservationsHeading,
          allReservationsRecyclerViewWrapper, backButton, loadingSpinner, myReservationsHeading,
          myReservationsListWrapper, myReservationsRecyclerView, myReservationsRecyclerViewWrapper,
          noReservationsTextView, othersReservationsRecyclerView);
    }
    // Converts the failing numeric id into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a binding, so a caller never receives one with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
