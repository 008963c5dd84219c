/*
 * Binds the hunt_map_filter_old layout to a RelativeLayout root and ten children: three buttons,
 * five text views and two LinearLayouts. inflate builds the tree and hands it to bind; bind finds
 * the ten children by id in a fixed order and, on the first id with no matching view, throws
 * NullPointerException carrying that id's resource name instead of returning. The fields are final
 * and set only through the private constructor, so each instance reflects one tree for its whole
 * life. It shares seven ids with the hunt_map_filter binding: the hide-all and show-all buttons,
 * the four date and time text views and hunt_map_list_lines_frame.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class HuntMapFilterOldBinding implements ViewBinding {
  /**
   * Kept private; getRoot exposes it as a RelativeLayout, matching the cast in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton actionFilterHideAll;

  @NonNull
  public final AppCompatButton actionFilterShowAll;

  @NonNull
  public final AppCompatButton huntMapFilterClear;

  @NonNull
  public final AppCompatTextView huntMapFilterEndDate;

  @NonNull
  public final AppCompatTextView huntMapFilterEndTime;

  /**
   * Looked up as LinearLayout, as is huntMapFilterTop; a view of another type under either id
   * makes bind throw ClassCastException at that lookup.
   */
  @NonNull
  public final LinearLayout huntMapFilterObjControls;

  @NonNull
  public final AppCompatTextView huntMapFilterStartDate;

  @NonNull
  public final AppCompatTextView huntMapFilterStartTime;

  @NonNull
  public final LinearLayout huntMapFilterTop;

  @NonNull
  public final AppCompatTextView huntMapListLinesFrame;

  /**
   * Parameter order must match bind's call; with several AppCompatTextView parameters, a swap
   * would compile and bind the wrong views.
   */
  private HuntMapFilterOldBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton actionFilterHideAll, @NonNull AppCompatButton actionFilterShowAll,
      @NonNull AppCompatButton huntMapFilterClear,
      @NonNull AppCompatTextView huntMapFilterEndDate,
      @NonNull AppCompatTextView huntMapFilterEndTime,
      @NonNull LinearLayout huntMapFilterObjControls,
      @NonNull AppCompatTextView huntMapFilterStartDate,
      @NonNull AppCompatTextView huntMapFilterStartTime, @NonNull LinearLayout huntMapFilterTop,
      @NonNull AppCompatTextView huntMapListLinesFrame) {
    this.rootView = rootView;
    this.actionFilterHideAll = actionFilterHideAll;
    this.actionFilterShowAll = actionFilterShowAll;
    this.huntMapFilterClear = huntMapFilterClear;
    this.huntMapFilterEndDate = huntMapFilterEndDate;
    this.huntMapFilterEndTime = huntMapFilterEndTime;
    this.huntMapFilterObjControls = huntMapFilterObjControls;
    this.huntMapFilterStartDate = huntMapFilterStartDate;
    this.huntMapFilterStartTime = huntMapFilterStartTime;
    this.huntMapFilterTop = huntMapFilterTop;
    this.huntMapListLinesFrame = huntMapListLinesFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HuntMapFilterOldBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HuntMapFilterOldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the result is the layout root, not the parent, so bind searches
    // beneath the right view.
    View root = inflater.inflate(R.layout.hunt_map_filter_old, parent, false);
    // Only valid with a non-null parent; otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HuntMapFilterOldBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a miss exits the block with id naming that view; the
    // ten lookups run in this order, and later ones are skipped after a miss.
    missingId: {
      id = R.id.action_filter_hide_all;
      AppCompatButton actionFilterHideAll = ViewBindings.findChildViewById(rootView, id);
      if (actionFilterHideAll == null) {
        break missingId;
      }

      id = R.id.action_filter_show_all;
      AppCompatButton actionFilterShowAll = ViewBindings.findChildViewById(rootView, id);
      if (actionFilterShowAll == null) {
        break missingId;
      }

      id = R.id.hunt_map_filter_clear;
      AppCompatButton huntMapFilterClear = ViewBindings.findChildViewById(rootView, id);
      if (huntMapFilterClear == null) {
        break missingId;
      }

      id = R.id.hunt_map_filter_end_date;
      AppCompatTextView huntMapFilterEndDate = ViewBindings.findChildViewById(rootView, id);
      if (huntMapFilterEndDate == null) {
        break missingId;
      }

      id = R.id.hunt_map_filter_end_time;
      AppCompatTextView huntMapFilterEndTime = ViewBindings.findChildViewById(rootView, id);
      if (huntMapFilterEndTime == null) {
        break missingId;
      }

      id = R.id.hunt_map_filter_obj_controls;
      LinearLayout huntMapFilterObjControls = ViewBindings.findChildViewById(rootView, id);
      if (huntMapFilterObjControls == null) {
        break missingId;
      }

      id = R.id.hunt_map_filter_start_date;
      AppCompatTextView huntMapFilterStartDate = ViewBindings.findChildViewById(rootView, id);
      if (huntMapFilterStartDate == null) {
        break missingId;
      }

      id = R.id.hunt_map_filter_start_time;
      AppCompatTextView huntMapFilterStartTime = ViewBindings.findChildViewById(rootView, id);
      if (huntMapFilterStartTime == null) {
        break missingId;
      }

      id = R.id.hunt_map_filter_top;
      LinearLayout huntMapFilterTop = ViewBindings.findChildViewById(rootView, id);
      if (huntMapFilterTop == null) {
        break missingId;
      }

      // Example: a tree with every view but hunt_map_list_lines_frame passes nine checks, then
      // breaks here, and the message names hunt_map_list_lines_frame's resource.
      id = R.id.hunt_map_list_lines_frame;
      AppCompatTextView huntMapListLinesFrame = ViewBindings.findChildViewById(rootView, id);
      if (huntMapListLinesFrame == null) {
        break missingId;
      }

      // The root cast throws ClassCastException for any root that is not a RelativeLayout.
      return new HuntMapFilterOldBinding((RelativeLayout) rootView, actionFilterHideAll,
          actionFilterShowAll, huntMapFilterClear, huntMapFilterEndDate, huntMapFilterEndTime,
          huntMapFilterObjControls, huntMapFilterStartDate, huntMapFilterStartTime,
          huntMapFilterTop, huntMapListLinesFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
