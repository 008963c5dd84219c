/*
 * Wraps the item_task layout, a FrameLayout root with an icon, a LinearLayout, a CheckBox and two
 * text views. It uses the same ids as item_task_outstanding plus taskCompletedCheckBox. A view
 * tree flows from either inflate overload into bind, which checks each required id in order and
 * calls the private constructor only when all five were found. An absent id or a root that is not
 * a FrameLayout throws, so callers never get a binding with unset fields.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ItemTaskBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView icType;

  @NonNull
  public final LinearLayout item;

  @NonNull
  public final CheckBox taskCompletedCheckBox;

  @NonNull
  public final AppCompatTextView txtTitle;

  @NonNull
  public final AppCompatTextView txtWhen;

  private ItemTaskBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView icType,
      @NonNull LinearLayout item, @NonNull CheckBox taskCompletedCheckBox,
      @NonNull AppCompatTextView txtTitle, @NonNull AppCompatTextView txtWhen) {
    this.rootView = rootView;
    this.icType = icType;
    this.item = item;
    this.taskCompletedCheckBox = taskCompletedCheckBox;
    this.txtTitle = txtTitle;
    this.txtWhen = txtWhen;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout attributes are not turned into LayoutParams until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for LayoutParams but never attaches. This keeps the return
    // value the item_task root that bind expects.
    View root = inflater.inflate(R.layout.item_task, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTaskBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      // The ids use underscores (ic_type, txt_title, txt_when) while the fields are camelCase.
      // Checks go ic_type, item, taskCompletedCheckBox, txt_title, txt_when, and the first absent
      // one is the one reported.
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

      id = R.id.taskCompletedCheckBox;
      // The lookup is generic, so a view with this id that is not a CheckBox throws
      // ClassCastException at this assignment rather than returning null.
      CheckBox taskCompletedCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (taskCompletedCheckBox == null) {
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

      // The FrameLayout cast is reached only after all five children resolve.
      return new ItemTaskBinding((FrameLayout) rootView, icType, item, taskCompletedCheckBox,
          txtTitle, txtWhen);
    }
    // id is the failed lookup's id, turned into its package:type/entry resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
