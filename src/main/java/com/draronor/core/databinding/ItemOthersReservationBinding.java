/*
 * Provides typed, non-null references to five child views of the item_others_reservation layout,
 * among them a Material cancel button, plus the ConstraintLayout root. The static inflate methods
 * create the layout and pass it to bind. bind searches for each child by id in a fixed order and
 * returns a new binding only if all five are found; otherwise it throws, naming the first id not
 * found.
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

public final class ItemOthersReservationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView otherReservationStandIcon;

  @NonNull
  public final MaterialButton othersCancel;

  @NonNull
  public final TextView othersName;

  @NonNull
  public final TextView othersResTime;

  @NonNull
  public final TextView othersStandName;

  /**
   * Private; bind is the only caller and passes only non-null views.
   */
  private ItemOthersReservationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView otherReservationStandIcon, @NonNull MaterialButton othersCancel,
      @NonNull TextView othersName, @NonNull TextView othersResTime,
      @NonNull TextView othersStandName) {
    this.rootView = rootView;
    this.otherReservationStandIcon = otherReservationStandIcon;
    this.othersCancel = othersCancel;
    this.othersName = othersName;
    this.othersResTime = othersResTime;
    this.othersStandName = othersStandName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOthersReservationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOthersReservationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; when attachToParent is true, addView attaches the view
    // afterwards, so the method returns the item's own root rather than the parent.
    View root = inflater.inflate(R.layout.item_others_reservation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOthersReservationBinding bind(@NonNull View rootView) {
    int id;
    // On any null lookup the break leaves this block with id still set to the id just searched,
    // which the code after the block reports.
    missingId: {
      id = R.id.otherReservationStandIcon;
      ImageView otherReservationStandIcon = ViewBindings.findChildViewById(rootView, id);
      if (otherReservationStandIcon == null) {
        break missingId;
      }

      id = R.id.othersCancel;
      MaterialButton othersCancel = ViewBindings.findChildViewById(rootView, id);
      if (othersCancel == null) {
        break missingId;
      }

      id = R.id.othersName;
      TextView othersName = ViewBindings.findChildViewById(rootView, id);
      if (othersName == null) {
        break missingId;
      }

      id = R.id.othersResTime;
      TextView othersResTime = ViewBindings.findChildViewById(rootView, id);
      if (othersResTime == null) {
        break missingId;
      }

      id = R.id.othersStandName;
      TextView othersStandName = ViewBindings.findChildViewById(rootView, id);
      if (othersStandName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root given to bind is not a ConstraintLayout.
      return new ItemOthersReservationBinding((ConstraintLayout) rootView,
          otherReservationStandIcon, othersCancel, othersName, othersResTime, othersStandName);
    }
    // Message example: if othersName is the first absent view, the message ends with the resource
    // name for id/othersName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
