/*
 * Wraps the dialog_buy_parcel_sub layout, whose only required views are its buy and cancel
 * buttons. inflate creates the tree, and bind fetches both buttons. bind either throws a
 * NullPointerException naming the first absent id or returns a binding whose getRoot is the
 * LinearLayout root.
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

public final class DialogBuyParcelSubBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton actionBuy;

  @NonNull
  public final AppCompatButton actionCancel;

  private DialogBuyParcelSubBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionBuy, @NonNull AppCompatButton actionCancel) {
    this.rootView = rootView;
    this.actionBuy = actionBuy;
    this.actionCancel = actionCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBuyParcelSubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBuyParcelSubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params without attaching. When attachToParent is true, the addView
    // below needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_buy_parcel_sub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBuyParcelSubBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // action_buy is checked before actionCancel, so if both are missing the error names
      // action_buy.
      id = R.id.action_buy;
      AppCompatButton actionBuy = ViewBindings.findChildViewById(rootView, id);
      if (actionBuy == null) {
        break missingId;
      }

      id = R.id.actionCancel;
      AppCompatButton actionCancel = ViewBindings.findChildViewById(rootView, id);
      if (actionCancel == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of the layout is not a LinearLayout.
      return new DialogBuyParcelSubBinding((LinearLayout) rootView, actionBuy, actionCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
