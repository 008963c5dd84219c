/*
 * Inflates or wraps the fragment_action_sighting layout, a FrameLayout root whose single required
 * child is the inputQty edit text. inflate delegates to bind, which either returns a binding
 * holding both views or throws naming input_qty when it is missing.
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

public final class FragmentActionSightingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatEditText inputQty;

  private FragmentActionSightingBinding(@NonNull FrameLayout rootView,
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
  public static FragmentActionSightingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActionSightingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly, so the FrameLayout root comes back; it is added to parent
    // afterwards only if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_action_sighting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActionSightingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.input_qty;
      // A view under input_qty that is not an AppCompatEditText throws ClassCastException here,
      // while an absent one breaks to the missing-ID error below.
      AppCompatEditText inputQty = ViewBindings.findChildViewById(rootView, id);
      if (inputQty == null) {
        break missingId;
      }

      return new FragmentActionSightingBinding((FrameLayout) rootView, inputQty);
    }
    // Resolves the ID to its resource name so the NullPointerException message reads as the
    // input_qty entry rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
