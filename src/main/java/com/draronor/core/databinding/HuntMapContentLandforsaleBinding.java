/*
 * Turns the hunt_map_content_landforsale layout, whose root is a RelativeLayout, into a holder for
 * eleven typed child views: one button, one progress bar, one text view, one image view, four
 * LinearLayouts and three FrameLayouts. Callers get an instance from inflate, which inflates the
 * layout and passes the root to bind, or by calling bind on a root they already hold. bind checks
 * the eleven IDs in a fixed sequence and stops at the first absent one, throwing with its resource
 * name, so no instance exists with a view missing.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class HuntMapContentLandforsaleBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns the concrete RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton actionHomeSync;

  @NonNull
  public final FrameLayout controlsProperty;

  @NonNull
  public final LinearLayout frameAdTsp;

  @NonNull
  public final FrameLayout frameControls;

  @NonNull
  public final LinearLayout frameProgress;

  @NonNull
  public final LinearLayout frameSponsor;

  @NonNull
  public final LinearLayout frameZoomIn;

  @NonNull
  public final ProgressBar progressFetch;

  @NonNull
  public final FrameLayout snackbarSyncWarning;

  @NonNull
  public final AppCompatImageView sponsorLandforsale;

  @NonNull
  public final AppCompatTextView textLoading;

  private HuntMapContentLandforsaleBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton actionHomeSync, @NonNull FrameLayout controlsProperty,
      @NonNull LinearLayout frameAdTsp, @NonNull FrameLayout frameControls,
      @NonNull LinearLayout frameProgress, @NonNull LinearLayout frameSponsor,
      @NonNull LinearLayout frameZoomIn, @NonNull ProgressBar progressFetch,
      @NonNull FrameLayout snackbarSyncWarning, @NonNull AppCompatImageView sponsorLandforsale,
      @NonNull AppCompatTextView textLoading) {
    this.rootView = rootView;
    this.actionHomeSync = actionHomeSync;
    this.controlsProperty = controlsProperty;
    this.frameAdTsp = frameAdTsp;
    this.frameControls = frameControls;
    this.frameProgress = frameProgress;
    this.frameSponsor = frameSponsor;
    this.frameZoomIn = frameZoomIn;
    this.progressFetch = progressFetch;
    this.snackbarSyncWarning = snackbarSyncWarning;
    this.sponsorLandforsale = sponsorLandforsale;
    this.textLoading = textLoading;
  }

  /**
   * ViewBinding declares getRoot as returning View; this override narrows the return type to
   * RelativeLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HuntMapContentLandforsaleBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HuntMapContentLandforsaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout params here. Attaching is a separate addView call, so
    // the returned root is the inflated RelativeLayout and not the parent. attachToParent true
    // with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.hunt_map_content_landforsale, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HuntMapContentLandforsaleBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the ID of the first required view that is missing.
    int id;
    // If frame_sponsor is the only absent view, the first five lookups pass and id is set to
    // R.id.frame_sponsor. The null check then breaks out, and the remaining five IDs are never
    // looked up.
    missingId: {
      id = R.id.action_home_sync;
      AppCompatButton actionHomeSync = ViewBindings.findChildViewById(rootView, id);
      if (actionHomeSync == null) {
        break missingId;
      }

      id = R.id.controls_property;
      FrameLayout controlsProperty = ViewBindings.findChildViewById(rootView, id);
      if (controlsProperty == null) {
        break missingId;
      }

      id = R.id.frame_ad_tsp;
      LinearLayout frameAdTsp = ViewBindings.findChildViewById(rootView, id);
      if (frameAdTsp == null) {
        break missingId;
      }

      id = R.id.frame_controls;
      FrameLayout frameControls = ViewBindings.findChildViewById(rootView, id);
      if (frameControls == null) {
        break missingId;
      }

      id = R.id.frame_progress;
      LinearLayout frameProgress = ViewBindings.findChildViewById(rootView, id);
      if (frameProgress == null) {
        break missingId;
      }

      id = R.id.frame_sponsor;
      LinearLayout frameSponsor = ViewBindings.findChildViewById(rootView, id);
      if (frameSponsor == null) {
        break missingId;
      }

      id = R.id.frame_zoom_in;
      LinearLayout frameZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (frameZoomIn == null) {
        break missingId;
      }

      id = R.id.progress_fetch;
      // The generic lookup casts on assignment, so a view with this ID that is not a ProgressBar
      // throws ClassCastException rather than being treated as missing.
      ProgressBar progressFetch = ViewBindings.findChildViewById(rootView, id);
      if (progressFetch == null) {
        break missingId;
      }

      id = R.id.snackbar_sync_warning;
      FrameLayout snackbarSyncWarning = ViewBindings.findChildViewById(rootView, id);
      if (snackbarSyncWarning == null) {
        break missingId;
      }

      id = R.id.sponsor_landforsale;
      AppCompatImageView sponsorLandforsale = ViewBindings.findChildViewById(rootView, id);
      if (sponsorLandforsale == null) {
        break missingId;
      }

      id = R.id.text_loading;
      AppCompatTextView textLoading = ViewBindings.findChildViewById(rootView, id);
      if (textLoading == null) {
        break missingId;
      }

      // The cast comes after all eleven lookups and throws ClassCastException if the root is not a
      // RelativeLayout.
      return new HuntMapContentLandforsaleBinding((RelativeLayout) rootView, actionHomeSync,
          controlsProperty, frameAdTsp, frameControls, frameProgress, frameSponsor, frameZoomIn,
          progressFetch, snackbarSyncWarning, sponsorLandforsale, textLoading);
    }
    // The resource name is read through the root's Resources, so the message names the entry, for
    // example "Missing required view with ID: <package>:id/frame_sponsor". Callers see
    // NullPointerException for any absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
