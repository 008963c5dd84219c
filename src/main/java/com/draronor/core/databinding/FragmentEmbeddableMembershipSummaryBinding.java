/*
 * Holds typed references to the views of the membership summary layout, so callers don't have to
 * look each view up themselves. An instance comes from inflate, which inflates the layout and
 * passes it to bind, or from calling bind directly on a root that is already inflated. bind looks
 * up seven child views in a fixed order. It either returns a binding whose view fields are all
 * non-null or throws an exception naming the first id it could not find. The binding keeps no
 * state beyond these final view references.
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

public final class FragmentEmbeddableMembershipSummaryBinding implements ViewBinding {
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

  private FragmentEmbeddableMembershipSummaryBinding(@NonNull ConstraintLayout rootView,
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
  public static FragmentEmbeddableMembershipSummaryBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the inflater gets no container to build layout params for, and the root is
    // never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmbeddableMembershipSummaryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater create layout params suited to the parent
    // without adding the view to it. Attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_embeddable_membership_summary, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmbeddableMembershipSummaryBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it still holds the id that was not found. For
    // example, if only progressBar is absent, the first five lookups succeed, id is
    // R.id.progressBar at the break, and the exception names that id.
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

      // The root is cast without a check. A root that is not a ConstraintLayout throws
      // ClassCastException here, and only after all seven child lookups have passed.
      return new FragmentEmbeddableMembershipSummaryBinding((ConstraintLayout) rootView,
          acceptRejectContainer, acceptTextView, declineTextView, huntareaNameTextView,
          inviteTypeText, progressBar, separatorView);
    }
    // Reached only through a break. It turns the numeric id into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
