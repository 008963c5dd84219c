/*
 * Maps the group board layout's views onto typed fields so callers need no manual lookups. Either
 * inflate method builds the view tree from the layout resource, optionally adds it to a parent,
 * and then hands the tree's root to bind. bind looks up fifteen required child views by ID and
 * passes them with the root to the private constructor. If any lookup fails, no binding is created
 * and a NullPointerException names the missing view. The holder never changes after construction,
 * and callers read its public final fields.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ActivityGroupBoardBinding implements ViewBinding {
  /**
   * Holds the layout's root, which bind casts to RelativeLayout; getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView actionPhoto;

  @NonNull
  public final FrameLayout containerActionFragment;

  @NonNull
  public final FrameLayout containerActionPhoto;

  @NonNull
  public final FrameLayout containerAd;

  @NonNull
  public final RelativeLayout containerInput;

  @NonNull
  public final RelativeLayout frameIcCamera;

  @NonNull
  public final FrameLayout frameIcSend;

  @NonNull
  public final FrameLayout frameNotGroupHuntArea;

  @NonNull
  public final AppCompatImageView imageIcCamera;

  @NonNull
  public final AppCompatImageView imageSend;

  @NonNull
  public final AppCompatEditText inputText;

  @NonNull
  public final View lineAboveInput;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final RelativeLayout statusNoData;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Only bind calls this, and only after every lookup succeeded, so none of the fields can be
   * null.
   */
  private ActivityGroupBoardBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView actionPhoto, @NonNull FrameLayout containerActionFragment,
      @NonNull FrameLayout containerActionPhoto, @NonNull FrameLayout containerAd,
      @NonNull RelativeLayout containerInput, @NonNull RelativeLayout frameIcCamera,
      @NonNull FrameLayout frameIcSend, @NonNull FrameLayout frameNotGroupHuntArea,
      @NonNull AppCompatImageView imageIcCamera, @NonNull AppCompatImageView imageSend,
      @NonNull AppCompatEditText inputText, @NonNull View lineAboveInput,
      @NonNull RecyclerView recycler, @NonNull RelativeLayout statusNoData,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.actionPhoto = actionPhoto;
    this.containerActionFragment = containerActionFragment;
    this.containerActionPhoto = containerActionPhoto;
    this.containerAd = containerAd;
    this.containerInput = containerInput;
    this.frameIcCamera = frameIcCamera;
    this.frameIcSend = frameIcSend;
    this.frameNotGroupHuntArea = frameNotGroupHuntArea;
    this.imageIcCamera = imageIcCamera;
    this.imageSend = imageSend;
    this.inputText = inputText;
    this.lineAboveInput = lineAboveInput;
    this.recycler = recycler;
    this.statusNoData = statusNoData;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupBoardBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is not attached to any view group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the call returns the layout's own root rather than the
    // parent. Attaching is done by hand on the next lines. If attachToParent is true, parent must
    // not be null, or addView fails.
    View root = inflater.inflate(R.layout.activity_group_board, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binds against the inflated root, not the parent, so getRoot returns the layout's top view.
    return bind(root);
  }

  @NonNull
  public static ActivityGroupBoardBinding bind(@NonNull View rootView) {
    // Keeps the ID that was tried most recently, so the code after the labeled block can report
    // which view was missing.
    int id;
    // A failed lookup breaks out of this block, which skips the return and falls through to the
    // throw. The checks run in the order written, so the first absent ID is the one reported.
    missingId: {
      id = R.id.actionPhoto;
      // Searches the IDs among rootView's children; a view of this ID that is absent from the
      // layout yields null.
      AppCompatImageView actionPhoto = ViewBindings.findChildViewById(rootView, id);
      if (actionPhoto == null) {
        break missingId;
      }

      id = R.id.container_action_fragment;
      FrameLayout containerActionFragment = ViewBindings.findChildViewById(rootView, id);
      if (containerActionFragment == null) {
        break missingId;
      }

      id = R.id.container_action_photo;
      FrameLayout containerActionPhoto = ViewBindings.findChildViewById(rootView, id);
      if (containerActionPhoto == null) {
        break missingId;
      }

      id = R.id.containerAd;
      FrameLayout containerAd = ViewBindings.findChildViewById(rootView, id);
      if (containerAd == null) {
        break missingId;
      }

      id = R.id.container_input;
      RelativeLayout containerInput = ViewBindings.findChildViewById(rootView, id);
      if (containerInput == null) {
        break missingId;
      }

      id = R.id.frameIcCamera;
      RelativeLayout frameIcCamera = ViewBindings.findChildViewById(rootView, id);
      if (frameIcCamera == null) {
        break missingId;
      }

      id = R.id.frame_ic_send;
      FrameLayout frameIcSend = ViewBindings.findChildViewById(rootView, id);
      if (frameIcSend == null) {
        break missingId;
      }

      id = R.id.frameNotGroupHuntArea;
      FrameLayout frameNotGroupHuntArea = ViewBindings.findChildViewById(rootView, id);
      if (frameNotGroupHuntArea == null) {
        break missingId;
      }

      id = R.id.image_ic_camera;
      AppCompatImageView imageIcCamera = ViewBindings.findChildViewById(rootView, id);
      if (imageIcCamera == null) {
        break missingId;
      }

      id = R.id.imageSend;
      AppCompatImageView imageSend = ViewBindings.findChildViewById(rootView, id);
      if (imageSend == null) {
        break missingId;
      }

      id = R.id.inputText;
      AppCompatEditText inputText = ViewBindings.findChildViewById(rootView, id);
      if (inputText == null) {
        break missingId;
      }

      id = R.id.line_above_input;
      View lineAboveInput = ViewBindings.findChildViewById(rootView, id);
      if (lineAboveInput == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.statusNoData;
      RelativeLayout statusNoData = ViewBindings.findChildViewById(rootView, id);
      if (statusNoData == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The cast requires the given root to be a RelativeLayout; any other root type throws
      // ClassCastException instead of returning a binding.
      return new ActivityGroupBoardBinding((RelativeLayout) rootView, actionPhoto,
          containerActionFragment, containerActionPhoto, containerAd, containerInput,
          frameIcCamera, frameIcSend, frameNotGroupHuntArea, imageIcCamera, imageSend, inputText,
          lineAboveInput, recycler, statusNoData, swipeRefreshLayout);
    }
    // Turns the numeric ID into its resource name for the message. For example, if container_input
    // is absent, id still holds R.id.container_input, and the message ends with that entry's full
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
