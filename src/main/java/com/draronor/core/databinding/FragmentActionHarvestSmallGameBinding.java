/*
 * Binds the small-game harvest layout, a FrameLayout root holding a single quantity input, to a
 * typed field. inflate creates the view and delegates to bind. bind finds the quantity input by id
 * and returns a binding holding it, or throws naming the id when the layout lacks it.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class FragmentActionHarvestSmallGameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatEditText inputQty;

  private FragmentActionHarvestSmallGameBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatEditText inputQty) {
    this.rootView = rootView;
    this.inputQty = inputQty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActionHarvestSmallGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActionHarvestSmallGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_action_harvest_small_game, parent, false);
    // When this is true, parent must be non-null; the root is added with the layout params
    // generated from parent during inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActionHarvestSmallGameBinding bind(@NonNull View rootView) {
    // On a missing view, leaves the block with that view's id for the error message.
    int id;
    missingId: {
      id = R.id.input_qty;
      AppCompatEditText inputQty = ViewBindings.findChildViewById(rootView, id);
      if (inputQty == null) {
        break missingId;
      }

      return new FragmentActionHarvestSmallGameBinding((FrameLayout) rootView, inputQty);
    }
    // Only reached after a break, with id still holding input_qty, the one lookup this layout
    // makes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
