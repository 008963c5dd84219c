/*
 * Wraps the dev_network_info_view layout, whose root is a CardView holding four bound text views.
 * inflate builds the tree and hands the root to bind. bind finds the text views by id and stores
 * them in final fields. The root is stored twice, as rootView and as devNetworkInfoView, so both
 * refer to one CardView. A missing text view aborts with a NullPointerException naming its id.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class DevNetworkInfoViewBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind fills it by casting its argument to CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView devNetworkInfoText;

  /**
   * Same object as rootView, because bind casts the root instead of searching for it.
   */
  @NonNull
  public final CardView devNetworkInfoView;

  @NonNull
  public final TextView devNetworkPingTimeText;

  @NonNull
  public final TextView devNetworkSpeedText;

  @NonNull
  public final TextView devNetworkTriggerSourceText;

  /**
   * Private, so instances come only from bind with every view present.
   */
  private DevNetworkInfoViewBinding(@NonNull CardView rootView,
      @NonNull TextView devNetworkInfoText, @NonNull CardView devNetworkInfoView,
      @NonNull TextView devNetworkPingTimeText, @NonNull TextView devNetworkSpeedText,
      @NonNull TextView devNetworkTriggerSourceText) {
    this.rootView = rootView;
    this.devNetworkInfoText = devNetworkInfoText;
    this.devNetworkInfoView = devNetworkInfoView;
    this.devNetworkPingTimeText = devNetworkPingTimeText;
    this.devNetworkSpeedText = devNetworkSpeedText;
    this.devNetworkTriggerSourceText = devNetworkTriggerSourceText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DevNetworkInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DevNetworkInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the CardView root; the parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.dev_network_info_view, parent, false);
    // parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DevNetworkInfoViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups stop at the first id that returns null, so later ids are not checked.
      id = R.id.devNetworkInfoText;
      TextView devNetworkInfoText = ViewBindings.findChildViewById(rootView, id);
      if (devNetworkInfoText == null) {
        break missingId;
      }

      // The cast falls between lookups. A root that is not a CardView passes the
      // devNetworkInfoText check and then throws ClassCastException before the other three lookups
      // run.
      CardView devNetworkInfoView = (CardView) rootView;

      id = R.id.devNetworkPingTimeText;
      TextView devNetworkPingTimeText = ViewBindings.findChildViewById(rootView, id);
      if (devNetworkPingTimeText == null) {
        break missingId;
      }

      id = R.id.devNetworkSpeedText;
      TextView devNetworkSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (devNetworkSpeedText == null) {
        break missingId;
      }

      id = R.id.devNetworkTriggerSourceText;
      TextView devNetworkTriggerSourceText = ViewBindings.findChildViewById(rootView, id);
      if (devNetworkTriggerSourceText == null) {
        break missingId;
      }

      return new DevNetworkInfoViewBinding((CardView) rootView, devNetworkInfoText,
          devNetworkInfoView, devNetworkPingTimeText, devNetworkSpeedText,
          devNetworkTriggerSourceText);
    }
    // Example: if devNetworkInfoText and devNetworkPingTimeText are found but devNetworkSpeedText
    // is not, id holds R.id.devNetworkSpeedText and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
