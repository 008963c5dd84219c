/*
 * Binds the toolbar_hunt_area layout, whose root is an AppCompat Toolbar, to typed fields for its
 * hunt area name, caret, layers action, back arrow, pro status label and sync progress bar.
 * inflate builds the tree and passes it to bind. bind resolves nine child views in order and
 * builds the holder, or throws naming the first id it could not find. The toolbarHuntArea field
 * and the private root both point to the root Toolbar.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ToolbarHuntAreaBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final AppCompatImageView actionHuntMapLayers;

  @NonNull
  public final ConstraintLayout huntAreaLayout;

  @NonNull
  public final AppCompatImageView huntAreaNameDownCaret;

  @NonNull
  public final CardView huntareaToolbarCardView;

  @NonNull
  public final ConstraintLayout layoutBrowseHuntAreas;

  @NonNull
  public final AppCompatTextView textHuntAreaName;

  @NonNull
  public final AppCompatTextView textDraronorProStatus;

  @NonNull
  public final ImageView toolbarBackArrow;

  /**
   * The same object as the root, assigned by cast in bind rather than found by id.
   */
  @NonNull
  public final Toolbar toolbarHuntArea;

  /**
   * Bound to the id trailcams_progress_sync, the only id in this layout written with underscores,
   * so any search in the layout XML must use that spelling.
   */
  @NonNull
  public final ProgressBar trailcamsProgressSync;

  private ToolbarHuntAreaBinding(@NonNull Toolbar rootView,
      @NonNull AppCompatImageView actionHuntMapLayers,
      @NonNull ConstraintLayout huntAreaLayout,
      @NonNull AppCompatImageView huntAreaNameDownCaret,
      @NonNull CardView huntareaToolbarCardView, @NonNull ConstraintLayout layoutBrowseHuntAreas,
      @NonNull AppCompatTextView textHuntAreaName,
      @NonNull AppCompatTextView textDraronorProStatus, @NonNull ImageView toolbarBackArrow,
      @NonNull Toolbar toolbarHuntArea, @NonNull ProgressBar trailcamsProgressSync) {
    this.rootView = rootView;
    this.actionHuntMapLayers = actionHuntMapLayers;
    this.huntAreaLayout = huntAreaLayout;
    this.huntAreaNameDownCaret = huntAreaNameDownCaret;
    this.huntareaToolbarCardView = huntareaToolbarCardView;
    this.layoutBrowseHuntAreas = layoutBrowseHuntAreas;
    this.textHuntAreaName = textHuntAreaName;
    this.textDraronorProStatus = textDraronorProStatus;
    this.toolbarBackArrow = toolbarBackArrow;
    this.toolbarHuntArea = toolbarHuntArea;
    this.trailcamsProgressSync = trailcamsProgressSync;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarHuntAreaBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is not attached to anything; the caller must add getRoot() to a hierarchy for it
    // to show.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarHuntAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent with false gives the Toolbar layout params matching parent without
    // attaching it, so inflate returns the Toolbar itself.
    View root = inflater.inflate(R.layout.toolbar_hunt_area, parent, false);
    if (attachToParent) {
      // A null parent together with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarHuntAreaBinding bind(@NonNull View rootView) {
    // When a child view is missing, id holds the resource that was not found.
    int id;
    // A failed lookup breaks out of this block, skips the constructor call and reaches the throw
    // below, with id holding the id that was not found. Only the first missing view in this order
    // is reported.
    missingId: {
      id = R.id.actionHuntMapLayers;
      AppCompatImageView actionHuntMapLayers = ViewBindings.findChildViewById(rootView, id);
      if (actionHuntMapLayers == null) {
        break missingId;
      }

      id = R.id.huntAreaLayout;
      ConstraintLayout huntAreaLayout = ViewBindings.findChildViewById(rootView, id);
      if (huntAreaLayout == null) {
        break missingId;
      }

      id = R.id.huntAreaNameDownCaret;
      AppCompatImageView huntAreaNameDownCaret = ViewBindings.findChildViewById(rootView, id);
      if (huntAreaNameDownCaret == null) {
        break missingId;
      }

      id = R.id.huntareaToolbarCardView;
      CardView huntareaToolbarCardView = ViewBindings.findChildViewById(rootView, id);
      if (huntareaToolbarCardView == null) {
        break missingId;
      }

      id = R.id.layoutBrowseHuntAreas;
      ConstraintLayout layoutBrowseHuntAreas = ViewBindings.findChildViewById(rootView, id);
      if (layoutBrowseHuntAreas == null) {
        break missingId;
      }

      id = R.id.textHuntAreaName;
      AppCompatTextView textHuntAreaName = ViewBindings.findChildViewById(rootView, id);
      if (textHuntAreaName == null) {
        break missingId;
      }

      id = R.id.textDraronorProStatus;
      AppCompatTextView textDraronorProStatus = ViewBindings.findChildViewById(rootView, id);
      if (textDraronorProStatus == null) {
        break missingId;
      }

      id = R.id.toolbarBackArrow;
      ImageView toolbarBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackArrow == null) {
        break missingId;
      }

      // The cast needs an androidx.appcompat Toolbar at the root; a platform
      // android.widget.Toolbar or any other class throws ClassCastException. id is not changed
      // here because no break can happen on this step.
      Toolbar toolbarHuntArea = (Toolbar) rootView;

      id = R.id.trailcams_progress_sync;
      ProgressBar trailcamsProgressSync = ViewBindings.findChildViewById(rootView, id);
      if (trailcamsProgressSync == null) {
        break missingId;
      }

      // Runs only once every lookup has succeeded, so no field of the new holder is null.
      return new ToolbarHuntAreaBinding((Toolbar) rootView, actionHuntMapLayers, huntAreaLayout,
          huntAreaNameDownCaret, huntareaToolbarCardView, layoutBrowseHuntAreas, textHuntAreaName,
          textDraronorProStatus, toolbarBackArrow, toolbarHuntArea, trailcamsProgressSync);
    }
    // The resource name has the form package:type/entry, for example ending in
    // id/trailcams_progress_sync when the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
