/*
 * Gives typed access to the one seek bar in the opacity picker layout, which has a LinearLayout
 * root. Both inflate overloads end in bind, and bind can also be called on a tree that is already
 * inflated; it throws before any binding object exists if the seek bar is not found.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class FragmentOpacityPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatSeekBar opacitySeekbar;

  private FragmentOpacityPickerBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatSeekBar opacitySeekbar) {
    this.rootView = rootView;
    this.opacitySeekbar = opacitySeekbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOpacityPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOpacityPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot as false makes the inflater return the layout's own root rather than
    // the parent, while the parent, if any, still supplies layout params; attaching is then done
    // by hand below.
    View root = inflater.inflate(R.layout.fragment_opacity_picker, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOpacityPickerBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.opacity_seekbar;
      AppCompatSeekBar opacitySeekbar = ViewBindings.findChildViewById(rootView, id);
      if (opacitySeekbar == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws a ClassCastException here, after the seek bar was
      // found.
      return new FragmentOpacityPickerBinding((LinearLayout) rootView, opacitySeekbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
