/*
 * Binds item_res_by_stand: bind finds two TextViews by id and takes the ConstraintLayout root
 * itself as the resByStandItem field, so that field and getRoot return the same object. Only the
 * two text views can be missing; the root field needs no lookup and cannot fail that way.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class ItemResByStandBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView byStandDate;

  @NonNull
  public final TextView byStandName;

  @NonNull
  public final ConstraintLayout resByStandItem;

  private ItemResByStandBinding(@NonNull ConstraintLayout rootView, @NonNull TextView byStandDate,
      @NonNull TextView byStandName, @NonNull ConstraintLayout resByStandItem) {
    this.rootView = rootView;
    this.byStandDate = byStandDate;
    this.byStandName = byStandName;
    this.resByStandItem = resByStandItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemResByStandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemResByStandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false makes the inflater return the layout's root rather than the
    // parent, which bind needs; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_res_by_stand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemResByStandBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.byStandDate;
      TextView byStandDate = ViewBindings.findChildViewById(rootView, id);
      if (byStandDate == null) {
        break missingId;
      }

      id = R.id.byStandName;
      TextView byStandName = ViewBindings.findChildViewById(rootView, id);
      if (byStandName == null) {
        break missingId;
      }

      // resByStandItem is the root view, taken by cast rather than by lookup, so a
      // non-ConstraintLayout root throws ClassCastException here, after both text lookups have
      // passed.
      ConstraintLayout resByStandItem = (ConstraintLayout) rootView;

      return new ItemResByStandBinding((ConstraintLayout) rootView, byStandDate, byStandName,
          resByStandItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
