/*
 * Inflates or binds the map_info_content_hunt_area layout and exposes its two text views as typed
 * fields. inflate hands the new root to bind. bind finds both children by ID and throws, naming
 * the absent one, if either is missing.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

/**
 * Fields are final and filled once by the private constructor, reached only from bind.
 */
public final class MapInfoContentHuntAreaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView textHuntAreaLocation;

  @NonNull
  public final AppCompatTextView textHuntAreaName;

  private MapInfoContentHuntAreaBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView textHuntAreaLocation,
      @NonNull AppCompatTextView textHuntAreaName) {
    this.rootView = rootView;
    this.textHuntAreaLocation = textHuntAreaLocation;
    this.textHuntAreaName = textHuntAreaName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapInfoContentHuntAreaBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container-derived layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapInfoContentHuntAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflated root as the return value; parent only supplies layout
    // params. A caller asking for attachment must pass a non-null parent.
    View root = inflater.inflate(R.layout.map_info_content_hunt_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapInfoContentHuntAreaBinding bind(@NonNull View rootView) {
    // Records the ID under lookup so the error path can name it.
    int id;
    missingId: {
      // If text_hunt_area_location is missing, the search stops here and textHuntAreaName is never
      // checked.
      id = R.id.text_hunt_area_location;
      AppCompatTextView textHuntAreaLocation = ViewBindings.findChildViewById(rootView, id);
      if (textHuntAreaLocation == null) {
        break missingId;
      }

      // This ID is spelled in camel case, unlike the other ID in this layout, so the XML must
      // declare it exactly as textHuntAreaName.
      id = R.id.textHuntAreaName;
      AppCompatTextView textHuntAreaName = ViewBindings.findChildViewById(rootView, id);
      if (textHuntAreaName == null) {
        break missingId;
      }

      // Casting requires the layout root to be a LinearLayout.
      return new MapInfoContentHuntAreaBinding((LinearLayout) rootView, textHuntAreaLocation,
          textHuntAreaName);
    }
    // Reached only after a break; converts the ID to its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
