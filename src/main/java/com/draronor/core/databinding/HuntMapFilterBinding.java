/*
 * Holds the views of the hunt_map_filter layout: a LinearLayout root, three buttons, five text
 * views and a RecyclerView, all in final fields set once. inflate builds the tree and passes it to
 * bind, and bind can also be used on a tree from another source. bind resolves the nine children
 * in a fixed order, stopping at the first missing id and throwing NullPointerException with its
 * resource name, so a returned binding never carries a null view. What each view does is left to
 * the caller; this class only looks them up and holds them.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class HuntMapFilterBinding implements ViewBinding {
  /**
   * Typed LinearLayout to match the cast in bind; getRoot returns it with that type so callers
   * need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton actionClearDateTime;

  @NonNull
  public final AppCompatButton actionFilterHideAll;

  @NonNull
  public final AppCompatButton actionFilterShowAll;

  @NonNull
  public final AppCompatTextView huntMapFilterEndDate;

  @NonNull
  public final AppCompatTextView huntMapFilterEndTime;

  @NonNull
  public final AppCompatTextView huntMapFilterStartDate;

  @NonNull
  public final AppCompatTextView huntMapFilterStartTime;

  /**
   * Declared and looked up as an AppCompatTextView, so the view under this id must be one or bind
   * throws ClassCastException at the lookup.
   */
  @NonNull
  public final AppCompatTextView huntMapListLinesFrame;

  /**
   * Handed over as found; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Argument order must match the call in bind; several parameters share a type, so a swapped pair
   * would still compile and bind the wrong views.
   */
  private HuntMapFilterBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionClearDateTime, @NonNull AppCompatButton actionFilterHideAll,
      @NonNull AppCompatButton actionFilterShowAll,
      @NonNull AppCompatTextView huntMapFilterEndDate,
      @NonNull AppCompatTextView huntMapFilterEndTime,
      @NonNull AppCompatTextView huntMapFilterStartDate,
      @NonNull AppCompatTextView huntMapFilterStartTime,
      @NonNull AppCompatTextView huntMapListLinesFrame, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.actionClearDateTime = actionClearDateTime;
    this.actionFilterHideAll = actionFilterHideAll;
    this.actionFilterShowAll = actionFilterShowAll;
    this.huntMapFilterEndDate = huntMapFilterEndDate;
    this.huntMapFilterEndTime = huntMapFilterEndTime;
    this.huntMapFilterStartDate = huntMapFilterStartDate;
    this.huntMapFilterStartTime = huntMapFilterStartTime;
    this.huntMapListLinesFrame = huntMapListLinesFrame;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HuntMapFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HuntMapFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the LinearLayout root that bind expects; the
    // parent, if given, only supplies layout params.
    View root = inflater.inflate(R.layout.hunt_map_filter, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HuntMapFilterBinding bind(@NonNull View rootView) {
    int id;
    // Nine lookups run in declaration order; each stores its id first so a null result can break
    // out with id pointing at that view.
    missingId: {
      id = R.id.action_clear_date_time;
      AppCompatButton actionClearDateTime = ViewBindings.findChildViewById(rootView, id);
      if (actionClearDateTime == null) {
        break missingId;
      }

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

      id = R.id.hunt_map_list_lines_frame;
      AppCompatTextView huntMapListLinesFrame = ViewBindings.findChildViewById(rootView, id);
      if (huntMapListLinesFrame == null) {
        break missingId;
      }

      // Example: if all eight earlier views exist but recyclerView does not, id holds the
      // recyclerView id and the exception names it, even though nothing else is wrong.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // If the root is not a LinearLayout this cast throws ClassCastException, after all nine
      // lookups have already succeeded.
      return new HuntMapFilterBinding((LinearLayout) rootView, actionClearDateTime,
          actionFilterHideAll, actionFilterShowAll, huntMapFilterEndDate, huntMapFilterEndTime,
          huntMapFilterStartDate, huntMapFilterStartTime, huntMapListLinesFrame, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
