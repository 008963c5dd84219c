/*
 * Holds typed references to a gallery layout's header row, no-data text view and recycler list
 * under a RelativeLayout root. Both inflate overloads end in bind, which can also wrap a view the
 * caller inflated themselves. bind either returns a binding with final fields or throws, naming
 * the first child id it could not find.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class FragmentTrailcamGalleryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final AppCompatTextView trailCamNoDataView;

  @NonNull
  public final RecyclerView trailcamRecyclerView;

  private FragmentTrailcamGalleryBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout headerLayout, @NonNull AppCompatTextView trailCamNoDataView,
      @NonNull RecyclerView trailcamRecyclerView) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.trailCamNoDataView = trailCamNoDataView;
    this.trailcamRecyclerView = trailcamRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrailcamGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrailcamGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from it while still
    // returning the layout root itself. Attaching is then done by hand, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_trailcam_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrailcamGalleryBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Children are looked up in field order, and id always holds the one just tried. So a layout
    // lacking both the no-data view and the list reports the no-data view's id.
    missingId: {
      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.trailCamNoDataView;
      AppCompatTextView trailCamNoDataView = ViewBindings.findChildViewById(rootView, id);
      if (trailCamNoDataView == null) {
        break missingId;
      }

      id = R.id.trailcamRecyclerView;
      RecyclerView trailcamRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (trailcamRecyclerView == null) {
        break missingId;
      }

      // The root is cast without a check, so a view whose root is not a RelativeLayout fails here
      // with a ClassCastException.
      return new FragmentTrailcamGalleryBinding((RelativeLayout) rootView, headerLayout,
          trailCamNoDataView, trailcamRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
