/*
 * Binds item_property_owner_search: inflate builds the tree from that layout, and bind resolves
 * four TextViews and one Barrier by id under the ConstraintLayout root and passes them to the
 * private constructor. Every field is required, so a layout missing any of them makes bind throw
 * rather than return. The binding only holds the views; setting their content is left to callers.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ItemPropertyOwnerSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView areaText;

  @NonNull
  public final TextView distanceText;

  /**
   * A Barrier is a ConstraintLayout helper whose position follows the views it references; it is
   * held here and found by the same id lookup as the text views.
   */
  @NonNull
  public final Barrier endBarrier;

  @NonNull
  public final TextView locationText;

  @NonNull
  public final TextView ownerNameText;

  private ItemPropertyOwnerSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView areaText, @NonNull TextView distanceText, @NonNull Barrier endBarrier,
      @NonNull TextView locationText, @NonNull TextView ownerNameText) {
    this.rootView = rootView;
    this.areaText = areaText;
    this.distanceText = distanceText;
    this.endBarrier = endBarrier;
    this.locationText = locationText;
    this.ownerNameText = ownerNameText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPropertyOwnerSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPropertyOwnerSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only for layout params here; attaching is done below, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_property_owner_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPropertyOwnerSearchBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order areaText, distanceText, endBarrier, locationText, ownerNameText decides
    // which id is reported when several are missing: with both distanceText and ownerNameText
    // absent, the message names distanceText.
    missingId: {
      id = R.id.areaText;
      TextView areaText = ViewBindings.findChildViewById(rootView, id);
      if (areaText == null) {
        break missingId;
      }

      id = R.id.distanceText;
      TextView distanceText = ViewBindings.findChildViewById(rootView, id);
      if (distanceText == null) {
        break missingId;
      }

      id = R.id.endBarrier;
      Barrier endBarrier = ViewBindings.findChildViewById(rootView, id);
      if (endBarrier == null) {
        break missingId;
      }

      id = R.id.locationText;
      TextView locationText = ViewBindings.findChildViewById(rootView, id);
      if (locationText == null) {
        break missingId;
      }

      id = R.id.ownerNameText;
      TextView ownerNameText = ViewBindings.findChildViewById(rootView, id);
      if (ownerNameText == null) {
        break missingId;
      }

      return new ItemPropertyOwnerSearchBinding((ConstraintLayout) rootView, areaText, distanceText,
          endBarrier, locationText, ownerNameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
