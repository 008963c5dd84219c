/*
 * Binds item_reservable_stand: bind casts the root to ConstraintLayout for the itemReservableStand
 * field, then finds three TextViews and an ImageView by id, and the constructor stores them with
 * the root. itemReservableStand and getRoot refer to the same view. bind throws, naming the first
 * view it cannot find, so a returned binding always has every field filled.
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

public final class ItemReservableStandBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout itemReservableStand;

  @NonNull
  public final TextView reservableStandDistance;

  @NonNull
  public final ImageView standIcon;

  @NonNull
  public final TextView standName;

  @NonNull
  public final TextView standType;

  private ItemReservableStandBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout itemReservableStand,
      @NonNull TextView reservableStandDistance, @NonNull ImageView standIcon,
      @NonNull TextView standName, @NonNull TextView standType) {
    this.rootView = rootView;
    this.itemReservableStand = itemReservableStand;
    this.reservableStandDistance = reservableStandDistance;
    this.standIcon = standIcon;
    this.standName = standName;
    this.standType = standType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReservableStandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReservableStandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_reservable_stand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReservableStandBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root of the wrong type fails with ClassCastException
    // even when every child view is present, and before a missing child could be reported.
    ConstraintLayout itemReservableStand = (ConstraintLayout) rootView;

    int id;
    // The lookup order is reservableStandDistance, standIcon, standName, standType; with standIcon
    // and standType both absent, the message names standIcon, because the block is left at the
    // first null.
    missingId: {
      id = R.id.reservableStandDistance;
      TextView reservableStandDistance = ViewBindings.findChildViewById(rootView, id);
      if (reservableStandDistance == null) {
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

      // This cast repeats the one at the top of bind and cannot fail at this point, since a wrong
      // root type has already thrown there.
      return new ItemReservableStandBinding((ConstraintLayout) rootView, itemReservableStand,
          reservableStandDistance, standIcon, standName, standType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
