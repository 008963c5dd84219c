/*
 * Wraps the inflated popup_hint layout so callers reach its root LinearLayout and the actionOk
 * button without looking them up. Both inflate calls build the view tree and hand it to bind. bind
 * finds the button once and throws straight away if it is absent.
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
 * Binds R.layout.popup_hint, the hint shown in a PopupWindow. actionOk dismisses it.
 */
public final class PopupHintBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton actionOk;

  private PopupHintBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton actionOk) {
    this.rootView = rootView;
    this.actionOk = actionOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply the root's layout params.
    // Attaching happens separately below, so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.popup_hint, parent, false);
    // A true flag needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupHintBinding bind(@NonNull View rootView) {
    // The views are checked in this order; the first one missing is named in the exception.
    int id;
    missingId: {
      id = R.id.actionOk;
      AppCompatButton actionOk = ViewBindings.findChildViewById(rootView, id);
      if (actionOk == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new PopupHintBinding((LinearLayout) rootView, actionOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
