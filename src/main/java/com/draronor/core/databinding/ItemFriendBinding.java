/*
 * Binds the item_friend layout: a FrameLayout root with three text views, two RelativeLayouts and
 * an image view, all exposed as final fields. inflate creates the tree and forwards it to bind,
 * which looks up each child by id. If any child is missing, bind throws and no binding object is
 * created. Otherwise the private constructor stores all six children and the root.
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

public final class ItemFriendBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView email;

  @NonNull
  public final RelativeLayout frameUserImg;

  @NonNull
  public final RelativeLayout itemSelect;

  @NonNull
  public final AppCompatTextView name;

  @NonNull
  public final AppCompatImageView profileImageView;

  @NonNull
  public final AppCompatTextView statusSent;

  private ItemFriendBinding(@NonNull FrameLayout rootView, @NonNull AppCompatTextView email,
      @NonNull RelativeLayout frameUserImg, @NonNull RelativeLayout itemSelect,
      @NonNull AppCompatTextView name, @NonNull AppCompatImageView profileImageView,
      @NonNull AppCompatTextView statusSent) {
    this.rootView = rootView;
    this.email = email;
    this.frameUserImg = frameUserImg;
    this.itemSelect = itemSelect;
    this.name = name;
    this.profileImageView = profileImageView;
    this.statusSent = statusSent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must place the root somewhere
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for it. Attaching is done
    // separately below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFriendBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The six lookups run in the order email, frame_user_img, item_select, name,
    // profile_image_view, status_sent. Because id is updated before each one, a break always
    // leaves it set to the first id that was not found. For example, a layout lacking both name
    // and status_sent reports only name.
    missingId: {
      id = R.id.email;
      AppCompatTextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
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

      id = R.id.profile_image_view;
      AppCompatImageView profileImageView = ViewBindings.findChildViewById(rootView, id);
      if (profileImageView == null) {
        break missingId;
      }

      id = R.id.status_sent;
      AppCompatTextView statusSent = ViewBindings.findChildViewById(rootView, id);
      if (statusSent == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so binding a tree whose root is another ViewGroup throws
      // ClassCastException after the children were found.
      return new ItemFriendBinding((FrameLayout) rootView, email, frameUserImg, itemSelect, name,
          profileImageView, statusSent);
    }
    // getResourceName turns the int held in id into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
