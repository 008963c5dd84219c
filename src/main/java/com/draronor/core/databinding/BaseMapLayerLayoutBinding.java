/*
 * Holds typed, non-null references to the RelativeLayout root of the base_map_layer_layout
 * resource and to six views inside it. inflate builds the view tree, optionally attaches it to a
 * parent, and hands the root to bind. bind can also be called directly on a tree inflated
 * elsewhere. bind looks the children up by id one after another and either builds the binding
 * through the private constructor or throws, naming the first id it could not find, so a returned
 * binding never carries a missing view.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class BaseMapLayerLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView baseMapDescription;

  @NonNull
  public final ImageView baseMapImage;

  @NonNull
  public final CardView baseMapImageCardView;

  @NonNull
  public final TextView baseMapTitle;

  @NonNull
  public final TextView pointQueryIndicator;

  @NonNull
  public final TextView premiumIndicator;

  private BaseMapLayerLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView baseMapDescription, @NonNull ImageView baseMapImage,
      @NonNull CardView baseMapImageCardView, @NonNull TextView baseMapTitle,
      @NonNull TextView pointQueryIndicator, @NonNull TextView premiumIndicator) {
    this.rootView = rootView;
    this.baseMapDescription = baseMapDescription;
    this.baseMapImage = baseMapImage;
    this.baseMapImageCardView = baseMapImageCardView;
    this.baseMapTitle = baseMapTitle;
    this.pointQueryIndicator = pointQueryIndicator;
    this.premiumIndicator = premiumIndicator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseMapLayerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseMapLayerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attachToParent is true. The parent only lends its
    // layout parameters here, and attaching is left to addView below, so root stays this layout's
    // own top view, which bind needs, rather than the parent that inflate would otherwise return.
    View root = inflater.inflate(R.layout.base_map_layer_layout, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseMapLayerLayoutBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so when a lookup fails it still holds the id that was missing.
    int id;
    // The only return sits inside this labelled block; each break jumps past it to the throw.
    missingId: {
      id = R.id.baseMapDescription;
      TextView baseMapDescription = ViewBindings.findChildViewById(rootView, id);
      if (baseMapDescription == null) {
        break missingId;
      }

      id = R.id.baseMapImage;
      ImageView baseMapImage = ViewBindings.findChildViewById(rootView, id);
      if (baseMapImage == null) {
        break missingId;
      }

      id = R.id.baseMapImageCardView;
      CardView baseMapImageCardView = ViewBindings.findChildViewById(rootView, id);
      if (baseMapImageCardView == null) {
        break missingId;
      }

      id = R.id.baseMapTitle;
      TextView baseMapTitle = ViewBindings.findChildViewById(rootView, id);
      if (baseMapTitle == null) {
        break missingId;
      }

      id = R.id.pointQueryIndicator;
      TextView pointQueryIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pointQueryIndicator == null) {
        break missingId;
      }

      id = R.id.premiumIndicator;
      TextView premiumIndicator = ViewBindings.findChildViewById(rootView, id);
      if (premiumIndicator == null) {
        break missingId;
      }

      return new BaseMapLayerLayoutBinding((RelativeLayout) rootView, baseMapDescription,
          baseMapImage, baseMapImageCardView, baseMapTitle, pointQueryIndicator, premiumIndicator);
    }
    // Example: with baseMapImage absent, id equals R.id.baseMapImage and getResourceName yields a
    // name of the form package:id/baseMapImage, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
