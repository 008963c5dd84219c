/*
 * Wraps an inflated fragment_bottomsheet_vector_query layout, keeping its RelativeLayout root and
 * four required children: an error TextView, a FragmentContainerView, a grip ImageView and a
 * loading ProgressBar. inflate creates the view tree and passes its root to bind. bind finds each
 * child by ID and builds the binding only when all four exist; otherwise it throws, so no returned
 * binding has a null field.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class FragmentBottomsheetVectorQueryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView errorMessageTextView;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final ImageView grip;

  @NonNull
  public final ProgressBar loadingSpinner;

  /**
   * Called only by bind, with views it has already checked for null.
   */
  private FragmentBottomsheetVectorQueryBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView errorMessageTextView,
      @NonNull FragmentContainerView fragmentContainerView, @NonNull ImageView grip,
      @NonNull ProgressBar loadingSpinner) {
    this.rootView = rootView;
    this.errorMessageTextView = errorMessageTextView;
    this.fragmentContainerView = fragmentContainerView;
    this.grip = grip;
    this.loadingSpinner = loadingSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomsheetVectorQueryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomsheetVectorQueryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the inflater never adds the root itself. Attaching is left to
    // the check below, which throws NullPointerException if asked to attach to a null parent.
    View root = inflater.inflate(R.layout.fragment_bottomsheet_vector_query, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomsheetVectorQueryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Views are checked in the order errorMessageTextView, fragmentContainerView, grip,
    // loadingSpinner. If grip is missing, id equals R.id.grip when the break exits, and
    // loadingSpinner is never looked up.
    missingId: {
      id = R.id.errorMessageTextView;
      TextView errorMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageTextView == null) {
        break missingId;
      }

      id = R.id.fragmentContainerView;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.grip;
      ImageView grip = ViewBindings.findChildViewById(rootView, id);
      if (grip == null) {
        break missingId;
      }

      id = R.id.loadingSpinner;
      ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a RelativeLayout.
      return new FragmentBottomsheetVectorQueryBinding((RelativeLayout) rootView, errorMessageTextView,
          fragmentContainerView, grip, loadingSpinner);
    }
    // Converts the missing view's ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
