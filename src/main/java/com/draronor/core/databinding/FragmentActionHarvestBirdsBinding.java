/*
 * Binds the harvest-birds layout, a FrameLayout root holding one quantity edit text, to a typed
 * field. Callers either inflate the layout through inflate, which hands the new view to bind, or
 * pass an already inflated view to bind directly. bind looks up the child by id and throws if it
 * is absent, so a returned binding always holds a non-null view.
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

public final class FragmentActionHarvestBirdsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatEditText inputQty;

  private FragmentActionHarvestBirdsBinding(@NonNull FrameLayout rootView,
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
  public static FragmentActionHarvestBirdsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActionHarvestBirdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent supply layout params; attaching
    // is then done by hand below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_action_harvest_birds, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActionHarvestBirdsBinding bind(@NonNull View rootView) {
    // On a missing view, leaves the block with that view's id for the error message.
    int id;
    missingId: {
      id = R.id.input_qty;
      AppCompatEditText inputQty = ViewBindings.findChildViewById(rootView, id);
      if (inputQty == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root type fails here with
      // ClassCastException.
      return new FragmentActionHarvestBirdsBinding((FrameLayout) rootView, inputQty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
