/*
 * Binds the item_address layout: a LinearLayout root holding four AppCompatTextView entries, three
 * numbered lines and textAddressOther. inflate creates the layout unattached and delegates to
 * bind. bind looks up the four ids in order and returns an instance only when all are present;
 * otherwise it throws a NullPointerException with the missing id's resource name.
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

public final class ItemAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView textAddressLine1;

  @NonNull
  public final AppCompatTextView textAddressLine2;

  @NonNull
  public final AppCompatTextView textAddressLine3;

  @NonNull
  public final AppCompatTextView textAddressOther;

  private ItemAddressBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView textAddressLine1, @NonNull AppCompatTextView textAddressLine2,
      @NonNull AppCompatTextView textAddressLine3, @NonNull AppCompatTextView textAddressOther) {
    this.rootView = rootView;
    this.textAddressLine1 = textAddressLine1;
    this.textAddressLine2 = textAddressLine2;
    this.textAddressLine3 = textAddressLine3;
    this.textAddressOther = textAddressOther;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the inflater returns the LinearLayout root that bind casts.
    // If parent is non-null it only supplies layout parameters, unless attachToParent adds the
    // root below.
    View root = inflater.inflate(R.layout.item_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddressBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that a break leaves the id of the first missing view, for
    // example text_address_line_3 when only the first two lines exist.
    int id;
    missingId: {
      id = R.id.text_address_line_1;
      AppCompatTextView textAddressLine1 = ViewBindings.findChildViewById(rootView, id);
      if (textAddressLine1 == null) {
        break missingId;
      }

      id = R.id.text_address_line_2;
      AppCompatTextView textAddressLine2 = ViewBindings.findChildViewById(rootView, id);
      if (textAddressLine2 == null) {
        break missingId;
      }

      id = R.id.text_address_line_3;
      AppCompatTextView textAddressLine3 = ViewBindings.findChildViewById(rootView, id);
      if (textAddressLine3 == null) {
        break missingId;
      }

      id = R.id.text_address_other;
      AppCompatTextView textAddressOther = ViewBindings.findChildViewById(rootView, id);
      if (textAddressOther == null) {
        break missingId;
      }

      // The root is cast only here, after all four lookups. A missing text view is therefore
      // reported before a root that is not a LinearLayout would raise ClassCastException.
      return new ItemAddressBinding((LinearLayout) rootView, textAddressLine1, textAddressLine2,
          textAddressLine3, textAddressOther);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
