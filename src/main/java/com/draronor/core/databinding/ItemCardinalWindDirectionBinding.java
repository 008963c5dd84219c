/*
 * Binds the item_cardinal_wind_direction layout, a FrameLayout root wrapping one
 * AppCompatTextView, through inflate and bind; bind throws a NullPointerException naming R.id.text
 * if that view is absent.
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

public final class ItemCardinalWindDirectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView text;

  private ItemCardinalWindDirectionBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardinalWindDirectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCardinalWindDirectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the FrameLayout root itself. Passing
    // attachToParent true needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.item_cardinal_wind_direction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardinalWindDirectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text;
      AppCompatTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // There is a single lookup, so the only failure reported through the NullPointerException
      // path is a missing R.id.text. A root that is not a FrameLayout throws ClassCastException
      // here instead.
      return new ItemCardinalWindDirectionBinding((FrameLayout) rootView, text);
    }
    // getResourceName yields the full name of R.id.text, ending in id/text, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
