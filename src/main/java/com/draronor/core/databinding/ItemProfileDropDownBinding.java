/*
 * Binds the item_profile_drop_down layout to typed fields: inflate builds the view tree, then bind
 * finds five child views by id and hands them with the root to the private constructor. Callers
 * then read the public fields and getRoot; each field is final, so a binding stays tied to the one
 * tree it was made from. A missing child view ends bind with a NullPointerException naming that
 * view's id, so bind never returns a half-filled binding.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.draronor.core.R;

public final class ItemProfileDropDownBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout frameAvatar;

  @NonNull
  public final NetworkImageView networkImage;

  @NonNull
  public final AppCompatImageView placeholder;

  @NonNull
  public final AppCompatTextView textFriendLastSeen;

  @NonNull
  public final AppCompatTextView textFriendName;

  private ItemProfileDropDownBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout frameAvatar, @NonNull NetworkImageView networkImage,
      @NonNull AppCompatImageView placeholder, @NonNull AppCompatTextView textFriendLastSeen,
      @NonNull AppCompatTextView textFriendName) {
    this.rootView = rootView;
    this.frameAvatar = frameAvatar;
    this.networkImage = networkImage;
    this.placeholder = placeholder;
    this.textFriendLastSeen = textFriendLastSeen;
    this.textFriendName = textFriendName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProfileDropDownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProfileDropDownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for it; attachToRoot stays
    // false and attaching is done below, so attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.item_profile_drop_down, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProfileDropDownBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id it is about to look up before the lookup, so when a null result
    // breaks out of the block, id still holds the first missing view's id; lookups run in field
    // order, so with frame_avatar present and network_image absent the message names
    // network_image.
    missingId: {
      id = R.id.frame_avatar;
      RelativeLayout frameAvatar = ViewBindings.findChildViewById(rootView, id);
      if (frameAvatar == null) {
        break missingId;
      }

      id = R.id.network_image;
      NetworkImageView networkImage = ViewBindings.findChildViewById(rootView, id);
      if (networkImage == null) {
        break missingId;
      }

      id = R.id.placeholder;
      AppCompatImageView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.text_friend_last_seen;
      AppCompatTextView textFriendLastSeen = ViewBindings.findChildViewById(rootView, id);
      if (textFriendLastSeen == null) {
        break missingId;
      }

      id = R.id.text_friend_name;
      AppCompatTextView textFriendName = ViewBindings.findChildViewById(rootView, id);
      if (textFriendName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a RelativeLayout, and only
      // after all five lookups have passed.
      return new ItemProfileDropDownBinding((RelativeLayout) rootView, frameAvatar, networkImage,
          placeholder, textFriendLastSeen, textFriendName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
