/*
 * Wraps the fragment_action_base_harvest layout so that its five child views are reached through
 * typed final fields, under a LinearLayout root returned by getRoot. inflate builds the view tree
 * and passes it to bind. bind can also wrap a tree that already exists: it looks up each child
 * once and throws if any is absent.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

/**
 * A view binding class for the {@code fragment_action_base_harvest} layout resource file.
 */
public final class FragmentActionBaseHarvestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout actionPhoto;

  @NonNull
  public final AppCompatImageView iconImageView;

  @NonNull
  public final AppCompatEditText inputName;

  @NonNull
  public final Spinner inputWeapon;

  @NonNull
  public final AppCompatImageView localImage;

  /**
   * Only bind calls this, and only after every view has been found, which keeps the non-null
   * annotations on these fields true.
   */
  private FragmentActionBaseHarvestBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout actionPhoto, @NonNull AppCompatImageView iconImageView,
      @NonNull AppCompatEditText inputName, @NonNull Spinner inputWeapon,
      @NonNull AppCompatImageView localImage) {
    this.rootView = rootView;
    this.actionPhoto = actionPhoto;
    this.iconImageView = iconImageView;
    this.inputName = inputName;
    this.inputWeapon = inputWeapon;
    this.localImage = localImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActionBaseHarvestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActionBaseHarvestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create layout params for that
    // parent without adding the view. addView below adds it when asked, and in that case parent
    // must not be null.
    View root = inflater.inflate(R.layout.fragment_action_base_harvest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActionBaseHarvestBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Storing each id before its lookup is what tells the code after the block which view
      // failed. The order of lookups here decides which id is reported when several views are
      // missing.
      id = R.id.actionPhoto;
      ConstraintLayout actionPhoto = ViewBindings.findChildViewById(rootView, id);
      if (actionPhoto == null) {
        break missingId;
      }

      id = R.id.iconImageView;
      AppCompatImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.input_name;
      AppCompatEditText inputName = ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
        break missingId;
      }

      id = R.id.input_weapon;
      Spinner inputWeapon = ViewBindings.findChildViewById(rootView, id);
      if (inputWeapon == null) {
        break missingId;
      }

      id = R.id.localImage;
      AppCompatImageView localImage = ViewBindings.findChildViewById(rootView, id);
      if (localImage == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentActionBaseHarvestBinding((LinearLayout) rootView, actionPhoto,
          iconImageView, inputName, inputWeapon, localImage);
    }
    // getResourceName expands the stored int into the full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
