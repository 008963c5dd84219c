/*
 * Gives typed access to the item_user_guide layout: a CardView root with one AppCompatImageView
 * and one AppCompatTextView. The inflate overloads inflate the resource and pass its root to bind.
 * bind resolves both children by id and calls the private constructor only when both exist, so
 * neither field is ever unset.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ItemUserGuideBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatImageView appCompatImageView;

  @NonNull
  public final AppCompatTextView textView;

  private ItemUserGuideBinding(@NonNull CardView rootView,
      @NonNull AppCompatImageView appCompatImageView, @NonNull AppCompatTextView textView) {
    this.rootView = rootView;
    this.appCompatImageView = appCompatImageView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the card's layout attributes are not resolved into LayoutParams at
    // inflation time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so inflate returns the CardView root for bind, while the parent contributes
    // LayoutParams only.
    View root = inflater.inflate(R.layout.item_user_guide, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserGuideBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // appCompatImageView is checked before textView. When both are absent, the message names
      // appCompatImageView.
      id = R.id.appCompatImageView;
      AppCompatImageView appCompatImageView = ViewBindings.findChildViewById(rootView, id);
      if (appCompatImageView == null) {
        break missingId;
      }

      id = R.id.textView;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The cast to CardView happens only after both children resolve.
      return new ItemUserGuideBinding((CardView) rootView, appCompatImageView, textView);
    }
    // id names whichever of the two lookups returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
