/*
 * Binds the item_state layout, a ConstraintLayout root holding an ImageView and two
 * AppCompatTextViews, to typed final fields. The inflate overloads inflate the resource and pass
 * the root to bind. bind resolves the three children by id before constructing, so no instance
 * exists with a child left unset.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ItemStateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView flagImage;

  @NonNull
  public final AppCompatTextView txtAcc;

  @NonNull
  public final AppCompatTextView txtVerbose;

  private ItemStateBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView flagImage,
      @NonNull AppCompatTextView txtAcc, @NonNull AppCompatTextView txtVerbose) {
    this.rootView = rootView;
    this.flagImage = flagImage;
    this.txtAcc = txtAcc;
    this.txtVerbose = txtVerbose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStateBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout attributes unresolved until the root is added to a
    // container with its own params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the inflater returns the item_state root itself. The parent only supplies
    // LayoutParams, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_state, parent, false);
    // A true flag requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStateBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.flagImage;
      ImageView flagImage = ViewBindings.findChildViewById(rootView, id);
      if (flagImage == null) {
        break missingId;
      }

      // The resource ids txt_acc and txt_verbose feed the camelCase fields txtAcc and txtVerbose.
      // Renaming an id in the layout changes which lookup fails.
      id = R.id.txt_acc;
      AppCompatTextView txtAcc = ViewBindings.findChildViewById(rootView, id);
      if (txtAcc == null) {
        break missingId;
      }

      id = R.id.txt_verbose;
      AppCompatTextView txtVerbose = ViewBindings.findChildViewById(rootView, id);
      if (txtVerbose == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all three lookups succeed.
      return new ItemStateBinding((ConstraintLayout) rootView, flagImage, txtAcc, txtVerbose);
    }
    // id still holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
