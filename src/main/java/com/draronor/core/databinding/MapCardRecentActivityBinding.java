/*
 * Binds the map_card_recent_activity layout, a LinearLayout root holding one Spinner, to typed
 * fields. inflate inflates the layout and passes the root to bind, which finds the spinner or
 * throws with its resource name.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class MapCardRecentActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner spinnerLocator;

  private MapCardRecentActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner spinnerLocator) {
    this.rootView = rootView;
    this.spinnerLocator = spinnerLocator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapCardRecentActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapCardRecentActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the result is the layout root. A true attachToParent needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.map_card_recent_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapCardRecentActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.spinner_locator;
      Spinner spinnerLocator = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLocator == null) {
        break missingId;
      }

      // The root is cast after the lookup, so a root that is not a LinearLayout throws
      // ClassCastException.
      return new MapCardRecentActivityBinding((LinearLayout) rootView, spinnerLocator);
    }
    // The only way to reach this line is a missing spinner, so the message always names the
    // spinner_locator id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
