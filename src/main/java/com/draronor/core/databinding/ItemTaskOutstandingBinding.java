/*
 * Maps the item_task_outstanding layout to typed fields: a FrameLayout root with icType, item,
 * txtTitle and txtWhen, the item_task set without the CheckBox. inflate produces the tree and bind
 * validates it. bind finds each child by id in a fixed order, and the private constructor runs
 * only when none is missing. Because each field is final and set only there, a binding is complete
 * from creation onward.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ItemTaskOutstandingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView icType;

  @NonNull
  public final LinearLayout item;

  @NonNull
  public final AppCompatTextView txtTitle;

  @NonNull
  public final AppCompatTextView txtWhen;

  private ItemTaskOutstandingBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView icType, @NonNull LinearLayout item,
      @NonNull AppCompatTextView txtTitle, @NonNull AppCompatTextView txtWhen) {
    this.rootView = rootView;
    this.icType = icType;
    this.item = item;
    this.txtTitle = txtTitle;
    this.txtWhen = txtWhen;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTaskOutstandingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root carries no LayoutParams derived from its layout
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTaskOutstandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only for LayoutParams. Attaching here is left false so the call returns
    // the layout root that bind needs.
    View root = inflater.inflate(R.layout.item_task_outstanding, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTaskOutstandingBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // The lookups check ic_type, item, txt_title and txt_when in that order. The search runs
      // below rootView, so the root's own id is never matched.
      id = R.id.ic_type;
      AppCompatImageView icType = ViewBindings.findChildViewById(rootView, id);
      if (icType == null) {
        break missingId;
      }

      id = R.id.item;
      LinearLayout item = ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      id = R.id.txt_title;
      AppCompatTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.txt_when;
      AppCompatTextView txtWhen = ViewBindings.findChildViewById(rootView, id);
      if (txtWhen == null) {
        break missingId;
      }

      // The cast to FrameLayout follows all four lookups. A root of another type therefore fails
      // only after every child was found.
      return new ItemTaskOutstandingBinding((FrameLayout) rootView, icType, item, txtTitle,
          txtWhen);
    }
    // id holds the id that came back null. Its resource name makes the error point to the exact
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
