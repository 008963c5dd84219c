/*
 * Inflates or binds the map_info_content_sighting layout and exposes its four text views as typed
 * fields. inflate passes the inflated root to bind. bind resolves each child by ID and throws for
 * the first one absent, so a returned instance always has every field set.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

/**
 * Immutable holder whose fields are assigned once by the private constructor, which only bind
 * invokes.
 */
public final class MapInfoContentSightingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView txtClickable;

  @NonNull
  public final AppCompatTextView txtDateTime;

  @NonNull
  public final AppCompatTextView txtQty;

  @NonNull
  public final AppCompatTextView txtType;

  /**
   * Called after all four lookups in bind succeeded.
   */
  private MapInfoContentSightingBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView txtClickable, @NonNull AppCompatTextView txtDateTime,
      @NonNull AppCompatTextView txtQty, @NonNull AppCompatTextView txtType) {
    this.rootView = rootView;
    this.txtClickable = txtClickable;
    this.txtDateTime = txtDateTime;
    this.txtQty = txtQty;
    this.txtType = txtType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapInfoContentSightingBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so no container-derived layout params apply and the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapInfoContentSightingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the inflated root, which bind requires. parent only
    // shapes layout params, and attaching by hand needs it non-null.
    View root = inflater.inflate(R.layout.map_info_content_sighting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapInfoContentSightingBinding bind(@NonNull View rootView) {
    // Keeps the current lookup ID for the error path.
    int id;
    missingId: {
      // Checked in order txt_clickable, txt_date_time, txt_qty, txt_type. A layout missing txt_qty
      // fails with that ID even if txt_type is missing too.
      id = R.id.txt_clickable;
      AppCompatTextView txtClickable = ViewBindings.findChildViewById(rootView, id);
      if (txtClickable == null) {
        break missingId;
      }

      id = R.id.txt_date_time;
      AppCompatTextView txtDateTime = ViewBindings.findChildViewById(rootView, id);
      if (txtDateTime == null) {
        break missingId;
      }

      id = R.id.txt_qty;
      AppCompatTextView txtQty = ViewBindings.findChildViewById(rootView, id);
      if (txtQty == null) {
        break missingId;
      }

      id = R.id.txt_type;
      AppCompatTextView txtType = ViewBindings.findChildViewById(rootView, id);
      if (txtType == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout or the cast throws ClassCastException.
      return new MapInfoContentSightingBinding((LinearLayout) rootView, txtClickable, txtDateTime,
          txtQty, txtType);
    }
    // Only reached via break; produces the full resource name of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails loudly at bind time rather than leaving a null field to fail later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
