/*
 * Binds the outstanding-task layout, whose root is a RelativeLayout, to an ad container, a no-data
 * text and a RecyclerView. inflate builds the tree and hands the root to bind. bind finds the
 * three views by id in that order, then either constructs the holder or throws with the first
 * missing id's resource name.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class FragmentTaskOutstandingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout containerAd;

  @NonNull
  public final AppCompatTextView listReportNoData;

  @NonNull
  public final RecyclerView recycler;

  private FragmentTaskOutstandingBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout containerAd, @NonNull AppCompatTextView listReportNoData,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.containerAd = containerAd;
    this.listReportNoData = listReportNoData;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskOutstandingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container layout params are built for the root until a caller adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskOutstandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent serves only for layout params during inflation, and the view is added below only on
    // request. attachToParent true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.fragment_task_outstanding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskOutstandingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.containerAd;
      // The order fixes which name is reported: containerAd before listReportNoData before
      // recycler.
      FrameLayout containerAd = ViewBindings.findChildViewById(rootView, id);
      if (containerAd == null) {
        break missingId;
      }

      id = R.id.list_report_no_data;
      AppCompatTextView listReportNoData = ViewBindings.findChildViewById(rootView, id);
      if (listReportNoData == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException instead of the
      // missing-view message.
      return new FragmentTaskOutstandingBinding((RelativeLayout) rootView, containerAd,
          listReportNoData, recycler);
    }
    // Reached only by a break, so id names the single lookup that returned null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
