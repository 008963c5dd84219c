/*
 * Binds the 'other' harvest layout, a FrameLayout root with a weight input and a text view named
 * for the weight, to typed fields. inflate builds the view tree, optionally adds it to a parent,
 * then defers to bind. bind resolves the two children by id and either returns a binding or throws
 * NullPointerException naming the missing id.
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

public final class FragmentActionHarvestOtherBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatEditText inputWeight;

  @NonNull
  public final AppCompatTextView unitWeight;

  private FragmentActionHarvestOtherBinding(@NonNull FrameLayout rootView,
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
  public static FragmentActionHarvestOtherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActionHarvestOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled after inflation rather than passed to the inflater, so bind always
    // receives the inflated root itself rather than the parent it would otherwise return.
    View root = inflater.inflate(R.layout.fragment_action_harvest_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActionHarvestOtherBinding bind(@NonNull View rootView) {
    // On a missing view, leaves the block with that view's id for the error message.
    int id;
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

      return new FragmentActionHarvestOtherBinding((FrameLayout) rootView, inputWeight, unitWeight);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name in package:id/name form, so the message reads as a readable view name rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
