/*
 * Binds the map-printing layout, a ScrollView root holding an image view and a button. Either
 * inflate overload creates the tree and passes its root to bind, which finds the image view and
 * then the button. Both must be present, or bind throws with the missing view's resource name and
 * no holder is made.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ActivityMapPrintingBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatImageView intentPrintedMapsVimeo;

  @NonNull
  public final AppCompatButton intentPrintedMapsWeb;

  /**
   * Fields are assigned once from bind's lookups, so they keep pointing at views of the tree bind
   * was given.
   */
  private ActivityMapPrintingBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatImageView intentPrintedMapsVimeo,
      @NonNull AppCompatButton intentPrintedMapsWeb) {
    this.rootView = rootView;
    this.intentPrintedMapsVimeo = intentPrintedMapsVimeo;
    this.intentPrintedMapsWeb = intentPrintedMapsWeb;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapPrintingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapPrintingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_map_printing, parent, false);
    // Setting attachToParent to true with a null parent throws from addView; the one-argument
    // overload avoids this by passing false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapPrintingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.intentPrintedMapsVimeo;
      AppCompatImageView intentPrintedMapsVimeo = ViewBindings.findChildViewById(rootView, id);
      if (intentPrintedMapsVimeo == null) {
        break missingId;
      }

      id = R.id.intentPrintedMapsWeb;
      AppCompatButton intentPrintedMapsWeb = ViewBindings.findChildViewById(rootView, id);
      if (intentPrintedMapsWeb == null) {
        break missingId;
      }

      return new ActivityMapPrintingBinding((ScrollView) rootView, intentPrintedMapsVimeo,
          intentPrintedMapsWeb);
    }
    // id still holds the ID of the failed lookup, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
