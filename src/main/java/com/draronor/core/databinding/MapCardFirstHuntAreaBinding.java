/*
 * Binds the views of the map_card_first_hunt_area layout to typed final fields, so callers reach
 * them without repeated lookups. Instances come from inflate, which inflates the layout and hands
 * its root to bind, or from bind called on a root inflated elsewhere. The private constructor
 * leaves no other way in. bind resolves each required child in a fixed order and throws with the
 * resource name of the first one absent, so a returned instance has every field set. The root also
 * serves as controlsAddHuntArea, so that field and getRoot() return the same LinearLayout.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class MapCardFirstHuntAreaBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot and typed as the layout's root element.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton actionDone;

  @NonNull
  public final AppCompatTextView addMarkerControlTitle;

  @NonNull
  public final AppCompatCheckBox checkUseBoundary;

  /**
   * Same object as rootView, because bind casts the root for this field instead of searching for a
   * child.
   */
  @NonNull
  public final LinearLayout controlsAddHuntArea;

  @NonNull
  public final AppCompatEditText inputHuntAreaName;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView textLatLong;

  private MapCardFirstHuntAreaBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionDone, @NonNull AppCompatTextView addMarkerControlTitle,
      @NonNull AppCompatCheckBox checkUseBoundary, @NonNull LinearLayout controlsAddHuntArea,
      @NonNull AppCompatEditText inputHuntAreaName, @NonNull ProgressBar progressBar,
      @NonNull AppCompatTextView textLatLong) {
    this.rootView = rootView;
    this.actionDone = actionDone;
    this.addMarkerControlTitle = addMarkerControlTitle;
    this.checkUseBoundary = checkUseBoundary;
    this.controlsAddHuntArea = controlsAddHuntArea;
    this.inputHuntAreaName = inputHuntAreaName;
    this.progressBar = progressBar;
    this.textLatLong = textLatLong;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapCardFirstHuntAreaBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from a container and is left detached for
    // the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapCardFirstHuntAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because passing true would make inflate return parent instead of
    // the layout root, and bind would then cast the wrong view. parent only supplies layout params
    // here. When attachToParent is true, parent must be non-null for the addView call below.
    View root = inflater.inflate(R.layout.map_card_first_hunt_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapCardFirstHuntAreaBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // Each id is assigned before its lookup, so after a break it names the view that was not
      // found. The first absent view in this order is the one reported.
      id = R.id.action_done;
      AppCompatButton actionDone = ViewBindings.findChildViewById(rootView, id);
      if (actionDone == null) {
        break missingId;
      }

      id = R.id.add_marker_control_title;
      AppCompatTextView addMarkerControlTitle = ViewBindings.findChildViewById(rootView, id);
      if (addMarkerControlTitle == null) {
        break missingId;
      }

      id = R.id.check_use_boundary;
      AppCompatCheckBox checkUseBoundary = ViewBindings.findChildViewById(rootView, id);
      if (checkUseBoundary == null) {
        break missingId;
      }

      // No lookup happens here. The cast throws ClassCastException if the root is not a
      // LinearLayout, before the remaining checks run.
      LinearLayout controlsAddHuntArea = (LinearLayout) rootView;

      id = R.id.input_hunt_area_name;
      AppCompatEditText inputHuntAreaName = ViewBindings.findChildViewById(rootView, id);
      if (inputHuntAreaName == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_lat_long;
      AppCompatTextView textLatLong = ViewBindings.findChildViewById(rootView, id);
      if (textLatLong == null) {
        break missingId;
      }

      return new MapCardFirstHuntAreaBinding((LinearLayout) rootView, actionDone,
          addMarkerControlTitle, checkUseBoundary, controlsAddHuntArea, inputHuntAreaName,
          progressBar, textLatLong);
    }
    // getResourceName gives the full package:type/entry name, so the message identifies the view
    // by name rather than by a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
