/*
 * Binds item_profile_start, a FrameLayout root holding one AppCompatTextView: inflate builds the
 * tree, and bind finds the text view by id and wraps both. If the text view is absent, bind throws
 * instead of returning a binding with a null field.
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

public final class ItemProfileStartBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView textAdapterStatus;

  private ItemProfileStartBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView textAdapterStatus) {
    this.rootView = rootView;
    this.textAdapterStatus = textAdapterStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProfileStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProfileStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.item_profile_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProfileStartBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup so the error below can name the missing view by its resource
    // name.
    missingId: {
      id = R.id.text_adapter_status;
      AppCompatTextView textAdapterStatus = ViewBindings.findChildViewById(rootView, id);
      if (textAdapterStatus == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout and throws ClassCastException otherwise.
      return new ItemProfileStartBinding((FrameLayout) rootView, textAdapterStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
