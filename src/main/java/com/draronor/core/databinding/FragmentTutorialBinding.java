/*
 * Wraps a tutorial layout made of a ScrollView root with one LinearLayout content child. inflate
 * creates the layout detached and, if asked, adds it to the parent, then defers to bind. bind
 * finds the content view or throws with its resource name.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class FragmentTutorialBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout fragmentTutorialContent;

  private FragmentTutorialBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout fragmentTutorialContent) {
    this.rootView = rootView;
    this.fragmentTutorialContent = fragmentTutorialContent;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the return value is the layout root. The parent, when given, only
    // shapes the root's layout params.
    View root = inflater.inflate(R.layout.fragment_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTutorialBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.fragmentTutorialContent;
      LinearLayout fragmentTutorialContent = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTutorialContent == null) {
        break missingId;
      }

      // Reached only when the content view was found. A root that is not a ScrollView fails the
      // cast with a ClassCastException.
      return new FragmentTutorialBinding((ScrollView) rootView, fragmentTutorialContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
