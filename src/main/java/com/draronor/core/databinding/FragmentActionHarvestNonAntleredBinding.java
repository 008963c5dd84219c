/*
 * Binds the non-antlered harvest layout to typed fields: an age input, a weight input and a text
 * view named for the weight, all under a FrameLayout root. The inflate overloads build the view
 * tree and pass it to bind. bind resolves each child by id in a fixed order and either returns a
 * binding holding all three or throws, naming the first id not found.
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

public final class FragmentActionHarvestNonAntleredBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatEditText inputAge;

  @NonNull
  public final AppCompatEditText inputWeight;

  @NonNull
  public final AppCompatTextView unitWeight;

  private FragmentActionHarvestNonAntleredBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatEditText inputAge, @NonNull AppCompatEditText inputWeight,
      @NonNull AppCompatTextView unitWeight) {
    this.rootView = rootView;
    this.inputAge = inputAge;
    this.inputWeight = inputWeight;
    this.unitWeight = unitWeight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActionHarvestNonAntleredBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the inflater does not apply the root's layout attributes from the XML until
    // the root is added to some container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActionHarvestNonAntleredBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_action_harvest_non_antlered, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActionHarvestNonAntleredBinding bind(@NonNull View rootView) {
    // On a missing view, leaves the block with that view's id for the error message.
    int id;
    // Each lookup writes its id before searching, so a break leaves id pointing at the failed
    // view; for example, if input_age and input_weight resolve but unit_weight does not, the
    // message names unit_weight.
    missingId: {
      id = R.id.input_age;
      AppCompatEditText inputAge = ViewBindings.findChildViewById(rootView, id);
      if (inputAge == null) {
        break missingId;
      }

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

      return new FragmentActionHarvestNonAntleredBinding((FrameLayout) rootView, inputAge,
          inputWeight, unitWeight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
