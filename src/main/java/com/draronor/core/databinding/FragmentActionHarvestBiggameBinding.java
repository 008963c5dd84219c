/*
 * Binds the fragment_action_harvest_biggame layout, a FrameLayout root with a weight input and its
 * unit label, to two typed fields. inflate creates the tree and calls bind, which either finds
 * both children or throws naming the first one missing.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

/**
 * A view binding class for the {@code fragment_action_harvest_biggame} layout resource file.
 */
public final class FragmentActionHarvestBiggameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatEditText inputWeight;

  @NonNull
  public final AppCompatTextView unitWeight;

  /**
   * Only bind calls this, after both views are confirmed present.
   */
  private FragmentActionHarvestBiggameBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatEditText inputWeight, @NonNull AppCompatTextView unitWeight) {
    this.rootView = rootView;
    this.inputWeight = inputWeight;
    this.unitWeight = unitWeight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActionHarvestBiggameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActionHarvestBiggameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given for layout params only. Attaching happens below when attachToParent is true,
    // and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_action_harvest_biggame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActionHarvestBiggameBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // input_weight is checked first, so with both views missing the message names input_weight
      // rather than unit_weight.
      id = R.id.input_weight;
      AppCompatEditText inputWeight = ViewBindings.findChildViewById(rootView, id);
      if (inputWeight == null) {
        break missingId;
      }

      id = R.id.unit_weight;
      AppCompatTextView unitWeight = ViewBindings.findChildViewById(rootView, id);
      if (unitWeight == null) {
        break missingId;
      }

      // Casting the root to FrameLayout throws ClassCastException if the layout's root has another
      // type.
      return new FragmentActionHarvestBiggameBinding((FrameLayout) rootView, inputWeight,
          unitWeight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
