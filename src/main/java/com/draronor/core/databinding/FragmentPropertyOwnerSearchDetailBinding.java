/*
 * Binds the eleven views of the property owner search detail layout, under a ConstraintLayout
 * root, to public final fields. The inflate overloads build the view tree and hand it to bind,
 * which looks up each view by id in a fixed order and builds the object only once every lookup has
 * succeeded. Since the private constructor is reached only through bind, no instance holds a null
 * field, so callers can read the fields without checks.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class FragmentPropertyOwnerSearchDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView areaAndLocationText;

  /**
   * Typed as a TextView, so only TextView methods are reachable on this back control without a
   * cast.
   */
  @NonNull
  public final TextView backToResultsBtn;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final TextView findPropertiesLabel;

  @NonNull
  public final TextView mailingAddressLabel;

  @NonNull
  public final TextView mailingAddressText;

  @NonNull
  public final TextView ownerText;

  /**
   * The only field typed as a button; searchByMailingAddressButton, despite its name, is a
   * TextView.
   */
  @NonNull
  public final AppCompatButton saveBoundaryBtn;

  @NonNull
  public final TextView searchByMailingAddressButton;

  @NonNull
  public final View topDivider;

  /**
   * Argument order must match the single call at the end of bind, since most parameters share the
   * TextView type and a swap would still compile.
   */
  private FragmentPropertyOwnerSearchDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView addressText, @NonNull TextView areaAndLocationText,
      @NonNull TextView backToResultsBtn, @NonNull View bottomDivider,
      @NonNull TextView findPropertiesLabel, @NonNull TextView mailingAddressLabel,
      @NonNull TextView mailingAddressText, @NonNull TextView ownerText,
      @NonNull AppCompatButton saveBoundaryBtn, @NonNull TextView searchByMailingAddressButton,
      @NonNull View topDivider) {
    this.rootView = rootView;
    this.addressText = addressText;
    this.areaAndLocationText = areaAndLocationText;
    this.backToResultsBtn = backToResultsBtn;
    this.bottomDivider = bottomDivider;
    this.findPropertiesLabel = findPropertiesLabel;
    this.mailingAddressLabel = mailingAddressLabel;
    this.mailingAddressText = mailingAddressText;
    this.ownerText = ownerText;
    this.saveBoundaryBtn = saveBoundaryBtn;
    this.searchByMailingAddressButton = searchByMailingAddressButton;
    this.topDivider = topDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPropertyOwnerSearchDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container, and the caller must attach
    // it itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPropertyOwnerSearchDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false here so it returns the layout root, not the parent; the
    // parent is only used for layout params.
    View root = inflater.inflate(R.layout.fragment_property_owner_search_detail, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, otherwise this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPropertyOwnerSearchDetailBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.addressText;
      // Each lookup is assigned straight to the expected class, so a view of another class under
      // this id throws a ClassCastException instead of breaking out.
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.areaAndLocationText;
      TextView areaAndLocationText = ViewBindings.findChildViewById(rootView, id);
      if (areaAndLocationText == null) {
        break missingId;
      }

      id = R.id.backToResultsBtn;
      TextView backToResultsBtn = ViewBindings.findChildViewById(rootView, id);
      if (backToResultsBtn == null) {
        break missingId;
      }

      id = R.id.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.findPropertiesLabel;
      TextView findPropertiesLabel = ViewBindings.findChildViewById(rootView, id);
      if (findPropertiesLabel == null) {
        break missingId;
      }

      id = R.id.mailingAddressLabel;
      TextView mailingAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (mailingAddressLabel == null) {
        break missingId;
      }

      id = R.id.mailingAddressText;
      TextView mailingAddressText = ViewBindings.findChildViewById(rootView, id);
      if (mailingAddressText == null) {
        break missingId;
      }

      id = R.id.ownerText;
      TextView ownerText = ViewBindings.findChildViewById(rootView, id);
      if (ownerText == null) {
        break missingId;
      }

      id = R.id.saveBoundaryBtn;
      AppCompatButton saveBoundaryBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBoundaryBtn == null) {
        break missingId;
      }

      id = R.id.searchByMailingAddressButton;
      TextView searchByMailingAddressButton = ViewBindings.findChildViewById(rootView, id);
      if (searchByMailingAddressButton == null) {
        break missingId;
      }

      id = R.id.topDivider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      // The root cast runs only after all eleven lookups pass; a root that is not a
      // ConstraintLayout throws a ClassCastException here.
      return new FragmentPropertyOwnerSearchDetailBinding((ConstraintLayout) rootView, addressText,
          areaAndLocationText, backToResultsBtn, bottomDivider, findPropertiesLabel,
          mailingAddressLabel, mailingAddressText, ownerText, saveBoundaryBtn,
          searchByMailingAddressButton, topDivider);
    }
    // With several views missing, only the first in lookup order is named, e.g. addressText is
    // reported before topDivider; the full resource name ends in id/addressText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
