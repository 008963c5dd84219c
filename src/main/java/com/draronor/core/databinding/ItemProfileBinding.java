/*
 * Binds the item_profile layout: a RelativeLayout root holding an avatar frame with a Volley
 * NetworkImageView and a placeholder image, plus name and last-seen text views. inflate builds the
 * layout and hands its root to bind. bind finds all five children by id in field order and
 * constructs the binding only when each is present; otherwise it throws with the first absent id.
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

public final class ItemProfileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout frameAvatar;

  /**
   * Volley's NetworkImageView, which loads its picture from a URL through an ImageLoader.
   */
  @NonNull
  public final NetworkImageView networkImage;

  @NonNull
  public final AppCompatImageView placeholder;

  @NonNull
  public final AppCompatTextView textFriendLastSeen;

  @NonNull
  public final AppCompatTextView textFriendName;

  private ItemProfileBinding(@NonNull RelativeLayout rootView,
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
  public static ItemProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; the parent supplies layout params only. addView below attaches the view
    // when requested and fails with NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.item_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProfileBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a null result, which breaks out of the block, leaves it
    // holding the failing id.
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

      // The cast throws ClassCastException if the root passed to bind is not a RelativeLayout.
      return new ItemProfileBinding((RelativeLayout) rootView, frameAvatar, networkImage,
          placeholder, textFriendLastSeen, textFriendName);
    }
    // For example, a layout lacking the placeholder view yields a message ending in
    // id/placeholder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
