/*
 * Binds the harvest_list_layout tree, a RelativeLayout root holding a RecyclerView and a text
 * view, into a holder with one final field for each. inflate creates the tree and passes it to
 * bind, which checks both ids and throws on the first one that is absent.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

@SuppressWarnings("all")
public final class HarvestListLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView harvestRecyclerView;

  @NonNull
  public final AppCompatTextView noDataView;

  /**
   * Private; reached only from bind once both views are known to be non-null.
   */
  private HarvestListLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView harvestRecyclerView, @NonNull AppCompatTextView noDataView) {
    this.rootView = rootView;
    this.harvestRecyclerView = harvestRecyclerView;
    this.noDataView = noDataView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HarvestListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HarvestListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets it supply layout params without attaching, so the
    // returned view is this layout's root.
    View root = inflater.inflate(R.layout.harvest_list_layout, parent, false);
    // A true flag needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HarvestListLayoutBinding bind(@NonNull View rootView) {
    int id;
    // With only two lookups, the message names harvestRecyclerView whenever both are missing,
    // since it is checked first.
    missingId: {
      id = R.id.harvestRecyclerView;
      RecyclerView harvestRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (harvestRecyclerView == null) {
        break missingId;
      }

      id = R.id.noDataView;
      AppCompatTextView noDataView = ViewBindings.findChildViewById(rootView, id);
      if (noDataView == null) {
        break missingId;
      }

      // A ClassCastException here means both children were found but the root is not a
      // RelativeLayout.
      return new HarvestListLayoutBinding((RelativeLayout) rootView, harvestRecyclerView,
          noDataView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
