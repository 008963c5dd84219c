/*
 * Binds the sync guide layout, whose root is a RelativeLayout, to a checkbox and two text views.
 * inflate builds the tree and hands the root to bind. bind finds each view by id in order:
 * checkbox, description, title. It then either constructs the holder or throws, naming the first
 * id that was not found.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class FragmentSyncGuideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatCheckBox checkHideThisGuide;

  @NonNull
  public final AppCompatTextView textDescriptionSyncGuide;

  @NonNull
  public final AppCompatTextView textTitleSyncGuide;

  private FragmentSyncGuideBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatCheckBox checkHideThisGuide,
      @NonNull AppCompatTextView textDescriptionSyncGuide,
      @NonNull AppCompatTextView textTitleSyncGuide) {
    this.rootView = rootView;
    this.checkHideThisGuide = checkHideThisGuide;
    this.textDescriptionSyncGuide = textDescriptionSyncGuide;
    this.textTitleSyncGuide = textTitleSyncGuide;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSyncGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout attributes are not turned into params until a caller
    // adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSyncGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation; the view is added by hand below and
    // only when asked. With attachToParent true and a null parent, addView throws.
    View root = inflater.inflate(R.layout.fragment_sync_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSyncGuideBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.check_hide_this_guide;
      // The checkbox is checked first, so its id is the one reported when it and the text views
      // are all absent.
      AppCompatCheckBox checkHideThisGuide = ViewBindings.findChildViewById(rootView, id);
      if (checkHideThisGuide == null) {
        break missingId;
      }

      id = R.id.text_description_sync_guide;
      AppCompatTextView textDescriptionSyncGuide = ViewBindings.findChildViewById(rootView, id);
      if (textDescriptionSyncGuide == null) {
        break missingId;
      }

      id = R.id.text_title_sync_guide;
      AppCompatTextView textTitleSyncGuide = ViewBindings.findChildViewById(rootView, id);
      if (textTitleSyncGuide == null) {
        break missingId;
      }

      // A root of any type other than RelativeLayout fails this cast with ClassCastException, not
      // the missing-view message.
      return new FragmentSyncGuideBinding((RelativeLayout) rootView, checkHideThisGuide,
          textDescriptionSyncGuide, textTitleSyncGuide);
    }
    // id is whatever the last assignment set before the break, which is always the lookup that
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
