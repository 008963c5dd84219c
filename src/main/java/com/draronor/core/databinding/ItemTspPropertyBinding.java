/*
 * Provides typed access to the item_tsp_property layout: a FrameLayout root containing an
 * AppCompatImageView, a RelativeLayout and two AppCompatTextViews. inflate builds the tree and
 * bind checks it. bind locates each child by id in a set order and constructs the binding only if
 * every lookup succeeded. Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ItemTspPropertyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final RelativeLayout landDrawerItem;

  @NonNull
  public final AppCompatTextView textDetails;

  @NonNull
  public final AppCompatTextView textName;

  private ItemTspPropertyBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView image,
      @NonNull RelativeLayout landDrawerItem, @NonNull AppCompatTextView textDetails,
      @NonNull AppCompatTextView textName) {
    this.rootView = rootView;
    this.image = image;
    this.landDrawerItem = landDrawerItem;
    this.textDetails = textDetails;
    this.textName = textName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTspPropertyBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null here, so the root's width and height attributes are not applied until the
    // caller adds it with params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTspPropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only. Leaving attach false keeps the return value the
    // item_tsp_property root.
    View root = inflater.inflate(R.layout.item_tsp_property, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTspPropertyBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // Ids image, land_drawer_item, text_details and text_name back the fields image,
      // landDrawerItem, textDetails and textName. Only rootView's descendants are searched, so a
      // shared id name such as text_name in another layout does not interfere.
      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.land_drawer_item;
      RelativeLayout landDrawerItem = ViewBindings.findChildViewById(rootView, id);
      if (landDrawerItem == null) {
        break missingId;
      }

      id = R.id.text_details;
      AppCompatTextView textDetails = ViewBindings.findChildViewById(rootView, id);
      if (textDetails == null) {
        break missingId;
      }

      id = R.id.text_name;
      AppCompatTextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      // The FrameLayout cast follows the four lookups and throws ClassCastException for a root of
      // another type.
      return new ItemTspPropertyBinding((FrameLayout) rootView, image, landDrawerItem, textDetails,
          textName);
    }
    // id holds the lookup that failed when the break was taken.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
