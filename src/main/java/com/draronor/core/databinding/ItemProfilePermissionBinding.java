/*
 * Binds item_profile_permission: inflate builds the tree from that layout with an optional parent,
 * and bind looks up seven child views by id, among them a Spinner, a ProgressBar and a nested
 * ConstraintLayout, then passes them with the root to the private constructor. The public final
 * fields give holders direct access without repeated lookups. bind returns only a fully filled
 * binding; otherwise it throws, naming the first id it could not find.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ItemProfilePermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView email;

  @NonNull
  public final TextView name;

  @NonNull
  public final ConstraintLayout permissionLayout;

  @NonNull
  public final ImageView profileImageView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView rankName;

  @NonNull
  public final Spinner spinnerPermission;

  private ItemProfilePermissionBinding(@NonNull ConstraintLayout rootView, @NonNull TextView email,
      @NonNull TextView name, @NonNull ConstraintLayout permissionLayout,
      @NonNull ImageView profileImageView, @NonNull ProgressBar progressBar,
      @NonNull TextView rankName, @NonNull Spinner spinnerPermission) {
    this.rootView = rootView;
    this.email = email;
    this.name = name;
    this.permissionLayout = permissionLayout;
    this.profileImageView = profileImageView;
    this.progressBar = progressBar;
    this.rankName = rankName;
    this.spinnerPermission = spinnerPermission;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProfilePermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params for, so the root's
    // own layout params from the layout are not applied; use the three-argument form when the
    // target parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProfilePermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_profile_permission, parent, false);
    // Attaching here rather than through the inflater keeps the inflated root as the value passed
    // to bind in both cases; attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProfilePermissionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run email, name, permissionLayout, profileImageView, progressBar, rankName,
    // spinner_permission; the first null breaks out with id still set to that view, and later
    // views are not searched.
    missingId: {
      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.permissionLayout;
      ConstraintLayout permissionLayout = ViewBindings.findChildViewById(rootView, id);
      if (permissionLayout == null) {
        break missingId;
      }

      id = R.id.profileImageView;
      ImageView profileImageView = ViewBindings.findChildViewById(rootView, id);
      if (profileImageView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rankName;
      TextView rankName = ViewBindings.findChildViewById(rootView, id);
      if (rankName == null) {
        break missingId;
      }

      id = R.id.spinner_permission;
      Spinner spinnerPermission = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPermission == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a
      // ConstraintLayout.
      return new ItemProfilePermissionBinding((ConstraintLayout) rootView, email, name,
          permissionLayout, profileImageView, progressBar, rankName, spinnerPermission);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
