/*
 * Binds the turkey harvest layout to typed fields, all under a FrameLayout root. There are five
 * inputs, for age, beard length, left spur, right spur and weight, and four text views named for
 * every input except age. The inflate overloads create the view tree and pass it to bind. bind
 * resolves the nine children by id, one after another, and builds the binding only when all are
 * present. Otherwise it throws NullPointerException naming the first id not found, so a returned
 * binding has every field set.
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

public final class FragmentActionHarvestTurkeyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Unlike the other four inputs, age has no matching unit text view in this layout.
   */
  @NonNull
  public final AppCompatEditText inputAge;

  @NonNull
  public final AppCompatEditText inputBeardLength;

  @NonNull
  public final AppCompatEditText inputLeftSpur;

  @NonNull
  public final AppCompatEditText inputRightSpur;

  @NonNull
  public final AppCompatEditText inputWeight;

  @NonNull
  public final AppCompatTextView unitBeardLength;

  @NonNull
  public final AppCompatTextView unitLeftSpur;

  @NonNull
  public final AppCompatTextView unitRightSpur;

  @NonNull
  public final AppCompatTextView unitWeight;

  private FragmentActionHarvestTurkeyBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatEditText inputAge, @NonNull AppCompatEditText inputBeardLength,
      @NonNull AppCompatEditText inputLeftSpur, @NonNull AppCompatEditText inputRightSpur,
      @NonNull AppCompatEditText inputWeight, @NonNull AppCompatTextView unitBeardLength,
      @NonNull AppCompatTextView unitLeftSpur, @NonNull AppCompatTextView unitRightSpur,
      @NonNull AppCompatTextView unitWeight) {
    this.rootView = rootView;
    this.inputAge = inputAge;
    this.inputBeardLength = inputBeardLength;
    this.inputLeftSpur = inputLeftSpur;
    this.inputRightSpur = inputRightSpur;
    this.inputWeight = inputWeight;
    this.unitBeardLength = unitBeardLength;
    this.unitLeftSpur = unitLeftSpur;
    this.unitRightSpur = unitRightSpur;
    this.unitWeight = unitWeight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActionHarvestTurkeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActionHarvestTurkeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to build layout params here; addView below does the
    // actual attach, so bind gets the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_action_harvest_turkey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActionHarvestTurkeyBinding bind(@NonNull View rootView) {
    // On a missing view, leaves the block with that view's id for the error message.
    int id;
    // The nine lookups run in the same order as the constructor's parameters, inputs before text
    // views, and id is overwritten before each search. For example, if the lookups through
    // inputRightSpur resolve but input_weight is absent, the fifth lookup breaks and the exception
    // names input_weight, whether or not any later views are also missing.
    missingId: {
      id = R.id.input_age;
      AppCompatEditText inputAge = ViewBindings.findChildViewById(rootView, id);
      if (inputAge == null) {
        break missingId;
      }

      id = R.id.input_beard_length;
      AppCompatEditText inputBeardLength = ViewBindings.findChildViewById(rootView, id);
      if (inputBeardLength == null) {
        break missingId;
      }

      id = R.id.input_left_spur;
      AppCompatEditText inputLeftSpur = ViewBindings.findChildViewById(rootView, id);
      if (inputLeftSpur == null) {
        break missingId;
      }

      id = R.id.input_right_spur;
      AppCompatEditText inputRightSpur = ViewBindings.findChildViewById(rootView, id);
      if (inputRightSpur == null) {
        break missingId;
      }

      id = R.id.input_weight;
      AppCompatEditText inputWeight = ViewBindings.findChildViewById(rootView, id);
      if (inputWeight == null) {
        break missingId;
      }

      id = R.id.unit_beard_length;
      AppCompatTextView unitBeardLength = ViewBindings.findChildViewById(rootView, id);
      if (unitBeardLength == null) {
        break missingId;
      }

      id = R.id.unit_left_spur;
      AppCompatTextView unitLeftSpur = ViewBindings.findChildViewById(rootView, id);
      if (unitLeftSpur == null) {
        break missingId;
      }

      id = R.id.unit_right_spur;
      AppCompatTextView unitRightSpur = ViewBindings.findChildViewById(rootView, id);
      if (unitRightSpur == null) {
        break missingId;
      }

      id = R.id.unit_weight;
      AppCompatTextView unitWeight = ViewBindings.findChildViewById(rootView, id);
      if (unitWeight == null) {
        break missingId;
      }

      // Reached only after all nine checks pass; the FrameLayout cast fails with
      // ClassCastException if the layout root is some other type.
      return new FragmentActionHarvestTurkeyBinding((FrameLayout) rootView, inputAge,
          inputBeardLength, inputLeftSpur, inputRightSpur, inputWeight, unitBeardLength, unitLeftSpur,
          unitRightSpur, unitWeight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
