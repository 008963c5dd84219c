/*
 * Wraps an inflated fragment_bottomsheet_reservation_list_layout, keeping its ConstraintLayout
 * root and eleven required children: two RecyclerViews, each with a RelativeLayout wrapper, the
 * label TextViews, the noReservations TextView, a ProgressBar, a NestedScrollView and two
 * MaterialButtons. inflate builds the view tree and passes its root to bind. bind resolves every
 * child by ID and only then calls the private constructor. Because bind throws on the first ID it
 * cannot find, callers get either a binding whose eleven public fields are all non-null or an
 * exception, never a partial result.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.draronor.core.R;

public final class FragmentBottomsheetReservationListLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView currentlyOccupiedStandsRecyclerView;

  @NonNull
  public final RelativeLayout currentlyOccupiedStandsRecyclerViewWrapper;

  @NonNull
  public final TextView labelResCurrentlyOccupied;

  @NonNull
  public final TextView labelResUpcomingReservations;

  @NonNull
  public final MaterialButton myReservationsButton;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final TextView noReservations;

  @NonNull
  public final ProgressBar resListWait;

  @NonNull
  public final MaterialButton reserveStandButton;

  @NonNull
  public final RecyclerView upcomingReservationsRecyclerView;

  @NonNull
  public final RelativeLayout upcomingReservationsRecyclerViewWrapper;

  /**
   * Private and called only from bind after every lookup has succeeded. Several parameters share a
   * type: two RecyclerViews, two RelativeLayouts, three TextViews and two MaterialButtons. So the
   * argument order here and in bind's call must stay aligned, since a swap would still compile.
   */
  private FragmentBottomsheetReservationListLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView currentlyOccupiedStandsRecyclerView,
      @NonNull RelativeLayout currentlyOccupiedStandsRecyclerViewWrapper,
      @NonNull TextView labelResCurrentlyOccupied, @NonNull TextView labelResUpcomingReservations,
      @NonNull MaterialButton myReservationsButton, @NonNull NestedScrollView nestedScrollView,
      @NonNull TextView noReservations, @NonNull ProgressBar resListWait,
      @NonNull MaterialButton reserveStandButton,
      @NonNull RecyclerView upcomingReservationsRecyclerView,
      @NonNull RelativeLayout upcomingReservationsRecyclerViewWrapper) {
    this.rootView = rootView;
    this.currentlyOccupiedStandsRecyclerView = currentlyOccupiedStandsRecyclerView;
    this.currentlyOccupiedStandsRecyclerViewWrapper = currentlyOccupiedStandsRecyclerViewWrapper;
    this.labelResCurrentlyOccupied = labelResCurrentlyOccupied;
    this.labelResUpcomingReservations = labelResUpcomingReservations;
    this.myReservationsButton = myReservationsButton;
    this.nestedScrollView = nestedScrollView;
    this.noReservations = noReservations;
    this.resListWait = resListWait;
    this.reserveStandButton = reserveStandButton;
    this.upcomingReservationsRecyclerView = upcomingReservationsRecyclerView;
    this.upcomingReservationsRecyclerViewWrapper = upcomingReservationsRecyclerViewWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Single-argument form that inflates with no parent, leaving the root detached and without
   * parent-derived layout parameters.
   */
  @NonNull
  public static FragmentBottomsheetReservationListLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomsheetReservationListLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false whatever attachToParent says, so the inflater never
    // attaches. A given parent only shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_bottomsheet_reservation_list_layout, parent, false);
    // Attaching is a separate addView step; with a null parent and attachToParent true it throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomsheetReservationListLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, and the first null breaks out of this block. For example, if
    // every ID but noReservations is present, six lookups succeed and the seventh returns null
    // with id holding R.id.noReservations. The last four lookups are skipped.
    missingId: {
      id = R.id.currentlyOccupiedStandsRecyclerView;
      RecyclerView currentlyOccupiedStandsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (currentlyOccupiedStandsRecyclerView == null) {
        break missingId;
      }

      id = R.id.currentlyOccupiedStandsRecyclerViewWrapper;
      RelativeLayout currentlyOccupiedStandsRecyclerViewWrapper = ViewBindings.findChildViewById(rootView, id);
      if (currentlyOccupiedStandsRecyclerViewWrapper == null) {
        break missingId;
      }

      id = R.id.labelResCurrentlyOccupied;
      TextView labelResCurrentlyOccupied = ViewBindings.findChildViewById(rootView, id);
      if (labelResCurrentlyOccupied == null) {
        break missingId;
      }

      id = R.id.labelResUpcomingReservations;
      TextView labelResUpcomingReservations = ViewBindings.findChildViewById(rootView, id);
      if (labelResUpcomingReservations == null) {
        break missingId;
      }

      id = R.id.myReservationsButton;
      MaterialButton myReservationsButton = ViewBindings.findChildViewById(rootView, id);
      if (myReservationsButton == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.noReservations;
      TextView noReservations = ViewBindings.findChildViewById(rootView, id);
      if (noReservations == null) {
        break missingId;
      }

      id = R.id.resListWait;
      ProgressBar resListWait = ViewBindings.findChildViewById(rootView, id);
      if (resListWait == null) {
        break missingId;
      }

      id = R.id.reserveStandButton;
      MaterialButton reserveStandButton = ViewBindings.findChildViewById(rootView, id);
      if (reserveStandButton == null) {
        break missingId;
      }

      id = R.id.upcomingReservationsRecyclerView;
      RecyclerView upcomingReservationsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (upcomingReservationsRecyclerView == null) {
        break missingId;
      }

      id = R.id.upcomingReservationsRecyclerViewWrapper;
      RelativeLayout upcomingReservationsRecyclerViewWrapper = ViewBindings.findChildViewById(rootView, id);
      if (upcomingReservationsRecyclerViewWrapper == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type throws
      // ClassCastException here after all eleven lookups have passed.
      return new FragmentBottomsheetReservationListLayoutBinding((ConstraintLayout) rootView,
          currentlyOccupiedStandsRecyclerView, currentlyOccupiedStandsRecyclerViewWrapper,
          labelResCurrentlyOccupied, labelResUpcomingReservations, myReservationsButton,
          nestedScrollView, noReservations, resListWait, reserveStandButton,
          upcomingReservationsRecyclerView, upcomingReservationsRecyclerViewWrapper);
    }
    // Only reached by a break, so id is the first missing view's ID. getResourceName converts it
    // to a readable package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown here instead of a null result being returned. A layout that
    // lacks a required view therefore fails at bind time rather than when one of its fields is
    // first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
