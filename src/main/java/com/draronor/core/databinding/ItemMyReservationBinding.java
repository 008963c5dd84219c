/*
 * Gives typed access to the four child views of the item_my_reservation layout, including a
 * Material delete button, under a ConstraintLayout root. inflate builds the view tree and then
 * calls bind. bind looks up each child by id in field order and either constructs the binding or
 * throws, naming the first id it failed to find.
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

import com.google.android.material.button.MaterialButton;
import com.draronor.core.R;

public final class ItemMyReservationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton deleteReservationButton;

  @NonNull
  public final TextView myResDate;

  @NonNull
  public final TextView myResStandName;

  @NonNull
  public final ImageView standIcon;

  /**
   * Only bind calls this, so every argument has already been checked non-null.
   */
  private ItemMyReservationBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton deleteReservationButton, @NonNull TextView myResDate,
      @NonNull TextView myResStandName, @NonNull ImageView standIcon) {
    this.rootView = rootView;
    this.deleteReservationButton = deleteReservationButton;
    this.myResDate = myResDate;
    this.myResStandName = myResStandName;
    this.standIcon = standIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyReservationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the returned root has no layout params from a container and is not in any
    // view tree until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyReservationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_my_reservation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyReservationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Setting id before each lookup is what lets the code after the block name the view that
      // failed; reordering these steps changes which absent id gets reported first.
      id = R.id.deleteReservationButton;
      MaterialButton deleteReservationButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteReservationButton == null) {
        break missingId;
      }

      id = R.id.myResDate;
      TextView myResDate = ViewBindings.findChildViewById(rootView, id);
      if (myResDate == null) {
        break missingId;
      }

      id = R.id.myResStandName;
      TextView myResStandName = ViewBindings.findChildViewById(rootView, id);
      if (myResStandName == null) {
        break missingId;
      }

      id = R.id.standIcon;
      ImageView standIcon = ViewBindings.findChildViewById(rootView, id);
      if (standIcon == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemMyReservationBinding((ConstraintLayout) rootView, deleteReservationButton,
          myResDate, myResStandName, standIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
