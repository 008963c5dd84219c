/*
 * Binds the detail layout of a reservable stand to fifteen public final fields: name, type, icon
 * and comment texts, a ProgressBar, a reserve MaterialButton, a back control, two dividers and two
 * RecyclerViews, currentReservationsByDraronor and upcomingReservationsByDraronor, each with a
 * RelativeLayout wrapper and a label. The root is a ScrollView, which holds at most one direct
 * child, so all of these views sit below that child and are reached by searching the whole tree.
 * Both inflate overloads end in bind, which checks every id in a fixed order and builds the object
 * only when all are found.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.draronor.core.R;

public final class FragmentReservableStandDetailBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView backToListButton;

  @NonNull
  public final TextView currentReservationLabel;

  /**
   * Only the view is bound; it shows no rows until an adapter is set on it.
   */
  @NonNull
  public final RecyclerView currentReservationsByDraronor;

  /**
   * Held apart from the list it wraps, so the wrapper and the list can be handled separately, e.g.
   * both shown or hidden together through the wrapper.
   */
  @NonNull
  public final RelativeLayout currentReservationsByDraronorWrapper;

  @NonNull
  public final View divider;

  /**
   * Plain View like divider; both are bound only as View, so no subclass methods are reachable.
   */
  @NonNull
  public final View divider3;

  /**
   * A MaterialButton needs a Material Components theme on the inflating context, otherwise
   * inflation fails before bind is reached.
   */
  @NonNull
  public final MaterialButton reserveButton;

  @NonNull
  public final TextView standComments;

  /**
   * A ProgressBar bound like any other view; showing or hiding it is left to the caller.
   */
  @NonNull
  public final ProgressBar standDetailWait;

  @NonNull
  public final ImageView standIcon;

  @NonNull
  public final TextView standName;

  @NonNull
  public final TextView standType;

  @NonNull
  public final RecyclerView upcomingReservationsByDraronor;

  @NonNull
  public final RelativeLayout upcomingReservationsByDraronorWrapper;

  @NonNull
  public final TextView upcomingReservationsLabel;

  /**
   * Private and reached only from bind; with fifteen parameters, many of the same type, order must
   * match that call exactly.
   */
  private FragmentReservableStandDetailBinding(@NonNull ScrollView rootView,
      @NonNull TextView backToListButton, @NonNull TextView currentReservationLabel,
      @NonNull RecyclerView currentReservationsByDraronor,
      @NonNull RelativeLayout currentReservationsByDraronorWrapper, @NonNull View divider,
      @NonNull View divider3, @NonNull MaterialButton reserveButton,
      @NonNull TextView standComments, @NonNull ProgressBar standDetailWait,
      @NonNull ImageView standIcon, @NonNull TextView standName, @NonNull TextView standType,
      @NonNull RecyclerView upcomingReservationsByDraronor,
      @NonNull RelativeLayout upcomingReservationsByDraronorWrapper,
      @NonNull TextView upcomingReservationsLabel) {
    this.rootView = rootView;
    this.backToListButton = backToListButton;
    this.currentReservationLabel = currentReservationLabel;
    this.currentReservationsByDraronor = currentReservationsByDraronor;
    this.currentReservationsByDraronorWrapper = currentReservationsByDraronorWrapper;
    this.divider = divider;
    this.divider3 = divider3;
    this.reserveButton = reserveButton;
    this.standComments = standComments;
    this.standDetailWait = standDetailWait;
    this.standIcon = standIcon;
    this.standName = standName;
    this.standType = standType;
    this.upcomingReservationsByDraronor = upcomingReservationsByDraronor;
    this.upcomingReservationsByDraronorWrapper = upcomingReservationsByDraronorWrapper;
    this.upcomingReservationsLabel = upcomingReservationsLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReservableStandDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no container supplies layout params for the root, and the caller attaches
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReservableStandDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed so the inflater returns the ScrollView itself; the parent only shapes
    // its layout params.
    View root = inflater.inflate(R.layout.fragment_reservable_stand_detail, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or this throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReservableStandDetailBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.backToListButton;
      // The lookup's result is cast to the declared class on assignment, so a view of another type
      // under this id throws a ClassCastException.
      TextView backToListButton = ViewBindings.findChildViewById(rootView, id);
      if (backToListButton == null) {
        break missingId;
      }

      id = R.id.currentReservationLabel;
      TextView currentReservationLabel = ViewBindings.findChildViewById(rootView, id);
      if (currentReservationLabel == null) {
        break missingId;
      }

      id = R.id.currentReservationsByDraronor;
      // Found by searching the whole tree below the root, since the ScrollView's single child
      // holds the real content.
      RecyclerView currentReservationsByDraronor = ViewBindings.findChildViewById(rootView, id);
      if (currentReservationsByDraronor == null) {
        break missingId;
      }

      id = R.id.currentReservationsByDraronorWrapper;
      RelativeLayout currentReservationsByDraronorWrapper = ViewBindings.findChildViewById(rootView, id);
      if (currentReservationsByDraronorWrapper == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.reserveButton;
      MaterialButton reserveButton = ViewBindings.findChildViewById(rootView, id);
      if (reserveButton == null) {
        break missingId;
      }

      id = R.id.standComments;
      TextView standComments = ViewBindings.findChildViewById(rootView, id);
      if (standComments == null) {
        break missingId;
      }

      id = R.id.standDetailWait;
      ProgressBar standDetailWait = ViewBindings.findChildViewById(rootView, id);
      if (standDetailWait == null) {
        break missingId;
      }

      id = R.id.standIcon;
      ImageView standIcon = ViewBindings.findChildViewById(rootView, id);
      if (standIcon == null) {
        break missingId;
      }

      id = R.id.standName;
      TextView standName = ViewBindings.findChildViewById(rootView, id);
      if (standName == null) {
        break missingId;
      }

      id = R.id.standType;
      TextView standType = ViewBindings.findChildViewById(rootView, id);
      if (standType == null) {
        break missingId;
      }

      id = R.id.upcomingReservationsByDraronor;
      RecyclerView upcomingReservationsByDraronor = ViewBindings.findChildViewById(rootView, id);
      if (upcomingReservationsByDraronor == null) {
        break missingId;
      }

      id = R.id.upcomingReservationsByDraronorWrapper;
      RelativeLayout upcomingReservationsByDraronorWrapper = ViewBindings.findChildViewById(rootView, id);
      if (upcomingReservationsByDraronorWrapper == null) {
        break missingId;
      }

      id = R.id.upcomingReservationsLabel;
      TextView upcomingReservationsLabel = ViewBindings.findChildViewById(rootView, id);
      if (upcomingReservationsLabel == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed; the cast then throws a ClassCastException
      // if the root is not a ScrollView.
      return new FragmentReservableStandDetailBinding((ScrollView) rootView, backToListButton,
          currentReservationLabel, currentReservationsByDraronor,
          currentReservationsByDraronorWrapper, divider, divider3, reserveButton, standComments,
          standDetailWait, standIcon, standName, standType, upcomingReservationsByDraronor,
          upcomingReservationsByDraronorWrapper, upcomingReservationsLabel);
    }
    // Only the first missing view in lookup order is named, e.g. backToListButton before
    // upcomingReservationsLabel, as a full name ending in id/backToListButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
