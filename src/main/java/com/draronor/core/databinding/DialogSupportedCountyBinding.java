/*
 * Gives typed access to the views of the dialog_supported_county layout. Either inflate overload
 * builds the view tree from that layout and passes its root to bind, and bind can also be called
 * directly on a tree that already exists. bind looks up seven required views by ID beneath the
 * ConstraintLayout root and stores them, with the root, in final fields. A layout missing any of
 * them therefore fails when the binding is created, not when a field is first read.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

/**
 * The constructor is private, so every instance comes from bind, which has already checked that
 * each view exists.
 */
public final class DialogSupportedCountyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Spinner countrySpinner;

  @NonNull
  public final TextView noDataTextView;

  @NonNull
  public final AppCompatTextView resultsColumn;

  @NonNull
  public final RecyclerView resultsRecyclerView;

  @NonNull
  public final Spinner stateSpinner;

  @NonNull
  public final AppCompatTextView supportedCountiesParagraph;

  @NonNull
  public final AppCompatTextView supportedCountiesTitle;

  /**
   * bind passes the views positionally in this order, so adding or removing a view means changing
   * this signature, the assignments and the call in bind together.
   */
  private DialogSupportedCountyBinding(@NonNull ConstraintLayout rootView,
      @NonNull Spinner countrySpinner, @NonNull TextView noDataTextView,
      @NonNull AppCompatTextView resultsColumn, @NonNull RecyclerView resultsRecyclerView,
      @NonNull Spinner stateSpinner, @NonNull AppCompatTextView supportedCountiesParagraph,
      @NonNull AppCompatTextView supportedCountiesTitle) {
    this.rootView = rootView;
    this.countrySpinner = countrySpinner;
    this.noDataTextView = noDataTextView;
    this.resultsColumn = resultsColumn;
    this.resultsRecyclerView = resultsRecyclerView;
    this.stateSpinner = stateSpinner;
    this.supportedCountiesParagraph = supportedCountiesParagraph;
    this.supportedCountiesTitle = supportedCountiesTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSupportedCountyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSupportedCountyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build layout params suited to it; attaching is
    // left to addView below, which keeps root pointing at the inflated layout instead of at the
    // parent.
    View root = inflater.inflate(R.layout.dialog_supported_county, parent, false);
    // Passing true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSupportedCountyBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a failed lookup can name it.
    int id;
    // Lookups run in alphabetical order of the fields, and the first null breaks out with id still
    // set, skipping the rest. If only noDataTextView is absent, countrySpinner is found, id is
    // R.id.noDataTextView at the break, and the message names that ID.
    missingId: {
      id = R.id.countrySpinner;
      Spinner countrySpinner = ViewBindings.findChildViewById(rootView, id);
      if (countrySpinner == null) {
        break missingId;
      }

      id = R.id.noDataTextView;
      TextView noDataTextView = ViewBindings.findChildViewById(rootView, id);
      if (noDataTextView == null) {
        break missingId;
      }

      id = R.id.resultsColumn;
      AppCompatTextView resultsColumn = ViewBindings.findChildViewById(rootView, id);
      if (resultsColumn == null) {
        break missingId;
      }

      id = R.id.resultsRecyclerView;
      RecyclerView resultsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (resultsRecyclerView == null) {
        break missingId;
      }

      id = R.id.stateSpinner;
      Spinner stateSpinner = ViewBindings.findChildViewById(rootView, id);
      if (stateSpinner == null) {
        break missingId;
      }

      id = R.id.supportedCountiesParagraph;
      AppCompatTextView supportedCountiesParagraph = ViewBindings.findChildViewById(rootView, id);
      if (supportedCountiesParagraph == null) {
        break missingId;
      }

      id = R.id.supportedCountiesTitle;
      AppCompatTextView supportedCountiesTitle = ViewBindings.findChildViewById(rootView, id);
      if (supportedCountiesTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout; it
      // is reached only after all seven lookups succeed.
      return new DialogSupportedCountyBinding((ConstraintLayout) rootView, countrySpinner,
          noDataTextView, resultsColumn, resultsRecyclerView, stateSpinner, supportedCountiesParagraph,
          supportedCountiesTitle);
    }
    // getResourceName expands the numeric ID into its full package:type/entry name for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
