/*
 * Wraps the tutorial_parcel_info_what layout, a FrameLayout root containing one required
 * AppCompatTextView, and exposes that text view as a field. Every inflate path ends in bind, which
 * finds the text view and casts the root.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class TutorialParcelInfoWhatBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView parcelInfoParagraph;

  private TutorialParcelInfoWhatBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView parcelInfoParagraph) {
    this.rootView = rootView;
    this.parcelInfoParagraph = parcelInfoParagraph;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialParcelInfoWhatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialParcelInfoWhatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so it returns the layout root, which bind expects. Attaching
    // by hand after that needs a non-null parent.
    View root = inflater.inflate(R.layout.tutorial_parcel_info_what, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialParcelInfoWhatBinding bind(@NonNull View rootView) {
    int id;
    // On a miss, the break skips the constructor and id still identifies parcelInfoParagraph for
    // the message.
    missingId: {
      id = R.id.parcelInfoParagraph;
      AppCompatTextView parcelInfoParagraph = ViewBindings.findChildViewById(rootView, id);
      if (parcelInfoParagraph == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails this cast with ClassCastException.
      return new TutorialParcelInfoWhatBinding((FrameLayout) rootView, parcelInfoParagraph);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
