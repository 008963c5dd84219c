/*
 * Binds the map controls overlay, a ConstraintLayout holding image buttons for location, search,
 * hunt zone, solunar, trace, weather and several toggles, along with a compass exit button, a
 * planet date text and calendar icon, a point query description and two LinearLayout groups.
 * inflate creates the layout and passes it to bind, which finds all sixteen children by id in a
 * fixed order and stops at the first one it cannot find. Every field is final and non-null after
 * construction, so callers read these references without any further view lookups.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class MapButtonsLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up under R.id.action_my_location, the only snake_case id in this layout; the field name
   * is its camelCase form.
   */
  @NonNull
  public final AppCompatImageView actionMyLocation;

  @NonNull
  public final LinearLayout addObjectLayout;

  @NonNull
  public final AppCompatImageView compassMeasureToolToggleButton;

  /**
   * Typed as AppCompatButton, unlike the image views around it, so a view of another type under
   * this id makes bind throw ClassCastException.
   */
  @NonNull
  public final AppCompatButton compassModeExitButton;

  @NonNull
  public final AppCompatImageView huntZoneButton;

  @NonNull
  public final AppCompatImageView mapSearchButton;

  @NonNull
  public final LinearLayout measurementSelectionLayout;

  /**
   * Declared as a plain ImageView and TextView here, so the layout may use any subclass of those
   * types for these two views.
   */
  @NonNull
  public final ImageView planetCalendarIcon;

  @NonNull
  public final TextView planetDateButton;

  @NonNull
  public final TextView pointQueryDescription;

  @NonNull
  public final AppCompatImageView solunarButton;

  @NonNull
  public final AppCompatImageView toggleAddMarker;

  @NonNull
  public final AppCompatImageView toggleMeasureArea;

  @NonNull
  public final AppCompatImageView togglePointQuery;

  @NonNull
  public final AppCompatImageView traceButton;

  @NonNull
  public final AppCompatImageView weatherButton;

  /**
   * Private, so instances are built only by bind once all sixteen views have been found.
   */
  private MapButtonsLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView actionMyLocation, @NonNull LinearLayout addObjectLayout,
      @NonNull AppCompatImageView compassMeasureToolToggleButton,
      @NonNull AppCompatButton compassModeExitButton, @NonNull AppCompatImageView huntZoneButton,
      @NonNull AppCompatImageView mapSearchButton, @NonNull LinearLayout measurementSelectionLayout,
      @NonNull ImageView planetCalendarIcon, @NonNull TextView planetDateButton,
      @NonNull TextView pointQueryDescription, @NonNull AppCompatImageView solunarButton,
      @NonNull AppCompatImageView toggleAddMarker, @NonNull AppCompatImageView toggleMeasureArea,
      @NonNull AppCompatImageView togglePointQuery, @NonNull AppCompatImageView traceButton,
      @NonNull AppCompatImageView weatherButton) {
    this.rootView = rootView;
    this.actionMyLocation = actionMyLocation;
    this.addObjectLayout = addObjectLayout;
    this.compassMeasureToolToggleButton = compassMeasureToolToggleButton;
    this.compassModeExitButton = compassModeExitButton;
    this.huntZoneButton = huntZoneButton;
    this.mapSearchButton = mapSearchButton;
    this.measurementSelectionLayout = measurementSelectionLayout;
    this.planetCalendarIcon = planetCalendarIcon;
    this.planetDateButton = planetDateButton;
    this.pointQueryDescription = pointQueryDescription;
    this.solunarButton = solunarButton;
    this.toggleAddMarker = toggleAddMarker;
    this.toggleMeasureArea = toggleMeasureArea;
    this.togglePointQuery = togglePointQuery;
    this.traceButton = traceButton;
    this.weatherButton = weatherButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false and then calling addView means that when attachToParent is
   * true, parent must be non-null.
   */
  @NonNull
  public static MapButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    var root = inflater.inflate(R.layout.map_buttons_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapButtonsLayoutBinding bind(@SuppressWarnings("NullableProblems") @NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before looking it up, so a break reports the first absent view in
    // this order. For example, if both huntZoneButton and weatherButton are missing, the message
    // names huntZoneButton because it is checked fifth and weatherButton last.
    missingId: {
      id = R.id.action_my_location;
      AppCompatImageView actionMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (actionMyLocation == null) {
        break missingId;
      }

      id = R.id.addObjectLayout;
      LinearLayout addObjectLayout = ViewBindings.findChildViewById(rootView, id);
      if (addObjectLayout == null) {
        break missingId;
      }

      id = R.id.compassMeasureToolToggleButton;
      // findChildViewById has a generic return type, so each typed assignment here is also a cast
      // that throws ClassCastException if the layout's view has a different type.
      AppCompatImageView compassMeasureToolToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (compassMeasureToolToggleButton == null) {
        break missingId;
      }

      id = R.id.compassModeExitButton;
      AppCompatButton compassModeExitButton = ViewBindings.findChildViewById(rootView, id);
      if (compassModeExitButton == null) {
        break missingId;
      }

      id = R.id.huntZoneButton;
      AppCompatImageView huntZoneButton = ViewBindings.findChildViewById(rootView, id);
      if (huntZoneButton == null) {
        break missingId;
      }

      id = R.id.mapSearchButton;
      AppCompatImageView mapSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (mapSearchButton == null) {
        break missingId;
      }

      id = R.id.measurementSelectionLayout;
      LinearLayout measurementSelectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (measurementSelectionLayout == null) {
        break missingId;
      }

      id = R.id.planetCalendarIcon;
      ImageView planetCalendarIcon = ViewBindings.findChildViewById(rootView, id);
      if (planetCalendarIcon == null) {
        break missingId;
      }

      // The planet date view is bound as a TextView even though its field name ends in Button, so
      // only TextView behaviour is guaranteed through this field.
      id = R.id.planetDateButton;
      TextView planetDateButton = ViewBindings.findChildViewById(rootView, id);
      if (planetDateButton == null) {
        break missingId;
      }

      id = R.id.pointQueryDescription;
      TextView pointQueryDescription = ViewBindings.findChildViewById(rootView, id);
      if (pointQueryDescription == null) {
        break missingId;
      }

      id = R.id.solunarButton;
      AppCompatImageView solunarButton = ViewBindings.findChildViewById(rootView, id);
      if (solunarButton == null) {
        break missingId;
      }

      id = R.id.toggleAddMarker;
      AppCompatImageView toggleAddMarker = ViewBindings.findChildViewById(rootView, id);
      if (toggleAddMarker == null) {
        break missingId;
      }

      id = R.id.toggleMeasureArea;
      AppCompatImageView toggleMeasureArea = ViewBindings.findChildViewById(rootView, id);
      if (toggleMeasureArea == null) {
        break missingId;
      }

      id = R.id.togglePointQuery;
      AppCompatImageView togglePointQuery = ViewBindings.findChildViewById(rootView, id);
      if (togglePointQuery == null) {
        break missingId;
      }

      id = R.id.traceButton;
      AppCompatImageView traceButton = ViewBindings.findChildViewById(rootView, id);
      if (traceButton == null) {
        break missingId;
      }

      id = R.id.weatherButton;
      AppCompatImageView weatherButton = ViewBindings.findChildViewById(rootView, id);
      if (weatherButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the root being bound is not a ConstraintLayout. The argument
      // order must match the constructor's parameter list, because several neighbouring parameters
      // share the type AppCompatImageView and a swap would still compile.
      return new MapButtonsLayoutBinding((ConstraintLayout) rootView, actionMyLocation,
          addObjectLayout, compassMeasureToolToggleButton, compassModeExitButton, huntZoneButton,
          mapSearchButton, measurementSelectionLayout, planetCalendarIcon, planetDateButton,
          pointQueryDescription, solunarButton, toggleAddMarker, toggleMeasureArea,
          togglePointQuery, traceButton, weatherButton);
    }
    // getResourceName converts the recorded id to its full resource name so the exception
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
