/*
 * Wraps the dialog_leave_a_review layout, holding a title, two message text views, a button row
 * and two text views named as buttons. Callers inflate through either inflate method or pass an
 * existing view to bind. bind resolves all six children by id in declaration order, and any absent
 * child ends it with a NullPointerException naming that child. The button row and the two buttons
 * are held separately, so code can reach the buttons without walking the row's children.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class DialogLeaveAReviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final AppCompatTextView contactSupportDialogMessage;

  @NonNull
  public final AppCompatTextView contactSupportDialogMessage2;

  @NonNull
  public final AppCompatTextView contactSupportDialogTitle;

  /**
   * This is typed as plain TextView, unlike the message views, which are AppCompatTextView.
   */
  @NonNull
  public final TextView leaveAReviewButton;

  @NonNull
  public final TextView negativeButton;

  private DialogLeaveAReviewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonLayout,
      @NonNull AppCompatTextView contactSupportDialogMessage,
      @NonNull AppCompatTextView contactSupportDialogMessage2,
      @NonNull AppCompatTextView contactSupportDialogTitle,
      @NonNull TextView leaveAReviewButton, @NonNull TextView negativeButton) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.contactSupportDialogMessage = contactSupportDialogMessage;
    this.contactSupportDialogMessage2 = contactSupportDialogMessage2;
    this.contactSupportDialogTitle = contactSupportDialogTitle;
    this.leaveAReviewButton = leaveAReviewButton;
    this.negativeButton = negativeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLeaveAReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLeaveAReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, and addView attaches it only when asked, so the returned
    // binding always wraps the inflated root itself.
    View root = inflater.inflate(R.layout.dialog_leave_a_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLeaveAReviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported after the block.
    int id;
    missingId: {
      // findChildViewById searches all descendants, so views nested inside buttonLayout are also
      // found directly from rootView by their own lookups below.
      id = R.id.buttonLayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.contactSupportDialogMessage;
      AppCompatTextView contactSupportDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (contactSupportDialogMessage == null) {
        break missingId;
      }

      id = R.id.contactSupportDialogMessage2;
      AppCompatTextView contactSupportDialogMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (contactSupportDialogMessage2 == null) {
        break missingId;
      }

      id = R.id.contactSupportDialogTitle;
      AppCompatTextView contactSupportDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (contactSupportDialogTitle == null) {
        break missingId;
      }

      id = R.id.leaveAReviewButton;
      // findChildViewById is generic, so this assignment casts the found view to TextView; a view
      // of an unrelated type under this id would throw ClassCastException here.
      TextView leaveAReviewButton = ViewBindings.findChildViewById(rootView, id);
      if (leaveAReviewButton == null) {
        break missingId;
      }

      id = R.id.negativeButton;
      TextView negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; the six found views are passed in the order the
      // constructor declares them.
      return new DialogLeaveAReviewBinding((LinearLayout) rootView, buttonLayout,
          contactSupportDialogMessage, contactSupportDialogMessage2, contactSupportDialogTitle,
          leaveAReviewButton, negativeButton);
    }
    // The exception always names just one id, the first absent child in lookup order, even if
    // several are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
