/*
 * Wraps the dialog_address layout and exposes its search input, three buttons, their container, a
 * list view and a no-data text as fields. inflate creates the view tree and hands it to bind. bind
 * fetches the seven required children one by one and builds the binding only when each lookup
 * returns a view. The first absent id ends the search and is thrown in a NullPointerException
 * carrying its resource name, so every field of a returned binding is set.
 */
package com.draronor.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draronor.core.R;

public final class DialogAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton actionCancel;

  @NonNull
  public final AppCompatButton actionSearch;

  @NonNull
  public final AppCompatButton actionSelect;

  @NonNull
  public final LinearLayout containerButtons;

  @NonNull
  public final AppCompatEditText inputSearch;

  /**
   * listView and textNoData are both required, so every binding holds both, whichever one the
   * caller chooses to show.
   */
  @NonNull
  public final ListView listView;

  @NonNull
  public final AppCompatTextView textNoData;

  private DialogAddressBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionCancel, @NonNull AppCompatButton actionSearch,
      @NonNull AppCompatButton actionSelect, @NonNull LinearLayout containerButtons,
      @NonNull AppCompatEditText inputSearch, @NonNull ListView listView,
      @NonNull AppCompatTextView textNoData) {
    this.rootView = rootView;
    this.actionCancel = actionCancel;
    this.actionSearch = actionSearch;
    this.actionSelect = actionSelect;
    this.containerButtons = containerButtons;
    this.inputSearch = inputSearch;
    this.listView = listView;
    this.textNoData = textNoData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params here. Attaching happens below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddressBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.actionCancel;
      AppCompatButton actionCancel = ViewBindings.findChildViewById(rootView, id);
      if (actionCancel == null) {
        break missingId;
      }

      // Ids in this layout mix spellings: actionSearch is looked up under R.id.actionSearch, but
      // actionSelect uses R.id.action_select and inputSearch uses R.id.input_search.
      id = R.id.actionSearch;
      AppCompatButton actionSearch = ViewBindings.findChildViewById(rootView, id);
      if (actionSearch == null) {
        break missingId;
      }

      id = R.id.action_select;
      AppCompatButton actionSelect = ViewBindings.findChildViewById(rootView, id);
      if (actionSelect == null) {
        break missingId;
      }

      id = R.id.containerButtons;
      LinearLayout containerButtons = ViewBindings.findChildViewById(rootView, id);
      if (containerButtons == null) {
        break missingId;
      }

      id = R.id.input_search;
      AppCompatEditText inputSearch = ViewBindings.findChildViewById(rootView, id);
      if (inputSearch == null) {
        break missingId;
      }

      id = R.id.list_view;
      // If the view under list_view is not a ListView, the assignment throws ClassCastException
      // rather than going to the missing-id report.
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.text_no_data;
      AppCompatTextView textNoData = ViewBindings.findChildViewById(rootView, id);
      if (textNoData == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new DialogAddressBinding((LinearLayout) rootView, actionCancel, actionSearch,
          actionSelect, containerButtons, inputSearch, listView, textNoData);
    }
    // Because lookups stop at the first null, only one id is ever reported. If inputSearch and
    // listView are both missing, input_search is named, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
