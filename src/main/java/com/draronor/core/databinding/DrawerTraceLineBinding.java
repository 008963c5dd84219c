/*
 * Gives typed access to the drawer_trace_line layout, whose root is a DraggedDrawer. inflate
 * builds the tree from that layout and hands its root to bind, and bind can also wrap an existing
 * tree. bind resolves eleven required views under the root: four action buttons, the content and
 * handle layouts, a distance Spinner, a ProgressBar, two image views and a status text. It stores
 * them with the root in final fields and throws if any is absent.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;
import com.draronor.core.ui.drawer.DraggedDrawer;

/**
 * Instances exist only through bind, since the constructor is private, and each public field is
 * then non-null.
 */
public final class DrawerTraceLineBinding implements ViewBinding {
  @NonNull
  private final DraggedDrawer rootView;

  @NonNull
  public final AppCompatButton actionHuntTrackerAddLine;

  @NonNull
  public final AppCompatButton actionTraceLineClear;

  @NonNull
  public final AppCompatButton actionTraceLineStart;

  @NonNull
  public final AppCompatButton actionTraceLineStop;

  @NonNull
  public final DraggedDrawer huntMapDrawerTraceLine;

  @NonNull
  public final LinearLayout huntMapDrawerTraceLineContent;

  @NonNull
  public final RelativeLayout huntMapDrawerTraceLineHandle;

  @NonNull
  public final Spinner huntTrackerDistance;

  @NonNull
  public final ProgressBar huntTrackerProgress;

  @NonNull
  public final AppCompatImageView huntTrackerShowComplete;

  @NonNull
  public final AppCompatImageView huntTrackerShowReady;

  @NonNull
  public final AppCompatTextView huntTrackerStatus;

  /**
   * Parameter order must match the positional call in bind; huntMapDrawerTraceLine receives the
   * same object as rootView.
   */
  private DrawerTraceLineBinding(@NonNull DraggedDrawer rootView,
      @NonNull AppCompatButton actionHuntTrackerAddLine,
      @NonNull AppCompatButton actionTraceLineClear,
      @NonNull AppCompatButton actionTraceLineStart, @NonNull AppCompatButton actionTraceLineStop,
      @NonNull DraggedDrawer huntMapDrawerTraceLine,
      @NonNull LinearLayout huntMapDrawerTraceLineContent,
      @NonNull RelativeLayout huntMapDrawerTraceLineHandle, @NonNull Spinner huntTrackerDistance,
      @NonNull ProgressBar huntTrackerProgress, @NonNull AppCompatImageView huntTrackerShowComplete,
      @NonNull AppCompatImageView huntTrackerShowReady,
      @NonNull AppCompatTextView huntTrackerStatus) {
    this.rootView = rootView;
    this.actionHuntTrackerAddLine = actionHuntTrackerAddLine;
    this.actionTraceLineClear = actionTraceLineClear;
    this.actionTraceLineStart = actionTraceLineStart;
    this.actionTraceLineStop = actionTraceLineStop;
    this.huntMapDrawerTraceLine = huntMapDrawerTraceLine;
    this.huntMapDrawerTraceLineContent = huntMapDrawerTraceLineContent;
    this.huntMapDrawerTraceLineHandle = huntMapDrawerTraceLineHandle;
    this.huntTrackerDistance = huntTrackerDistance;
    this.huntTrackerProgress = huntTrackerProgress;
    this.huntTrackerShowComplete = huntTrackerShowComplete;
    this.huntTrackerShowReady = huntTrackerShowReady;
    this.huntTrackerStatus = huntTrackerStatus;
  }

  @Override
  @NonNull
  public DraggedDrawer getRoot() {
    // Returns the drawer that bind cast from the view it was given.
    return rootView;
  }

  @NonNull
  public static DrawerTraceLineBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is inflated detached and gets no parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerTraceLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout's root rather than
    // the parent, so bind gets the DraggedDrawer. When attachToParent is true, parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.drawer_trace_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerTraceLineBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a failed lookup can name it.
    int id;
    // Each step stores the ID before the lookup, so a null result breaks out with id naming the
    // first missing view in this alphabetical order. If action_trace_line_start is absent, the
    // add-line and clear buttons have been found and the remaining eight lookups never run.
    missingId: {
      id = R.id.action_hunt_tracker_add_line;
      AppCompatButton actionHuntTrackerAddLine = ViewBindings.findChildViewById(rootView, id);
      if (actionHuntTrackerAddLine == null) {
        break missingId;
      }

      id = R.id.action_trace_line_clear;
      AppCompatButton actionTraceLineClear = ViewBindings.findChildViewById(rootView, id);
      if (actionTraceLineClear == null) {
        break missingId;
      }

      id = R.id.action_trace_line_start;
      AppCompatButton actionTraceLineStart = ViewBindings.findChildViewById(rootView, id);
      if (actionTraceLineStart == null) {
        break missingId;
      }

      id = R.id.action_trace_line_stop;
      AppCompatButton actionTraceLineStop = ViewBindings.findChildViewById(rootView, id);
      if (actionTraceLineStop == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the drawer is taken by casting the
      // root. The cast runs after the four button lookups, so a missing button is reported before
      // a root that is not a DraggedDrawer fails with ClassCastException.
      DraggedDrawer huntMapDrawerTraceLine = (DraggedDrawer) rootView;

      id = R.id.hunt_map_drawer_trace_line_content;
      LinearLayout huntMapDrawerTraceLineContent = ViewBindings.findChildViewById(rootView, id);
      if (huntMapDrawerTraceLineContent == null) {
        break missingId;
      }

      id = R.id.hunt_map_drawer_trace_line_handle;
      RelativeLayout huntMapDrawerTraceLineHandle = ViewBindings.findChildViewById(rootView, id);
      if (huntMapDrawerTraceLineHandle == null) {
        break missingId;
      }

      id = R.id.hunt_tracker_distance;
      // Each lookup is generic, so the found view is cast to the declared type on assignment; a
      // view of an incompatible type under this ID fails with ClassCastException, not with the
      // missing-view message.
      Spinner huntTrackerDistance = ViewBindings.findChildViewById(rootView, id);
      if (huntTrackerDistance == null) {
        break missingId;
      }

      id = R.id.hunt_tracker_progress;
      ProgressBar huntTrackerProgress = ViewBindings.findChildViewById(rootView, id);
      if (huntTrackerProgress == null) {
        break missingId;
      }

      id = R.id.hunt_tracker_show_complete;
      AppCompatImageView huntTrackerShowComplete = ViewBindings.findChildViewById(rootView, id);
      if (huntTrackerShowComplete == null) {
        break missingId;
      }

      id = R.id.hunt_tracker_show_ready;
      AppCompatImageView huntTrackerShowReady = ViewBindings.findChildViewById(rootView, id);
      if (huntTrackerShowReady == null) {
        break missingId;
      }

      id = R.id.hunt_tracker_status;
      AppCompatTextView huntTrackerStatus = ViewBindings.findChildViewById(rootView, id);
      if (huntTrackerStatus == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed; the root is passed twice, as rootView and as
      // huntMapDrawerTraceLine.
      return new DrawerTraceLineBinding((DraggedDrawer) rootView, actionHuntTrackerAddLine,
          actionTraceLineClear, actionTraceLineStart, actionTraceLineStop, huntMapDrawerTraceLine,
          huntMapDrawerTraceLineContent, huntMapDrawerTraceLineHandle, huntTrackerDistance,
          huntTrackerProgress, huntTrackerShowComplete, huntTrackerShowReady, huntTrackerStatus);
    }
    // The message names the failed ID by its full resource name, as the lookup order left it in
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
