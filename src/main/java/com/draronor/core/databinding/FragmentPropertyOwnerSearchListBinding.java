/*
 * Binds the result list layout of the property owner search, under a ConstraintLayout root, to
 * eleven public final fields: text headers paired with the ImageViews areaSort, distanceSort and
 * ownerSort, a back control, a divider, a Barrier, a header container and the RecyclerView.
 * Inflation and binding both funnel into bind, which checks the ids in a fixed order and builds
 * the object only when none is missing. Any instance therefore holds every view, and getRoot hands
 * back the layout root for a fragment or activity to show.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class FragmentPropertyOwnerSearchListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView areaSort;

  @NonNull
  public final TextView areaText;

  @NonNull
  public final TextView backToSearchBtn;

  @NonNull
  public final ImageView distanceSort;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final View divider;

  /**
   * A Barrier is a ConstraintLayout helper that draws nothing, but it is still a View with an id
   * and must be present like the rest.
   */
  @NonNull
  public final Barrier endBarrier;

  /**
   * A nested ConstraintLayout; lookups search the whole tree below the root, so views placed
   * inside it are still found from the root.
   */
  @NonNull
  public final ConstraintLayout headerFieldsContainer;

  @NonNull
  public final TextView ownerNameText;

  @NonNull
  public final ImageView ownerSort;

  /**
   * Only the view is bound here; it shows no rows until an adapter is set on it.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private, so bind is the only way in; parameter order must match the call at the end of bind,
   * as several types repeat.
   */
  private FragmentPropertyOwnerSearchListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView areaSort, @NonNull TextView areaText,
      @NonNull TextView backToSearchBtn, @NonNull ImageView distanceSort,
      @NonNull TextView distanceText, @NonNull View divider, @NonNull Barrier endBarrier,
      @NonNull ConstraintLayout headerFieldsContainer, @NonNull TextView ownerNameText,
      @NonNull ImageView ownerSort, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.areaSort = areaSort;
    this.areaText = areaText;
    this.backToSearchBtn = backToSearchBtn;
    this.distanceSort = distanceSort;
    this.distanceText = distanceText;
    this.divider = divider;
    this.endBarrier = endBarrier;
    this.headerFieldsContainer = headerFieldsContainer;
    this.ownerNameText = ownerNameText;
    this.ownerSort = ownerSort;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPropertyOwnerSearchListBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, no container supplies layout params for the root, and the caller attaches
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPropertyOwnerSearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed so the inflater returns the layout root; attaching, when asked for,
    // happens just below.
    View root = inflater.inflate(R.layout.fragment_property_owner_search_list, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPropertyOwnerSearchListBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.areaSort;
      // Assigning to ImageView checks the class: a view of another type under this id throws a
      // ClassCastException, not the missing-view error.
      ImageView areaSort = ViewBindings.findChildViewById(rootView, id);
      if (areaSort == null) {
        break missingId;
      }

      id = R.id.areaText;
      TextView areaText = ViewBindings.findChildViewById(rootView, id);
      if (areaText == null) {
        break missingId;
      }

      id = R.id.backToSearchBtn;
      TextView backToSearchBtn = ViewBindings.findChildViewById(rootView, id);
      if (backToSearchBtn == null) {
        break missingId;
      }

      id = R.id.distanceSort;
      ImageView distanceSort = ViewBindings.findChildViewById(rootView, id);
      if (distanceSort == null) {
        break missingId;
      }

      id = R.id.distanceText;
      TextView distanceText = ViewBindings.findChildViewById(rootView, id);
      if (distanceText == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.endBarrier;
      Barrier endBarrier = ViewBindings.findChildViewById(rootView, id);
      if (endBarrier == null) {
        break missingId;
      }

      id = R.id.headerFieldsContainer;
      ConstraintLayout headerFieldsContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerFieldsContainer == null) {
        break missingId;
      }

      id = R.id.ownerNameText;
      TextView ownerNameText = ViewBindings.findChildViewById(rootView, id);
      if (ownerNameText == null) {
        break missingId;
      }

      id = R.id.ownerSort;
      ImageView ownerSort = ViewBindings.findChildViewById(rootView, id);
      if (ownerSort == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs last, so a wrong root type surfaces only after all
      // eleven views were found.
      return new FragmentPropertyOwnerSearchListBinding((ConstraintLayout) rootView, areaSort,
          areaText, backToSearchBtn, distanceSort, distanceText, divider, endBarrier,
          headerFieldsContainer, ownerNameText, ownerSort, recyclerView);
    }
    // Names only the first missing id in lookup order, e.g. areaSort ahead of recyclerView, as a
    // full name ending in id/areaSort.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
