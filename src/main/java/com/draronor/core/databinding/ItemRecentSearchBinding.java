/*
 * Binds item_recent_search: inflate builds the tree, bind finds one TextView and two ImageViews by
 * id under a ConstraintLayout root, and the private constructor stores them as final fields.
 * Callers get every view through one object and never receive a binding with a missing view, since
 * bind throws on the first one it cannot find.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ItemRecentSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView searchItemText;

  @NonNull
  public final ImageView searchRowArrowIcon;

  @NonNull
  public final ImageView searchRowSearchIcon;

  private ItemRecentSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView searchItemText, @NonNull ImageView searchRowArrowIcon,
      @NonNull ImageView searchRowSearchIcon) {
    this.rootView = rootView;
    this.searchItemText = searchItemText;
    this.searchRowArrowIcon = searchRowArrowIcon;
    this.searchRowSearchIcon = searchRowSearchIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because the inflater would otherwise return the parent instead of
    // the layout's own root, which bind needs; attaching by hand afterwards puts the view in the
    // same place.
    View root = inflater.inflate(R.layout.item_recent_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecentSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.searchItemText;
      TextView searchItemText = ViewBindings.findChildViewById(rootView, id);
      if (searchItemText == null) {
        break missingId;
      }

      id = R.id.searchRowArrowIcon;
      ImageView searchRowArrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchRowArrowIcon == null) {
        break missingId;
      }

      id = R.id.searchRowSearchIcon;
      ImageView searchRowSearchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchRowSearchIcon == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a ConstraintLayout, and only after
      // all three lookups pass.
      return new ItemRecentSearchBinding((ConstraintLayout) rootView, searchItemText,
          searchRowArrowIcon, searchRowSearchIcon);
    }
    // getResourceName turns the stored int id, which is the first lookup that came back null, into
    // its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
