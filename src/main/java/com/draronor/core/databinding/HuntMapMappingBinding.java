/*
 * Holds typed references to the views of the hunt_map_mapping layout, whose root is a
 * DrawerLayout, so callers reach widgets through fields instead of repeated lookups. Both inflate
 * overloads end in bind, and bind is the only path to the private constructor. It looks up each
 * required id under the root in a fixed order, wraps the included mapButtons sub-tree in its own
 * MapButtonsLayoutBinding, and passes the results to the constructor. The first id that finds no
 * view stops the sequence and becomes a NullPointerException naming that resource, so no instance
 * is built while a required view is missing.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.draronor.core.R;
import com.draronor.core.ui.view.TouchableWrapper;

public final class HuntMapMappingBinding implements ViewBinding {
  /**
   * The inflated layout's root, returned by getRoot. bind stores the same object here and in
   * drawerLayout, so the two fields always refer to one view.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AppCompatButton actionShowGraph;

  @NonNull
  public final LinearLayout addCommandCamerasButton;

  @NonNull
  public final NavigationView baseMapDrawer;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final FragmentContainerView bottomSheetFragmentContainer;

  @NonNull
  public final ImageView commandButtonIcon;

  @NonNull
  public final TextView commandButtonText;

  @NonNull
  public final AppCompatImageView crosshair;

  /**
   * Not looked up by id: bind fills it by casting the root. This entry is the root view itself,
   * and ViewBindings.findChildViewById searches only the root's children, so a lookup would never
   * match it.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final View footerDropShadow;

  @NonNull
  public final FrameLayout frameDataRange;

  @NonNull
  public final MapView googleMapView;

  @NonNull
  public final RelativeLayout huntMap;

  @NonNull
  public final LinearLayout huntZoneButtonsLayout;

  @NonNull
  public final RelativeLayout huntZoneLayout;

  @NonNull
  public final FrameLayout hzLzToggle;

  @NonNull
  public final FrameLayout hzToggle;

  @NonNull
  public final TextView listFilterBottomsheetToggle;

  /**
   * Holds a nested binding for the included mapButtons layout rather than the raw view, so its
   * inner widgets are reached through mapButtons' own fields. bind builds it from the view found
   * under R.id.mapButtons.
   */
  @NonNull
  public final MapButtonsLayoutBinding mapButtons;

  @NonNull
  public final ConstraintLayout mapLayout;

  @NonNull
  public final Button mapProCta;

  @NonNull
  public final TouchableWrapper mapViewTouchableWrapper;

  @NonNull
  public final ComposeView mappingComposeView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rightDrawerRecyclerView;

  @NonNull
  public final AppCompatTextView textDataRange;

  @NonNull
  public final CardView traceCoordinatesCardView;

  @NonNull
  public final TextView traceCoordinatesTextView;

  @NonNull
  public final LinearLayout traceInfoLayout;

  @NonNull
  public final WebView webView3d;

  @NonNull
  public final ImageView webView3dCloseButton;

  @NonNull
  public final TextView webView3dLoadingIndicator;

  /**
   * Private so that bind, after checking every lookup, is the only way to build an instance. It
   * only stores each reference, in the same order as the field list.
   */
  private HuntMapMappingBinding(@NonNull DrawerLayout rootView,
      @NonNull AppCompatButton actionShowGraph, @NonNull LinearLayout addCommandCamerasButton,
      @NonNull NavigationView baseMapDrawer, @NonNull BottomNavigationView bottomNavigationView,
      @NonNull LinearLayout bottomSheet, @NonNull FragmentContainerView bottomSheetFragmentContainer,
      @NonNull ImageView commandButtonIcon, @NonNull TextView commandButtonText,
      @NonNull AppCompatImageView crosshair, @NonNull DrawerLayout drawerLayout,
      @NonNull View footerDropShadow, @NonNull FrameLayout frameDataRange,
      @NonNull MapView googleMapView, @NonNull RelativeLayout huntMap,
      @NonNull LinearLayout huntZoneButtonsLayout, @NonNull RelativeLayout huntZoneLayout,
      @NonNull FrameLayout hzLzToggle, @NonNull FrameLayout hzToggle,
      @NonNull TextView listFilterBottomsheetToggle, @NonNull MapButtonsLayoutBinding mapButtons,
      @NonNull ConstraintLayout mapLayout, @NonNull Button mapProCta,
      @NonNull TouchableWrapper mapViewTouchableWrapper, @NonNull ComposeView mappingComposeView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rightDrawerRecyclerView,
      @NonNull AppCompatTextView textDataRange, @NonNull CardView traceCoordinatesCardView,
      @NonNull TextView traceCoordinatesTextView, @NonNull LinearLayout traceInfoLayout,
      @NonNull WebView webView3d, @NonNull ImageView webView3dCloseButton,
      @NonNull TextView webView3dLoadingIndicator) {
    this.rootView = rootView;
    this.actionShowGraph = actionShowGraph;
    this.addCommandCamerasButton = addCommandCamerasButton;
    this.baseMapDrawer = baseMapDrawer;
    this.bottomNavigationView = bottomNavigationView;
    this.bottomSheet = bottomSheet;
    this.bottomSheetFragmentContainer = bottomSheetFragmentContainer;
    this.commandButtonIcon = commandButtonIcon;
    this.commandButtonText = commandButtonText;
    this.crosshair = crosshair;
    this.drawerLayout = drawerLayout;
    this.footerDropShadow = footerDropShadow;
    this.frameDataRange = frameDataRange;
    this.googleMapView = googleMapView;
    this.huntMap = huntMap;
    this.huntZoneButtonsLayout = huntZoneButtonsLayout;
    this.huntZoneLayout = huntZoneLayout;
    this.hzLzToggle = hzLzToggle;
    this.hzToggle = hzToggle;
    this.listFilterBottomsheetToggle = listFilterBottomsheetToggle;
    this.mapButtons = mapButtons;
    this.mapLayout = mapLayout;
    this.mapProCta = mapProCta;
    this.mapViewTouchableWrapper = mapViewTouchableWrapper;
    this.mappingComposeView = mappingComposeView;
    this.progressBar = progressBar;
    this.rightDrawerRecyclerView = rightDrawerRecyclerView;
    this.textDataRange = textDataRange;
    this.traceCoordinatesCardView = traceCoordinatesCardView;
    this.traceCoordinatesTextView = traceCoordinatesTextView;
    this.traceInfoLayout = traceInfoLayout;
    this.webView3d = webView3d;
    this.webView3dCloseButton = webView3dCloseButton;
    this.webView3dLoadingIndicator = webView3dLoadingIndicator;
  }

  /**
   * Narrows ViewBinding's View return type to DrawerLayout, so callers can open or close drawers
   * on the root without a cast.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container and is not
   * attached. The caller must add getRoot() to a view tree itself.
   */
  @NonNull
  public static HuntMapMappingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is given, inflation uses it to build the root's layout parameters. Passing
   * attachToParent true requires a non-null parent, since parent.addView is then called on it.
   */
  @NonNull
  public static HuntMapMappingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the layout root itself rather than the parent, which is
    // what bind needs. Attaching, if asked, is done separately below.
    View root = inflater.inflate(R.layout.hunt_map_mapping, parent, false);
    if (attachToParent) {
      // Adds the root as the parent's last child, after inflation has already set its layout
      // parameters from parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree already inflated from this layout. The root must be a DrawerLayout;
   * otherwise a ClassCastException is thrown once the lookups before the cast have succeeded.
   */
  @NonNull
  public static HuntMapMappingBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after a break it still holds the id that found nothing and
    // the error below can name it.
    int id;
    // The labeled block serves as an early exit. Each failed lookup breaks past the return to the
    // throw, so lookups after the first missing view are never tried.
    missingId: {
      id = R.id.action_show_graph;
      // findChildViewById is generic, so the cast to the declared type happens at this assignment.
      // A view with this id but of another class throws ClassCastException here rather than being
      // reported as missing.
      AppCompatButton actionShowGraph = ViewBindings.findChildViewById(rootView, id);
      if (actionShowGraph == null) {
        break missingId;
      }

      id = R.id.addCommandCamerasButton;
      LinearLayout addCommandCamerasButton = ViewBindings.findChildViewById(rootView, id);
      if (addCommandCamerasButton == null) {
        break missingId;
      }

      id = R.id.baseMapDrawer;
      NavigationView baseMapDrawer = ViewBindings.findChildViewById(rootView, id);
      if (baseMapDrawer == null) {
        break missingId;
      }

      id = R.id.bottomNavigationView;
      BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      id = R.id.bottomSheet;
      LinearLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.bottomSheetFragmentContainer;
      FragmentContainerView bottomSheetFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetFragmentContainer == null) {
        break missingId;
      }

      id = R.id.commandButtonIcon;
      ImageView commandButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (commandButtonIcon == null) {
        break missingId;
      }

      id = R.id.commandButtonText;
      TextView commandButtonText = ViewBindings.findChildViewById(rootView, id);
      if (commandButtonText == null) {
        break missingId;
      }

      id = R.id.crosshair;
      AppCompatImageView crosshair = ViewBindings.findChildViewById(rootView, id);
      if (crosshair == null) {
        break missingId;
      }

      // The cast sits between lookups. For a root that is a ViewGroup but not a DrawerLayout, the
      // nine lookups above run first and this cast then throws ClassCastException. A root that is
      // not a ViewGroup at all finds nothing and fails at the first lookup instead.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.footerDropShadow;
      View footerDropShadow = ViewBindings.findChildViewById(rootView, id);
      if (footerDropShadow == null) {
        break missingId;
      }

      id = R.id.frame_data_range;
      FrameLayout frameDataRange = ViewBindings.findChildViewById(rootView, id);
      if (frameDataRange == null) {
        break missingId;
      }

      id = R.id.google_map_view;
      MapView googleMapView = ViewBindings.findChildViewById(rootView, id);
      if (googleMapView == null) {
        break missingId;
      }

      id = R.id.hunt_map;
      RelativeLayout huntMap = ViewBindings.findChildViewById(rootView, id);
      if (huntMap == null) {
        break missingId;
      }

      id = R.id.huntZoneButtonsLayout;
      LinearLayout huntZoneButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (huntZoneButtonsLayout == null) {
        break missingId;
      }

      id = R.id.huntZoneLayout;
      RelativeLayout huntZoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (huntZoneLayout == null) {
        break missingId;
      }

      id = R.id.hz_lz_toggle;
      FrameLayout hzLzToggle = ViewBindings.findChildViewById(rootView, id);
      if (hzLzToggle == null) {
        break missingId;
      }

      id = R.id.hz_toggle;
      FrameLayout hzToggle = ViewBindings.findChildViewById(rootView, id);
      if (hzToggle == null) {
        break missingId;
      }

      id = R.id.listFilterBottomsheetToggle;
      TextView listFilterBottomsheetToggle = ViewBindings.findChildViewById(rootView, id);
      if (listFilterBottomsheetToggle == null) {
        break missingId;
      }

      id = R.id.mapButtons;
      // Looked up as a plain View because only the included layout's root is needed here; its
      // children are resolved by the nested binding.
      View mapButtons = ViewBindings.findChildViewById(rootView, id);
      if (mapButtons == null) {
        break missingId;
      }
      // Runs only after the null check, so MapButtonsLayoutBinding.bind always receives the found
      // view. Anything it throws propagates out of this bind unchanged.
      MapButtonsLayoutBinding binding_mapButtons = MapButtonsLayoutBinding.bind(mapButtons);

      id = R.id.mapLayout;
      ConstraintLayout mapLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapLayout == null) {
        break missingId;
      }

      id = R.id.map_pro_cta;
      Button mapProCta = ViewBindings.findChildViewById(rootView, id);
      if (mapProCta == null) {
        break missingId;
      }

      id = R.id.mapViewTouchableWrapper;
      TouchableWrapper mapViewTouchableWrapper = ViewBindings.findChildViewById(rootView, id);
      if (mapViewTouchableWrapper == null) {
        break missingId;
      }

      id = R.id.mappingComposeView;
      ComposeView mappingComposeView = ViewBindings.findChildViewById(rootView, id);
      if (mappingComposeView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rightDrawerRecyclerView;
      RecyclerView rightDrawerRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (rightDrawerRecyclerView == null) {
        break missingId;
      }

      id = R.id.text_data_range;
      AppCompatTextView textDataRange = ViewBindings.findChildViewById(rootView, id);
      if (textDataRange == null) {
        break missingId;
      }

      id = R.id.traceCoordinatesCardView;
      CardView traceCoordinatesCardView = ViewBindings.findChildViewById(rootView, id);
      if (traceCoordinatesCardView == null) {
        break missingId;
      }

      id = R.id.traceCoordinatesTextView;
      TextView traceCoordinatesTextView = ViewBindings.findChildViewById(rootView, id);
      if (traceCoordinatesTextView == null) {
        break missingId;
      }

      id = R.id.traceInfoLayout;
      LinearLayout traceInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (traceInfoLayout == null) {
        break missingId;
      }

      id = R.id.webView3d;
      WebView webView3d = ViewBindings.findChildViewById(rootView, id);
      if (webView3d == null) {
        break missingId;
      }

      id = R.id.webView3dCloseButton;
      ImageView webView3dCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (webView3dCloseButton == null) {
        break missingId;
      }

      id = R.id.webView3dLoadingIndicator;
      TextView webView3dLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (webView3dLoadingIndicator == null) {
        break missingId;
      }

      // Casts rootView again for the root field. The cast at the drawerLayout step has already
      // succeeded by this point, so this one cannot fail.
      return new HuntMapMappingBinding((DrawerLayout) rootView, actionShowGraph,
          addCommandCamerasButton, baseMapDrawer, bottomNavigationView, bottomSheet,
          bottomSheetFragmentContainer, commandButtonIcon, commandButtonText, crosshair,
          drawerLayout, footerDropShadow, frameDataRange, googleMapView, huntMap, huntZoneButtonsLayout,
          huntZoneLayout, hzLzToggle, hzToggle, listFilterBottomsheetToggle,
          binding_mapButtons, mapLayout, mapProCta, mapViewTouchableWrapper, mappingComposeView,
          progressBar, rightDrawerRecyclerView, textDataRange, traceCoordinatesCardView,
          traceCoordinatesTextView, traceInfoLayout, webView3d, webView3dCloseButton,
          webView3dLoadingIndicator);
    }
    // Reached only through a break. getResourceName turns the id into its full name; for example,
    // a missing crosshair yields a name of the form package:id/crosshair, which is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException signals a layout that lacks a view this class requires. Callers
    // that catch it get the missing resource's name in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
