/*
 * Binds the bottom_box_point_query_description layout, whose root is a RelativeLayout holding four
 * TextViews, to typed final fields. The inflate overloads build the view tree and hand it to bind,
 * which looks up the four children in a fixed order and constructs the binding only if all are
 * present. The root is cast after the child lookups, so a missing child is reported by
 * NullPointerException before a wrong root type could raise a ClassCastException.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class BottomBoxPointQueryDescriptionBinding implements ViewBinding {
  /**
   * Same object as bottomToolBoxQueryDescription; both come from the rootView passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView bottomBoxQueryDescriptionHide;

  @NonNull
  public final TextView bottomBoxQueryDescriptionText;

  @NonNull
  public final TextView bottomBoxQueryDescriptionTitle;

  @NonNull
  public final TextView bottomBoxQuerySearchLocation;

  @NonNull
  public final RelativeLayout bottomToolBoxQueryDescription;

  /**
   * Called only from bind, with every TextView already checked non-null.
   */
  private BottomBoxPointQueryDescriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView bottomBoxQueryDescriptionHide,
      @NonNull TextView bottomBoxQueryDescriptionText,
      @NonNull TextView bottomBoxQueryDescriptionTitle,
      @NonNull TextView bottomBoxQuerySearchLocation,
      @NonNull RelativeLayout bottomToolBoxQueryDescription) {
    this.rootView = rootView;
    this.bottomBoxQueryDescriptionHide = bottomBoxQueryDescriptionHide;
    this.bottomBoxQueryDescriptionText = bottomBoxQueryDescriptionText;
    this.bottomBoxQueryDescriptionTitle = bottomBoxQueryDescriptionTitle;
    this.bottomBoxQuerySearchLocation = bottomBoxQuerySearchLocation;
    this.bottomToolBoxQueryDescription = bottomToolBoxQueryDescription;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomBoxPointQueryDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since parent.addView is called on it.
   */
  @NonNull
  public static BottomBoxPointQueryDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root itself, while a non-null parent still provides
    // layout parameters; the optional attach happens below.
    View root = inflater.inflate(R.layout.bottom_box_point_query_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomBoxPointQueryDescriptionBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each search, so after a break it names the first child that was not
    // found.
    missingId: {
      id = R.id.bottomBoxQueryDescriptionHide;
      TextView bottomBoxQueryDescriptionHide = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxQueryDescriptionHide == null) {
        break missingId;
      }

      id = R.id.bottomBoxQueryDescriptionText;
      TextView bottomBoxQueryDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxQueryDescriptionText == null) {
        break missingId;
      }

      id = R.id.bottomBoxQueryDescriptionTitle;
      TextView bottomBoxQueryDescriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxQueryDescriptionTitle == null) {
        break missingId;
      }

      id = R.id.bottomBoxQuerySearchLocation;
      TextView bottomBoxQuerySearchLocation = ViewBindings.findChildViewById(rootView, id);
      if (bottomBoxQuerySearchLocation == null) {
        break missingId;
      }

      // Reached only after all four children were found; a root that is not a RelativeLayout fails
      // here with a ClassCastException.
      RelativeLayout bottomToolBoxQueryDescription = (RelativeLayout) rootView;

      return new BottomBoxPointQueryDescriptionBinding((RelativeLayout) rootView,
          bottomBoxQueryDescriptionHide, bottomBoxQueryDescriptionText,
          bottomBoxQueryDescriptionTitle, bottomBoxQuerySearchLocation,
          bottomToolBoxQueryDescription);
    }
    // Example: if the title view is missing, the checks for the hide and text views pass, id stays
    // R.id.bottomBoxQueryDescriptionTitle, and its full resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
