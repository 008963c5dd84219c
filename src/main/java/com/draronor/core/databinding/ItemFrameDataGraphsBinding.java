/*
 * Binds the item_frame_data_graphs layout. Its LinearLayout root holds three buttons, two
 * container layouts, a 12-hour and a 72-hour wind graph view, a progress bar, two seek bars and
 * three text views. inflate builds the tree and passes it to bind. bind finds each child by id in
 * declaration order, stops at the first one that is absent, and throws with that id's resource
 * name. Only when all thirteen lookups succeed does the private constructor store the views, so
 * every public field is non-null in any instance.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;
import com.draronor.core.ui.view.WindGraph12HourView;
import com.draronor.core.ui.view.WindGraph72HourView;

public final class ItemFrameDataGraphsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton actionBack;

  @NonNull
  public final AppCompatButton actionClose;

  @NonNull
  public final AppCompatButton actionHide;

  @NonNull
  public final LinearLayout containerWindgraph;

  @NonNull
  public final LinearLayout containerWindgraphindex;

  /**
   * This is the root itself, not a child. bind fills it by casting rootView rather than by looking
   * up an id.
   */
  @NonNull
  public final LinearLayout frameDataGraphs;

  @NonNull
  public final WindGraph12HourView graph12Hour;

  @NonNull
  public final WindGraph72HourView graph72Hour;

  @NonNull
  public final ProgressBar graphProgress;

  @NonNull
  public final SeekBar graphSeekbarWindgraph;

  @NonNull
  public final SeekBar graphSeekbarWindgraphindex;

  @NonNull
  public final TextView statusMessage;

  @NonNull
  public final AppCompatTextView textGraphTitle;

  @NonNull
  public final AppCompatTextView textGraphUnitType;

  private ItemFrameDataGraphsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionBack, @NonNull AppCompatButton actionClose,
      @NonNull AppCompatButton actionHide, @NonNull LinearLayout containerWindgraph,
      @NonNull LinearLayout containerWindgraphindex, @NonNull LinearLayout frameDataGraphs,
      @NonNull WindGraph12HourView graph12Hour, @NonNull WindGraph72HourView graph72Hour,
      @NonNull ProgressBar graphProgress, @NonNull SeekBar graphSeekbarWindgraph,
      @NonNull SeekBar graphSeekbarWindgraphindex, @NonNull TextView statusMessage,
      @NonNull AppCompatTextView textGraphTitle, @NonNull AppCompatTextView textGraphUnitType) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionClose = actionClose;
    this.actionHide = actionHide;
    this.containerWindgraph = containerWindgraph;
    this.containerWindgraphindex = containerWindgraphindex;
    this.frameDataGraphs = frameDataGraphs;
    this.graph12Hour = graph12Hour;
    this.graph72Hour = graph72Hour;
    this.graphProgress = graphProgress;
    this.graphSeekbarWindgraph = graphSeekbarWindgraph;
    this.graphSeekbarWindgraphindex = graphSeekbarWindgraphindex;
    this.statusMessage = statusMessage;
    this.textGraphTitle = textGraphTitle;
    this.textGraphUnitType = textGraphUnitType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFrameDataGraphsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is detached and has no layout params taken
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFrameDataGraphsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params from that parent without attaching
    // it. A true attachToParent needs a non-null parent, because addView is called on it below.
    View root = inflater.inflate(R.layout.item_frame_data_graphs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFrameDataGraphsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is assigned before every lookup, so a break leaves it holding the id of the view that was
    // not found. For example, if the three buttons and container_windgraph are found but
    // container_windgraphindex is not, the message names container_windgraphindex.
    missingId: {
      id = R.id.action_back;
      AppCompatButton actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.actionClose;
      AppCompatButton actionClose = ViewBindings.findChildViewById(rootView, id);
      if (actionClose == null) {
        break missingId;
      }

      id = R.id.action_hide;
      AppCompatButton actionHide = ViewBindings.findChildViewById(rootView, id);
      if (actionHide == null) {
        break missingId;
      }

      id = R.id.container_windgraph;
      LinearLayout containerWindgraph = ViewBindings.findChildViewById(rootView, id);
      if (containerWindgraph == null) {
        break missingId;
      }

      id = R.id.container_windgraphindex;
      LinearLayout containerWindgraphindex = ViewBindings.findChildViewById(rootView, id);
      if (containerWindgraphindex == null) {
        break missingId;
      }

      // No lookup is needed here because the root is this view. The cast runs after the first five
      // lookups, so on a root that is not a LinearLayout, a missing early child is still reported
      // by id. If those five are present, a ClassCastException is thrown before the later children
      // are checked.
      LinearLayout frameDataGraphs = (LinearLayout) rootView;

      id = R.id.graph_12_hour;
      // Assigning the generic lookup result to this custom type casts it. A view of a different
      // class under graph_12_hour throws ClassCastException rather than the missing-view error;
      // the same holds for graph_72_hour below.
      WindGraph12HourView graph12Hour = ViewBindings.findChildViewById(rootView, id);
      if (graph12Hour == null) {
        break missingId;
      }

      id = R.id.graph_72_hour;
      WindGraph72HourView graph72Hour = ViewBindings.findChildViewById(rootView, id);
      if (graph72Hour == null) {
        break missingId;
      }

      id = R.id.graph_progress;
      ProgressBar graphProgress = ViewBindings.findChildViewById(rootView, id);
      if (graphProgress == null) {
        break missingId;
      }

      id = R.id.graph_seekbar_windgraph;
      SeekBar graphSeekbarWindgraph = ViewBindings.findChildViewById(rootView, id);
      if (graphSeekbarWindgraph == null) {
        break missingId;
      }

      id = R.id.graph_seekbar_windgraphindex;
      SeekBar graphSeekbarWindgraphindex = ViewBindings.findChildViewById(rootView, id);
      if (graphSeekbarWindgraphindex == null) {
        break missingId;
      }

      id = R.id.status_message;
      TextView statusMessage = ViewBindings.findChildViewById(rootView, id);
      if (statusMessage == null) {
        break missingId;
      }

      id = R.id.text_graph_title;
      AppCompatTextView textGraphTitle = ViewBindings.findChildViewById(rootView, id);
      if (textGraphTitle == null) {
        break missingId;
      }

      id = R.id.text_graph_unit_type;
      AppCompatTextView textGraphUnitType = ViewBindings.findChildViewById(rootView, id);
      if (textGraphUnitType == null) {
        break missingId;
      }

      // rootView and frameDataGraphs are the same object, so getRoot and the frameDataGraphs field
      // return one view.
      return new ItemFrameDataGraphsBinding((LinearLayout) rootView, actionBack, actionClose,
          actionHide, containerWindgraph, containerWindgraphindex, frameDataGraphs, graph12Hour,
          graph72Hour, graphProgress, graphSeekbarWindgraph, graphSeekbarWindgraphindex,
          statusMessage, textGraphTitle, textGraphUnitType);
    }
    // getResourceName converts the int held in id at the break into its full resource name, so the
    // message names the layout id rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
