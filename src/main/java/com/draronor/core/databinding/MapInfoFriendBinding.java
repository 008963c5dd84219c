/*
 * Keeps typed references to the five views of the map_info_friend layout so callers reach them
 * without repeated id lookups. Both inflate overloads build the layout and then pass its root to
 * bind. bind can also be called directly on a tree that was inflated elsewhere. It finds each
 * child by id and only constructs the holder once every view is present. All references are final
 * and set once, so an instance stays tied to a single view tree.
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

public final class MapInfoFriendBinding implements ViewBinding {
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

  /**
   * Private, so instances come only from bind, which has already rejected every null lookup before
   * calling it.
   */
  private MapInfoFriendBinding(@NonNull RelativeLayout rootView,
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
  public static MapInfoFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflater has no container to build layout params from, so
    // the root's layout attributes stay unresolved until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapInfoFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the root afterwards, so parent must be non-null whenever
    // attachToParent is true or addView throws.
    View root = inflater.inflate(R.layout.map_info_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapInfoFriendBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id naming the first missing
    // view; if network_image is absent the search stops there and the later ids are never checked.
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

      return new MapInfoFriendBinding((RelativeLayout) rootView, frameAvatar, networkImage,
          placeholder, textFriendLastSeen, textFriendName);
    }
    // The name is resolved only on failure, so a successful bind does no resource-name lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
