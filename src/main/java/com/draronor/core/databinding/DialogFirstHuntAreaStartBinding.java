/*
 * Wraps the dialog_first_hunt_area_start layout, whose only required child is the actionOk button.
 * Both inflate methods end in bind, which finds that button by id and either returns the binding
 * or throws a NullPointerException naming the missing id.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class DialogFirstHuntAreaStartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton actionOk;

  private DialogFirstHuntAreaStartBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionOk) {
    this.rootView = rootView;
    this.actionOk = actionOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFirstHuntAreaStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFirstHuntAreaStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the addView below rather than by the inflater, so the method returns
    // the inflated root and never the parent.
    View root = inflater.inflate(R.layout.dialog_first_hunt_area_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFirstHuntAreaStartBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported after the block.
    int id;
    missingId: {
      id = R.id.actionOk;
      AppCompatButton actionOk = ViewBindings.findChildViewById(rootView, id);
      if (actionOk == null) {
        break missingId;
      }

      // This requires the root to be a LinearLayout; any other root type throws ClassCastException
      // here.
      return new DialogFirstHuntAreaStartBinding((LinearLayout) rootView, actionOk);
    }
    // With only one lookup, id can only hold R.id.actionOk when this line is reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
