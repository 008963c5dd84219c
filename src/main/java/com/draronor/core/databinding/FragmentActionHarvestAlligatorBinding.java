/*
 * Binds the fragment_action_harvest_alligator layout to four typed fields under a FrameLayout
 * root: length and weight inputs plus a unit label for each. inflate creates the tree and passes
 * it to bind. bind finds the four children by id and throws on the first absent one, so callers
 * get either a full binding or an exception.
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
 * A view binding class for the {@code fragment_action_harvest_alligator} layout resource file.
 */
public final class FragmentActionHarvestAlligatorBinding implements ViewBinding {
  /**
   * FrameLayout root returned by getRoot. bind casts to this type, so a layout with another root
   * type fails there.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatEditText inputLength;

  @NonNull
  public final AppCompatEditText inputWeight;

  @NonNull
  public final AppCompatTextView unitLength;

  @NonNull
  public final AppCompatTextView unitWeight;

  private FragmentActionHarvestAlligatorBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatEditText inputLength, @NonNull AppCompatEditText inputWeight,
      @NonNull AppCompatTextView unitLength, @NonNull AppCompatTextView unitWeight) {
    this.rootView = rootView;
    this.inputLength = inputLength;
    this.inputWeight = inputWeight;
    this.unitLength = unitLength;
    this.unitWeight = unitWeight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActionHarvestAlligatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActionHarvestAlligatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the layout params fit it. The view is attached by addView
    // afterwards if attachToParent is set, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_action_harvest_alligator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActionHarvestAlligatorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookup order is length, weight, then their units. With input_weight and unit_length both
      // absent, id holds input_weight when the block is left.
      id = R.id.input_length;
      AppCompatEditText inputLength = ViewBindings.findChildViewById(rootView, id);
      if (inputLength == null) {
        break missingId;
      }

      id = R.id.input_weight;
      AppCompatEditText inputWeight = ViewBindings.findChildViewById(rootView, id);
      if (inputWeight == null) {
        break missingId;
      }

      id = R.id.unit_length;
      AppCompatTextView unitLength = ViewBindings.findChildViewById(rootView, id);
      if (unitLength == null) {
        break missingId;
      }

      id = R.id.unit_weight;
      AppCompatTextView unitWeight = ViewBindings.findChildViewById(rootView, id);
      if (unitWeight == null) {
        break missingId;
      }

      return new FragmentActionHarvestAlligatorBinding((FrameLayout) rootView, inputLength,
          inputWeight, unitLength, unitWeight);
    }
    // Converts the recorded int id into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
