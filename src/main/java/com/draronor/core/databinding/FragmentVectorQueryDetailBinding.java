/*
 * Binds the vector query detail layout: a ConstraintLayout holding navigation and action buttons,
 * two dividers, owner text, a result list, and an upgrade card with its own title, count texts and
 * learn-more button. The inflate overloads produce the view and pass it to bind. bind resolves all
 * fifteen children by id in one labeled block and returns a binding whose public fields are final,
 * so callers can hold them for the life of the view. When any child is absent, bind throws instead
 * of returning a partial binding.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.draronor.core.R;

public final class FragmentVectorQueryDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final MaterialButton disclaimerButton;

  @NonNull
  public final MaterialButton findRelatedAreasButton;

  @NonNull
  public final TextView findRelatedAreasButtonDescription;

  @NonNull
  public final TextView ownerTextView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialButton saveToMapButton;

  @NonNull
  public final View topDivider;

  @NonNull
  public final CardView upgradeContentCardView;

  @NonNull
  public final MaterialTextView upgradeContentCountyTextView;

  @NonNull
  public final MaterialButton upgradeContentLearnMoreButton;

  @NonNull
  public final MaterialTextView upgradeContentOwnersCountTextView;

  @NonNull
  public final MaterialTextView upgradeContentPropertiesCountTextView;

  @NonNull
  public final MaterialTextView upgradeContentTitleTextView;

  private FragmentVectorQueryDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton backButton, @NonNull View bottomDivider,
      @NonNull MaterialButton disclaimerButton, @NonNull MaterialButton findRelatedAreasButton,
      @NonNull TextView findRelatedAreasButtonDescription, @NonNull TextView ownerTextView,
      @NonNull RecyclerView recyclerView, @NonNull MaterialButton saveToMapButton,
      @NonNull View topDivider, @NonNull CardView upgradeContentCardView,
      @NonNull MaterialTextView upgradeContentCountyTextView,
      @NonNull MaterialButton upgradeContentLearnMoreButton,
      @NonNull MaterialTextView upgradeContentOwnersCountTextView,
      @NonNull MaterialTextView upgradeContentPropertiesCountTextView,
      @NonNull MaterialTextView upgradeContentTitleTextView) {
    // The constructor is private, so instances only come from bind after every one of the fifteen
    // views has been found.
    this.rootView = rootView;
    this.backButton = backButton;
    this.bottomDivider = bottomDivider;
    this.disclaimerButton = disclaimerButton;
    this.findRelatedAreasButton = findRelatedAreasButton;
    this.findRelatedAreasButtonDescription = findRelatedAreasButtonDescription;
    this.ownerTextView = ownerTextView;
    this.recyclerView = recyclerView;
    this.saveToMapButton = saveToMapButton;
    this.topDivider = topDivider;
    this.upgradeContentCardView = upgradeContentCardView;
    this.upgradeContentCountyTextView = upgradeContentCountyTextView;
    this.upgradeContentLearnMoreButton = upgradeContentLearnMoreButton;
    this.upgradeContentOwnersCountTextView = upgradeContentOwnersCountTextView;
    this.upgradeContentPropertiesCountTextView = upgradeContentPropertiesCountTextView;
    this.upgradeContentTitleTextView = upgradeContentTitleTextView;
  }

  /**
   * Returns the exact view given to bind or produced by inflate, not a copy or wrapper.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's XML layout params are not applied until it is added to a container.
   */
  @NonNull
  public static FragmentVectorQueryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVectorQueryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so the returned view is the ConstraintLayout root. With
    // attachToParent true, the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_vector_query_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVectorQueryDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Every lookup sets id before searching, so whichever check breaks out leaves exactly the
    // failing id behind. For example, if only saveToMapButton is absent, the first seven checks
    // pass, the eighth breaks, and the message names saveToMapButton.
    missingId: {
      id = R.id.backButton;
      // findChildViewById searches the root's descendants, not the root itself. The result is cast
      // to the field type, so a view with this id but a different class throws ClassCastException
      // instead of breaking out.
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottomDivider;
      // bottomDivider and topDivider are declared as plain View, so any widget type carrying these
      // ids is accepted and only its presence is checked.
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.disclaimerButton;
      MaterialButton disclaimerButton = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerButton == null) {
        break missingId;
      }

      id = R.id.findRelatedAreasButton;
      MaterialButton findRelatedAreasButton = ViewBindings.findChildViewById(rootView, id);
      if (findRelatedAreasButton == null) {
        break missingId;
      }

      id = R.id.findRelatedAreasButtonDescription;
      TextView findRelatedAreasButtonDescription = ViewBindings.findChildViewById(rootView, id);
      if (findRelatedAreasButtonDescription == null) {
        break missingId;
      }

      id = R.id.ownerTextView;
      TextView ownerTextView = ViewBindings.findChildViewById(rootView, id);
      if (ownerTextView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.saveToMapButton;
      MaterialButton saveToMapButton = ViewBindings.findChildViewById(rootView, id);
      if (saveToMapButton == null) {
        break missingId;
      }

      id = R.id.topDivider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.upgradeContentCardView;
      CardView upgradeContentCardView = ViewBindings.findChildViewById(rootView, id);
      if (upgradeContentCardView == null) {
        break missingId;
      }

      id = R.id.upgradeContentCountyTextView;
      MaterialTextView upgradeContentCountyTextView = ViewBindings.findChildViewById(rootView, id);
      if (upgradeContentCountyTextView == null) {
        break missingId;
      }

      id = R.id.upgradeContentLearnMoreButton;
      MaterialButton upgradeContentLearnMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (upgradeContentLearnMoreButton == null) {
        break missingId;
      }

      id = R.id.upgradeContentOwnersCountTextView;
      MaterialTextView upgradeContentOwnersCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (upgradeContentOwnersCountTextView == null) {
        break missingId;
      }

      id = R.id.upgradeContentPropertiesCountTextView;
      MaterialTextView upgradeContentPropertiesCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (upgradeContentPropertiesCountTextView == null) {
        break missingId;
      }

      id = R.id.upgradeContentTitleTextView;
      MaterialTextView upgradeContentTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (upgradeContentTitleTextView == null) {
        break missingId;
      }

      // Only reached after all fifteen checks pass. The root cast assumes the layout's top element
      // is a ConstraintLayout.
      return new FragmentVectorQueryDetailBinding((ConstraintLayout) rootView, backButton,
          bottomDivider, disclaimerButton, findRelatedAreasButton,
          findRelatedAreasButtonDescription, ownerTextView, recyclerView, saveToMapButton,
          topDivider, upgradeContentCardView, upgradeContentCountyTextView,
          upgradeContentLearnMoreButton, upgradeContentOwnersCountTextView,
          upgradeContentPropertiesCountTextView, upgradeContentTitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
