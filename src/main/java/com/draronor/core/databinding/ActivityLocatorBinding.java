/*
 * Binds the locator layout and exposes two buttons and a settings container found beneath a
 * RelativeLayout root. inflate creates the tree and delegates to bind, which looks up the three
 * views in a fixed order: off button, then on button, then settings frame. The holder is built
 * only if each view is found. The first lookup that fails stops the rest, and bind throws an
 * exception naming that view.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ActivityLocatorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton actionLocationTrackerOff;

  @NonNull
  public final AppCompatButton actionLocationTrackerOn;

  @NonNull
  public final RelativeLayout frameLocationSettings;

  /**
   * Stores the views found by bind unchanged; bind is the only caller here, so every field is
   * non-null once a holder exists.
   */
  private ActivityLocatorBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton actionLocationTrackerOff,
      @NonNull AppCompatButton actionLocationTrackerOn,
      @NonNull RelativeLayout frameLocationSettings) {
    this.rootView = rootView;
    this.actionLocationTrackerOff = actionLocationTrackerOff;
    this.actionLocationTrackerOn = actionLocationTrackerOn;
    this.frameLocationSettings = frameLocationSettings;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_locator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocatorBinding bind(@NonNull View rootView) {
    int id;
    // Example: if action_location_tracker_off is found but action_location_tracker_on is not, id
    // is left as the on-button ID and the frame lookup is skipped. The message then ends with that
    // view's resource name, in package:id/action_location_tracker_on form.
    missingId: {
      id = R.id.action_location_tracker_off;
      AppCompatButton actionLocationTrackerOff = ViewBindings.findChildViewById(rootView, id);
      if (actionLocationTrackerOff == null) {
        break missingId;
      }

      id = R.id.action_location_tracker_on;
      AppCompatButton actionLocationTrackerOn = ViewBindings.findChildViewById(rootView, id);
      if (actionLocationTrackerOn == null) {
        break missingId;
      }

      id = R.id.frame_location_settings;
      RelativeLayout frameLocationSettings = ViewBindings.findChildViewById(rootView, id);
      if (frameLocationSettings == null) {
        break missingId;
      }

      return new ActivityLocatorBinding((RelativeLayout) rootView, actionLocationTrackerOff,
          actionLocationTrackerOn, frameLocationSettings);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
