/*
 * Holds typed references to the five child views of the item_marker_type layout and to its
 * LinearLayout root. The inflate overloads build the layout and defer to bind. bind resolves each
 * child by id in field order and builds the binding only if all are present; otherwise it throws
 * with the first absent id.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ItemMarkerTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView custom;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final RelativeLayout imageFrame;

  @NonNull
  public final AppCompatTextView text;

  @NonNull
  public final View underline;

  private ItemMarkerTypeBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView custom,
      @NonNull AppCompatImageView image, @NonNull RelativeLayout imageFrame,
      @NonNull AppCompatTextView text, @NonNull View underline) {
    this.rootView = rootView;
    this.custom = custom;
    this.image = image;
    this.imageFrame = imageFrame;
    this.text = text;
    this.underline = underline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMarkerTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMarkerTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; attaching is left to the addView call, so the returned root
    // stays the item view.
    View root = inflater.inflate(R.layout.item_marker_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMarkerTypeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This id comes from the platform's android.R, not the app's R, so the layout must give that
      // image the framework's custom id. If the view is absent, the error names it under the
      // android package.
      id = android.R.id.custom;
      AppCompatImageView custom = ViewBindings.findChildViewById(rootView, id);
      if (custom == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_frame;
      RelativeLayout imageFrame = ViewBindings.findChildViewById(rootView, id);
      if (imageFrame == null) {
        break missingId;
      }

      id = R.id.text;
      AppCompatTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.underline;
      View underline = ViewBindings.findChildViewById(rootView, id);
      if (underline == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new ItemMarkerTypeBinding((LinearLayout) rootView, custom, image, imageFrame, text,
          underline);
    }
    // Reached only through a break, when id holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
