/*
 * Binds the item_friend_request layout. Its FrameLayout root holds accept and ignore text views,
 * an email and a name text view, an action row, two RelativeLayouts, a Volley NetworkImageView and
 * an image view. inflate creates the tree and passes it to bind, which looks up all nine children
 * by id in a fixed order. bind stops at the first absent child and throws with its resource name.
 * A binding is constructed only when all nine are present, so its public fields are never null.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.draronor.core.R;

public final class ItemFriendRequestBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView actionAccept;

  @NonNull
  public final AppCompatTextView actionIgnore;

  @NonNull
  public final AppCompatTextView email;

  @NonNull
  public final LinearLayout frameActionsFriendRequest;

  @NonNull
  public final RelativeLayout frameUserImg;

  @NonNull
  public final RelativeLayout itemSelect;

  @NonNull
  public final AppCompatTextView name;

  /**
   * A Volley NetworkImageView. The binding only stores the reference; it sets no image URL or
   * loader itself.
   */
  @NonNull
  public final NetworkImageView networkImage;

  @NonNull
  public final AppCompatImageView userImgSizer;

  private ItemFriendRequestBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView actionAccept, @NonNull AppCompatTextView actionIgnore,
      @NonNull AppCompatTextView email, @NonNull LinearLayout frameActionsFriendRequest,
      @NonNull RelativeLayout frameUserImg, @NonNull RelativeLayout itemSelect,
      @NonNull AppCompatTextView name, @NonNull NetworkImageView networkImage,
      @NonNull AppCompatImageView userImgSizer) {
    this.rootView = rootView;
    this.actionAccept = actionAccept;
    this.actionIgnore = actionIgnore;
    this.email = email;
    this.frameActionsFriendRequest = frameActionsFriendRequest;
    this.frameUserImg = frameUserImg;
    this.itemSelect = itemSelect;
    this.name = name;
    this.networkImage = networkImage;
    this.userImgSizer = userImgSizer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFriendRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and has no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFriendRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater create layout params for that parent without
    // attaching. If attachToParent is true, parent must not be null, because addView is called on
    // it.
    View root = inflater.inflate(R.layout.item_friend_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFriendRequestBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each of the nine lookups, so after a break it names the view that was not
    // found. For example, if action_accept through frame_user_img are found but item_select is
    // missing, the exception names item_select and the later lookups never run.
    missingId: {
      id = R.id.action_accept;
      AppCompatTextView actionAccept = ViewBindings.findChildViewById(rootView, id);
      if (actionAccept == null) {
        break missingId;
      }

      id = R.id.action_ignore;
      AppCompatTextView actionIgnore = ViewBindings.findChildViewById(rootView, id);
      if (actionIgnore == null) {
        break missingId;
      }

      // R.id.email and R.id.name are the same id constants that ItemFriendBinding looks up. Each
      // binding searches only under its own rootView, so the shared ids do not mix the two
      // layouts.
      id = R.id.email;
      AppCompatTextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.frame_actions_friend_request;
      LinearLayout frameActionsFriendRequest = ViewBindings.findChildViewById(rootView, id);
      if (frameActionsFriendRequest == null) {
        break missingId;
      }

      id = R.id.frame_user_img;
      RelativeLayout frameUserImg = ViewBindings.findChildViewById(rootView, id);
      if (frameUserImg == null) {
        break missingId;
      }

      id = R.id.item_select;
      RelativeLayout itemSelect = ViewBindings.findChildViewById(rootView, id);
      if (itemSelect == null) {
        break missingId;
      }

      id = R.id.name;
      AppCompatTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.network_image;
      // Assigning the generic lookup result to NetworkImageView casts it, so a view of another
      // class under network_image throws ClassCastException instead of the missing-view error.
      NetworkImageView networkImage = ViewBindings.findChildViewById(rootView, id);
      if (networkImage == null) {
        break missingId;
      }

      id = R.id.user_img_sizer;
      AppCompatImageView userImgSizer = ViewBindings.findChildViewById(rootView, id);
      if (userImgSizer == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, after all nine children are found. A root of
      // another type therefore throws ClassCastException only when nothing is missing.
      return new ItemFriendRequestBinding((FrameLayout) rootView, actionAccept, actionIgnore, email,
          frameActionsFriendRequest, frameUserImg, itemSelect, name, networkImage, userImgSizer);
    }
    // getResourceName converts the int id left from the failed lookup into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
