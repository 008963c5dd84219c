/*
 * Wraps one row of the hunt_map_list_line_item layout: a FrameLayout root containing a
 * RelativeLayout row, an icon in its own RelativeLayout container, a text view, and an image under
 * the platform id android.R.id.custom. bind checks five ids in order and throws on the first one
 * missing. A returned binding therefore has all five views set.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class HuntMapListLineItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by the framework id android.R.id.custom rather than by an id from this module's R class.
   */
  @NonNull
  public final AppCompatImageView custom;

  @NonNull
  public final RelativeLayout huntMapListItem;

  @NonNull
  public final AppCompatImageView iconImageView;

  @NonNull
  public final RelativeLayout iconImageViewContainer;

  @NonNull
  public final AppCompatTextView textView;

  /**
   * Private; bind supplies the arguments only after every lookup has passed.
   */
  private HuntMapListLineItemBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView custom, @NonNull RelativeLayout huntMapListItem,
      @NonNull AppCompatImageView iconImageView, @NonNull RelativeLayout iconImageViewContainer,
      @NonNull AppCompatTextView textView) {
    this.rootView = rootView;
    this.custom = custom;
    this.huntMapListItem = huntMapListItem;
    this.iconImageView = iconImageView;
    this.iconImageViewContainer = iconImageViewContainer;
    this.textView = textView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HuntMapListLineItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HuntMapListLineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflated FrameLayout is returned, and it is added to parent only
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.hunt_map_list_line_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HuntMapListLineItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Because this id comes from android.R, a miss here reports a resource name in the android
      // package, e.g. android:id/custom, unlike the ids checked after it.
      id = android.R.id.custom;
      AppCompatImageView custom = ViewBindings.findChildViewById(rootView, id);
      if (custom == null) {
        break missingId;
      }

      // Every later lookup follows the same pattern: set id, look it up, break on null, so id
      // always names the current view.
      id = R.id.huntMapListItem;
      RelativeLayout huntMapListItem = ViewBindings.findChildViewById(rootView, id);
      if (huntMapListItem == null) {
        break missingId;
      }

      id = R.id.iconImageView;
      AppCompatImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.iconImageViewContainer;
      RelativeLayout iconImageViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconImageViewContainer == null) {
        break missingId;
      }

      id = R.id.textView;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; any other type throws ClassCastException.
      return new HuntMapListLineItemBinding((FrameLayout) rootView, custom, huntMapListItem,
          iconImageView, iconImageViewContainer, textView);
    }
    // The id left by the last assignment before the break is turned back into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
