/*
 * Wraps an inflated fragment_action_task layout in an object holding typed references to its
 * FrameLayout root and seven required child views. inflate turns the layout resource into a view
 * tree and hands its root to bind. bind looks up each child by ID and passes them all to the
 * private constructor. If any of the seven IDs is absent, bind throws instead of returning a
 * partly filled binding, so every public field is non-null once an instance exists.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.draronor.core.R;

public final class FragmentActionTaskBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout actionPhoto;

  @NonNull
  public final AppCompatEditText inputComment;

  @NonNull
  public final AppCompatCheckBox inputComplete;

  @NonNull
  public final AppCompatEditText inputTitle;

  @NonNull
  public final AppCompatImageView localImage;

  @NonNull
  public final NetworkImageView networkImage;

  @NonNull
  public final AppCompatImageView placeholder;

  /**
   * Only bind calls this, and only after all seven lookups returned views, so each field is set
   * once and never holds null.
   */
  private FragmentActionTaskBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout actionPhoto, @NonNull AppCompatEditText inputComment,
      @NonNull AppCompatCheckBox inputComplete, @NonNull AppCompatEditText inputTitle,
      @NonNull AppCompatImageView localImage, @NonNull NetworkImageView networkImage,
      @NonNull AppCompatImageView placeholder) {
    this.rootView = rootView;
    this.actionPhoto = actionPhoto;
    this.inputComment = inputComment;
    this.inputComplete = inputComplete;
    this.inputTitle = inputTitle;
    this.localImage = localImage;
    this.networkImage = networkImage;
    this.placeholder = placeholder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActionTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActionTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated with attachToRoot false. A non-null parent only supplies layout
    // parameters, and the check below decides whether the root is added to it.
    View root = inflater.inflate(R.layout.fragment_action_task, parent, false);
    // With attachToParent true and a null parent, the addView call fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActionTaskBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup. When a lookup returns null and the break leaves this
    // labeled block, id still holds that missing view's ID, and the lookups after it never run.
    missingId: {
      id = R.id.actionPhoto;
      RelativeLayout actionPhoto = ViewBindings.findChildViewById(rootView, id);
      if (actionPhoto == null) {
        break missingId;
      }

      id = R.id.input_comment;
      AppCompatEditText inputComment = ViewBindings.findChildViewById(rootView, id);
      if (inputComment == null) {
        break missingId;
      }

      id = R.id.input_complete;
      AppCompatCheckBox inputComplete = ViewBindings.findChildViewById(rootView, id);
      if (inputComplete == null) {
        break missingId;
      }

      id = R.id.input_title;
      AppCompatEditText inputTitle = ViewBindings.findChildViewById(rootView, id);
      if (inputTitle == null) {
        break missingId;
      }

      id = R.id.localImage;
      AppCompatImageView localImage = ViewBindings.findChildViewById(rootView, id);
      if (localImage == null) {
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

      // The cast assumes the layout's root is a FrameLayout; a root of another type throws
      // ClassCastException here even though every child was found.
      return new FragmentActionTaskBinding((FrameLayout) rootView, actionPhoto, inputComment,
          inputComplete, inputTitle, localImage, networkImage, placeholder);
    }
    // getResourceName turns the numeric ID into its full resource name, so a missing placeholder
    // view yields a message ending in ":id/placeholder".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
