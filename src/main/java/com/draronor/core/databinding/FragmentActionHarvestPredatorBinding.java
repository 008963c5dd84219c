/*
 * Binds the predator harvest layout, a FrameLayout root with a weight input and a text view named
 * for the weight, to typed public fields. Either inflate overload produces the view and passes it
 * to bind. bind performs every lookup up front, so later field access needs no null checks, and a
 * layout missing either view fails at bind time instead of at first use.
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

public final class FragmentActionHarvestPredatorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatEditText inputWeight;

  @NonNull
  public final AppCompatTextView unitWeight;

  private FragmentActionHarvestPredatorBinding(@NonNull FrameLayout rootView,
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
  public static FragmentActionHarvestPredatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching, for callers that place the root
    // themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActionHarvestPredatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_action_harvest_predator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActionHarvestPredatorBinding bind(@NonNull View rootView) {
    // On a missing view, leaves the block with that view's id for the error message.
    int id;
    // Views are checked in declaration order, input_weight before unit_weight, so when both are
    // absent only input_weight is reported.
    missingId: {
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

      // The root is cast to FrameLayout without a check; a layout with another root type throws
      // ClassCastException here after both lookups succeed.
      return new FragmentActionHarvestPredatorBinding((FrameLayout) rootView, inputWeight,
          unitWeight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
