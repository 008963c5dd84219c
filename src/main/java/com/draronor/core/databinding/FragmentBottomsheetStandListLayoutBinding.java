/*
 * Wraps an inflated fragment_bottomsheet_stand_list_layout, keeping its ConstraintLayout root and
 * four required children: a MaterialButton, a TextView, a ProgressBar and a RecyclerView. inflate
 * produces the view tree and forwards its root to bind. bind finds each child by ID and hands all
 * four to the private constructor. A missing ID ends bind with an exception, so each public field
 * of a returned binding is non-null.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.draronor.core.R;

public final class FragmentBottomsheetStandListLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton manageStandsButton;

  @NonNull
  public final TextView noStands;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Reachable only from bind, which has already rejected any null child.
   */
  private FragmentBottomsheetStandListLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton manageStandsButton, @NonNull TextView noStands,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.manageStandsButton = manageStandsButton;
    this.noStands = noStands;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomsheetStandListLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomsheetStandListLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached every time. parent, if any, only supplies layout parameters, and attaching
    // happens in the next step. attachToParent true with a null parent throws NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.fragment_bottomsheet_stand_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomsheetStandListLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The four lookups stop at the first null, and id holds that view's ID when control leaves the
    // block.
    missingId: {
      id = R.id.manageStandsButton;
      MaterialButton manageStandsButton = ViewBindings.findChildViewById(rootView, id);
      if (manageStandsButton == null) {
        break missingId;
      }

      id = R.id.noStands;
      TextView noStands = ViewBindings.findChildViewById(rootView, id);
      if (noStands == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException at this cast.
      return new FragmentBottomsheetStandListLayoutBinding((ConstraintLayout) rootView,
          manageStandsButton, noStands, progressBar, recyclerView);
    }
    // getResourceName maps the missing ID to its resource name; for example, a layout without
    // progressBar yields a message ending in ":id/progressBar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
