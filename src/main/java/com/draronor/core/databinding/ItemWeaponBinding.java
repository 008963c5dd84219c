/*
 * Binds the item_weapon layout, a RelativeLayout root holding a Volley NetworkImageView and an
 * AppCompatTextView, to typed fields. inflate passes the inflated root to bind, which requires
 * both children before building the binding. The binding only locates the NetworkImageView and
 * sets no image URL on it, so loading stays with the caller.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.draronor.core.R;

public final class ItemWeaponBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NetworkImageView networkImage;

  @NonNull
  public final AppCompatTextView textName;

  private ItemWeaponBinding(@NonNull RelativeLayout rootView,
      @NonNull NetworkImageView networkImage, @NonNull AppCompatTextView textName) {
    this.rootView = rootView;
    this.networkImage = networkImage;
    this.textName = textName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWeaponBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's layout attributes wait for LayoutParams from whoever adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWeaponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, keeping the result the RelativeLayout root. The parent only
    // shapes LayoutParams.
    View root = inflater.inflate(R.layout.item_weapon, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWeaponBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // The lookup is generic, so a view under network_image that is not a NetworkImageView throws
      // ClassCastException on assignment.
      id = R.id.network_image;
      NetworkImageView networkImage = ViewBindings.findChildViewById(rootView, id);
      if (networkImage == null) {
        break missingId;
      }

      id = R.id.text_name;
      AppCompatTextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after both lookups succeed.
      return new ItemWeaponBinding((RelativeLayout) rootView, networkImage, textName);
    }
    // id is network_image or text_name, whichever lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
