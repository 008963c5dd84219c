/*
 * Holds typed references to the views of the item_sighting_log layout: a FrameLayout root with a
 * LinearLayout, a CardView, two AppCompatTextViews and an AppCompatImageView below it. Both
 * inflate overloads build the tree from the layout resource and pass its root to bind. bind looks
 * up every required child by id and only then calls the private constructor, so each instance has
 * all five child fields set. A tree that lacks any listed id, or whose root is not a FrameLayout,
 * throws in bind rather than yielding a partial binding.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ItemSightingLogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout cardLayout;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final AppCompatTextView dateTextView;

  @NonNull
  public final AppCompatImageView iconImageView;

  @NonNull
  public final AppCompatTextView quantityTextView;

  private ItemSightingLogBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout cardLayout,
      @NonNull CardView cardView, @NonNull AppCompatTextView dateTextView,
      @NonNull AppCompatImageView iconImageView, @NonNull AppCompatTextView quantityTextView) {
    this.rootView = rootView;
    this.cardLayout = cardLayout;
    this.cardView = cardView;
    this.dateTextView = dateTextView;
    this.iconImageView = iconImageView;
    this.quantityTextView = quantityTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSightingLogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to resolve the root's layout attributes against,
    // so whoever adds getRoot() to a container must supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSightingLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching LayoutParams, while attach
    // stays false. Attaching inside inflate would return the parent instead of the layout root,
    // and bind must receive the layout's own root.
    View root = inflater.inflate(R.layout.item_sighting_log, parent, false);
    if (attachToParent) {
      // Passing attachToParent as true with a null parent ends here with a NullPointerException,
      // so attaching requires a real container.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSightingLogBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // Lookups run in a fixed order, cardLayout through quantityTextView. If several ids are
      // absent, only the first in this order is reported.
      id = R.id.cardLayout;
      LinearLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.dateTextView;
      AppCompatTextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.iconImageView;
      AppCompatImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.quantityTextView;
      AppCompatTextView quantityTextView = ViewBindings.findChildViewById(rootView, id);
      if (quantityTextView == null) {
        break missingId;
      }

      // The cast comes after every lookup, so a root of another type throws ClassCastException
      // only once all five children were found.
      return new ItemSightingLogBinding((FrameLayout) rootView, cardLayout, cardView, dateTextView,
          iconImageView, quantityTextView);
    }
    // Reached only through a break, when id holds the lookup that failed. getResourceName gives
    // the package:type/entry form, so a missing dateTextView yields a message ending in
    // id/dateTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
