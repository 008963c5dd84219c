/*
 * Holds typed references to every view of the select_hunt_area_popup layout, so callers reach the
 * popup's buttons, labels, list and sync indicator without their own lookups. The inflate
 * overloads create the view tree and pass it to bind, and bind can also wrap a tree inflated
 * elsewhere. bind looks up each required child in a fixed order and stops at the first that is
 * absent. A caller therefore gets either a holder with all nineteen public fields set or an
 * exception naming one missing id. Every field is final and is set once in the private
 * constructor.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class SelectHuntAreaPopupBinding implements ViewBinding {
  /**
   * The same object as selectHuntAreaContainer; getRoot returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout additionalActionsLayout;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ConstraintLayout currentHuntAreaLayout;

  @NonNull
  public final TextView emptyHuntAreasView;

  /**
   * Declared as a plain View, so any view class under this id is accepted.
   */
  @NonNull
  public final View huntAreasShadow;

  @NonNull
  public final ImageView manageHuntAreaButtonIcon;

  @NonNull
  public final TextView manageHuntAreaButtonText;

  @NonNull
  public final ConstraintLayout manageHuntAreaLayout;

  @NonNull
  public final RecyclerView manageHuntAreaRecyclerView;

  @NonNull
  public final ImageView offlineButton;

  /**
   * Not found by id: bind assigns it from the root view itself, so it always equals getRoot().
   */
  @NonNull
  public final ConstraintLayout selectHuntAreaContainer;

  @NonNull
  public final ImageView settingsButton;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final FrameLayout syncButton;

  @NonNull
  public final ImageView syncButtonIcon;

  @NonNull
  public final ProgressBar syncButtonProgress;

  @NonNull
  public final AppCompatTextView textCurrentHuntareaName;

  @NonNull
  public final AppCompatTextView textHuntAreaName;

  @NonNull
  public final AppCompatTextView webSocketStatus;

  private SelectHuntAreaPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout additionalActionsLayout, @NonNull ImageView closeButton,
      @NonNull ConstraintLayout currentHuntAreaLayout, @NonNull TextView emptyHuntAreasView,
      @NonNull View huntAreasShadow, @NonNull ImageView manageHuntAreaButtonIcon,
      @NonNull TextView manageHuntAreaButtonText,
      @NonNull ConstraintLayout manageHuntAreaLayout,
      @NonNull RecyclerView manageHuntAreaRecyclerView, @NonNull ImageView offlineButton,
      @NonNull ConstraintLayout selectHuntAreaContainer, @NonNull ImageView settingsButton,
      @NonNull ImageView shareButton, @NonNull FrameLayout syncButton,
      @NonNull ImageView syncButtonIcon, @NonNull ProgressBar syncButtonProgress,
      @NonNull AppCompatTextView textCurrentHuntareaName, @NonNull AppCompatTextView textHuntAreaName,
      @NonNull AppCompatTextView webSocketStatus) {
    this.rootView = rootView;
    this.additionalActionsLayout = additionalActionsLayout;
    this.closeButton = closeButton;
    this.currentHuntAreaLayout = currentHuntAreaLayout;
    this.emptyHuntAreasView = emptyHuntAreasView;
    this.huntAreasShadow = huntAreasShadow;
    this.manageHuntAreaButtonIcon = manageHuntAreaButtonIcon;
    this.manageHuntAreaButtonText = manageHuntAreaButtonText;
    this.manageHuntAreaLayout = manageHuntAreaLayout;
    this.manageHuntAreaRecyclerView = manageHuntAreaRecyclerView;
    this.offlineButton = offlineButton;
    this.selectHuntAreaContainer = selectHuntAreaContainer;
    this.settingsButton = settingsButton;
    this.shareButton = shareButton;
    this.syncButton = syncButton;
    this.syncButtonIcon = syncButtonIcon;
    this.syncButtonProgress = syncButtonProgress;
    this.textCurrentHuntareaName = textCurrentHuntareaName;
    this.textHuntAreaName = textHuntAreaName;
    this.webSocketStatus = webSocketStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectHuntAreaPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's layout_
    // attributes are not turned into params. The result is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectHuntAreaPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can make fitting layout params. Attaching is done
    // separately below, so the returned view is the popup root and not the parent.
    View root = inflater.inflate(R.layout.select_hunt_area_popup, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectHuntAreaPopupBinding bind(@NonNull View rootView) {
    // When a child view is missing, id holds the resource that was not found.
    int id;
    // Each break leaves this block, skips the return and lands on the throw below with id still
    // set to the lookup that failed. Lookups run in the order written, so when several views are
    // missing only the first is reported.
    missingId: {
      id = R.id.additional_actions_layout;
      // findChildViewById is generic, so assigning to the declared type casts the result. A view
      // of some other class under this id throws ClassCastException instead of giving null.
      LinearLayout additionalActionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (additionalActionsLayout == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.currentHuntAreaLayout;
      ConstraintLayout currentHuntAreaLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentHuntAreaLayout == null) {
        break missingId;
      }

      id = R.id.emptyHuntAreasView;
      TextView emptyHuntAreasView = ViewBindings.findChildViewById(rootView, id);
      if (emptyHuntAreasView == null) {
        break missingId;
      }

      id = R.id.huntAreasShadow;
      View huntAreasShadow = ViewBindings.findChildViewById(rootView, id);
      if (huntAreasShadow == null) {
        break missingId;
      }

      id = R.id.manageHuntAreaButtonIcon;
      ImageView manageHuntAreaButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (manageHuntAreaButtonIcon == null) {
        break missingId;
      }

      id = R.id.manageHuntAreaButtonText;
      TextView manageHuntAreaButtonText = ViewBindings.findChildViewById(rootView, id);
      if (manageHuntAreaButtonText == null) {
        break missingId;
      }

      id = R.id.manageHuntAreaLayout;
      ConstraintLayout manageHuntAreaLayout = ViewBindings.findChildViewById(rootView, id);
      if (manageHuntAreaLayout == null) {
        break missingId;
      }

      id = R.id.manageHuntAreaRecyclerView;
      RecyclerView manageHuntAreaRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (manageHuntAreaRecyclerView == null) {
        break missingId;
      }

      id = R.id.offlineButton;
      ImageView offlineButton = ViewBindings.findChildViewById(rootView, id);
      if (offlineButton == null) {
        break missingId;
      }

      // The container is the root itself, so it is taken by cast and not by a child lookup. If the
      // root is not a ConstraintLayout, the cast throws ClassCastException before any later child
      // is checked.
      ConstraintLayout selectHuntAreaContainer = (ConstraintLayout) rootView;

      id = R.id.settingsButton;
      ImageView settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.shareButton;
      ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.syncButton;
      FrameLayout syncButton = ViewBindings.findChildViewById(rootView, id);
      if (syncButton == null) {
        break missingId;
      }

      id = R.id.syncButtonIcon;
      ImageView syncButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (syncButtonIcon == null) {
        break missingId;
      }

      id = R.id.syncButtonProgress;
      ProgressBar syncButtonProgress = ViewBindings.findChildViewById(rootView, id);
      if (syncButtonProgress == null) {
        break missingId;
      }

      id = R.id.textCurrentHuntareaName;
      AppCompatTextView textCurrentHuntareaName = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentHuntareaName == null) {
        break missingId;
      }

      id = R.id.textHuntAreaName;
      AppCompatTextView textHuntAreaName = ViewBindings.findChildViewById(rootView, id);
      if (textHuntAreaName == null) {
        break missingId;
      }

      id = R.id.webSocketStatus;
      AppCompatTextView webSocketStatus = ViewBindings.findChildViewById(rootView, id);
      if (webSocketStatus == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups returned non-null views; the arguments follow the
      // constructor's parameter order.
      return new SelectHuntAreaPopupBinding((ConstraintLayout) rootView, additionalActionsLayout,
          closeButton, currentHuntAreaLayout, emptyHuntAreasView, huntAreasShadow,
          manageHuntAreaButtonIcon, manageHuntAreaButtonText, manageHuntAreaLayout,
          manageHuntAreaRecyclerView, offlineButton, selectHuntAreaContainer, settingsButton,
          shareButton, syncButton, syncButtonIcon, syncButtonProgress, textCurrentHuntareaName,
          textHuntAreaName, webSocketStatus);
    }
    // getResourceName turns the failed id into a name of the form package:type/entry, for example
    // one ending in id/webSocketStatus when the last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that want to handle a missing view must catch NullPointerException, since that is
    // the type thrown here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
