/*
 * Binds the fragment_action_base_sighting_time layout, whose LinearLayout root holds a date button
 * and a time button, to two typed fields. inflate builds the tree and calls bind. bind finds both
 * buttons by id and throws if either is absent, so a returned instance always has both.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

/**
 * A view binding class for the {@code fragment_action_base_sighting_time} layout resource file.
 */
public final class FragmentActionBaseSightingTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton frameInputDate;

  @NonNull
  public final AppCompatButton frameInputTime;

  /**
   * Reached only from bind, once both buttons have been located.
   */
  private FragmentActionBaseSightingTimeBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton frameInputDate, @NonNull AppCompatButton frameInputTime) {
    this.rootView = rootView;
    this.frameInputDate = frameInputDate;
    this.frameInputTime = frameInputTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActionBaseSightingTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActionBaseSightingTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without the view being attached. addView below attaches it
    // only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_action_base_sighting_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActionBaseSightingTimeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // If frame_input_date is absent, the block is left before the time button is searched, so
      // the message names the date button even when both are missing.
      id = R.id.frame_input_date;
      AppCompatButton frameInputDate = ViewBindings.findChildViewById(rootView, id);
      if (frameInputDate == null) {
        break missingId;
      }

      id = R.id.frame_input_time;
      AppCompatButton frameInputTime = ViewBindings.findChildViewById(rootView, id);
      if (frameInputTime == null) {
        break missingId;
      }

      return new FragmentActionBaseSightingTimeBinding((LinearLayout) rootView, frameInputDate,
          frameInputTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
