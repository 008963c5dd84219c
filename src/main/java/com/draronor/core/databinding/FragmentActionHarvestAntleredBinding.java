/*
 * Binds the fragment_action_harvest_antlered layout to five typed fields under a FrameLayout root:
 * four text inputs for age, each antler and weight, plus the weight unit label. inflate builds the
 * tree and hands it to bind. bind checks the children in a fixed order and throws on the first one
 * not found, so a returned binding holds every view.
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
 * A view binding class for the {@code fragment_action_harvest_antlered} layout resource file.
 */
public final class FragmentActionHarvestAntleredBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The four input fields are plain edit texts; the binding neither reads nor checks what is typed
   * in them.
   */
  @NonNull
  public final AppCompatEditText inputAge;

  @NonNull
  public final AppCompatEditText inputLeftAntler;

  @NonNull
  public final AppCompatEditText inputRightAntler;

  @NonNull
  public final AppCompatEditText inputWeight;

  @NonNull
  public final AppCompatTextView unitWeight;

  /**
   * Private, so that bind, which has confirmed all five views, is the only way to build an
   * instance.
   */
  private FragmentActionHarvestAntleredBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatEditText inputAge, @NonNull AppCompatEditText inputLeftAntler,
      @NonNull AppCompatEditText inputRightAntler, @NonNull AppCompatEditText inputWeight,
      @NonNull AppCompatTextView unitWeight) {
    this.rootView = rootView;
    this.inputAge = inputAge;
    this.inputLeftAntler = inputLeftAntler;
    this.inputRightAntler = inputRightAntler;
    this.inputWeight = inputWeight;
    this.unitWeight = unitWeight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActionHarvestAntleredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActionHarvestAntleredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout params but not attached. addView below attaches it when
    // asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_action_harvest_antlered, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActionHarvestAntleredBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is updated before every lookup, so a break leaves it naming the absent view. For
      // example, if only input_right_antler is absent, the first two lookups succeed, the third
      // breaks, and the message names input_right_antler.
      id = R.id.input_age;
      AppCompatEditText inputAge = ViewBindings.findChildViewById(rootView, id);
      if (inputAge == null) {
        break missingId;
      }

      id = R.id.input_left_antler;
      AppCompatEditText inputLeftAntler = ViewBindings.findChildViewById(rootView, id);
      if (inputLeftAntler == null) {
        break missingId;
      }

      id = R.id.input_right_antler;
      AppCompatEditText inputRightAntler = ViewBindings.findChildViewById(rootView, id);
      if (inputRightAntler == null) {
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

      return new FragmentActionHarvestAntleredBinding((FrameLayout) rootView, inputAge,
          inputLeftAntler, inputRightAntler, inputWeight, unitWeight);
    }
    // Only reached through a break, never after a successful return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
