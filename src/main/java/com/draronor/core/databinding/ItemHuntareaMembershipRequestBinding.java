/*
 * Holds typed, non-null references to the seven named child views of the
 * item_huntarea_membership_request layout and to its ConstraintLayout root. Both inflate overloads
 * build the layout and pass its root to bind. bind looks up each child by id and creates the
 * binding only when every one is found; otherwise it throws, naming the first absent id. The
 * fields never change after construction.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ItemHuntareaMembershipRequestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout acceptRejectContainer;

  @NonNull
  public final TextView acceptTextView;

  @NonNull
  public final TextView declineTextView;

  @NonNull
  public final AppCompatTextView huntareaNameTextView;

  @NonNull
  public final AppCompatTextView inviteTypeText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final View separatorView;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ItemHuntareaMembershipRequestBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout acceptRejectContainer, @NonNull TextView acceptTextView,
      @NonNull TextView declineTextView, @NonNull AppCompatTextView huntareaNameTextView,
      @NonNull AppCompatTextView inviteTypeText, @NonNull ProgressBar progressBar,
      @NonNull View separatorView) {
    this.rootView = rootView;
    this.acceptRejectContainer = acceptRejectContainer;
    this.acceptTextView = acceptTextView;
    this.declineTextView = declineTextView;
    this.huntareaNameTextView = huntareaNameTextView;
    this.inviteTypeText = inviteTypeText;
    this.progressBar = progressBar;
    this.separatorView = separatorView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHuntareaMembershipRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is inflated with no container, so its layout attributes have no
    // parent to build layout params from; the caller must add the view to a view tree later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHuntareaMembershipRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attachToParent is true, so parent only supplies
    // layout params and the returned view is the item root, not the parent. The addView below does
    // the attaching, and it throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.item_huntarea_membership_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHuntareaMembershipRequestBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so when a lookup returns null and breaks out of
    // this block, id still holds that id. Lookups run in field order, so only the first absent
    // view is reported.
    missingId: {
      id = R.id.acceptRejectContainer;
      ConstraintLayout acceptRejectContainer = ViewBindings.findChildViewById(rootView, id);
      if (acceptRejectContainer == null) {
        break missingId;
      }

      id = R.id.acceptTextView;
      TextView acceptTextView = ViewBindings.findChildViewById(rootView, id);
      if (acceptTextView == null) {
        break missingId;
      }

      id = R.id.declineTextView;
      TextView declineTextView = ViewBindings.findChildViewById(rootView, id);
      if (declineTextView == null) {
        break missingId;
      }

      id = R.id.huntareaNameTextView;
      AppCompatTextView huntareaNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (huntareaNameTextView == null) {
        break missingId;
      }

      id = R.id.inviteTypeText;
      AppCompatTextView inviteTypeText = ViewBindings.findChildViewById(rootView, id);
      if (inviteTypeText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.separatorView;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      return new ItemHuntareaMembershipRequestBinding((ConstraintLayout) rootView,
          acceptRejectContainer, acceptTextView, declineTextView, huntareaNameTextView,
          inviteTypeText, progressBar, separatorView);
    }
    // Turns the int id into its package:type/name resource string for the message, e.g. one ending
    // in id/progressBar if that view was the first not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
