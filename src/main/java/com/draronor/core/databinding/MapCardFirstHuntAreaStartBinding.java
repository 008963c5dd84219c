/*
 * Binds the map_card_first_hunt_area_start layout, a CardView root holding one close image, to
 * typed fields. inflate inflates the layout and passes its root to bind. bind looks up the image
 * and throws with its resource name if it is absent. The root card is stored twice, as rootView
 * and as mapCardFirstHuntAreaStart.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class MapCardFirstHuntAreaStartBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatImageView actionHintClose;

  @NonNull
  public final CardView mapCardFirstHuntAreaStart;

  private MapCardFirstHuntAreaStartBinding(@NonNull CardView rootView,
      @NonNull AppCompatImageView actionHintClose, @NonNull CardView mapCardFirstHuntAreaStart) {
    this.rootView = rootView;
    this.actionHintClose = actionHintClose;
    this.mapCardFirstHuntAreaStart = mapCardFirstHuntAreaStart;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MapCardFirstHuntAreaStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapCardFirstHuntAreaStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation, so the returned view is always the card itself. A
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.map_card_first_hunt_area_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapCardFirstHuntAreaStartBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.action_hint_close;
      AppCompatImageView actionHintClose = ViewBindings.findChildViewById(rootView, id);
      if (actionHintClose == null) {
        break missingId;
      }

      // The root itself is this card, so it is cast rather than searched for. A root that is not a
      // CardView throws ClassCastException.
      CardView mapCardFirstHuntAreaStart = (CardView) rootView;

      return new MapCardFirstHuntAreaStartBinding((CardView) rootView, actionHintClose,
          mapCardFirstHuntAreaStart);
    }
    // Only reached when actionHintClose is missing, so id always holds R.id.action_hint_close at
    // this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
