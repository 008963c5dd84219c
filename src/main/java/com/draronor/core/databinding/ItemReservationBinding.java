/*
 * Binds item_reservation: bind finds three TextViews and an ImageView by id, takes the
 * ConstraintLayout root as reservableStandItem, and passes all of them to the private constructor.
 * reservableStandItem and getRoot return the same view. A missing child makes bind throw with that
 * child's resource name, so callers only ever receive a binding with all fields set.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ItemReservationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView resDate;

  @NonNull
  public final ConstraintLayout reservableStandItem;

  @NonNull
  public final TextView reservationStandName;

  @NonNull
  public final TextView reservationStandReserver;

  @NonNull
  public final ImageView standIcon;

  private ItemReservationBinding(@NonNull ConstraintLayout rootView, @NonNull TextView resDate,
      @NonNull ConstraintLayout reservableStandItem, @NonNull TextView reservationStandName,
      @NonNull TextView reservationStandReserver, @NonNull ImageView standIcon) {
    this.rootView = rootView;
    this.resDate = resDate;
    this.reservableStandItem = reservableStandItem;
    this.reservationStandName = reservationStandName;
    this.reservationStandReserver = reservationStandReserver;
    this.standIcon = standIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReservationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReservationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's root, not the parent, for
    // bind; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_reservation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReservationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.resDate;
      TextView resDate = ViewBindings.findChildViewById(rootView, id);
      if (resDate == null) {
        break missingId;
      }

      // The root cast sits between lookups: a missing resDate is reported before a wrong root
      // type, but a wrong root type throws ClassCastException before reservationStandName and
      // later views are looked up.
      ConstraintLayout reservableStandItem = (ConstraintLayout) rootView;

      id = R.id.reservationStandName;
      TextView reservationStandName = ViewBindings.findChildViewById(rootView, id);
      if (reservationStandName == null) {
        break missingId;
      }

      id = R.id.reservationStandReserver;
      TextView reservationStandReserver = ViewBindings.findChildViewById(rootView, id);
      if (reservationStandReserver == null) {
        break missingId;
      }

      // R.id.standIcon is the same id constant ItemReservableStandBinding uses; each lookup
      // searches only under the rootView it is given, so the two layouts do not clash.
      id = R.id.standIcon;
      ImageView standIcon = ViewBindings.findChildViewById(rootView, id);
      if (standIcon == null) {
        break missingId;
      }

      return new ItemReservationBinding((ConstraintLayout) rootView, resDate, reservableStandItem,
          reservationStandName, reservationStandReserver, standIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
