/*
 * Wraps the inflated hunt_map_list_section_item layout, a FrameLayout root holding a single text
 * view. bind fails with a NullPointerException naming the id when that text view is absent.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class HuntMapListSectionItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView textView;

  /**
   * Only bind calls this, after textView has been found.
   */
  private HuntMapListSectionItemBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HuntMapListSectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HuntMapListSectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The FrameLayout root is returned, not the parent, because attachToRoot is false; it is added
    // to parent only on request, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.hunt_map_list_section_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HuntMapListSectionItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textView;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; any other type throws ClassCastException.
      return new HuntMapListSectionItemBinding((FrameLayout) rootView, textView);
    }
    // Reached only when the lookup above returned null, with id equal to R.id.textView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
